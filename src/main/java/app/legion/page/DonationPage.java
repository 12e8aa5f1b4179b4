/*
 * Lets the player choose amounts of five resources to donate, with one seek bar each, and sends
 * them in one batched request. Each bar runs from zero to a limit taken from cached session data,
 * and as it moves it writes its value into the matching amount field and label. A modify icon next
 * to each bar opens a number dialog that sets the bar directly. The bottom button copies the
 * amounts into the cached 14020 packet, sets the 14021 packet's cityId and sends 14020, 1005, 2026
 * and 14021 together. The 14021 completion reports the server message, refreshes the owning tab's
 * adapter and tells the host the donation is done.
 */
package app.legion.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.game.ui.widget.GameSeekBar;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.net.game.CompositeMessage;
import app.game.client.image.request.march.Packet14020;
import app.game.client.image.request.march.GarrisonPacket;
import app.game.client.image.request.march.PlayerInfoPacket;
import app.game.client.image.request.base.PlayerAssets;
import app.dialog.NumberInputDialog;
import app.ui.util2.UiUtils;
import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.ui.window.AbstractWindow;
import app.ui.util.GameUiUtils;

public class DonationPage extends AbstractWindow implements RequestCallback {

	/**
	 * The owning tab. Its parent2 becomes this window's parent, and its adapter is refreshed after
	 * a donation.
	 */
	public final StoragePage tab;
	public GameSeekBar foodSeekBar;
	public GameSeekBar steelSeekBar;
	public GameSeekBar oilSeekBar;
	public GameSeekBar oreSeekBar;
	public GameSeekBar superEnergySeekBar;
	
	//views
	public TextView foodText;
	public ImageView foodModify;
	public TextView steelText;
	public ImageView steelModify;
	public TextView oilText;
	public ImageView oilModify;
	public TextView oreText;
	public ImageView oreModify;
	public TextView energyText;
	public ImageView energyModify;
	
	//请求参数
	public long foodAmount;
	public long steelAmount;
	public long oilAmount;
	public long oreAmount;
	public long energyAmount;
	
