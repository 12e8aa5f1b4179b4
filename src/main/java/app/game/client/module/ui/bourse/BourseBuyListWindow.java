/*
 * Shows one page of exchange trades in a pull-to-refresh list, with a bottom bar that holds a
 * trade-limit line, a page navigator and a filter button. Rows, page numbers and the speed-up flag
 * come from the session's task object for protocol 16006, and the trade limit comes from the one
 * for 16001. createContentView has to run before createBottomView, because the bottom view
 * attaches its refresh listener to the list built there. Every page change, whether by pulling
 * either end or by picking a page in the navigator, goes through the host page's sendOrder with
 * the host's current filter fields. onShow then brings the list mode, page bar and limit text into
 * line with the task state.
 */
package app.game.client.module.ui.bourse;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.menu.PageNavigator;
import app.resources.ResourceIds;
import app.alert.GameAlertManager;
import app.ui.window.AbstractWindow;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.game.client.image.request.bourse.BourseMarketData;
import app.game.client.image.request.bourse.Packet16006;
import app.game.client.service.request.bourse.BourseTradeItem;
import app.ui.util2.UiUtils;
import game.list.PullListPanel;
import app.util.TextHelper;

import java.util.ArrayList;
import game.ui.bourse.BourseOrderPage;
import game.ui.bourse.CancelDialog;

public class BourseBuyListWindow extends AbstractWindow {
    /**
     * Built in createContentView, and holds the rows it copied from resourceState when it was
     * created.
     */
    public BourseItemAdapter itemAdapter;

    public PullListPanel pullList;
    public PageNavigator pageBar;
    public TextView tradeLimitText;

    /**
     * The session's 16006 task object, read for the speed-up flag, page numbers, rows and row
     * count.
     */
    public final Packet16006 resourceState;
    public final BourseOrderPage bourseHost;
    public final BourseMarketData tradeState;
    /**
     * Indexed by a trade item's typeIndex to label its row, so typeIndex must lie in 0 to 3.
     */
    public static final int[] RES_NAME_IDS = {
            R.string.V24S09821, R.string.V24S09820, R.string.V24S09819, R.string.V24S09818
    };

    public BourseBuyListWindow(BourseOrderPage bourseOrderPage) {
        super(GameActivity.instance, null);
        setTitleRes(R.string.S10160);
        this.bourseHost = bourseOrderPage;
        // The casts depend on createTask returning the session's object of the matching type for
        // each protocol id.
        resourceState = (Packet16006) GameSession.INSTANCE.createTask(16006);
        tradeState = (BourseMarketData) GameSession.INSTANCE.createTask(16001);
    }

