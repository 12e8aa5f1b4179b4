/*
 * Two-pane window for buying a no-war period. The user picks a value from 2 to 120 on a seek bar,
 * and the window shows the matching cost and cooldown plus state and diamond values from cached
 * message 1005. Apply sends protocol 1007 with the chosen value. Its completion triggers a 1005
 * refresh, and that reply redraws the panel, shows a result dialog with the 1007 label and hides
 * loading. The views are bound in the pane builders, which must run before onShow calls
 * updateDisplay.
 */
package app.blacklist;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.game.ui.widget.GameSeekBar;
import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.net.game.CompositeMessage;
import app.net.game.PairMessage;
import app.game.client.image.request.game.PlayerInfo;
import app.ui.util2.UiUtils;
import chat.resource.ChatResources;
import app.resources.ResourceIds;
import app.alert.GameAlertManager;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;
import app.dialog.NumberInputDialog;
import app.util.TextHelper;

public class NoWarTab extends TwoPaneWindow implements RequestCallback {
	public TextView stateText;
	public TextView timeText;
	public TextView cooldownText;
	public TextView costText;
	public TextView titleText;
	public TextView diamondValueText;

	public GameSeekBar timeSeekBar;
	public Button applyButton;
	public ImageView inputButton;

	public NoWarTab(AbstractWindow host) {
		super(GameActivity.instance, host);
		PlayerInfo priceInfo = (PlayerInfo) GameSession.INSTANCE
				.getMessage(1017);
		setTitleRes(R.string.S10578);
	}

	@Override
	public void onHide() {

	}

