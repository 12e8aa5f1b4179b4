/*
 * Ends TreasureBagPage's multi-select mode on click, undoing EnterSelectModeListener: browse
 * buttons return, batch buttons hide, the visible page's checkboxes are cleared and hidden, and
 * pager sliding is re-enabled so cell clicks open detail panels again.
 */
package app.treasure.ui;

import android.view.View;

import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;

/**
 * 结束勾选
 */
public class ExitSelectModeListener implements View.OnClickListener {
	public final TreasureBagPage owner;

	public ExitSelectModeListener(TreasureBagPage parent) {
		this.owner = parent;
	}

	@Override
	public void onClick(View v) {
        GameUiUtils.playButtonSound((byte) 0);
        // The check-all label is reset to S60020 before the button is hidden, so the next select
        // session starts with that label.
        this.owner.checkAllButton.setText(R.string.S60020);
        this.owner.rewardButton.setVisibility(View.VISIBLE);
        this.owner.editButton.setVisibility(View.VISIBLE);
        this.owner.filterButton.setVisibility(View.VISIBLE);
        this.owner.searchButton.setVisibility(View.VISIBLE);
        this.owner.sortButton.setVisibility(View.VISIBLE);
        this.owner.finishButton.setVisibility(View.GONE);
        this.owner.recoveryButton.setVisibility(View.GONE);
        this.owner.decomposeButton.setVisibility(View.GONE);
        this.owner.checkAllButton.setVisibility(View.GONE);
        this.owner.lockButton.setVisibility(View.GONE);
        // Checks are cleared as well as hidden, so no selection carries into the next session;
        // only the eight holders of the current pager page are visited, and cells not yet bound
        // are skipped.
        for (int i = 0; i < 8; i++) {
            ShopItemViewHolder holder = (ShopItemViewHolder) this.owner.treasureGridAdapter.getHolder((this.owner.treasurePager.getCurrentPage() * 8) + i);
            if (holder != null) {
                holder.checkBox.setChecked(false);
                holder.checkBox.setVisibility(View.GONE);
            }
        }
        this.owner.treasurePager.refreshPager.setSlidingEnable(true);
	}
}
