/*
 * Drives a cooldown check in two steps. A 23003 or 23004 reply recenters the map on posX, posY
 * when the current scene has type 2. A 23003 reply then also sends 19008 or 19007 together with
 * 23001, chosen by useSpeedup. The 23001 reply reads the cached 23003 and 23004 packets and,
 * depending on mode, passes one packet's status and remaining time to showCooldownText, which
 * toasts the result.
 */
package game.ui.timer;

import android.content.Context;
import android.os.Handler;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.handler.BaseHandler;
import app.battle.hud.BattleHud;
import app.game.MapView;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.game.client.image.request.expedition.Packet23003;
import app.game.client.image.request.expedition.Packet23004;
import app.ui.util2.UiUtils;
import app.view.host.Scene;
import game.net.task.TaskManager;

public class CoolingTimeHandler extends BaseHandler {
	
	public Context context;
	/**
	 * mode 0 reads the 23003 packet and mode 1 reads the 23004 packet; any other value shows
	 * nothing on the 23001 reply.
	 */
	public byte mode;
	public int posX, posY;
	public Packet23003 cooldownInfo;
	public Packet23004 pendingInfo;
	public boolean useSpeedup;

	
	public final void showCooldownText(final int status, final long remainMillis) {
        String hintStr;
        // Status 1 closes any open window, reloads task data and toasts the packet text after 2000
        // ms. Status 0 toasts the remaining time at once. Other statuses do nothing here.
        if (status == 1) {
            if (ui.hasWindow) {
                ui.closeWindow();
            }
            TaskManager.getInstance().reloadData();
            // new Handler() uses the calling thread's Looper, so the delayed toast runs on that
            // thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String unitName;
                    if (mode != 1) {
                        unitName = cooldownInfo.text;
                    }
                    else {
                        unitName = pendingInfo.text;
                    }
                    GameActivity.instance.hideLoading();
					BattleHud.getInstance().toast.show(unitName);
                }
            }, 2000L);
        } else if (status == 0) {

            hintStr = String.format(context.getText(R.string.cooling_time).toString(), UiUtils.formatDateTime(remainMillis));
            GameActivity.instance.hideLoading();
			BattleHud.getInstance().toast.show(hintStr);
        }
    }

	@Override
	public void onTaskComplete(RequestTask pTask) {
		switch (pTask.protocolId) {
		case 23001: {
			GameSession gs = GameSession.INSTANCE;
			cooldownInfo = (Packet23003) gs.getPacket(23003);
			pendingInfo = (Packet23004) gs.getPacket(23004);
			switch(mode) {
			case 0:
				showCooldownText(cooldownInfo.status, cooldownInfo.remainMillis);
				break;
				
			case 1:
				showCooldownText(pendingInfo.status, pendingInfo.remainMillis);
				break;
			}
		} break;
			
		case 23003: {
			cooldownInfo = (Packet23003)pTask;
			Scene s = GameActivity.instance.getCurrentScene();
			if (s.getType() == 2) {
				MapView mv = (MapView) s;
				mv.setTargetPosition(posX, posY);
				mv.scheduleRefresh();
			}
			
			if (useSpeedup)
				GameSession.INSTANCE.send(false, this, 19008, 23001);
			else
				GameSession.INSTANCE.send(false, this, 19007, 23001);
		} break;
			
		case 23004: {
			Scene s = GameActivity.instance.getCurrentScene();
			if (s.getType() == 2) {
				MapView mv = (MapView) s;
				mv.setTargetPosition(posX, posY);
				mv.scheduleRefresh();
			}
			// Unlike the 23003 case, nothing is sent after a 23004 reply.
			pendingInfo = (Packet23004)pTask;
		} 
		break;
		}
	}
	
}
