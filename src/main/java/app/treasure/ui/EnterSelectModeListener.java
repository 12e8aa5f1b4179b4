package app.treasure.ui;

import android.view.View;

import app.ui.util.GameUiUtils;

/**
 * 按钮事件，启动勾选逻辑
 */
public class EnterSelectModeListener implements View.OnClickListener {
    public final TreasureBagPage owner;

    public EnterSelectModeListener(TreasureBagPage parent) {
        this.owner = parent;
    }

    @Override
    public void onClick(View v) {
        GameUiUtils.playButtonSound((byte) 0);
        // Hides the browsing buttons and shows the select-mode buttons (8 is GONE, 0 is VISIBLE).
        this.owner.stateFlag = 0;
        this.owner.rewardButton.setVisibility(8);
        this.owner.editButton.setVisibility(8);
        this.owner.filterButton.setVisibility(8);
        this.owner.searchButton.setVisibility(8);
        this.owner.sortButton.setVisibility(8);
        this.owner.finishButton.setVisibility(0);
        this.owner.recoveryButton.setVisibility(0);
        this.owner.decomposeButton.setVisibility(0);
        this.owner.checkAllButton.setVisibility(0);
        this.owner.lockButton.setVisibility(0);
        // Only the eight holders from currentPage * 8 get checkboxes; page 2 covers indices 16 to
        // 23. Locked rows get none.
        for (int i = 0; i < 8; i++) {
            ShopItemViewHolder holder = (ShopItemViewHolder) this.owner.treasureGridAdapter.getHolder((this.owner.treasurePager.getCurrentPage() * 8) + i);
            if (holder != null) {
                holder.checkBox.setVisibility(holder.item.locked == 0 ? 0 : 8);
            }
        }
        // TreasureGridAdapter's click handler reads disabled sliding as select mode.
        this.owner.treasurePager.refreshPager.setSlidingEnable(false);
    }
}
