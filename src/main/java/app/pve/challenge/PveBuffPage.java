/*
 * Shows four buff choices from the cached TrackerState of 21008, plus a counter, and drives them
 * through the shared GameSession. A choice button sends 21009 with its slot index, and the refresh
 * button sends 21010. Both completions end in a fresh 21008 query, whose completion either
 * repaints the slots and counter or closes the page. When hdop in the reloaded state is 0 the page
 * pops itself; with returnOnDone set, it is replaced by a PveExpeditionPanel.
 */
package app.pve.challenge;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.net.game.CompositeMessage;
import app.protocol.cell.ListPayload;
import app.protocol.cell.OptionalList;
import app.protocol.cell.TrackerState;
import app.game.GameHelper;
import app.ui.window.AbstractWindow;

public class PveBuffPage extends AbstractWindow implements RequestCallback{
	
	public Button refreshButton;
	public TextView countView;
	public ImageView[] armyIcons;
	public TextView[] buffDescs;
	public Button[] buffButtons;
	
	public PveBuffPage(GameActivity activity, AbstractWindow parent) {
		super(activity, parent);
		setTitleRes(R.string.nv01s949);
	}
	
	/**
	 * Set by the opener before pushing: when true, reaching hdop 0 swaps this page for a
	 * PveExpeditionPanel instead of only closing it.
	 */
	public boolean returnOnDone = false;
	
	
	public void onPause() {
	}
	
	@Override
	public void onResume() {
	}
	
	
	public void onStop() {
	}
	
	public void onDestroy() {
	}
	
	
	public void onCreate() {
	}
	
	@Override
	public void onTaskComplete(RequestTask request) {
		// Only errorCode 1 counts as success; every other result leaves the page as it is.
		if(request.errorCode != 1)return;
		
		switch(request.protocolId){
			
		case 21008:
			activity.hideLoading();
			
			GameSession session = GameSession.INSTANCE;
			
			// Also queries 1005 with this page as callback; no case handles 1005, but its cached
			// CompositeMessage supplies the level shown in the 21010 confirm dialog.
			session.query(false, this, 1005);
			
			TrackerState stateGot = (TrackerState) session.getRequest(21008);
			
			if(stateGot.hdop == 0) {
				// The parent is read before host.pop(), so the replacement panel gets the parent
				// this page had.
				AbstractWindow parentWindow = parent;
				host.pop();
				if(returnOnDone) {
					host.push(new PveExpeditionPanel(activity, parentWindow));
				}
				break;
			} else {
				if(stateGot.blobs != null) {
					for(int i = 0; i < 4 ; i++) {
						ImageLoader.displayImage(GameHelper.formatPair(stateGot.blobs[i], ServerConfig.playerSide), 4, armyIcons[i]);
						buffDescs[i].setText(stateGot.tags[i]);
					}
					
					// Two counter modes. While altitude is below speed, it shows speed - altitude
					// of speed; for example, altitude 1 and speed 3 give 2 of 3. Otherwise it
					// shows ids.length - heading of ids.length, and at zero refresh is disabled;
					// for example, 5 ids with heading 5 give 0 of 5.
					if(stateGot.altitude < stateGot.speed) {
						countView.setText(String.format(activity.getString(R.string.nv01s950), stateGot.speed - stateGot.altitude, stateGot.speed));
					} else {
						countView.setText(String.format(activity.getString(R.string.nv01s951), stateGot.ids.length - stateGot.heading, stateGot.ids.length));
						if(stateGot.ids.length - stateGot.heading == 0) {
							refreshButton.setEnabled(false);
						}
					}
				} else {
					host.pop();
				}
			}
			
			break;
			
		case 21009:
			
			session = GameSession.INSTANCE;
			
			// A choice was accepted; reloading 21008 lets that case hide the loading indicator and
			// repaint.
			session.query(false, this, 21008);
			break;
			
		case 21010:
			
			session = GameSession.INSTANCE;
			
			final OptionalList optional = (OptionalList) request;
			
			// A nonzero option goes straight to a reload, leaving hideLoading to the 21008
			// completion.
			if(optional.option != 0){
				session.query(false, this, 21008);
				return;
			}
			
			activity.hideLoading();
			
			final TrackerState tracker = (TrackerState) session.getRequest(21008);
			final CompositeMessage data = (CompositeMessage) session.getRequest(1005);
			
			// Option 0 is the value the refresh button sends once altitude has reached speed; the
			// player is then asked to confirm with ids[heading] and the 1005 level.
			GameUiUtils.showTwoButtonDialog(String.format(activity.getString(R.string.nv01s953), tracker.ids[tracker.heading], data.level), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					activity.showLoading();
					// Confirming resends 21010 with option set to ids[heading]; if that value is
					// nonzero, the next completion takes the reload path.
					optional.option = tracker.ids[tracker.heading];
					
					GameSession.INSTANCE.send(PveBuffPage.this, 21010);
				}
			}, null);
			
