/*
 * Lists the entries held in record 5057 in a paged, swipeable view, one row per entry with name,
 * an "x"-prefixed duration and an icon. Tapping a row pushes a TreasureUsePanel for that entry
 * onto the window host. createContentView creates the adapter and pager, and onShow and onRefresh
 * dereference both, so it must run before them. Each show reloads the list from the record and
 * resyncs the pager's item count.
 */
package app.union.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.framework.view.WSPullRefreshViewPager;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.treasure.ui.ShopItemViewHolder;
import app.treasure.ui.TreasureUsePanel;
import app.ui.window.AbstractWindow;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.item.TreasureItem;
import app.net.legacy.FriendListPacket;
import app.ui.util.GameUiUtils;
import app.util.TextHelper;

import java.util.List;

public class TreasureListPage extends AbstractWindow {

    public TreasureAdapter adapter;
    public WSPullRefreshViewPager pager;

    public TreasureListPage(GameActivity activity) {
        super(activity, null);
        setTitleRes(R.string.nv01s751);
    }


    @Override
    public void onShow() {
        // Order matters: the adapter reloads from the record first, then the pager refreshes and
        // gets the new count, so it never pages past the list.
        this.adapter.loadTreasures();
        this.pager.refresh();
        this.pager.setItemCount(adapter.getCount());
    }

    @Override
    public void onRefresh() {
        this.adapter.loadTreasures();
        this.pager.refresh();
        this.pager.setItemCount(adapter.getCount());
    }

    @Override
    public View createTabView(boolean createTab) {
        // The right icon is only ever switched on here, and only when record 5057 holds at least
        // one entry.
        View tab = super.createTabView(createTab);
        FriendListPacket response = (FriendListPacket) GameSession.instance.getRecord(5057);
        if (response.friends.size() > 0) {
            setRightIconVisible(true);
        }
        return tab;
    }

    @Override
    public View createContentView() {
        this.adapter = new TreasureAdapter();
        pager = new WSPullRefreshViewPager(GameActivity.instance, 2, this.adapter);
        pager.showEmptyInfo(R.string.S10906);
        // Pull-to-refresh is turned off; the list updates only when the window is shown or
        // refreshed.
        pager.refreshPager.pullEnabled = false;
        pager.setItemCount(adapter.getCount());
        return pager.rootView;
    }

    @Override
    public View createBottomView() {
        return null;
    }

    /**
     * Supplies pages to the pager straight from the shared record's list without copying it, so
     * reload and loadTreasures re-read the current list.
     */
    public class TreasureAdapter implements WSPullRefreshViewPager.PageDataSource {
        public Context context;
        public List<TreasureItem> treasures;

        public TreasureAdapter() {
            context = GameActivity.instance;
            loadTreasures();
        }

        @Override
        public void reload() {
            this.loadTreasures();
        }
        
        public void loadTreasures() {
            treasures = ((FriendListPacket) GameSession.instance.getRecord(5057)).friends;
        }

        @Override
        public int getCount() {
            // A missing list counts as empty, so the pager shows its empty message instead of
            // failing.
            if (treasures != null) {
                return treasures.size();
            }
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ShopItemViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.treasure_item, null);
                holder = new ShopItemViewHolder(view);
                holder.nameViews[0] = (TextView) view.findViewById(R.id.treasure_item_name);
                holder.nameViews[1] = (TextView) view.findViewById(R.id.treasure_item_count);
                holder.iconViews[0] = (ImageView) view.findViewById(R.id.treasure_item_icon);
                view.setTag(holder);
            } else {
                holder = (ShopItemViewHolder) view.getTag();
            }
            // The entry is final because the click listener built below uses it, so each recycled
            // view opens the entry it was last bound to.
            final TreasureItem treasure = treasures.get(position);
            holder.nameViews[0].setText(treasure.name);
            TextView label = holder.nameViews[1];
            StringBuilder textBuilder = TextHelper.newBuilder("x");
            TextHelper.appendFormattedDuration(treasure.duration, textBuilder, label);
            ImageLoader.displayImageById(treasure.iconId, 12, holder.iconViews[0]);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameUiUtils.playButtonSound((byte) 0);
                    TreasureUsePanel page = new TreasureUsePanel(activity, tabWindow, treasure.name, treasure.duration, treasure.iconId, treasure.description);
                    host.push(page);
                }
            });

            return view;
        }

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
}
