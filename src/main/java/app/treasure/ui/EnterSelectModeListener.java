/*
 * Switches a TreasureBagPage into multi-select mode on click: browse buttons are hidden,
 * batch-action buttons are shown, checkboxes appear on the visible page's cells, and pager sliding
 * is frozen. TreasureGridAdapter's cell click reads that sliding flag to toggle a checkbox instead
 * of opening a detail panel, and ExitSelectModeListener reverses these steps.
 */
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
        this.owner.stateFlag = 0;
        this.owner.rewardButton.setVisibility(View.GONE);
        this.owner.editButton.setVisibility(View.GONE);
        this.owner.filterButton.setVisibility(View.GONE);
        this.owner.searchButton.setVisibility(View.GONE);
        this.owner.sortButton.setVisibility(View.GONE);
        this.owner.finishButton.setVisibility(View.VISIBLE);
        this.owner.recoveryButton.setVisibility(View.VISIBLE);
        this.owner.decomposeButton.setVisibility(View.VISIBLE);
        this.owner.checkAllButton.setVisibility(View.VISIBLE);
        this.owner.lockButton.setVisibility(View.VISIBLE);
        // Holders are keyed by absolute grid index, so with 8 cells per pager page, page 2 covers
        // indices 16 to 23; cells not yet bound return null and are skipped, and cells with a
        // nonzero locked value get no checkbox.
        for (int i = 0; i < 8; i++) {
            ShopItemViewHolder holder = (ShopItemViewHolder) this.owner.treasureGridAdapter.getHolder((this.owner.treasurePager.getCurrentPage() * 8) + i);
            if (holder != null) {
                holder.checkBox.setVisibility(holder.item.locked == 0 ? View.VISIBLE : View.GONE);
            }
        }
        // The disabled sliding flag is also the select-mode marker that the grid's cell click
        // handler checks.
        this.owner.treasurePager.refreshPager.setSlidingEnable(false);
    }
}