    @Override
    public void onShow() {
        // Stored on the host so that later sendOrder calls repeat it; only the value 1 counts as
        // true.
        bourseHost.isSpeedUp = resourceState.speedUp == 1;
        // Fills the format string with the trade limit and then the highest level for 11, the same
        // text that createBottomView sets first.
        String text = activity.getString(R.string.S10835);
        int level = GameUiUtils.getHighestLevel(11);
        tradeLimitText.setText(String.format(text, tradeState.tradeLimit, level));
        itemAdapter.notifyDataSetChanged();
        // The mode follows the page position: page 1 of 3 gives PULL_FROM_END (next only), page 2
        // of 3 gives BOTH, page 3 of 3 gives PULL_FROM_START, and page 1 of 1 gives DISABLED. Each
        // branch first ends any refresh animation that a pull started.
        if (resourceState.currentPage > 1) {
            if (resourceState.currentPage < resourceState.totalPages) {
                pullList.refreshView.onRefreshComplete();
                pullList.refreshView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                pullList.refreshView.onRefreshComplete();
                pullList.refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            if (resourceState.currentPage < resourceState.totalPages) {
                pullList.refreshView.onRefreshComplete();
                pullList.refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            } else {
                pullList.refreshView.onRefreshComplete();
                pullList.refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }
        pageBar.setCurrentPage(resourceState.currentPage);
        pageBar.setTotalPages(resourceState.totalPages);
        // Shows the empty-list text set in createContentView when there are no rows.
        pullList.updateEmptyState();
    }

    @Override
    public View createContentView() {
        itemAdapter = new BourseItemAdapter();
        pullList = new PullListPanel();
        pullList.refreshView.setAdapter(itemAdapter);
        // Setting the divider height to zero leaves no gap between rows.
        pullList.listView.setDividerHeight(0);
        pullList.setEmptyTextResId(R.string.S10832);
        return pullList.rootView;
    }

    @Override
    public View createBottomView() {
        // The navigator is created before the values below are written into it.
        pageBar = new PageNavigator(activity);
        View view = View.inflate(activity, R.layout.buy_list_bottom, null);
        tradeLimitText = (TextView) view.findViewById(R.id.buy_list_tradelimit);
        String text = activity.getString(R.string.S10835);
        int level = GameUiUtils.getHighestLevel(11);
        tradeLimitText.setText(String.format(text, tradeState.tradeLimit, level));
        pageBar.setCurrentPage(resourceState.currentPage);
        pageBar.setTotalPages(resourceState.totalPages);
        Button unio = (Button) view.findViewById(R.id.buy_list_unio);
        // Depends on pullList, which exists only after createContentView has run.
        pullList.refreshView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    // Next page
                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Asks for the next page with the host's stored filters; the mode set in
                        // onShow allows this pull only when a later page exists.
                        bourseHost.sendOrder(bourseHost.isSpeedUp,
                                bourseHost.isBuy, resourceState.currentPage + 1,
                                bourseHost.orderType,
                                bourseHost.orderNote);
                    }

                    // Previous page
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Asks for the previous page; the pull from the start is enabled only when
                        // currentPage is above 1.
                        bourseHost.sendOrder(bourseHost.isSpeedUp,
                                bourseHost.isBuy, resourceState.currentPage - 1,
                                bourseHost.orderType,
                                bourseHost.orderNote);
                    }
                });
        unio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                // The filter window receives the host's orderType, isSpeedUp and isBuy, in that
                // order, as its type code and its two toggle states.
                BourseSiftWindow window = new BourseSiftWindow(
                        bourseHost,
                        bourseHost.orderType,
                        bourseHost.isSpeedUp,
                        bourseHost.isBuy);
                GameActivity.instance.windowManager.schedule(window);
            }
        });
        pageBar.pageSelectListener = new PageNavigator.PageSelectListener() {

            @Override
            public void onPageSelected(int selectedPage) {

                // Jumps straight to the chosen page and keeps the host's filters.
                bourseHost.sendOrder(bourseHost.isSpeedUp, bourseHost.isBuy,
                        selectedPage, bourseHost.orderType,
                        bourseHost.orderNote);
            }
        };

        return view;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onSuspend() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onHide() {

    }

    /**
     * Serves trade rows from a copy of the packet's list, and recycles row views through
     * BourseItemHolder.
     */
    public class BourseItemAdapter extends BaseAdapter {

        public ArrayList<BourseTradeItem> items;
        public int count;

        public class BourseItemHolder {
            public ImageView itemIcon;
            public TextView countText;
            public TextView unitPriceText;
            public TextView totalPriceText;
            public TextView itemNameText;
            public TextView sellerText;
            public TextView unionText;
            public TextView timeText;
            public ImageButton buyButton;
            public ImageView senderIcon;
        }

        /**
         * Reads the list reference while holding the packet's lock and clones it after the lock is
         * released; the row count comes from the packet's count field, not from the copied list's
         * size.
         */
        public BourseItemAdapter() {
            Packet16006 temp = resourceState;
            ArrayList<BourseTradeItem> tradeItems;
            synchronized (temp.lock) {
                tradeItems = temp.tradeItems;
            }
            items = (ArrayList<BourseTradeItem>) tradeItems.clone();
            this.count = resourceState.count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            BourseItemHolder holder;
            // A view is inflated and its holder cached only the first time; a recycled view reuses
            // the views held in its tag.
            if (view == null) {
                view = View.inflate(activity, R.layout.bourse_buy_item, null);
                holder = new BourseItemHolder();

                holder.itemIcon = (ImageView) view
                        .findViewById(R.id.bourse_buy_item_icon);
                holder.countText = (TextView) view
                        .findViewById(R.id.bourse_buy_item_count);
                holder.unitPriceText = (TextView) view
                        .findViewById(R.id.bourse_buy_item_unitprice);
                holder.totalPriceText = (TextView) view
                        .findViewById(R.id.bourse_buy_item_totalprice);
                holder.sellerText = (TextView) view
                        .findViewById(R.id.bourse_buy_item_seller);
                holder.unionText = (TextView) view
                        .findViewById(R.id.bourse_buy_item_seller_union);
                holder.timeText = (TextView) view
                        .findViewById(R.id.bourse_buy_item_time);
                holder.itemNameText = (TextView) view
                        .findViewById(R.id.bourse_buy_item_name);
                holder.senderIcon = (ImageView) view
                        .findViewById(R.id.bourse_sender_head_icon);
                holder.buyButton = (ImageButton) view
                        .findViewById(R.id.buy_button);
                view.setTag(holder);
            } else {
                holder = (BourseItemHolder) view.getTag();
            }

            final BourseTradeItem data = items.get(position);
            // typeIndex picks both the icon here and the name text further down.
            Bitmap bitmap = ImageLoader
                    .loadResourceBitmap(ResourceIds.nationIconOrder[data.typeIndex]);
            holder.itemIcon.setImageBitmap(bitmap);
            holder.countText.setText(UiUtils.formatNumber(data.count));
            holder.unitPriceText.setText(data.unitPrice);
            holder.totalPriceText.setText(UiUtils.formatNumber(data.totalPrice));
            ImageLoader.displayImageById(data.senderHeadId, 15, holder.senderIcon);
            TextView text = holder.sellerText;
            TextHelper.appendToView(TextHelper.newBuilder(""), data.sellerName, text);
            holder.timeText.setText(UiUtils.formatHms(data.time));
            holder.itemNameText.setText(RES_NAME_IDS[data.typeIndex]);
            holder.unionText.setText(data.unionName);
            // The listener is set on every bind, so a recycled row's button always points at the
            // trade it currently shows.
            holder.buyButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GameUiUtils.playButtonSound((byte) 1);
                    // The dialog is keyed by the trade's id.
                    CancelDialog dialog = new CancelDialog(activity, data.id);
                    GameAlertManager.show(activity, dialog);
                }
            });

            return view;
        }

    }

}
