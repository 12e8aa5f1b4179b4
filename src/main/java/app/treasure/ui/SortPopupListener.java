/*
 * Shows the sort popup for a TreasureBagPage, building it on the first click. The popup view, the
 * PopupWindow and the eight option images are stored on the page, so later clicks reuse the same
 * instances. Each image gets its own listener bound to the page. On every click the window is
 * anchored relative to the sort button.
 */
package app.treasure.ui;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.belleria.war2victorylib.R;

public class SortPopupListener implements View.OnClickListener {
	public final TreasureBagPage owner;

	public SortPopupListener(TreasureBagPage parent) {
		this.owner = parent;
	}

	@Override
	public void onClick(View v) {
        TreasureBagPage treasureBagPage = this.owner;
        // A null contentView3 is the only build trigger; once it is set, the popup and its
        // listeners are not rebuilt, so layout or listener changes apply only to a new page.
        if (treasureBagPage.contentView3 == null) {
            treasureBagPage.contentView3 = View.inflate(treasureBagPage.activity, R.layout.sort_popup_view, null);
            treasureBagPage.popupWindow = new PopupWindow(treasureBagPage.contentView3, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            treasureBagPage.popupWindow.setOutsideTouchable(true);
            treasureBagPage.popupWindow.setTouchable(true);
            // A transparent ColorDrawable gives the window a background without drawing over the
            // layout; on some platform releases PopupWindow needs a background before outside
            // touches dismiss it.
            treasureBagPage.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            // setTouchInterceptor hands every touch event sent to the popup to
            // DismissOnTouchListener first.
            treasureBagPage.popupWindow.setTouchInterceptor(new DismissOnTouchListener(treasureBagPage));
            // Slots come in pairs that follow the view ids: 0 and 1 level, 2 and 3 effect, 4 and 5
            // reset, 6 and 7 time, with even slots ascending and odd slots descending.
            treasureBagPage.slotImages = new ImageView[8];
            treasureBagPage.slotImages[0] = treasureBagPage.contentView3.findViewById(R.id.level_ascending);
            treasureBagPage.slotImages[1] = treasureBagPage.contentView3.findViewById(R.id.level_descending);
            treasureBagPage.slotImages[2] = treasureBagPage.contentView3.findViewById(R.id.effect_ascending);
            treasureBagPage.slotImages[3] = treasureBagPage.contentView3.findViewById(R.id.effect_descending);
            treasureBagPage.slotImages[4] = treasureBagPage.contentView3.findViewById(R.id.reset_ascending);
            treasureBagPage.slotImages[5] = treasureBagPage.contentView3.findViewById(R.id.reset_descending);
            treasureBagPage.slotImages[6] = treasureBagPage.contentView3.findViewById(R.id.time_ascending);
            treasureBagPage.slotImages[7] = treasureBagPage.contentView3.findViewById(R.id.time_descending);
            // Each slot gets its own listener class, from ConfirmOption10Listener on slot 0 to
            // ConfirmUseClickListener on slot 7, so changing an option's behavior means editing
            // the matching line here.
            treasureBagPage.slotImages[0].setOnClickListener(new ConfirmOption10Listener(treasureBagPage));
            treasureBagPage.slotImages[1].setOnClickListener(new ConfirmOption11Listener(treasureBagPage));
            treasureBagPage.slotImages[2].setOnClickListener(new ConfirmOption20Listener(treasureBagPage));
            treasureBagPage.slotImages[3].setOnClickListener(new ConfirmOption21Listener(treasureBagPage));
            treasureBagPage.slotImages[4].setOnClickListener(new OptionOneClickListener(treasureBagPage));
            treasureBagPage.slotImages[5].setOnClickListener(new OptionTwoClickListener(treasureBagPage));
            treasureBagPage.slotImages[6].setOnClickListener(new OptionThreeClickListener(treasureBagPage));
            treasureBagPage.slotImages[7].setOnClickListener(new ConfirmUseClickListener(treasureBagPage));
        }
        PopupWindow popupWindow = this.owner.popupWindow;
        Button button = this.owner.sortButton;
        // Offsets come from the button's current size on every click: a button 90 px wide and 40
        // px tall gives x = 60 and y = 50, measured from the edges chosen by gravity 83.
        popupWindow.showAtLocation(button, 83, (button.getWidth() * 2) / 3, this.owner.sortButton.getHeight() + 10);
    }
}
