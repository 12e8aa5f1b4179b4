/*
 * Shows a city summary window: the left pane holds the city icon, name and coordinates, and the
 * content view holds population, morale, grievance, gold output, a tax control, an optional score
 * row and a list of melvetec countdown rows. onShow rereads slot 2027, slot 2001 and
 * ResourceTicker on each call, and onResume calls it, so the only value kept between showings is
 * taxValue, the rate being edited. Tax changes from the number dialog or the bar update the labels
 * and send an UpgradeRequest. Buttons either push another window at once or first send a protocol
 * request and push the window from its completion callback. refresh redraws the melvetec times
 * while this view is in the timer's listeners, and onSuspend takes it out.
 */
package app.ui.guildhall;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.layout.view.NewTaxationSeekBar;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.image.ImageLoader.BitmapCallback;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.game.client.image.request.buff.BuffList;
import app.game.client.image.request.base.AllianceInfo;
import app.game.client.image.request.base.CityData;
import app.game.client.image.request.base.CityActionState;
import app.net.game.CompositeMessage;
import app.net.task.MelvetecInfo;
import app.registry.Refreshable;
import game.net.handler.MarchArrivalHandler;
import game.net.state.ArmyState;
import game.ui.timer.CountdownTimer;
import app.resource.ResourceTicker;
import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.city.panel.CityPopulationPanel;
import app.city.panel.PopulationRaisePanel;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;
import app.ui.util2.UiUtils;
import app.dialog.NumberInputDialog;
import app.util.TextHelper;
import app.ui.util.GameUiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-pane window for the city's population, morale, grievance, tax and melvetec figures. Every
 * value it shows is read from the GameSession protocol slots and ResourceTicker, not kept here.
 */
public class CityInfoView extends TwoPaneWindow implements BitmapCallback, RequestCallback, Refreshable {

	/**
	 * The window passed to the constructor; only CityNameClickListener uses it, handing it to
	 * RenameCityPage.
	 */
	public final AbstractWindow parentPresenter;

	public View rootView;

	public TextView populationText;
	public ImageView populationFlag;
	public TextView idlePopulationText;
	public TextView moraleText;
	public ImageView moraleFlag;
	public TextView grievanceText;
	public TextView goldOutputText;

	public TextView curTaxText;
	// curTaxText and the activity under the names NewTaxationSeekBar reads.
	public TextView taxRateText;
	public Context context;
	public NewTaxationSeekBar taxBar;
	/**
	 * The tax rate last set here, stored as a byte. The input dialog caps it at 100, user drags
	 * set it from the bar's progress, onShow resets it to cityData.taxRate, and the touch listener
	 * sends it when a touch ends.
	 */
	public byte taxValue;

	/**
	 * Time labels of the melvetec rows, where index i matches entries.get(i). It stays null until
	 * fillMelvetecList first runs, and refresh checks for that.
	 */
	public List<TextView> melvetecViews;
	/**
	 * Timer whose lock guards its remaining count and entries list. It is created anew in each
	 * createContentView call.
	 */
	public CountdownTimer melvetecManager;

	public ImageView cityIcon;
	
	/**
	 * These three score views are assigned only when slot 2001 reports hasScore == 1. onShow
	 * touches them only under the same check, so both checks must stay alike or onShow would reach
	 * null views.
	 */
	public ImageView scoreLine;
	public LinearLayout scoreRow;
	public TextView scoreText;

	/**
	 * Passes null as the second super argument, keeps activity as context, and sets the title
	 * before any view is built.
	 */
	public CityInfoView(final AbstractWindow parentWindow) {
		super(GameActivity.instance, null);
		context = activity;
		setTitleRes(R.string.S10087);
		this.parentPresenter = parentWindow;
	}