			break;
		}
	}

	@Override
	public View createBottomView() {
		LinearLayout layout = new LinearLayout(GameActivity.instance);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return layout;
	}

	@Override
	public View createContentView() {
		View view = View.inflate(activity, R.layout.pve_challenge_buff_layout, null);
		// Same cached state the completions read; blobs and tags must hold at least four entries,
		// because slots 0 to 3 are indexed here without the null check of case 21008.
		final TrackerState tracker = (TrackerState) GameSession.INSTANCE.getRequest(21008);
		
		refreshButton = (Button) view.findViewById(R.id.refresh_buff);
		countView = (TextView) view.findViewById(R.id.refresh_count);
		
		armyIcons = new ImageView[4];
		
		buffDescs = new TextView[4];
		
		buffButtons = new Button[4];
		
		armyIcons[0] = (ImageView) view.findViewById(R.id.cityinfo_list_image_army1);
		
		armyIcons[1] = (ImageView) view.findViewById(R.id.cityinfo_list_image_army2);
		
		armyIcons[2] = (ImageView) view.findViewById(R.id.cityinfo_list_image_army3);
		
		armyIcons[3] = (ImageView) view.findViewById(R.id.cityinfo_list_image_army4);
		
		buffDescs[0] = (TextView) view.findViewById(R.id.buff_des_1);
		
		buffDescs[1] = (TextView) view.findViewById(R.id.buff_des_2);
		
		buffDescs[2] = (TextView) view.findViewById(R.id.buff_des_3);
		
		buffDescs[3] = (TextView) view.findViewById(R.id.buff_des_4);
		
		buffButtons[0] = (Button) view.findViewById(R.id.choose_buff_1);
		
		buffButtons[1] = (Button) view.findViewById(R.id.choose_buff_2);
		
		buffButtons[2] = (Button) view.findViewById(R.id.choose_buff_3);
		
		buffButtons[3] = (Button) view.findViewById(R.id.choose_buff_4);
		
		for(int i = 0; i < 4 ; i++) {
			// Copied into a final byte so each listener keeps its own slot; it becomes
			// ListPayload.kind of the 21009 request.
			final byte index = (byte) i;
			
			ImageLoader.displayImage(GameHelper.formatPair(tracker.blobs[i], ServerConfig.playerSide), 4, armyIcons[i]);
			buffDescs[i].setText(tracker.tags[i]);
			
			buffButtons[i].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PveBuffPage.this.activity.showLoading();
					
					GameSession session = GameSession.INSTANCE;
					
					ListPayload payload = (ListPayload) session.getRequest(21009);
					
					payload.kind = index;
					
					session.send(PveBuffPage.this, 21009);
				}
			});
			
		}
		
		refreshButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PveBuffPage.this.activity.showLoading();
				
				GameSession session = GameSession.INSTANCE;
				
				OptionalList optional = (OptionalList) session.getRequest(21010);
				
				// Uses the tracker captured at creation: -1 while altitude is below speed,
				// otherwise 0, which makes the 21010 completion ask for confirmation.
				if(tracker.altitude < tracker.speed) {
					optional.option = -1;
				} else {
					optional.option = 0;
				}
				
				session.send(PveBuffPage.this, 21010);
			}
		});
		
		if(tracker.altitude < tracker.speed) {
			countView.setText(String.format(activity.getString(R.string.nv01s950), tracker.speed - tracker.altitude, tracker.speed));
		} else {
			countView.setText(String.format(activity.getString(R.string.nv01s951), tracker.ids.length - tracker.heading, tracker.ids.length));
			if(tracker.ids.length - tracker.heading == 0) {
				refreshButton.setEnabled(false);
			}
		}
		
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
