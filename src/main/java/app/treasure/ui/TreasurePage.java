/*
 * Window that lists the treasure items of one category, loaded with GameUiUtils.getCategoryItems,
 * in a WSPullRefreshViewPager with pull-to-refresh turned off. The inner TreasureListAdapter holds
 * the list and builds the cells. createContentView creates the adapter and pager, and onShow,
 * which onRefresh also runs, reloads the list and resets the pager's item count. Type-3 items open
 * a TreasureUsePage and others a TreasureItemPanel, while the bottom bar's reward button opens a
 * reward-code dialog.
 */
package app.treasure.ui;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.framework.view.WSPullRefreshViewPager;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import java.util.List;

import app.ui.util.GameUiUtils;
import app.image.ImageLoader;
import app.image.request.item.TreasureItem;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;

public class TreasurePage extends AbstractWindow {
    public TreasureListAdapter adapter;
    public WSPullRefreshViewPager pager;
    /**
     * Every view returned by getView, keyed by its index; a reused view is stored again under its
     * new index.
     */
    public SparseArray<View> viewCache;
    // The guide reads the same cache as gridViews.
    public SparseArray<View> gridViews;
    /**
     * Category passed to GameUiUtils.getCategoryItems each time the adapter loads.
     */
    public final int treasureType;

    public class TreasureListAdapter implements WSPullRefreshViewPager.PageDataSource {
        public Context context;
        public List<TreasureItem> items;

        /**
         * The list is loaded at construction, so getCount is valid right after createContentView
         * builds the adapter.
         */
        public TreasureListAdapter() {
            this.context = GameActivity.instance;
            loadItems();
        }

        @Override
        public void reload() {
            loadItems();
        }

        public void loadItems() {
            this.items = GameUiUtils.getCategoryItems(TreasurePage.this.treasureType);
        }

        @Override
        public int getCount() {
            // With a null list the count is 0, and the pager shows the S10906 empty message.
            if (this.items != null) {
                return this.items.size();
            }
            return 0;
        }

        @Override
        public View getView(int index, View view, ViewGroup viewGroup) {
            ShopItemViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(this.context).inflate(R.layout.treasure_item, null);
                holder = new ShopItemViewHolder(view);
                holder.nameViews[0] = (TextView) view.findViewById(R.id.treasure_item_name);
                holder.nameViews[1] = (TextView) view.findViewById(R.id.treasure_item_count);
                holder.iconViews[0] = (ImageView) view.findViewById(R.id.treasure_item_icon);
                view.setTag(holder);
            } else {
                holder = (ShopItemViewHolder) view.getTag();
            }
            // Only this lookup happens at bind time; the click handler below reads the list again
            // when it runs.
            final TreasureItem item = this.items.get(index);
            holder.nameViews[0].setText(item.name);
            TextHelper.appendFormattedDuration(item.count, TextHelper.newBuilder("x"), holder.nameViews[1]);
            ImageLoader.displayImageById(item.iconId, 12, holder.iconViews[0]);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameUiUtils.playButtonSound((byte) 0);
                    TreasureItemPanel panel;
                    // Type 3 returns early, so those items never reach TreasureItemPanel.
                    if (item.type == 3) {
                        TreasureUsePage page = new TreasureUsePage(TreasurePage.this.activity, TreasurePage.this.tabWindow, item);
                        GameActivity.instance.windowManager.show(page);
                        return;
                    } else if (TreasureListAdapter.this.items != null && TreasureListAdapter.this.items.size() > 0) {
                        // The panel uses the item at this index in the list as it is at click
                        // time, which may differ from the bound item after a reload.
                        panel = new TreasureItemPanel(TreasurePage.this.tabWindow, TreasureListAdapter.this.items.get(index));
                        GameActivity.instance.windowManager.show(panel);
                        return;
                    } else {
                        return;
                    }
                }
            });
            TreasurePage.this.viewCache.put(index, view);
            return view;
        }
    }

    public TreasurePage(int titleId, int type) {
        super(GameActivity.instance, null);
        setTitle(GameActivity.instance.getString(titleId));
        this.treasureType = type;
        this.viewCache = new SparseArray();
        // Both fields point to the same SparseArray, so writes through either name are seen
        // through the other.
        this.gridViews = this.viewCache;
    }

    @Override
    public void onShow() {
        // Order matters: the list is reloaded before the pager refreshes and before the count is
        // read, so the pager sees the new size; onShow needs createContentView to have created the
        // adapter and pager.
        this.adapter.loadItems();
        this.pager.refresh();
        this.pager.setItemCount(this.adapter.getCount());
    }

    @Override
    public View createContentView() {
        this.adapter = new TreasureListAdapter();
        this.pager = new WSPullRefreshViewPager(GameActivity.instance, 2, this.adapter);
        this.pager.showEmptyInfo(R.string.S10906);
        this.pager.refreshPager.pullEnabled=false;
        this.pager.setItemCount(this.adapter.getCount());
        // The pager's root view becomes the window content; the pager itself stays in a field for
        // onShow.
        return this.pager.rootView;
    }

    @Override
    public View createBottomView() {
        View view = View.inflate(this.activity, R.layout.treasure_bottom, null);
        view.findViewById(R.id.button_reword).setOnClickListener(new RewardButtonListener(this));
        return view;
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onSuspend() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onRefresh() {
        // A refresh does the same work as showing the window again.
        onShow();
    }
}
