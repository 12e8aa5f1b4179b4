/*
 * Handles taps on the unregister button by reading the cached 26042 stats packet. Mode 2 shows
 * bc_unavailable, and a closed registration window (valueA + server time - startTime reaching
 * valueC + valueG) shows bc_register_expired. Otherwise it opens UnregisterConfirmDialog, which
 * uses page to reach the activity and memberIds.
 */
package app.welmeto;

import android.view.View;

import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.net.packet.StatsPacket;
import ui.ServerTimeView;

public class UnregisterClickListener implements View.OnClickListener {
    public final WelmeToTeamPage page;

    public UnregisterClickListener(WelmeToTeamPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        StatsPacket stats = (StatsPacket) GameSession.INSTANCE.getData(26042);
        if (stats.mode == 2) {
            BattleHud.getInstance().toast.show(R.string.bc_unavailable);
        } else if (stats.valueA + ServerTimeView.currentServerTime() - stats.startTime >= stats.valueC + stats.valueG) {
            BattleHud.getInstance().toast.show(R.string.bc_register_expired);
        } else {
            GameAlertManager.show(this.page.activity, new UnregisterConfirmDialog(this, this.page.activity, R.string.bc_unregister_ask));
        }
    }
}
