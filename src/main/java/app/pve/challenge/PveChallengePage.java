/*
 * Entry page of the challenge: it shows a progress line from the cached TrackerState of 21008, an
 * enter button, and shop, reward and rule buttons. The constructor registers the page with
 * SlowTimer; each tick calls update to rewrite the progress line, and onDestroy unregisters it.
 * After the enter request completes through 3007, a day stamp in SharedPreferences decides whether
 * the buff page comes first or the expedition panel opens directly. The reward and rule pages are
 * pushed once 21011 and 21012 complete with errorCode 1.
 */
package app.pve.challenge;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.game.client.image.request.command.ArmyCommandState;
import app.protocol.cell.RouteTable;
import app.protocol.cell.TrackerState;
import app.model.army.ActionParams;
import app.network.action.RenameAction;
import timer.SlowTimer;
import ui.ServerTimeView;
import app.ui.window.AbstractWindow;
import app.ui.util2.UiUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

public class PveChallengePage extends AbstractWindow implements RequestCallback, Observer {
	public TrackerState pveData;//pve主数据
	
	public TextView progressText;
	public Button enterButton;
	
	public Button shopButton;
	public Button rewardButton;
	public Button ruleButton;
	
	public PveChallengePage(GameActivity activity) {
		super(activity, null);
		pveData = (TrackerState) GameSession.INSTANCE.getRequest(21008);
		
		// Registered before any view exists, which is why update tolerates a null progressText.
		SlowTimer.getInstance().registerObserver(65, PveChallengePage.this);
	}
    
    
	public void onPause() {
		// Restores the host's default title and bottom bar that onResume replaced.
		host.resetTitle();
		
		host.resetBottom();
    }
	@Override
	public void onResume() {

		host.titleView.setBackgroundResource(R.drawable.xiaozide);
		host.showTitle();
		host.showBottom();
	}
	
	public void onStop() {
	}
	
	@Override
	public void onTaskComplete(RequestTask request) {
		switch(request.protocolId){
			
			case 3007:		
				if(request.errorCode != 1)return;
				
				activity.hideLoading();
				
				String tip = "";
				String key = "";
				
				// The stamp is server time as yyyyMMdd, and the key is last_tip_date_ followed by
				// the session key, so the check is per day and per session key. This page only
				// reads it; PveTipClickListener writes it when the tip dialog is confirmed.
				SimpleDateFormat simpledate = new SimpleDateFormat("yyyyMMdd");
				
				tip = simpledate.format(new Date(ServerTimeView.currentServerTime()));
				
				SharedPreferences preferences = activity.getSharedPreferences("pve_buff_tip", Activity.MODE_PRIVATE);
				
				key = new StringBuilder("last_tip_date_").append(ServerConfig.sessionKey).toString();
				
				if(preferences.getString(key, "").equals(tip)){//当天已经给过今天需要提醒加成的信息
					
					host.push(new PveExpeditionPanel(activity, PveChallengePage.this));
					
				}else{
					// Without today's stamp, the buff page is shown only when hdop is above 0. It
					// returns to a PveExpeditionPanel when done, and its exitListener is what
					// saves the stamp.
					TrackerState state = (TrackerState) GameSession.INSTANCE.getRequest(21008);
					if (state.hdop > 0) {
						PveBuffPage buff = new PveBuffPage(activity, PveChallengePage.this);
						buff.returnOnDone = true;
						buff.exitListener = new PveTipClickListener(this, preferences, tip);
						host.push(buff);
					} else {
						host.push(new PveExpeditionPanel(activity, PveChallengePage.this));
					}
					
				}
				
				break;
				
			case 21011:
				if(request.errorCode != 1)return;
				
				activity.hideLoading();
				
				activity.windowManager.push(new PveRewardPage(activity, PveChallengePage.this));
				
				break;
				
			case 21012:
				if(request.errorCode != 1)return;
				
				activity.hideLoading();
				
				activity.windowManager.push(new PveRulePage(activity, PveChallengePage.this));
				
				break;
		}
	}
	
	
	public void onCreate() {
	}

	
	public void onDestroy() {
		// Unregistering stops timer updates to a page that is gone; title and bottom bar are reset
		// as in onPause.
		SlowTimer.getInstance().deleteObserver(PveChallengePage.this);
		
		host.resetTitle();
		
		host.resetBottom();
	}
	
