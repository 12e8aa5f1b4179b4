package app.net.game;

import app.treasure.ui.RewardItem;
import java.util.ArrayList;

/**
 * One row of ResourceTableMessage. sortKey is computed on the client rather than read from the
 * wire. As a gift of the HUD's gift entry its id is resourceId and its time left sortKey.
 */
public class ResourceInfo extends app.net.player.TimedGift {

    public long resourceId;
    public String resourceName;
    public String resourceUrl;
    public String resourcePath;
    public String resourceHash;
    public int resourceType;
    public long sizeBytes;
    public long modifiedTime;
    public int widthPx;
    public int heightPx;
    public String ratioText;
    public float ratio;
    public int subCount;
    public ArrayList<RewardItem> subResources;
    public long sortKey;
    public int status;
    public int priority;
}
