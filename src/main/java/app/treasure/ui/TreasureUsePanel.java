/*
 * Shows a read-only panel with an item's icon, name, count and description, all passed into the
 * constructor. It has no bottom buttons and hides the recycle price row. The lifecycle callbacks
 * and onRefresh are empty, so the panel never updates the values it was built with.
 */
package app.treasure.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;

/**
 * 仓库中的道具使用面板
 *
 */
public class TreasureUsePanel extends TwoPaneWindow {
	/** 物品描述文本 */
    public String itemDescription;
    /** 物品名称文本 */
    public String itemName;
    /** 物品的图标ID */
    public int iconId;
    /** 物品数量 */
    public int itemCount;

    /** 物品图标 */
    public ImageView iconView5;
    /** 物品数量字段 */
    public TextView countView;
    /** 物品名称字段 */
    public TextView nameView;
	
	public TreasureUsePanel(GameActivity activity, AbstractWindow parentWin, final String itemName, final int itemCount,
			final int iconId, final String itemDescription) {
		super(activity, parentWin);
		setTitleRes(R.string.nv01s140);
		this.itemName = itemName;
		this.itemCount = itemCount;
		this.iconId = iconId;
		this.itemDescription = itemDescription;
	}

	@Override
	public View createLeftPane() {
		return View.inflate(activity, R.layout.stockpile_use_left_layout, null);
	}

	@Override
	public View createRightPane() {
		return View.inflate(activity, R.layout.stockpile_use_right_layout, null);
	}

	@Override
	public View createBottomView() {
		// Returning null leaves the panel without a bottom bar, since it offers no action.
		return null;
	}
	@Override
	public View createContentView() {
		View v = super.createContentView();
		iconView5 = (ImageView) v.findViewById(R.id.treasure_icon);
		ImageLoader.displayImageById(iconId, 12, iconView5);

		nameView = (TextView) v.findViewById(R.id.treasure_name);
		nameView.setText(itemName);

		countView = (TextView) v.findViewById(R.id.treasure_count);
		countView.setText(String.valueOf(itemCount));

		LinearLayout recyleLayout = (LinearLayout) v.findViewById(R.id.treasure_recycle_price_layout);
		// The layout's recycle price row is not used by this panel, so it is removed from the
		// layout flow.
		recyleLayout.setVisibility(View.GONE);

		TextView descView = (TextView) v.findViewById(R.id.panel_introduction_text);
		// Turns each literal backslash followed by n into a real line break, so text stored as A,
		// backslash, n, B shows as two lines; a null description would throw here.
		String des = itemDescription.replace("\\n", "\n");
		descView.setText(des);
		return v;
	}
	@Override
	public void onShow() {
	}

	@Override
	public void onSuspend() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onRefresh() {
		
	}

}
