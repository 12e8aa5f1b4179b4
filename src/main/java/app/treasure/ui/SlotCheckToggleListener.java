/*
 * Checks or unchecks every unlocked item on the current bag page. The page's stateFlag records
 * which of the two actions comes next.
 */
package app.treasure.ui;

import android.view.View;

import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;

/**
 * 全选/取消全选当前页未锁定物品的点击监听器。
 */
public class SlotCheckToggleListener implements View.OnClickListener {

    public final TreasureBagPage owner;

    public SlotCheckToggleListener(final TreasureBagPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        GameUiUtils.playButtonSound((byte) 0);
        owner.checkAllButton.setText(owner.stateFlag == 0 ? R.string.S470 : R.string.S60020);
        // 每页8个物品
        for (int i = 0; i < 8; i++) {
            ShopItemViewHolder viewHolder = (ShopItemViewHolder) owner.treasureGridAdapter.getHolder(
                    owner.treasurePager.getCurrentPage() * 8 + i);
            if (viewHolder != null && viewHolder.item.locked != 1) {
                viewHolder.checkBox.setChecked(owner.stateFlag == 0);
            }
        }
        // Flipped last, so the loop and the button text both used the old value.
        owner.stateFlag ^= 1;
    }
}