	public DonationPage(StoragePage tab) {
		super(GameActivity.instance, tab.parent2);
		this.tab = tab;
		setTitleRes(R.string.S10612);
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onSuspend() {
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		// Only the 14021 completion is handled, since it is the last id in the batch sent from the
		// bottom button. The result is read from the cached 14020 packet, not from the task.
		if(task.protocolId == 14021){
			Packet14020 request = (Packet14020)GameSession.INSTANCE.getData(
					14020);
			// An errorCode of -1 skips the toast, the adapter refresh, hideLoading and the host
			// callback, so the window stays as it is.
			if(request.errorCode != -1){
				GameUiUtils.makeInfoToast(activity, request.message).show();
				
				// The tab's adapter may not exist yet, so it is refreshed only when present.
				if(tab.adapter != null){
					tab.adapter.notifyDataSetChanged();
				}
				
				GameActivity.instance.hideLoading();
				host.onDonationDone();
			}
		}
	}
	
	@Override
	public View createContentView() {
		ViewGroup view = (ViewGroup)View.inflate(activity, R.layout.legion_donation_res_layout,
				null);
		foodText = (TextView)view.findViewById(
				R.id.legion_donation_res_content_textview_food_amount_content);
		LinearLayout foodSeekBarContainer = (LinearLayout)view.findViewById(
				R.id.legion_donation_res_content_linearlayout_seekbar_food_amount);
		
		oilText = (TextView)view.findViewById(
				R.id.legion_donation_res_content_textview_oil_amount_content);
		LinearLayout oilSeekBarContainer = (LinearLayout)view.findViewById(
				R.id.legion_donation_res_content_linearlayout_seekbar_oil_amount);
	
		steelText = (TextView)view.findViewById(
				R.id.legion_donation_res_content_textview_steel_amount_content);
		LinearLayout steelSeekBarContainer = (LinearLayout)view.findViewById(
				R.id.legion_donation_res_content_linearlayout_seekbar_steel_amount);
		
		oreText = (TextView)view.findViewById(
				R.id.legion_donation_res_content_textview_ore_amount_content);
		LinearLayout oreSeekBarContainer = (LinearLayout)view.findViewById(
				R.id.legion_donation_res_content_linearlayout_seekbar_ore_amount);
		
		
		energyText = (TextView)view.findViewById(
				R.id.legion_donation_res_content_textview_superenergy_amount_content);
		LinearLayout superEnergySeekBarContainer = (LinearLayout)view.findViewById(
				R.id.legion_donation_res_content_linearlayout_seekbar_superenergy_amount);
		
		foodModify = (ImageView)view.findViewById(
				R.id.food_modify);
		steelModify = (ImageView)view.findViewById(
				R.id.steel_modify);
		oilModify = (ImageView)view.findViewById(
				R.id.oil_modify);
		oreModify = (ImageView)view.findViewById(
				R.id.ore_modify);
		energyModify = (ImageView)view.findViewById(
				R.id.energy_modify);
		
		// Bar limits are read once here, so each maximum reflects the session data at the time the
		// content is built.
		GameSession session = GameSession.INSTANCE;
		final PlayerAssets playerAssets = (PlayerAssets)session.getData(
				2026);
		final CompositeMessage composite = (CompositeMessage)session.getData(
				1005);
		
		//食物
		foodSeekBar = new GameSeekBar(activity, new GameSeekBar.SeekBarListener() {
			
			@Override
			public void onValueChanged(long value) {
				// Stores the raw value for the request and shows it formatted. The other four bars
				// follow the same pattern with their own fields.
				foodAmount = value;
				foodText.setText(UiUtils.formatNumber(value));
			}

			@Override
			public void onTrackingStopped(SeekBar seekbar) {
			}
		}, 0, playerAssets.foodCapacity);
		// The bar's own input button is hidden, and the separate modify icon provides typed entry
		// instead.
		foodSeekBar.hideInputButton();
		foodSeekBarContainer.addView(foodSeekBar);
		foodModify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 1);
				GameAlertManager.show(GameActivity.instance, new NumberInputDialog(
						new GameActivity.StringCallback() {
						
						@Override
						public void onInput(String str) {
							// Trimmed first so surrounding spaces still parse: " 250 " sets the
							// bar to 250.
							String strTmp = str.trim();
							try {
								int number = Integer.parseInt(strTmp);
								foodSeekBar.setProgress(number);
							} catch (Exception e) {
								// Any parse failure, such as empty text, letters, or a number
								// beyond int range like 3000000000, sets the bar to its maximum.
								foodSeekBar.setProgress(foodSeekBar.getMax());
							}
						}
					}));
			}
		});
		
		//石油
		oilSeekBar = new GameSeekBar(activity, new GameSeekBar.SeekBarListener() {
			
			@Override
			public void onValueChanged(long value) {
				oilAmount = value;
				oilText.setText(UiUtils.formatNumber(value));
			}

			@Override
			public void onTrackingStopped(SeekBar seekbar) {
			}
		}, 0, playerAssets.oilCapacity);
		oilSeekBar.hideInputButton();
		oilSeekBarContainer.addView(oilSeekBar);
		oilModify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 1);
				GameAlertManager.show(GameActivity.instance, new NumberInputDialog(
						new GameActivity.StringCallback() {
						
						@Override
						public void onInput(String str) {
							String strTmp = str.trim();
							try {
								int number = Integer.parseInt(strTmp);
								oilSeekBar.setProgress(number);
							} catch (Exception e) {
								oilSeekBar.setProgress(oilSeekBar.getMax());
							}
						}
					}));
			}
		});
		
		//钢材
		steelSeekBar = new GameSeekBar(activity, new GameSeekBar.SeekBarListener() {
			
			@Override
			public void onValueChanged(long value) {
				steelAmount = value;
				steelText.setText(UiUtils.formatNumber(value));
			}

			@Override
			public void onTrackingStopped(SeekBar seekbar) {
			}
		}, 0, playerAssets.steelCapacity);
		steelSeekBar.hideInputButton();
		steelSeekBarContainer.addView(steelSeekBar);
		steelModify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 1);
				GameAlertManager.show(GameActivity.instance, new NumberInputDialog(
						new GameActivity.StringCallback() {
						
						@Override
						public void onInput(String str) {
							String strTmp = str.trim();
							try {
								int number = Integer.parseInt(strTmp);
								steelSeekBar.setProgress(number);
							} catch (Exception e) {
								steelSeekBar.setProgress(steelSeekBar.getMax());
							}
						}
					}));
			}
		});
		
		//金属
		oreSeekBar = new GameSeekBar(activity, new GameSeekBar.SeekBarListener() {
			
			@Override
			public void onValueChanged(long value) {
				oreAmount = value;
				oreText.setText(UiUtils.formatNumber(value));
			}

			@Override
			public void onTrackingStopped(SeekBar seekbar) {
			}
		}, 0, playerAssets.oreCapacity);
		oreSeekBar.hideInputButton();
		oreSeekBarContainer.addView(oreSeekBar);
		oreModify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 1);
				GameAlertManager.show(GameActivity.instance, new NumberInputDialog(
						new GameActivity.StringCallback() {
						
						@Override
						public void onInput(String str) {
							String strTmp = str.trim();
							try {
								int number = Integer.parseInt(strTmp);
								oreSeekBar.setProgress(number);
							} catch (Exception e) {
								oreSeekBar.setProgress(oreSeekBar.getMax());
							}
						}
					}));
			}
		});
		
		//超级燃料(能量)
		superEnergySeekBar = new GameSeekBar(activity, new GameSeekBar.SeekBarListener() {
			
			@Override
			public void onValueChanged(long value) {
				energyAmount = value;
				energyText.setText(UiUtils.formatNumber(value));
			}

			@Override
			public void onTrackingStopped(SeekBar seekbar) {
			}
		}, 0, composite.offsetX);
		superEnergySeekBar.hideInputButton();
		superEnergySeekBarContainer.addView(superEnergySeekBar);
		energyModify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 1);
				GameAlertManager.show(GameActivity.instance, new NumberInputDialog(
						new GameActivity.StringCallback() {
						
						@Override
						public void onInput(String str) {
							String strTmp = str.trim();
							try {
								int number = Integer.parseInt(strTmp);
								superEnergySeekBar.setProgress(number);
							} catch (Exception e) {
								superEnergySeekBar.setProgress(superEnergySeekBar.getMax());
							}
						}
					}));
			}
		});
		return view;
	}

	@Override
	public View createBottomView() {
		ViewGroup bottom = (ViewGroup)View.inflate(activity, R.layout.legion_storage_bottom,
				null);
		Button transportBtn = (Button)bottom.findViewById(R.id.legion_storage_action);
		transportBtn.setText(R.string.V24S09832);
		transportBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);	
				// For example, food 500 with the rest at 0 sums to 500 and sends. All five at 0
				// shows a toast and sends nothing.
				if((foodAmount + steelAmount + oilAmount + oreAmount + energyAmount) == 0){
					BattleHud.getInstance().toast.show(R.string.V26S09901);
				}else{
					//物资赋予
					GameSession session = GameSession.INSTANCE;
					Packet14020 request = (Packet14020)session.getData(
							14020);
					PlayerInfoPacket playerInfo = (PlayerInfoPacket)session.getData(
							14008);
					// Fills the cached 14020 packet in place, so its fields must be set before
					// sendIdsWithFlag below.
					request.energyAmount = energyAmount;
					request.foodAmount = foodAmount;
					request.steelAmount = steelAmount;
					request.oilAmount = oilAmount;
					request.oreAmount = oreAmount;
					GarrisonPacket garrisonPacket = (GarrisonPacket)session.getData(14021);
					// The target city comes from the cached 14008 PlayerInfoPacket and is written
					// into the 14021 packet.
					garrisonPacket.cityId = playerInfo.cityId;

					// One call sends all four ids with this page as the callback. 1005 and 2026
					// are the same ids whose data set the bar limits.
					session.sendIdsWithFlag(false, DonationPage.this, 14020,
							1005, 2026,
							14021);
				}
			}
		});
		return bottom;
	}
	
	
}
