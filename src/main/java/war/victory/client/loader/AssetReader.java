package war.victory.client.loader;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * Shared holder of the app's asset manager, for reading the map files under assets/map.
 * release() drops the shared instance; the next reader creates a new one.
 */
public class AssetReader {
    public static AssetReader instance;

    public AssetManager assets;

    public AssetReader(Context context) {
        this.assets = context.getAssets();
    }

    public void release() {
        this.assets = null;
        instance = null;
    }
}
