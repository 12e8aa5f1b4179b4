/*
 * Shows one treasure item in a two-pane window with its icon, name coloured by kind, count,
 * description, recycle price and lock mark, plus a bottom bar of action buttons. createContentView
 * looks up the content views and starts the icon load, and createBottomView builds the buttons for
 * the item's kind and then calls refreshViews. refreshViews uses views from both, so it is safe to
 * call only once both have run. Each refresh swaps the item for its current copy from session data
 * before redrawing.
 */
package app.treasure.ui;

import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.item.TreasureItem;
import app.game.client.image.request.medal.ExploreConfig;
import app.game.client.image.request.medal.MedalFilterRequest;
import app.officer.medal.MedalTextColors;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

/**
 * Implements BitmapCallback so an icon that ImageLoader delivers later is placed in treasureIcon
 * through onBitmapLoaded.
 */
public class TreasureItemPanel extends TwoPaneWindow implements ImageLoader.BitmapCallback {
	public Button useButton;
	public Button batchUseButton;
	public Button recycleButton;
	public ImageView treasureIcon;
	public TextView nameView;
	public TextView countView;
	public TextView introView;
	public TextView recyclePriceView;
	public LinearLayout recyclePriceLayout;
	public ImageView lockIcon;
	public Button lockButton;
	/**
	 * Set from item.equipped on each refresh; when true, the use and batch-use buttons are hidden.
	 */
	public boolean isEquipped;
	/**
	 * Replaced with the current copy on each refresh; it can become null, after which refreshViews
	 * returns at once and useItem takes its request branch.
	 */
	public TreasureItem item;
	
	public TreasureItemPanel(AbstractWindow parent, TreasureItem item) {
		super(GameActivity.instance, parent);
		
		setTitleRes(R.string.nv01s140);
		this.item = item;
	}
	
	
	@Override
	public void onHide() {
		
	}
	
	@Override
	public void onShow() {
		
	}
	
	@Override
	public void onRefresh() {
		refreshViews();
	}
	
	@Override
	public void onSuspend() {}
	
	@Override
	public void onResume() {}
	

	@Override
	public View createLeftPane() {
		return View.inflate(activity, R.layout.stockpile_use_left_layout, null);
	}

	@Override
	public View createRightPane() {
		return View.inflate(activity, R.layout.stockpile_use_right_layout, null);
	}
	
	/**
	 * Type 6 is coloured by star level, type 9 by colour level, and any other type is white.
	 * nameView must already be looked up, which is why createContentView calls this right after
	 * finding it.
	 */
	public final void updateNameView() {
		nameView.setText(item.name);
		if(6 == item.type) {
			GameUiUtils.setStarLevelColor(item.starLevel, nameView);
		} else if (9 == item.type) {
			MedalTextColors.setColorLevel(nameView, item.colorLevel);
		} else {
			nameView.setTextColor(activity.getResources().getColor(R.color.white));
		}
	}

	/**
	 * With no item or a count of 0 or less, shows loading and asks the session for 8005, 12001 and
	 * 12005, with DataErrorCallback handling failure. Otherwise it opens a TreasureRecycleDialog
	 * for the item.
	 */
	public void useItem() {
		if (null == item || item.count <= 0) {
			GameActivity.instance.showLoading();
			GameSession.instance.requestItems(false
					, new DataErrorCallback(TreasureItemPanel.this)
					, 8005
					, 12001
					, 12005);
		} else {
			TreasureRecycleDialog dlg = new TreasureRecycleDialog(this, item);
			activity.windowManager.show(dlg);
		}
	}
	
	// The 12001/12005 configs hold plain lists: the item with this uniqueId, or null.
	private static TreasureItem findByUniqueId(java.util.List<TreasureItem> items, long uniqueId) {
		for (TreasureItem t : items) {
			if (t.uniqueId == uniqueId) {
				return t;
			}
		}
		return null;
	}

