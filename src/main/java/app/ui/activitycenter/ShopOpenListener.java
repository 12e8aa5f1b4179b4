/*
 * Click handler for CenterWindow's bottom button when buttonCode is -22: it plays the button
 * sound, then opens the shop through serverConfig.
 */
package app.ui.activitycenter;

import android.view.View;

import app.ui.util.GameUiUtils;

import com.belleria.war2victory.activity.GameActivity;

public class ShopOpenListener implements View.OnClickListener{
    public ShopOpenListener(CenterWindow logic) {
    }

    @Override
    public void onClick(View v) {
        GameUiUtils.playButtonSound((byte) 0);
        GameActivity.instance.serverConfig.openShop();
    }
}
