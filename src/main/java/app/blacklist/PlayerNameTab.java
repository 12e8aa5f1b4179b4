/*
 * Rename tab. The left pane shows the current name, subtitle and icon from cached message 1017.
 * The right pane builds the name input, whose editability depends on the rename flags of config
 * message 6, and shows the price as an item or as diamonds. Generated names arrive through
 * protocol 1026 and fill the input. Apply goes through NameApplyListener and NameConfirmDialog to
 * protocol 1006, whose success updates the parent's title and player name and closes the window.
 * createBottomView disables applyButton, so it relies on createRightPane having run first.
 */
package app.blacklist;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.basic.TorvaNorConfig;
import app.net.game.CompositeMessage;
import app.game.client.image.request.game.PlayerInfo;
import app.net.game.StringMessage;
import app.net.game.TimedStringMessage;
import app.ui.util2.UiUtils;
import app.battle.hud.BattleHud;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;
import app.util.TextHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlayerNameTab extends TwoPaneWindow implements RequestCallback {

	/**
	 * The parent whose left title and player data receive the new name after a successful 1006
	 * reply.
	 */
	public final PlayerInfoView parentHandler;
	public final PlayerInfo priceData;
	public EditText nameInput;
	public TextView titleText;
	public TextView subtitleText;

	public ImageView iconImage;
	public ImageButton randomButton;
	public ImageButton applyButton;
	public TextView diamondCostText;
	public TextView itemNameText;
	public TextView itemDescText;
	public TextView itemCountText;
	public ImageView itemIcon;
	public View diamondCostLayout;
	public View itemCostLayout;
	public TextView infoText;
	public TextView diamondValueText;
	/**
	 * Written by NameApplyListener and read by NameConfirmDialog as the 1006 payload; it is either
	 * the typed name or a generated name id.
	 */
	public String pendingName;
	public ImageView titleEditButton;
	public ImageView iconEditButton;
	public ImageView flagEditButton;

	public PlayerNameTab(AbstractWindow host, PlayerInfoView parent) {
		super(GameActivity.instance, host);
		priceData = (PlayerInfo) GameSession.INSTANCE
				.getMessage(1017);
		parentHandler = parent;
		setTitleRes(R.string.S10570);
	}

	@Override
	public void onShow() {
		
	}

	@Override
	public void onHide() {
		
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

	@Override
	public View createLeftPane() {
		View view = LayoutInflater.from(this.activity).inflate(
				R.layout.player_info_layout_left, null);
		titleEditButton = (ImageView) view.findViewById(R.id.btn_left_title_motify);
		iconEditButton = (ImageView) view.findViewById(R.id.btn_left_icon_motify);
		flagEditButton = (ImageView) view.findViewById(R.id.btn_left_flag_motify);
		iconImage = (ImageView) view.findViewById(R.id.left_layout_icon);
		titleText = (TextView) view.findViewById(R.id.left_title_text);
		subtitleText = (TextView) view.findViewById(R.id.iv_left_layout_text_2);
		titleText.setText(priceData.name);
		subtitleText.setText(priceData.subtitle);
		ImageLoader.displayImageById(priceData.iconId, 15, iconImage);

		// Editing title, icon or flag is not offered on this tab, so the three edit buttons are
		// hidden.
		titleEditButton.setVisibility(View.INVISIBLE);
		iconEditButton.setVisibility(View.INVISIBLE);
		flagEditButton.setVisibility(View.INVISIBLE);
		return view;
	}

	@Override
	public View createRightPane() {
		View view = LayoutInflater.from(this.activity).inflate(
				R.layout.player_info_motify_name_layout_right, null);
		nameInput = (EditText) view.findViewById(R.id.et_player_name_value);

		TorvaNorConfig config = (TorvaNorConfig) GameSession.INSTANCE
				.getMessage(6);

		// If either rename flag is nonzero, typing is blocked. Focus is off and the input type is
		// TYPE_NULL, so the name can only come from the random button.
		if (config.renameByDiamond != 0
				|| config.renameByItem != 0) {
			nameInput.setFocusable(false);
			nameInput.setInputType(InputType.TYPE_NULL);
			nameInput.setHint("");
		} else {
			nameInput.setFocusable(true);
			nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
			nameInput.setSingleLine(true);
			// 最多输入10个字符
			InputFilter[] filters = new InputFilter[] { new InputFilter.LengthFilter(10) };
			nameInput.setFilters(filters);
		}
		diamondCostLayout = view.findViewById(R.id.layout_need_diamond);
		itemCostLayout = view.findViewById(R.id.layout_need_item);
		diamondCostText = (TextView) view
				.findViewById(R.id.tv_player_motifyname_diamond);
		itemIcon = (ImageView) view.findViewById(R.id.iv_item_icon);
		itemNameText = (TextView) view.findViewById(R.id.tv_item_name);
		itemDescText = (TextView) view.findViewById(R.id.tv_item_des);
		itemCountText = (TextView) view.findViewById(R.id.tv_item_cnt);
		infoText = (TextView) view.findViewById(R.id.info);

		// The guard is needed because applyButton is only assigned further down. The button is
		// enabled only while the trimmed text is non-empty.
		nameInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (applyButton != null) {
					applyButton.setEnabled(s.toString().trim().length() > 0);
				}
			}
		});

		randomButton = (ImageButton) view.findViewById(R.id.btn_random);
		// Needs a flag of exactly 1, while the input lock above applies to any nonzero value.
		if (config.renameByDiamond == 1
				|| config.renameByItem == 1) {  
			randomButton.setVisibility(View.VISIBLE);
			// Fetches a generated name at once. Its reply fills the input in onTaskComplete and
			// also caches the endTime and nameId that NameApplyListener reads.
			GameSession.INSTANCE.sendRequest(false, this, 1026);
			randomButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 0);
					activity.showLoading();
					// Loading shown here is hidden in onTaskComplete, which also re-enables this
					// button.
					GameSession.INSTANCE.request(PlayerNameTab.this, 1026);
				}
			});
		}

		applyButton = (ImageButton) view.findViewById(R.id.btn_apply);
		applyButton.setOnClickListener(new NameApplyListener(this, config));

		// A zero or negative item count means the rename is paid in diamonds; otherwise the item,
		// its text and its count are shown instead.
		if (priceData.itemCount <= 0) {
			itemCostLayout.setVisibility(View.GONE);
			diamondCostLayout.setVisibility(View.VISIBLE);
			diamondCostText.setText(Integer.toString(priceData.diamondCost));
		} else {
			itemCostLayout.setVisibility(View.VISIBLE);
			diamondCostLayout.setVisibility(View.GONE);
			ImageLoader.displayImageById(priceData.itemIconId, 12, itemIcon);
			itemNameText.setText(priceData.itemName);
			itemDescText.setText(priceData.itemDesc);
			TextView cnt = itemCountText;
			TextHelper.appendIntToView(TextHelper.newBuilder(""),
					priceData.itemCount, cnt);
		}

		infoText.setVisibility(View.GONE);
		// The notice appears when the current name is "ID" or "id" followed only by digits; for
		// example "id42" shows it, while a bare "ID" does not because of the length check.
		if (priceData.name.length() > 2) {
			String idString = priceData.name.substring(0, 2);
			String endString = priceData.name.substring(2);
			if (idString.equals("ID") || idString.equals("id")) {
				Pattern p = Pattern.compile("[0-9]*");
				Matcher m = p.matcher(endString);
				if (m.matches()) {
					infoText.setVisibility(View.VISIBLE);
				}
			}
		}
		
		// Clearing the text fires the watcher, which disables applyButton since it is assigned by
		// now.
		nameInput.setText("");
		TorvaNorConfig torvaNorManager2 = (TorvaNorConfig) GameSession.INSTANCE
			.getMessage(6);
		if(torvaNorManager2.renameByDiamond == 0 && torvaNorManager2.renameByItem == 0) {
			nameInput.clearFocus();
		}
		return view;
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		// Runs for every reply, including the automatic 1026 request.
		this.activity.hideLoading();
		randomButton.setEnabled(true);
		int protocolId = task.protocolId;
		if(protocolId == 1006) {
			// An errorCode of 1 counts as success; any other code shows the server's errorMessage
			// as a toast.
			if(task.errorCode == 1) {
				BattleHud.getInstance().refreshOrders();
				// The reply task itself is the message, and its text is the name the server
				// accepted.
				StringMessage sminfo = (StringMessage) task;
				String name = sminfo.text;
				this.parentHandler.leftTitleText.setText(name);
				this.parentHandler.playerData.name = name;
				activity.windowManager.closeCurrent();
			} else {
				BattleHud.getInstance().toast.showMessage(task.errorMessage);
			}
		} else if(protocolId == 1026) {
			if(task.errorCode == 1) {
				// 刷新玩家名字
				TimedStringMessage message = (TimedStringMessage) task; 
				// The title field holds the generated name; on a locked input this is the only way
				// text appears.
				String newPlayerName = message.title;
				nameInput.setText(newPlayerName);
			} else {
				BattleHud.getInstance().toast.showMessage(task.errorMessage);
			}
		}
	}

	@Override
	public View createBottomView() {
		View view = LayoutInflater.from(this.activity).inflate(
				R.layout.player_info_motify_name_layout_bottom, null);
		diamondValueText = (TextView) view.findViewById(R.id.iv_diamond_value);
		CompositeMessage pinfoex = (CompositeMessage) GameSession.INSTANCE
				.getMessage(1005);
		diamondValueText.setText(UiUtils.formatNumber(pinfoex.level));
		// Apply starts disabled until the watcher sees non-blank text.
		applyButton.setEnabled(false);
		return view;
	}
}