	// Reloads the current copy of the item before updating the views
	public final void refreshViews() {
		if (null == item) {
			return;
		}
		// Categories 6 and 9 are found by uniqueId in the 12001 and 12005 config lists. Every
		// other category goes through GameUiUtils by category and itemId.
		switch (item.category) {
		case 6:
		case 9:
			// Copied out first because the lookup below overwrites item.
			long uniqueId = item.uniqueId;
			if (6 == item.category) {
				ExploreConfig exploreConfig = (ExploreConfig) GameSession.instance.
						getConfig(12001);
				item = findByUniqueId(exploreConfig.items, uniqueId);
			} else if (9 == item.category) {
				MedalFilterRequest madalConfig = (MedalFilterRequest) GameSession.instance.
						getConfig(12005);
				item = findByUniqueId(madalConfig.items, uniqueId);
			} else {
				item = null;
			}
			break;
		default:
			item = GameUiUtils.findItemById(item.category, item.itemId);
			break;
		}
		// If no current copy is found, the views keep what they last showed.
		if (null == item) {
			return;
		}
		isEquipped = (0 != item.equipped);
		// A count of 3 is shown as "x3".
		countView.setText(new StringBuilder("x").append(item.count).toString());
		// A recycleRate of 2 with a recyclePrice of 50 is shown as "2x50".
		recyclePriceView.setText(
				new StringBuilder().append(item.recycleRate).append("x")
				.append(item.recyclePrice).toString());
		// The recycle button and its price row appear only for a positive price.
		if (item.recyclePrice > 0) {
			recycleButton.setVisibility(View.VISIBLE);
			recyclePriceLayout.setVisibility(View.VISIBLE);
		} else {
			recycleButton.setVisibility(View.GONE);
			recyclePriceLayout.setVisibility(View.GONE);
		}
		if (isEquipped) {
			useButton.setVisibility(View.GONE);
			// batchUseButton is only set by the non-medal bottom layout, so it stays null for type
			// 9 items, hence these checks.
			if (null != batchUseButton) {
				batchUseButton.setVisibility(View.GONE);
			}
		} else {
			useButton.setVisibility(View.VISIBLE);
			if (null != batchUseButton) {
				// While not equipped, batch use is offered for useTypes 0, 2, 3 and 5. This
				// overrides the narrower 0-or-2 choice made in createBottomView.
				if (item.useType == 2
						|| item.useType == 0
						|| item.useType == 5
						|| item.useType == 3) {
					batchUseButton.setVisibility(View.VISIBLE);
				} else {
					batchUseButton.setVisibility(View.GONE);	
				}
			}
		}
		// A count below 1 disables every action button but leaves it visible.
		if (item.count < 1) {
			recycleButton.setEnabled(false);
			useButton.setEnabled(false);
			if (null != batchUseButton) {
				batchUseButton.setEnabled(false);
			}
		} else {
			recycleButton.setEnabled(true);
			useButton.setEnabled(true);
			if (null != batchUseButton) {
				batchUseButton.setEnabled(true);
			}
		}
		// Turns literal backslash-n pairs in the text into real line breaks.
		String descStr = item.description.replace("\\n", "\n");
		introView.setText(descStr);
		
		updateNameView();
		
		// The lock mark appears only for types 6 and 9 with a lockState of 1.
		if(item.type == 9
				|| item.type == 6){
			lockIcon.setVisibility(item.lockState == 1 ? View.VISIBLE : View.GONE);
		} else {
			lockIcon.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String imageUrl) {
		// invalidate makes the view redraw with the bitmap that arrives late.
		treasureIcon.setImageBitmap(bitmap);
		treasureIcon.invalidate();
	}
	
	@Override
	public View createContentView() {
		View view = super.createContentView();
		treasureIcon = (ImageView) view.findViewById(R.id.treasure_icon);
		Bitmap icon = null;
		// Both branches make the same call. A null result shows the default image until
		// onBitmapLoaded supplies the real one.
		if(item.type == 6) {
			icon = ImageLoader.loadBitmapAsync(item.iconId, 12, this);
		} else {
			icon = ImageLoader.loadBitmapAsync(item.iconId, 12, this);
		}
		if(null != icon) {
			treasureIcon.setImageBitmap(icon);
		} else {
			treasureIcon.setImageBitmap(ImageLoader.loadResourceBitmap(R.drawable.net_img_default));
		}
		
		lockIcon = (ImageView)view.findViewById(R.id.lock_icon);
		
		if(item.type == 9
				|| item.type == 6){
			lockIcon.setVisibility(item.lockState == 1 ? View.VISIBLE : View.GONE);
		} else {
			lockIcon.setVisibility(View.GONE);
		}
		nameView = (TextView) view.findViewById(R.id.treasure_name);
		updateNameView();
		countView = (TextView) view.findViewById(R.id.treasure_count);
		recyclePriceLayout = (LinearLayout) view.findViewById(R.id.treasure_recycle_price_layout);
		recyclePriceView = (TextView) view.findViewById(R.id.recycle_price);
		introView = (TextView) view.findViewById(R.id.panel_introduction_text);
		String descStr = item.description.replace("\\n", "\n");
		introView.setText(descStr);
		
		TextView suitEquipmentDescView = (TextView) view.findViewById(R.id.suit_equipment_desc_text);
		// The suit text is shown only for type 6 when it is non-empty. Newlines become <br />
		// because Html.fromHtml treats plain newlines as spaces.
		if(item.type == 6 && !TextUtils.isEmpty(item.suitDesc)) {
			suitEquipmentDescView.setText(
					Html.fromHtml(
							item.suitDesc.replace("\n", "<br />")));
			suitEquipmentDescView.setVisibility(View.VISIBLE);
		} else {
			suitEquipmentDescView.setVisibility(View.GONE);
		}
		return view;
	}
	
	@Override
	public View createBottomView() {
		View bottomView = null;
		
		// Type 9 gets the medal layout with lock, recycle, decompose, baptize and upgrade buttons;
		// other types get the general layout.
		if(item.type == 9){
			bottomView = View.inflate(activity, R.layout.treasure_item_bottom_medal, null);
			useButton = (Button) bottomView.findViewById(R.id.use_button);
			recycleButton = (Button) bottomView.findViewById(R.id.recycle_button);
			lockButton = (Button) bottomView.findViewById(R.id.lock_button);
			// lockState 1 and 0 pick the button text; any other value keeps the layout's default
			// text.
			if(item.lockState == 1){
				lockButton.setText(R.string.nv01s975);
			} else if(item.lockState == 0) {
				lockButton.setText(R.string.nv01s974);
			}
			lockButton.setOnClickListener(new ItemLockToggleListener(TreasureItemPanel.this));
			recycleButton.setOnClickListener(new RefreshListener(TreasureItemPanel.this));
			Button decomposeButton = (Button) bottomView.findViewById(R.id.decompose_button);
			decomposeButton.setOnClickListener(new OpenSubDialogListener(TreasureItemPanel.this));
			Button upgradeButton = (Button)bottomView.findViewById(R.id.baptize_button);
			upgradeButton.setOnClickListener(new UpgradeListener(TreasureItemPanel.this));
			
			Button medalUpgradeButton = (Button)bottomView.findViewById(R.id.upgrade_button);
			medalUpgradeButton.setOnClickListener(new MedalInfoListener(TreasureItemPanel.this));
			
		} else {
			bottomView = View.inflate(activity, R.layout.treasure_item_bottom, null);
			bottomView.setVisibility(View.VISIBLE);

			lockButton = (Button)bottomView.findViewById(R.id.lock_button);
			// In the general layout, the lock button is shown only for category 6, tested on
			// category rather than type.
			if(item.category == 6){
				if(item.lockState == 1){
					lockButton.setText(R.string.nv01s975);
				} else if(item.lockState == 0){
					lockButton.setText(R.string.nv01s974);
				} 
				lockButton.setOnClickListener(new ItemMarkToggleListener(TreasureItemPanel.this));
			} else{
				lockButton.setVisibility(View.GONE);
			}
			
			recycleButton = (Button) bottomView.findViewById(R.id.recycle_button);
			recycleButton.setOnClickListener(new ReloadListener(TreasureItemPanel.this));

			useButton = (Button) bottomView.findViewById(R.id.use_button);
			useButton.setOnClickListener(new OpenItemOptionListener(TreasureItemPanel.this));
			
			batchUseButton = (Button) bottomView.findViewById(R.id.batch_use_button);
			batchUseButton.setOnClickListener(new OpenDetailListener(TreasureItemPanel.this));
			// This is only the starting visibility; the refreshViews call below sets it again from
			// the full useType list.
			if(item.useType == 2 || item.useType == 0) {
				batchUseButton.setVisibility(View.VISIBLE);
			} else {
				batchUseButton.setVisibility(View.GONE);
			}
		}
		
		// Runs here because the buttons now exist; the first refresh also swaps item for its
		// current copy.
		refreshViews();
		return bottomView;
	}
}
