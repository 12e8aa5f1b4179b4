/*
 * Pay button handler for the VIP bottom bar: plays button sound 0, then opens the recharge screen
 * from the server config.
 */
package app.shop.item;

import android.view.View;

import com.belleria.war2victory.activity.GameActivity;

import app.ui.util.GameUiUtils;

public class PayClickListener implements View.OnClickListener {

    public PayClickListener(VipBottomBar bar) {
    }

    @Override
    public void onClick(View v) {
        GameUiUtils.playButtonSound((byte) 0);
        GameActivity.instance.serverConfig.openRecharge();

    }
}
