/*
 * Shows one shop category as a paged list of items. loadData asks the server for the category's
 * list (7004) with this page as the callback. The first response builds the adapter and pager and
 * installs them as content; later responses refresh the bottom bar's diamonds, reload the
 * adapter's list and refresh the pager. The adapter always reads the category's list from the
 * cached 7004 message, and each row's button gets a ShopItemClickListener for its item.
 */
package app.shop.item;

import android.view.View;
import android.view.ViewGroup;

import com.belleria.framework.view.WSPullRefreshViewPager;
import com.belleria.war2victory.activity.GameActivity;

import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.ui.util.GameUiUtils;
import app.ui.window.NetworkWindow;
import net.ixvatra.team.ItemEntry;
import net.ixvatra.team.ShopItem;
import net.ixvatra.team.TeamListMessage;

import java.util.List;

public class ShopListPage extends NetworkWindow {

    public VipBottomBar refresher;
    public WSPullRefreshViewPager pager;
    public Adapter adapter;
    public int category;

    public ShopListPage(ItemEntry item) {
        this.setTitle(item.name);
        this.category = item.id;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onSuspend() {
    }

    @Override
    public void loadData() {
        GameSession session = GameSession.INSTANCE;
        TeamListMessage message = (TeamListMessage) session.get(7004);
        // The shared 7004 message is tagged with this category before the request, and the
        // response is read back from the same cache.
        message.queueMode = category;
        session.request(false, this, 7004);
    }

    @Override
    public void onTaskComplete(RequestTask client) {
        if (client.protocolId != 7004) {
            return;
        }

        // The adapter doubles as the first-response flag; refresher already exists by then because
        // createBottomView created it.
        if (adapter == null) {
            adapter = new Adapter();
            pager = new WSPullRefreshViewPager(GameActivity.instance,
                    1, adapter);
            pager.setItemCount(adapter.getCount());
            pager.refreshPager.refreshEnabled = false;
            setContent(pager.rootView);
        } else {
            refresher.refreshDiamonds();
            adapter.reloadItems();
            pager.refresh();
        }

        this.onLoadFinished();
        this.activity.hideLoading();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public View createBottomView() {
        refresher = new VipBottomBar(activity, true);
        return refresher.view;
    }

    public class Adapter implements WSPullRefreshViewPager.PageDataSource {
        public List<ShopItem> items;

        public Adapter() {
            this.reloadItems();
        }

        @Override
        public void reload() {
            this.reloadItems();
        }

        /**
         * Takes the category's list from the cached 7004 message; a missing list gives getCount 0.
         */
        public void reloadItems() {
            TeamListMessage shopItem = (TeamListMessage) GameSession.INSTANCE.get(7004);
            this.items = shopItem.queues.get(category);
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            View view;

            // A recycled row must carry its holder as its tag, and a new row gets its holder
            // filled by inflateShopItemView.
            if (convertView == null) {
                holder = new ItemViewHolder();
                view = GameUiUtils.inflateShopItemView(ShopListPage.this.activity, holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
                view = convertView;
            }

            ShopItem item = items.get(index);
            GameUiUtils.bindShopItem(holder, item);
            // A new listener is set on every bind, so a recycled row never keeps the previous
            // item's click target.
            holder.actionButton.setOnClickListener(new ShopItemClickListener(ShopListPage.this, item));
            return view;
        }
    }

}