	@Override
	public void update(Observable observable, Object data) {
		if(progressText != null){
			// Remaining milliseconds until elapsed on the server clock; at zero or below, the
			// fixed nv01s664 text replaces the countdown.
			final long timeFinal = pveData.elapsed - ServerTimeView.currentServerTime();
			
			if(timeFinal > 0){
				// When fixCount exceeds satCount, only the countdown is shown; otherwise fixCount
				// and satCount appear with it.
				if(pveData.fixCount > pveData.satCount) {
					progressText.setText(String.format(activity.getString(R.string.nv01s958), UiUtils.formatRemainTime(timeFinal)));
				} else {
					progressText.setText(String.format(activity.getString(R.string.nv01s945), pveData.fixCount, pveData.satCount, UiUtils.formatRemainTime(timeFinal)));
				}
			}else{
				progressText.setText(R.string.nv01s664);
			}
			
		}
	}

    @Override
	public View createContentView() {
		View view = View.inflate(activity, R.layout.pve_challenge_content_layout, null);
		
		enterButton = (Button) view.findViewById(R.id.pve_enter);
		
		
		progressText = (TextView) view.findViewById(R.id.pve_progress);
		
		
		// Set once here without the expiry check that update applies; the next tick overwrites it.
		final long timeFinal = pveData.elapsed - ServerTimeView.currentServerTime();
		
		if(pveData.fixCount > pveData.satCount) {
			progressText.setText(String.format(activity.getString(R.string.nv01s958), UiUtils.formatRemainTime(timeFinal)));
		} else {
			progressText.setText(String.format(activity.getString(R.string.nv01s945), pveData.fixCount, pveData.satCount, UiUtils.formatRemainTime(timeFinal)));
		}
		
		// A finalMark other than -1 makes the button close every window and send a RenameAction
		// with finalMark as sessionId; -1 means the normal entry.
		if(pveData.finalMark != -1) {
			
			enterButton.setText(R.string.nv01s957);
			
			enterButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PveChallengePage.this.activity.showLoading();
					
					ActionParams params = new ActionParams();
					params.sessionId = pveData.finalMark; 
					
					GameActivity.instance.windowManager.closeAll();
					
					new RenameAction(params).sendRequest();
				}
			});
			
		} else {
			enterButton.setText(R.string.S50109);
			enterButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PveChallengePage.this.activity.showLoading();
					
					// Sets mode 1 on the cached 19001 request and sends 19001, 19009 and 3007
					// together; only 3007 is handled in onTaskComplete, where the next page is
					// chosen.
					GameSession session = GameSession.INSTANCE;
					
					((ArmyCommandState)session.getRequest(19001)).mode = 1;
					
					session.send(PveChallengePage.this,
							19001,
							19009,
							3007);
				}
			});
		}
		
		return view;
	}
	@Override
	public View createBottomView() {
		View view = View.inflate(activity, R.layout.pve_challenge_bottom_layout, null);
		
		shopButton = (Button) view.findViewById(R.id.special_shop);
		shopButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.windowManager.push(new RankTabPage(PveChallengePage.this));
			}
		});
		
		rewardButton = (Button) view.findViewById(R.id.pve_reward);
		rewardButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PveChallengePage.this.activity.showLoading();
				
				GameSession session = GameSession.INSTANCE;
				
				RouteTable table = (RouteTable) session.getRequest(21011);
				
				// The reward request is keyed by the cached startTime; PveRewardPage reads the
				// 21011 result.
				table.tableId = pveData.startTime;
				
				session.query(false, PveChallengePage.this, 21011);
			}
		});
		
		ruleButton = (Button) view.findViewById(R.id.pve_rule);
		ruleButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PveChallengePage.this.activity.showLoading();
				
				GameSession.INSTANCE.send(PveChallengePage.this, 21012);
			}
		});
		
		return view;
	}

	// The host calls onShow, onHide and onSuspend; this page keeps its own lifecycle names.
	@Override
	public void onShow() {
		onCreate();
		onResume();
	}

	@Override
	public void onHide() {
		onPause();
	}

	@Override
	public void onSuspend() {
		onStop();
		onDestroy();
	}

	@Override
	public void onRefresh() {
	}
}