	@Override
	public View createContentView() {
		rootView = super.createContentView();
		populationText = (TextView) rootView
				.findViewById(R.id.txt_population);
		populationFlag = (ImageView) rootView
				.findViewById(R.id.population_flag);
		idlePopulationText = (TextView) rootView
				.findViewById(R.id.txt_idle_population);
		// The help buttons only play a sound and show a fixed message dialog; they send nothing to
		// the server.
		final Button popularHelpButton = (Button) rootView
				.findViewById(R.id.btn_popular_help);
		popularHelpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				GameUiUtils.playButtonSound((byte) 1);
				GameUiUtils.showMessageDialogRes(R.string.nv01s094,
						null);
			}
		});
		final Button raiseButton = (Button) rootView
				.findViewById(R.id.btn_popular_raise);
		raiseButton.setOnClickListener(new RaiseClickListener());
		final Button gatheringButton = (Button) rootView
				.findViewById(R.id.btn_popular_gathering);
		gatheringButton.setOnClickListener(new GatheringClickListener());
		final Button iHelpButton = (Button) rootView
				.findViewById(R.id.btn_ihelp_rate);
		iHelpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				GameUiUtils.playButtonSound((byte) 1);
				GameUiUtils.showMessageDialogRes(R.string.nv01s304,
						null);
			}
		});

		moraleText = (TextView) rootView.findViewById(R.id.txt_morale);
		moraleFlag = (ImageView) rootView.findViewById(R.id.morale_flag);
		grievanceText = (TextView) rootView.findViewById(R.id.txt_grievance);
		goldOutputText = (TextView) rootView
				.findViewById(R.id.txt_gold_output);

		curTaxText = (TextView) rootView.findViewById(R.id.cur_tax);
		// taxRateText is the same TextView as curTaxText, not a second label, so text set through
		// either name lands in one view.
		taxRateText = curTaxText;
		taxBar = (NewTaxationSeekBar) rootView.findViewById(R.id.tax_bar);

		final ImageButton inputButton = (ImageButton) rootView
				.findViewById(R.id.input_button_new);
		inputButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				GameUiUtils.playButtonSound((byte) 1);
				final NumberInputDialog dialog;
				dialog = new NumberInputDialog(
						new GameActivity.StringCallback() {
							@Override
							public void onInput(final String result) {
								final String value;
								// Trims, parses and caps the input: " 42 " gives 42 and "150"
								// becomes 100. Text that does not parse throws inside the try, so
								// the bar, the label and the server are left unchanged.
								value = result.trim();
								try {
									int intValue = Integer.parseInt(value);
									if (intValue > 100) {
										intValue = 100;
									}
									// The bar and the label are set first, and the request then
									// carries the same capped value.
									taxValue = (byte) intValue;
									taxBar.setValue(intValue);
									curTaxText.setText(activity.getString(
											R.string.nv01s613, intValue));
									curTaxText.setFocusable(false);
									new UpgradeRequest(taxValue).sendUpgrade();
								} catch (Exception e) {
									// nothing to do here
								}
							}
						});
				dialog.maxValue = 100;
				GameAlertManager.show(GameActivity.instance, dialog);
			}
		});
		taxBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				// ACTION_UP and ACTION_CANCEL send the current taxValue and then fall through to
				// return false. Because the touch is never consumed, the bar still receives every
				// event for its own dragging.
				switch (event.getAction()) {
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					new UpgradeRequest(taxValue).sendUpgrade();
					
				default:
					return false;
				}
			}
		});
		taxBar.setTaxationSeekBarListener(new TaxationListener() {
			public int value;

			public void onProgressChanged(final NewTaxationSeekBar seekBar,
					final int progress, boolean fromUser) {
				// Only changes marked fromUser are acted on; progress set any other way leaves
				// taxValue and the labels untouched.
				if (fromUser) {
					taxValue = (byte) progress;
					this.value = progress;
					curTaxText.setText(activity.getString(
							R.string.nv01s613, progress));
					curTaxText.setFocusable(false);
					final int coinValue;
					final ResourceTicker resourceTicker;
					resourceTicker = ResourceTicker.getInstance();
					// During a drag the gold label shows the ticker's rate at index 4, not a
					// figure computed from progress. onShow instead shows population * taxRate /
					// 100.
					coinValue = (int) resourceTicker.getRate(4);
					goldOutputText.setText(String.format(
							activity.getString(R.string.S10132),
							TextHelper.newBuilder("").append(coinValue)
									.toString()));
				}
			}

			public void onStopTrackingTouch(final NewTaxationSeekBar seekBar) {
				// Sends only when the last user value is nonzero and the slot 2027 grievance is
				// above 0. A drag that ends at 0, or any drag while grievance is 0, sends nothing
				// from here; the send on ACTION_UP is separate from this one.
				if (this.value != 0) {
					final GameSession gameSession;
					gameSession = GameSession.INSTANCE;
					this.cityData = (CityData) gameSession
							.getData(2027);
					if (cityData.grievance > 0) {
						new UpgradeRequest((byte) this.value)
								.sendUpgrade();
					}
				}
			}

			public void onStartTrackingTouch(final NewTaxationSeekBar seekBar) {
				
			}
		});

		final Button placateButton = (Button) rootView
				.findViewById(R.id.btn_placate);
		placateButton.setOnClickListener(new PlacateClickListener());
		final Button charityButton = (Button) rootView
				.findViewById(R.id.btn_charity);
		charityButton.setOnClickListener(new CharityClickListener());
		// If the new timer has remaining entries, rows are built and this view joins its
		// listeners, with the contains check preventing a second entry. Otherwise any earlier
		// registration is removed.
		melvetecManager = new CountdownTimer();
		int melvetecCount;
		synchronized (melvetecManager.lock) {
			melvetecCount = melvetecManager.remaining;
		}
		if (melvetecCount > 0) {
			fillMelvetecList();
			if (!melvetecManager.listeners.contains(this)) {
				melvetecManager.listeners.add(this);
			}
		} else if (melvetecManager.listeners.contains(this)) {
			melvetecManager.listeners.remove(this);
		}
		final GameSession gameSession = GameSession.INSTANCE;
		final AllianceInfo allianceInfo;
		allianceInfo = (AllianceInfo) gameSession
				.getData(2001);
		if (allianceInfo.hasScore == 1) {
			scoreRow = (LinearLayout) rootView.findViewById(R.id.score_row);
			scoreLine = (ImageView) rootView.findViewById(R.id.score_line);
			scoreText = (TextView) rootView.findViewById(R.id.txt_score);
		}
		return rootView;
	}

	/**
	 * Inflates one row per melvetec into melvetec_layout. Each row's time TextView is kept in
	 * melvetecViews at the same index as its MelvetecInfo, so refresh() can update times by
	 * position.
	 */
	public final void fillMelvetecList() {
		int melvetecCount;
		synchronized (melvetecManager.lock) {
			melvetecCount = melvetecManager.remaining;
		}

		// The count and the list are read under separate holds of the lock. The loop then walks
		// the list's own size, not melvetecCount.
		melvetecViews = new ArrayList<TextView>(melvetecCount);
		// The rows are added to melvetec_layout, which is made visible here. Nothing clears the
		// layout first, so a caller that rebuilds must call removeAllViews beforehand, as refresh
		// does.
		final ViewGroup layout = (ViewGroup) rootView.findViewById(R.id.melvetec_layout);
		layout.setVisibility(View.VISIBLE);
		final List<MelvetecInfo> melvetecList;
		synchronized (melvetecManager.lock) {
			melvetecList = melvetecManager.entries;
		}
		for (int i = 0; i < melvetecList.size(); i++) {
			final MelvetecInfo melvetecInfo = melvetecList.get(i);
			final View convertView;
			convertView = View.inflate(activity,
					R.layout.guildhall_melvetec_item_layout, null);
			final ImageView iconView = (ImageView) convertView
					.findViewById(R.id.img_item_icon);
			// If the loader returns a bitmap at once, it is used directly. Otherwise the default
			// drawable shows until the callback, which captured this row's iconView, sets the
			// loaded bitmap.
			final Bitmap iconBitmap = ImageLoader.loadBitmapAsync(
					melvetecInfo.iconId, 24, new BitmapCallback() {
						@Override
						public void onBitmapLoaded(final Bitmap bitmap,
								final String imageId) {
							iconView.setImageBitmap(bitmap);
						}
					});
			if (iconBitmap != null) {
				iconView.setImageBitmap(iconBitmap);
			} else {
				iconView.setImageBitmap(ImageLoader
						.loadResourceBitmap(R.drawable.net_img_default));
			}
			final TextView nameView;
			nameView = (TextView) convertView.findViewById(R.id.txt_item_name);
			nameView.setText(melvetecInfo.name);
			final TextView timeView;
			timeView = (TextView) convertView.findViewById(R.id.txt_item_time);
			timeView.setText(UiUtils.formatHms(melvetecInfo.remainTime));
			melvetecViews.add(timeView);
			layout.addView(convertView);
		}

	}

	/**
	 * Sets kind 4 on slot 8007's BuffList, then sends 8007 and 2003 with this view as callback.
	 * The loading indicator shown here is hidden in onTaskComplete when 8007 completes.
	 */
	public class RaiseClickListener implements View.OnClickListener {

		/**
		 * @see android.view.View.OnClickListener#onClick(android.view.View)
		 */
		@Override
		public void onClick(View v) {
			GameUiUtils.playButtonSound((byte) 0);
			GameActivity.instance.showLoading();
			final GameSession session;
			session = GameSession.INSTANCE;
			final BuffList buffList;
			buffList = (BuffList) session
					.getData(8007);
			buffList.kind = 4;
			session.sendIds(CityInfoView.this,
					8007,
					2003);
		}
	}

	/**
	 * Fills an ArmyState with id 1, the player's id in expireTime and tabWindow in unit. It then
	 * reads id and expireTime back from handler.state into slot 2006's kind and targetId and sends
	 * 2006 with the handler as callback, showing loading through the handler's activity.
	 */
	public class CityIconClickListener implements View.OnClickListener {

		/**
		 * @see android.view.View.OnClickListener#onClick(android.view.View)
		 */
		@Override
		public void onClick(View v) {
			GameUiUtils.playButtonSound((byte) 1);
			ArmyState armyState = new ArmyState();
			armyState.id = 1;
			armyState.expireTime = ServerConfig.playerId;
			armyState.unit = tabWindow;
			MarchArrivalHandler handler = new MarchArrivalHandler(armyState);
			handler.activity.showLoading();
			final CityActionState iconData = (CityActionState) handler.dispatcher.getData(2006);
			final ArmyState state = handler.state;
			final int kind = state.id;
			final long targetId = state.expireTime;
			iconData.kind = kind;
			iconData.targetId = targetId;
			handler.dispatcher.sendIdsWithFlag(false, handler, 2006);
		}

	}

	/**
	 * Loading stays shown until a completion for 2026 arrives; then it is hidden and
	 * CityPopulationPanel is pushed. Unlike the move-city request, the error code is not checked,
	 * so any 2026 completion opens the panel.
	 */
	public class GatheringClickListener implements View.OnClickListener {

		/**
		 * @see android.view.View.OnClickListener#onClick(android.view.View)
		 */
		@Override
		public void onClick(View v) {
			GameUiUtils.playButtonSound((byte) 0);
			GameActivity.instance.showLoading();
			final GameSession session;
			session = GameSession.INSTANCE;
			session.sendIdsWithFlag(false, new RequestCallback() {

				@Override
				public void onTaskComplete(final RequestTask requestTask) {
					if (requestTask.protocolId == 2026) {
						GameActivity.instance.hideLoading();
						CityPopulationPanel panel = new CityPopulationPanel(
								tabWindow);
						GameActivity.instance.windowManager
								.push(panel);
					}
				}
			}, 2026);
		}
	}

	/**
	 * Opens the charity page at once, with no request and no loading indicator.
	 */
	public class CharityClickListener implements View.OnClickListener {

		/**
		 * @see android.view.View.OnClickListener#onClick(android.view.View)
		 */
		@Override
		public void onClick(View v) {
			GameUiUtils.playButtonSound((byte) 0);
			final PopulationCharityPage populationCharityPage;
			populationCharityPage = new PopulationCharityPage(tabWindow);
			GameActivity.instance.windowManager
					.push(populationCharityPage);
		}

	}

	/**
	 * Shows a ConfirmActionDialog built with the player's id; this class sends nothing for it.
	 */
	public class PlacateClickListener implements View.OnClickListener {

		/**
		 * @see android.view.View.OnClickListener#onClick(android.view.View)
		 */
		@Override
		public void onClick(View v) {
			GameUiUtils.playButtonSound((byte) 0);
			ConfirmActionDialog dialog = new ConfirmActionDialog(activity,
					ServerConfig.playerId);
			GameAlertManager.show(activity, dialog);
		}
	}

	public class CityNameClickListener implements View.OnClickListener {

		/**
		 * @see android.view.View.OnClickListener#onClick(android.view.View)
		 */
		@Override
		public void onClick(View v) {
			GameUiUtils.playButtonSound((byte) 1);
			RenameCityPage renameCityWindow = new RenameCityPage(parentPresenter);
			GameActivity.instance.windowManager
					.push(renameCityWindow);
		}
	}

	/**
	 * The tab page opens only when the 15013 completion has errorCode 1. Any other code shows
	 * nothing, and no loading indicator was raised for this request.
	 */
	public class MoveCityClickListener implements View.OnClickListener {

		/**
		 * @see android.view.View.OnClickListener#onClick(android.view.View)
		 */
		@Override
		public void onClick(View v) {
			GameUiUtils.playButtonSound((byte) 1);
			final GameSession session = GameSession.INSTANCE;
			session.sendIdsWithFlag(false, new RequestCallback() {

				@Override
				public void onTaskComplete(final RequestTask task) {
					if (task.protocolId == 15013
							&& task.errorCode == 1) {
						MoveCityTabPage moveCityWindow = new MoveCityTabPage(
								tabWindow);
						GameActivity.instance.windowManager
								.push(moveCityWindow);
					}
				}
			}, 15013);
		}
	}

	/**
	 * Handles only the raise flow's 8007 reply. Loading is hidden either way; errorCode 1 then
	 * pushes PopulationRaisePanel, and any other code toasts the server's errorMessage. The 2003
	 * id sent with it gets no handling here.
	 */
	@Override
	public void onTaskComplete(final RequestTask task) {
		if (task.protocolId == 8007) {
			GameActivity.instance.hideLoading();
			if (task.errorCode == 1) {
				final PopulationRaisePanel raisePanel;
				raisePanel = new PopulationRaisePanel(tabWindow);
				GameActivity.instance.windowManager.push(raisePanel);
			} else {
				BattleHud.getInstance().toast.show(task.errorMessage);
			}
		}
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onShow() {
		final GameSession gameSession;
		gameSession = GameSession.INSTANCE;
		final CityData cityData;
		cityData = (CityData) gameSession.getData(2027);
		final ResourceTicker resourceTicker;
		resourceTicker = ResourceTicker.getInstance();
		// Population is shown as amount/cap from ticker index 5, e.g. 1200/1500. Idle population
		// below uses index 5's rate and is red at 0 or below, green above.
		int population = (int) resourceTicker.getAmount(5);
		final int capacity;
		capacity = (int) resourceTicker.getCap(5);
		populationText.setText(population + "/" + capacity);
		// A trend of 0 shows the down flag and any other value the up flag; morale below follows
		// the same rule.
		if (cityData.populationTrend == 0) {
			populationFlag.setImageResource(R.drawable.flag_down);
		} else {
			populationFlag.setImageResource(R.drawable.flag_up);
		}
		final int idlePopulation;
		idlePopulation = (int) resourceTicker.getRate(5);
		idlePopulationText.setText("" + idlePopulation);
		if (idlePopulation <= 0) {
			idlePopulationText
					.setTextColor(activity.getResources().getColor(R.color.red));
		} else {
			idlePopulationText.setTextColor(activity.getResources().getColor(
					R.color.green));
		}
		StringBuilder sb = new StringBuilder();
		TextHelper.appendIntStringToView(sb, cityData.moraleValue, "", moraleText);
		if (cityData.moraleTrend == 0) {
			moraleFlag.setImageResource(R.drawable.flag_down);
		} else {
			moraleFlag.setImageResource(R.drawable.flag_up);
		}
		sb = new StringBuilder();
		TextHelper.appendIntStringToView(sb,cityData.grievance,"", grievanceText);
		// Grievance above 0 is shown in red, otherwise in golden.
		if (cityData.grievance > 0) {
			grievanceText
					.setTextColor(activity.getResources().getColor(R.color.red));
		} else {
			grievanceText.setTextColor(activity.getResources().getColor(
					R.color.golden));
		}
		String goldOutputValue;
		// The integer math truncates: a population of 1250 at taxRate 15 gives 1250 * 15 / 100 =
		// 187.
		goldOutputValue = TextHelper.newBuilder("").append(
				population * cityData.taxRate / 100).toString();
		goldOutputValue = String.format(activity.getString(
				R.string.S10132), goldOutputValue);
		goldOutputText.setText(goldOutputValue);
		curTaxText.setText(String.format(activity.getString(
				R.string.nv01s613), Integer.valueOf(cityData.taxRate)));
		// The bar gets 100 and the grievance, then the server's rate. taxValue is synced to that
		// rate, so a touch that ends without a drag resends the rate unchanged.
		taxBar.setProgress(100,
				cityData.grievance);
		taxBar.setValue(cityData.taxRate);
		taxValue = (byte) cityData.taxRate;

		final AllianceInfo allianceInfo;
		allianceInfo = (AllianceInfo) gameSession
				.getData(2001);
		if (allianceInfo.hasScore == 1) {
			scoreRow.setVisibility(View.VISIBLE);
			scoreLine.setVisibility(View.VISIBLE);
			StringBuilder builder = new StringBuilder();
			// The score comes from the alliance member whose id is ServerConfig.playerId.
			TextHelper.appendIntStringToView(builder, allianceInfo.getMember(ServerConfig.playerId).score,"", scoreText);
		}

		final CompositeMessage imageMessage;
		imageMessage = (CompositeMessage) gameSession
				.getData(1005);
		// cityIcon is assigned in createLeftPane, so the left pane must exist before onShow runs.
		ImageLoader.displayImage(imageMessage.title, 14, cityIcon);
	}

	@Override
	public void onResume() {
		// Resuming redraws every figure exactly as showing does.
		onShow();
	}

	@Override
	public void refresh() {
		// Nothing to update until fillMelvetecList has run once.
		if (melvetecViews == null || melvetecManager == null) {
			return;
		}
		final List<MelvetecInfo> melvetecList;
		synchronized (melvetecManager.lock) {
			melvetecList = melvetecManager.entries;
		}
		// When the row count no longer matches, all rows are discarded and rebuilt. For example, 3
		// rows and 2 entries give an emptied layout refilled with 2 rows, and 0 entries leave the
		// layout empty. Equal counts go on to update the times only.
		if (melvetecList != null
				&& melvetecList.size() != melvetecViews.size()) {
			ViewGroup layout = (ViewGroup) rootView.findViewById(R.id.melvetec_layout);
			layout.removeAllViews();
			melvetecViews.clear();
			if (melvetecList.size() > 0) {
				fillMelvetecList();
			}
			return;
		}
		// The sizes are equal here, so index i in both lists refers to the same melvetec, and only
		// the time text changes.
		for (int i = 0; i < melvetecViews.size(); i++) {
			final MelvetecInfo melvetecInfo = melvetecList.get(i);
			TextView timeView;
			timeView = melvetecViews.get(i);
			timeView.setText(UiUtils.formatHms(melvetecInfo.remainTime));
		}
	}

	/**
	 * Left empty: the icon loads in fillMelvetecList use their own per-row callbacks.
	 */
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String imageId) {

	}

	/**
	 * Name and position come from the slot 2001 entry whose id equals the player's id. The loop
	 * stops at the first match and leaves both labels unset if none matches. The location is built
	 * as "[" + posX + "," and then posY and "]" are passed on, giving for example "[120,45]".
	 */
	@Override
	public View createLeftPane() {
		final GameSession session = GameSession.INSTANCE;
		final AllianceInfo info = (AllianceInfo) session.getData(2001);
		View view = View.inflate(activity, R.layout.guildhall_cityinfo_left_layout, null);
		cityIcon = (ImageView)view.findViewById(R.id.img_city_icon);
		final CompositeMessage imageMessage = (CompositeMessage)session.getData(
				 1005);
		ImageLoader.displayImage(imageMessage.title, 14, cityIcon);
		ImageView cityIconModify = (ImageView)view.findViewById(R.id.btn_city_icon_motify);
		cityIconModify.setOnClickListener(new CityIconClickListener());
		TextView cityNameText = (TextView)view.findViewById(R.id.txt_cityname);
		TextView cityLocationText = (TextView)view.findViewById(R.id.txt_city_location);
		for (int i = 0; i < info.count; i++) {
			if (ServerConfig.playerId == info.entries.get(i).id) {
				cityNameText.setText(info.entries.get(i).name);
				StringBuilder builder = new StringBuilder();
				builder.append("[").append(info.entries.get(i).posX).append(",");
				TextHelper.appendIntStringToView(builder, info.entries.get(i).posY, "]", cityLocationText);
				break;
			}
		}
		ImageView cityNameModify = (ImageView)view.findViewById(R.id.btn_cityname_modify);
		cityNameModify.setOnClickListener(new CityNameClickListener());
		ImageView moveCity = (ImageView)view.findViewById(R.id.btn_move_city);
		moveCity.setOnClickListener(new MoveCityClickListener());
		return view;
	}
	

	@Override
	public View createRightPane() {
		// The right pane is a plain inflated layout with no views bound here.
		View view = View.inflate(activity, R.layout.guildhall_cityinfo_right_layout, null);
		return view;
	}
	
	@Override
	public View createBottomView() {
		// This window has no bottom view.
		return null;
	}

	@Override
	public void onSuspend() {
		// Removes this view from the timer's listeners. createContentView adds it again only when
		// a new timer has remaining entries.
		if (melvetecManager != null && melvetecManager.listeners.contains(this)) {
			melvetecManager.listeners.remove(this);
		}
	}

	@Override
	public void onRefresh() {
	}

	/** The tax bar's listener; NewTaxationSeekBar fills cityData and income and updates owner's texts. */
	public abstract class TaxationListener implements NewTaxationSeekBar.TaxationSeekBarListener {
		/**
		 * Set by onStopTrackingTouch in createContentView from slot 2027 just before its grievance
		 * is read.
		 */
		public CityData cityData;
		public int income;
		public CityInfoView owner = CityInfoView.this;
	}
}