	@Override
	public void onShow() {
		updateDisplay();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onSuspend() {
		
	}

	@Override
	public void onResume() {
		
	}

	/**
	 * Redraws from scratch on each show: it resets the bar to 2 and derives cost, time and
	 * cooldown from that, so any earlier selection is lost.
	 */
	public final void updateDisplay() {
		timeSeekBar.setProgress(2);
		// Cost is progress*1.7+9.6 truncated to int; for example progress 10 gives 17+9.6=26.6,
		// shown as 26.
		costText.setText(Integer.toString((int) (timeSeekBar.getProgress() * 1.7 + 9.6)));
		
		CompositeMessage message = (CompositeMessage) GameSession.INSTANCE
				.getMessage(1005);
		// mode indexes ResourceIds.titles directly, so it must lie within that array.
		stateText.setText(ResourceIds.titles[message.mode]);
		timeText.setText(String
				.format(activity.getString(R.string.S50359),
						timeSeekBar.getProgress()));

		// Cooldown is half the chosen value by integer division below 12 (7 gives 3) and stays
		// fixed at 6 from 12 upward; TimeSeekListener repeats this rule.
		int tempTime = 0;
		if (timeSeekBar.getProgress() < 12) {
			tempTime = timeSeekBar.getProgress() / 2;
		} else if (timeSeekBar.getProgress() >= 12) {
			tempTime = 6; // 12及以上时固定为6
		}

		cooldownText
				.setText(String.format(activity.getString(R.string.S50359),
						tempTime));
		diamondValueText.setText(UiUtils.formatNumber(message.level));
	}

	@Override
	public View createLeftPane() {
		View view = LayoutInflater.from(activity).inflate(R.layout.player_nowar_layout_left, null);

		titleText = (TextView) view.findViewById(R.id.left_title_text);
		titleText.setText(R.string.S10266);
		ImageView iconImage = (ImageView) view.findViewById(R.id.left_layout_icon);
		ImageLoader.displayImageById(ChatResources.defaultIds[0], 7, iconImage);
		return view;
	}

	@Override
	public View createRightPane() {
		LinearLayout view = (LinearLayout) LayoutInflater.from(activity)
				.inflate(R.layout.player_nowar_layout_right, null);

		stateText = (TextView) view.findViewById(R.id.tv_player_nowar_state_value);
		timeText = (TextView) view.findViewById(R.id.tv_player_nowar_time_value);
		cooldownText = (TextView) view.findViewById(R.id.tv_player_nowar_cooling_time_value);
		costText = (TextView) view.findViewById(R.id.tv_diamond_cost);

		timeSeekBar = new GameSeekBar(this.activity, 0, 100);
		timeSeekBar = (GameSeekBar) view.findViewById(R.id.gsb_select_time);
		timeSeekBar.setSeekBarChangeListener(new TimeSeekListener());
		// The range 2..120 matches the min and max labels set just below.
		timeSeekBar.setRange(2, 120);
		timeSeekBar.hideInputButton();
		timeSeekBar.setMinText(Integer.toString(2));
		timeSeekBar.setMaxText(Integer.toString(120));

		inputButton = (ImageView) view.findViewById(R.id.input_button_new);
		inputButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 1);
				GameAlertManager.show(GameActivity.instance,
						new NumberInputDialog(
								new GameActivity.StringCallback() {

									@Override
									public void onInput(String ret) {
										// Non-numeric input throws NumberFormatException and falls
										// back to the bar's maximum.
										ret = ret.trim();
										try {
											int h = Integer.parseInt(ret);
											timeSeekBar.setProgress(h);
										} catch (Exception e) {
											timeSeekBar
													.setProgress(timeSeekBar
															.getMax());
										}
									}
								}));
			}
		});
		return view;
	}


	@Override
	public View createBottomView() {
		View view = LayoutInflater.from(this.activity).inflate(
				R.layout.player_nowar_layout_bottom, null);
		
		diamondValueText = (TextView) view.findViewById(R.id.iv_diamond_value);
		applyButton = (Button) view.findViewById(R.id.btn_apply);
		applyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);
				
				// Loading stays up until the 1005 reply that follows this request; onTaskComplete
				// hides it only there.
				GameActivity.instance.showLoading();
				int delta = NoWarTab.this.timeSeekBar.getProgress();
				GameSession session = GameSession.INSTANCE;
				PairMessage btakemsg = (PairMessage) session.getMessage(1007);
				// code is fixed at -1 and subCode carries the selected bar value.
				btakemsg.code = -1;
				btakemsg.subCode = delta;
				session.request(NoWarTab.this,
						1007);
			}
		});
		return view;
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		int protocolId = task.protocolId;
		// A 1007 reply does not update the view itself; it chains a 1005 request so that state and
		// diamond values are fresh before redrawing.
		if (protocolId == 1007) {
			GameSession.INSTANCE.sendRequest(false, this, 1005);
		} else if (protocolId == 1005) {
			GameSession session = GameSession.INSTANCE;
			PairMessage msg = (PairMessage) session
					.getMessage(1007);
			// updateDisplay also resets the bar to 2 after a purchase.
			updateDisplay();
			
			String message = activity.getString(R.string.S10148) + "\n"
					+ String.format(activity.getString(R.string.nv01s645), msg.label);
			GameUiUtils.showMessageDialog(message, null);
			GameActivity.instance.hideLoading();
		}
	}
	
	/**
	 * Updates cooldown, cost and time while the bar moves. Cooldown uses the callback's progress,
	 * but cost is recomputed from timeSeekBar.getProgress(). Cost and time are written only once
	 * both costText and timeSeekBar are bound.
	 */
	public class TimeSeekListener implements GameSeekBar.SeekBarListener {

		@Override
		public void onValueChanged(long progress) {
			if (progress < 12) {
				cooldownText.setText(String.format(
						activity.getString(R.string.S50359), progress / 2));
			} else if (progress >= 12) {
				cooldownText.setText(String.format(
						activity.getString(R.string.S50359), 6));
			}

			if (costText != null && timeSeekBar != null) {
				TextHelper.appendIntToView(TextHelper.newBuilder(""),
						(int) (timeSeekBar.getProgress() * 1.7 + 9.6), costText);
				timeText.setText(String.format(
						activity.getString(R.string.S50359), progress));
			}
		}

		@Override
		public void onTrackingStopped(SeekBar seekBar) {

		}
	}
}
