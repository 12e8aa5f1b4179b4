/*
 * Click handler for CenterWindow's bottom button when buttonCode is -21: it plays the button sound
 * and calls navigate with that window's tabWindow.
 */
package app.ui.activitycenter;

import android.view.View;

import app.registry.ServiceHolder;
import app.ui.util.GameUiUtils;

public class ShopNavListener implements View.OnClickListener {
    public final CenterWindow window;

    public ShopNavListener(CenterWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        GameUiUtils.playButtonSound((byte) 0);
        ServiceHolder.getInstance().getDataStore().navigate(window.tabWindow);
    }
}
