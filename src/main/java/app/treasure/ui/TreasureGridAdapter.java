/*
 * Supplies treasure cells to a WSPullRefreshViewPager for TreasureBagPage. Data is the session
 * task created with id 12005: refresh replaces it and tracks a version and a count, and getCount
 * sums the item groups. getView maps a flat index onto 1-based groups of 24, binds the cell, and
 * records its holder by index so select-mode listeners can reach the visible page's cells. A cell
 * click depends on the pager's sliding flag: when enabled it opens a TreasureItemPanel, and when
 * disabled it toggles the cell's checkbox.
 */
package app.treasure.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.belleria.framework.view.WSPullRefreshViewPager;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.game.client.image.request.medal.MedalFilterRequest;
import app.image.request.item.TreasureItem;
import app.officer.medal.MedalTextColors;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class TreasureGridAdapter implements WSPullRefreshViewPager.PageDataSource {
    /**
     * Highest totalCount seen for the current data version; it resets to 0 when the version
     * changes.
     */
    public int cachedCount;
    /**
     * Index-to-holder map filled by getView; entries are overwritten but never removed, so a
     * recycled holder can stay under an older index too.
     */
    public HashMap<Integer, ShopItemViewHolder> holders;
    public int lastVersion;
    public final AbstractWindow owner;
    public TreasureBagPage panel;
    public MedalFilterRequest treasureData;

    public TreasureGridAdapter(AbstractWindow win, TreasureBagPage parent) {
        this.cachedCount = 0;
        this.owner = win;
        this.panel = parent;
        // refresh only touches the data fields, so it can run before the holder map is created.
        refresh();
        this.holders = new HashMap<>();
    }

    @Override
    public void reload() {
        refresh();
    }

    public Object getHolder(int index) {
        if (this.holders.containsKey(Integer.valueOf(index))) {
            return this.holders.get(Integer.valueOf(index));
        }
        return null;
    }

    public void refresh() {
        this.treasureData = (MedalFilterRequest) GameSession.INSTANCE.createTask(12005);
        // When availableCount is zero or less, the new data is kept but the version and
        // cachedCount are left as they were.
        if (this.treasureData.availableCount <= 0) {
            return;
        }
        int targetVersion = this.treasureData.version;
        // Example: at version 4 with totalCount 30, cachedCount becomes 30; a later totalCount of
        // 20 at the same version leaves it at 30; version 5 with totalCount 20 resets it to 0 and
        // then raises it to 20.
        if (this.lastVersion != targetVersion) {
            this.lastVersion = targetVersion;
            this.cachedCount = 0;
        }
        if (this.cachedCount < this.treasureData.totalCount) {
            this.cachedCount = this.treasureData.totalCount;
        }
    }

    @Override
    public int getCount() {
        int total = 0;
        // The null check is on items, while the sum runs over every list in groups; if items is
        // null the count is 0.
        if (this.treasureData.items != null) {
            for (Integer key : this.treasureData.groups.keySet()) {
                total += this.treasureData.groups.get(key).size();
            }
        }
        return total;
    }

    @Override
    public View getView(final int index, View view, ViewGroup parent) {
        ShopItemViewHolder holder;
        if (view == null) {
            view = View.inflate(GameActivity.instance, R.layout.treasure_item, null);
            holder = new ShopItemViewHolder(view);
            holder.nameViews[0] = view.findViewById(R.id.treasure_item_name);
            holder.nameViews[1] = view.findViewById(R.id.treasure_item_count);
            holder.iconViews[0] = view.findViewById(R.id.treasure_item_icon);
            holder.checkBox = view.findViewById(R.id.treasure_item_checkbox);
            holder.icon = view.findViewById(R.id.lock_icon);
            view.setTag(holder);
        } else {
            holder = (ShopItemViewHolder) view.getTag();
        }
        // Registering by index lets EnterSelectModeListener and ExitSelectModeListener reach this
        // cell's checkbox through getHolder.
        this.holders.put(Integer.valueOf(index), holder);
        // items are grouped in pages of 24
        int page = index + 1;
        // The group is the ceiling of (index + 1) / 24: index 0 gives group 1, offset 0; index 23
        // gives group 1, offset 23; index 24 gives group 2, offset 0.
        int localIndex = page % 24;
        page = page / 24;
        if (localIndex != 0) {
            page++;
        }
        ArrayList<TreasureItem> group = this.treasureData.groups.get(page);
        final TreasureItem treasure = group.get(index - ((page - 1) * 24));
        holder.item = treasure;
        holder.nameViews[0].setText(treasure.name);
        MedalTextColors.setColorLevel(holder.nameViews[0], treasure.quality);
        int countValue = treasure.count;
        TextHelper.appendFormattedDuration(countValue, TextHelper.newBuilder("x"), holder.nameViews[1]);
        // The default image is set first, so a recycled view does not keep the previous item's
        // icon while the bitmap loads.
        holder.iconViews[0].setImageResource(R.drawable.net_img_default);
        holder.icon.setVisibility(treasure.locked == 1 ? View.VISIBLE : View.GONE);
        final ShopItemViewHolder viewHolder = holder;
        Bitmap bmp = ImageLoader.loadBitmapAsync(treasure.iconId, 12, new ImageLoader.BitmapCallback() {

            @Override
            public void onBitmapLoaded(Bitmap loaded, String key) {
                // The identity check drops a late bitmap if this holder has since been rebound to
                // another item.
                if (viewHolder.item == treasure) {
                    viewHolder.iconViews[0].setImageBitmap(loaded);
                }
            }

        });
        // When the loader returns a bitmap right away, it is shown now; otherwise the default
        // stays until the callback fires.
        if (bmp != null) {
            holder.iconViews[0].setImageBitmap(bmp);
        }
        final ShopItemViewHolder finalHolder = holder;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                // Sliding is disabled only in select mode, which is set by
                // EnterSelectModeListener.
                if (TreasureGridAdapter.this.panel.treasurePager.refreshPager.getSlidingEnable()) {
                    TreasureItemPanel panel = new TreasureItemPanel(TreasureGridAdapter.this.owner, treasure);
                    GameActivity.instance.windowManager.show(panel);
                } else if (finalHolder.item.locked != 1) {
                    finalHolder.checkBox.setChecked(!finalHolder.checkBox.isChecked());
                }
            }
        });
        return view;
    }
}
