/*
 * Shows a preview of an item built from plain values passed in, not from a live item. The view
 * holds its name coloured by rarity, count, icon, description and, for type 8, a suit description.
 * It has no bottom bar and hides the recycle price row. Every lifecycle hook is empty, so the
 * content is filled only once, when createContentView runs, and later changes to the fields are
 * not shown.
 */
package app.treasure.ui;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ImageLoader;
import app.image.request.ServerConfig;
import app.officer.medal.MedalTextColors;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

public class TreasurePreviewPanel extends TwoPaneWindow {
	public int itemType;
	public String iconPath;
	public String itemName;
	public String description;
	public String suitDesc;
	public int count;
	/**
	 * Holds the colorLevel argument; it is used as a star level for type 8 and as a medal colour
	 * level for type 9.
	 */
	public byte rarity;
	
	public TreasurePreviewPanel(AbstractWindow parent, int type
			, String iconPath, String itemName
			, String description, int count
			, String suitDesc, byte colorLevel) {
		super(GameActivity.instance, parent);
		this.itemType = type;
		this.iconPath = iconPath;
		this.itemName = itemName;
		this.description = description;
		this.count = count;
		this.suitDesc = suitDesc;
		this.rarity = colorLevel;
	}
	
	@Override
	public void onHide() {}
	
	@Override
	public void onShow() {}

	@Override
	public void onRefresh() {}
	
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
	 * Returns null because a preview offers no actions.
	 */
	@Override
	public View createBottomView() {
		return null;
	}
	
	@Override
	public View createContentView() {
		View view = super.createContentView();
		setTitleRes(R.string.nv01s140);
		
		TextView name = (TextView) view.findViewById(R.id.treasure_name);
		ImageView icon = (ImageView) view.findViewById(R.id.treasure_icon);
		TextView count = (TextView) view.findViewById(R.id.treasure_count);
		name.setText(itemName);
		if(8 == itemType) {
			GameUiUtils.setStarLevelColor(rarity, name);
		} else if (9 == itemType) {
			MedalTextColors.setColorLevel(name, rarity);
		} else {
			name.setTextColor(activity.getResources().getColor(R.color.white));
		}
		// Shown as a bare number, so 3 appears as "3", with no "x" prefix.
		count.setText(String.valueOf(this.count));
		// The item type is mapped to the ImageLoader image type, which also decides the path form
		// below.
		int imageType = GameUiUtils.getDurationForLevel(itemType);
		// Only image type 4 takes a path under the folder key: "a.png" becomes
		// playerSide + "/a.png", as RewardAlert builds it.
		String imageUri = imageType == 4 ? 
				(ServerConfig.playerSide + "/" + iconPath) : iconPath;
				
		ImageLoader.displayImage(imageUri, imageType, icon);
		TextView desc = (TextView) view.findViewById(R.id.panel_introduction_text);
		// Turns literal backslash-n pairs in the text into real line breaks.
		String descStr = description.replace("\\n", "\n");
		desc.setText(descStr);
		
		TextView suitEquipmentDescView = (TextView) view.findViewById(R.id.suit_equipment_desc_text);
		// Only type 8 with non-empty text shows the suit description; newlines become <br /> so
		// Html.fromHtml keeps the line breaks.
		if(8 == itemType && !TextUtils.isEmpty(suitDesc)) {
			suitEquipmentDescView.setText(Html.fromHtml(suitDesc.replace("\n", "<br />")));
			suitEquipmentDescView.setVisibility(View.VISIBLE);
		} else {
			suitEquipmentDescView.setVisibility(View.GONE);
		}
		// Hidden because a preview shows no recycle price.
		view.findViewById(R.id.treasure_recycle_price_layout).setVisibility(View.GONE);
		
		return view;
	}
}
