/*
 * Menu entry view that inflates a horizontal or vertical layout, exposes its text and icon, and
 * can flash its background to draw attention. setFlash ranks flashes by level 1 to 3, and any
 * other level gets the level-1 look. Only a higher level may replace a running flash, and turning
 * the flash off restores the normal selector. When the flash listener is a collapsed
 * SimpleAnimMenu, the menu's own button is also made to flash, using the menu's itemSpacing field
 * as the highest level applied so far.
 */
package app.menu;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleria.war2victory.layout.view.SimpleAnimMenu;
import com.belleria.war2victorylib.R;

public class AnimMenuItemView extends RelativeLayout {
	public Context context;
	public int index;
	public int orientation;
	public boolean selected;

	public RelativeLayout itemLayout;
	public int itemHeight;
	public int itemWidth;
	public View itemView;
	public TextView textView;
	public ImageView iconView;

	public AnimCallback flashListener;

	/**
	 * -1 means not flashing, so a flash of any level 0 or above is accepted.
	 */
	public int flashLevel = -1;

	public AnimMenuItemView(Context context, int orientation, boolean selected) {
		super(context);
		this.context = context;
		index = 0;
		this.orientation = orientation;
		this.selected = selected;
		// Called directly from the constructor, so the child layout is inflated during
		// construction; orientation and context must be set before this call.
		onFinishInflate();
	}

	public void setFlash(boolean flash, int flashLevel) {
		// Turning off an item that is not flashing does nothing.
		if (!flash && !selected) {
			return;
		}
		// A request at the same or a lower level is ignored. Example: while at level 2, a level-1
		// or level-2 request returns here, and a level-3 request replaces it.
		if (flash && flashLevel <= this.flashLevel) {
			return;
		}
		// selected doubles as the flag for whether the item is flashing.
		selected = flash;
		this.flashLevel = flashLevel;
		if (flash) {
			switch (flashLevel) {
			case 1: {
				itemView.setBackgroundResource(R.drawable.scene_button_flash_blue_anim);
				break;
			}
			case 2: {
				itemView.setBackgroundResource(R.drawable.scene_button_flash_yellow_anim);
				break;
			}
			case 3: {
				itemView.setBackgroundResource(R.drawable.scene_button_flash_red_anim);
				break;
			}

			default: {
				itemView.setBackgroundResource(R.drawable.scene_button_flash_blue_anim);
				break;
			}
			}
			// The flash drawables must be AnimationDrawables, or this cast fails.
			AnimationDrawable anim = (AnimationDrawable) itemView.getBackground();
			anim.start();
			if (flashListener != null) {
				// The listener is cast to SimpleAnimMenu, so any other AnimCallback implementation
				// throws ClassCastException here.
				SimpleAnimMenu menu = (SimpleAnimMenu) flashListener;
				if (!menu.expanded) {
					// The menu button's level only goes up, for example from 1 to 3; a lower item
					// level leaves the button as it is.
					if (flashLevel > menu.itemSpacing) {
						menu.itemSpacing = flashLevel;
						switch (flashLevel) {
						case 1: {
							menu.menuButton.setBackgroundResource(R.drawable.scene_button_flash_blue_anim);
							break;
						}
						case 2: {
							menu.menuButton.setBackgroundResource(R.drawable.scene_button_flash_yellow_anim);
							break;
						}
						case 3: {
							menu.menuButton.setBackgroundResource(R.drawable.scene_button_flash_red_anim);
							break;
						}

						default: {
							menu.menuButton.setBackgroundResource(R.drawable.scene_button_flash_blue_anim);
							break;
						}
						}
						AnimationDrawable buttonAnim = (AnimationDrawable) menu.menuButton.getBackground();
						buttonAnim.start();
					}
				}
			}
		}
		else {
			// Resets the level so that a later flash at any level is accepted again.
			this.flashLevel = -1;
			itemView.setBackgroundResource(R.drawable.button_menu_item_selector);
		}
	}

	public int getIndex() {
		return index;
	}

	public int getItemHeight() {
		return itemHeight;
	}

	public int getItemWidht() {
		return itemWidth;
	}

	public int getOrientation() {
		return orientation;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Orientation 0 selects the horizontal layout, and any other value selects the vertical
		// one.
		if (orientation == 0) {
			itemLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.anim_menu_item_horizontal, this);
		}
		else {
			itemLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.anim_menu_item_vertical, this);
		}
		// With this view passed as root, inflate attaches the layout and returns this view, so the
		// lookups below search its new children.
		if (itemLayout == null) {
			return;
		}
		textView = (TextView) itemLayout.findViewById(R.id.item_text);
		iconView = (ImageView) itemLayout.findViewById(R.id.item_icon);
		// setTextSize(float) takes scaled pixels, so this is 11sp.
		textView.setTextSize(11.0f);
		itemView = this.findViewById(R.id.menu_item);
		initViews();
	}

	public void initViews() {
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w == itemWidth) {
			int height = itemHeight;
		}
	}

	public void setIcon(int resId) {
		iconView.setImageResource(resId);
	}

	public void setIndex(int idx) {
		index = idx;
	}

	public void setItemHeight(int h) {
		itemHeight = h;
	}

	public void setItemWidth(int w) {
		itemWidth = w;
	}

	public void setMenuFlashListener(AnimCallback listener) {
		flashListener = listener;
	}

	public void setOnMenuItemClickListener(View.OnClickListener listener) {
		itemView.setOnClickListener(listener);
	}

	public void setText(int resId) {
		textView.setText(context.getText(resId));
	}
}
