/*
 * Window listing intelligence entries stored under key 1 of the cached message for key 19008, with
 * pull gestures and a page bar for paging. The constructor adds the window to the shared
 * TaskManager listeners and registers that manager with the slow timer. From then on, ticks and
 * task reloads call onRefresh, which rereads the cache and pushes the entries and page numbers to
 * the adapter and page bar. jumpToPage stores the requested page on the cached message and
 * requests data; onTaskComplete then refreshes, ends the pull animation and recomputes the pull
 * mode. onSuspend empties the stored entries and removes the listener, and tapping a row sends an
 * army detail request.
 */
package app.intel.army;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.model.army.ActionParams;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.menu.PageNavigator;
import app.network.action.ArmyInfoAction;
import app.game.client.image.request.command.ArmyActionMessage;
import app.protocol.packet.ShopItem;
import app.resources.ResourceIds;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;
import game.list.PullListPanel;
import game.net.task.TaskListener;
import game.net.task.TaskManager;
import timer.SlowTimer;

import java.util.List;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

/**
 * 描述:情报列表窗口
 */
public class IntelligencePanel extends AbstractWindow
        implements TaskListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, RequestCallback {

    /**
     * Cached message for key 19008, reread on each refresh; jumpToPage writes the wanted page and
     * mode onto it.
     */
    public ArmyActionMessage intelligenceData;
    /** 列表适配器 */
    public IntelligenceAdapter adapter;
    /** 翻页条 */
    public PageNavigator pager;
    /** 数据更新管理 */
    public TaskManager intelligenceManager;
    /** 列表 */
    public PullListPanel listLayout;

    /**
     * Adds the window to the listeners and registers the manager with the slow timer at interval 1
     * as soon as it is built, before any view exists.
     */
    public IntelligencePanel(AbstractWindow owner) {
        super(GameActivity.instance, owner);
        setTitleRes(R.string.S11093);
        // 从缓存取得情报数据
        intelligenceData = (ArmyActionMessage) GameSession.INSTANCE.getData(19008);
        intelligenceManager = TaskManager.getInstance();
        intelligenceManager.listeners.add(this);
        SlowTimer.getInstance().registerObserver(1 * 1, intelligenceManager);
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        switch (task.protocolId) {
            // Handles only the answer to jumpToPage's 19008 request. It reloads from the cache,
            // then stops the pull animation before the mode is recomputed for the new page.
            case 19008:
                // 更新缓存的数据
                onRefresh();
                listLayout.pullListView.onRefreshComplete();
                updateRefreshMode();
                GameActivity.instance.hideLoading();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // 从缓存拿到最新的数据
        intelligenceData = (ArmyActionMessage) GameSession.INSTANCE.getData(19008);
        // Until createContentView has built the adapter, only the page bar is updated. The adapter
        // is repointed at the list under key 1 rather than given a copy.
        if (adapter != null) {
            adapter.items = intelligenceData.itemsByType.get(1);
            listLayout.notifyDataChanged();
        }
        // 设置分页条数据
        pager.setCurrentPage(intelligenceData.currentPage);
        // pager must already exist, since onRefresh dereferences it without a check.
        pager.setTotalPages(intelligenceData.totalPages);
    }

    @Override
    public void onTasksReloaded() {
        onRefresh();
    }

    @Override
    public void onTick() {
        onRefresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull up asks for the next page and pull down for the previous one; jumpToPage drops any
        // page out of range.
        jumpToPage(intelligenceData.currentPage + 1);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        jumpToPage(intelligenceData.currentPage - 1);
    }

    /** 跳转到选择页 */
    public final void jumpToPage(int page) {
        // Ignores the current page and anything outside 1..totalPages. For example, on page 1 of 4
        // a pull down asks for 0 and returns without a request or loading indicator.
        if (page == intelligenceData.currentPage) {
            return;
        }
        if (page <= 0 || page > intelligenceData.totalPages) {
            return;
        }
        GameActivity.instance.showLoading();
        // Mode 1 and the page are written to the cached message before key 19008 is requested with
        // this window as callback; the result comes back through onTaskComplete.
        intelligenceData.mode = 1;
        // 设定指定页号
        intelligenceData.page = page;
        // 运行数据更新 将指定页面的数据更新到缓存
        GameSession.INSTANCE.requestData(false, this, 19008);
    }

    /** 更新刷新模式 */
    public final void updateRefreshMode() {
        // Without the list there is nothing to set.
        if (listLayout == null)
            return;
        final int currentPage = intelligenceData.currentPage;
        final int maxPages = intelligenceData.totalPages;
        // Pull from end moves forward and pull from start moves back. Page 1 of 1 disables pulls,
        // 1 of 4 allows only pull up, 2 of 4 both, and 4 of 4 only pull down. Other combinations,
        // such as 0 total pages, leave the mode as it was.
        if (currentPage == 1 && maxPages == 1) {
            // 禁止刷新
            listLayout.pullListView.onRefreshComplete();
            listLayout.pullListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        } else if (currentPage <= 1 && currentPage < maxPages) {
            // 只能上拉刷新
            listLayout.pullListView.onRefreshComplete();
            listLayout.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else if (currentPage > 1 && currentPage < maxPages) {
            // 上下刷新
            listLayout.pullListView.onRefreshComplete();
            listLayout.pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else if (currentPage >= maxPages && currentPage > 1) {
            // 只能下拉刷新
            listLayout.pullListView.onRefreshComplete();
            listLayout.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public View createContentView() {
        listLayout = new PullListPanel();
        // 创建适配器
        adapter = new IntelligenceAdapter();
        // 设置适配器
        listLayout.pullListView.setAdapter(adapter);
        // 取消列表分割线
        listLayout.listView.setDividerHeight(0);
        // 设置空列表文本
        listLayout.setEmptyTextResId(R.string.no_stationed_info);
        listLayout.updateEmptyState();
        // 设置刷新监听器
        listLayout.pullListView.setOnRefreshListener(this);
        return listLayout.root;
    }

    @Override
    public View createBottomView() {
        // updateRefreshMode runs here, so the pull mode is set from the cached page numbers only
        // if createContentView ran earlier. Otherwise it returns without effect until a request
        // completes.
        pager = new PageNavigator(activity);
        // 根据是否有下级页设置刷新模式
        updateRefreshMode();
        // 设置分页条监听器
        pager.pageSelectListener = new PageNavigator.PageSelectListener() {
            @Override
            public void onPageSelected(int selectedPage) {
                // Page bar choices go through the same checks as the pull gestures.
                jumpToPage(selectedPage);
            }
        };
        // 设置缓存数据
        pager.setCurrentPage(intelligenceData.currentPage);
        pager.setTotalPages(intelligenceData.totalPages);
        // 返回分页条view
        return pager.rootView;
    }

    @Override
    public void onResume() {
    }

    /**
     * Empties the entry list stored under key 1 in the cached message, the list the adapter reads,
     * then stops listening. A list must exist under key 1 or the clear fails.
     */
    @Override
    public void onSuspend() {
        // 清空缓存数据
        intelligenceData.itemsByType.get(1).clear();
        intelligenceManager.removeListener(this);
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onShow() {
    }

    /**
     * 描述: 情报列表的adapter
     */
    public class IntelligenceAdapter extends BaseAdapter {

        public List<ShopItem> items;
        public int count;

        public IntelligenceAdapter() {
            super();
            // Reads the list under key 1 directly, with no empty fallback, so getCount needs that
            // list to exist.
            items = intelligenceData.itemsByType.get(1);
        }

        @Override
        public int getCount() {
            // count keeps the last size handed to the list view.
            count = items.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated and their child views cached in a ViewHolder on the tag;
            // recycled rows reuse that holder.
            if (null == convertView) {
                // 关联布局 的View
                convertView = View.inflate(activity, R.layout.intelligence_list_item_army, null);
                holder = new ViewHolder();
                // 情报图标
                holder.intellIcon = (ImageView) convertView.findViewById(R.id.img_intell_icon);
                // 情报种类
                holder.intellType = (TextView) convertView.findViewById(R.id.txt_intell_type);
                // 情报状态
                holder.intellState = (TextView) convertView.findViewById(R.id.txt_intell_state);
                // 取得部队目标图标
                holder.targetIcon = (ImageView) convertView.findViewById(R.id.img_target_icon);
                // 取得部队目标种类
                holder.targetType = (TextView) convertView.findViewById(R.id.txt_target_type);
                // 取得部队目标位置
                holder.targetPos = (TextView) convertView.findViewById(R.id.txt_target_pos);
                // 剩余时间
                holder.remainTimeLayout = convertView.findViewById(R.id.llayout_remain_time);
                TextView remainTime = (TextView) convertView.findViewById(R.id.txt_remain_time);
                // 目的地
                holder.destinationLayout = convertView.findViewById(R.id.layout_destination);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ShopItem shopItem = items.get(position);
            // 提示文
            int[] tipIds = ResourceIds.tipIds;

            // 显示图标
            int fileId = shopItem.kindCode;

            // kindCode picks both the icon file, loaded with argument 16, and the type label from
            // tipIds, so it must be a valid index into both arrays.
            ImageLoader.displayImage(ResourceIds.fileNames[fileId], 16, holder.intellIcon);

            // --- 情报种类
            holder.intellType.setText(tipIds[fileId]);

            // The target icon comes from the entry's level and icon.
            IntelligenceItemViews.loadIcon(holder.targetIcon, shopItem.level, shopItem.icon);

            // 显示目的地
            if (fileId == 5) {
                // Kind 5 hides the destination block but keeps its space, since an INVISIBLE view
                // still takes part in layout.
                holder.destinationLayout.setVisibility(View.INVISIBLE);
            } else {
                // A negative level replaces the description with the fixed string S10198.
                String targetDesc = (shopItem.level >= 0) ? shopItem.description : activity.getText(R.string.S10198).toString();
                holder.targetType.setText(targetDesc);

                // Position text appears only when minLevel is above 0: for minLevel 3 the builder
                // starts as "[3," and TextHelper receives maxLevel and the closing "]" along with
                // targetPos. Otherwise the text is cleared, so recycled rows lose their old
                // values.
                if (shopItem.minLevel > 0) {
                    StringBuilder sBuilder = TextHelper.newBuilder("[");

                    sBuilder.append(shopItem.minLevel).append(",");
                    TextHelper.appendIntStringToView(sBuilder, shopItem.maxLevel, "]", holder.targetPos);
                } else {
                    holder.targetPos.setText("");
                }
                // 显示目的地
                holder.destinationLayout.setVisibility(View.VISIBLE);

            }
            // The remaining-time block is hidden on every row.
            holder.remainTimeLayout.setVisibility(View.GONE);
            // 情报状态显示
            int[] starLabelIds = ResourceIds.starLabelIds;
            // subCode indexes the state labels; any negative value falls back to entry 4.
            if (shopItem.subCode >= 0) {
                holder.intellState.setText(starLabelIds[shopItem.subCode]);
            } else {
                holder.intellState.setText(starLabelIds[4]);
            }
            // 情报内容字体颜色
            int color = activity.getResources().getColor(R.color.white);
            // All three texts are first set to white, then intellType is changed to golden, so
            // only the state and target texts stay white.
            holder.intellType.setTextColor(color);
            holder.intellState.setTextColor(color);
            holder.targetType.setTextColor(color);
            // 情报种类字体颜色
            holder.intellType.setTextColor(activity.getResources().getColor(R.color.golden));

            // A new listener is attached on every bind. It captures position and rereads items at
            // click time, so it follows the list as it is when tapped.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 播放按钮音
                    GameUiUtils.playButtonSound((byte) 0);

                    ShopItem shopItem = items.get(position);

                    // 请求部队详细信息
                    ActionParams param = new ActionParams();
                    // Request parameters: action 93, the entry's entryId as the army id, the entry
                    // itself, this panel as the source window, and kind 0.
                    param.actionType = 93;
                    param.armyId = shopItem.entryId;
                    param.info = shopItem;
                    // 本画面的引用
                    param.sourceWindow = IntelligencePanel.this;
                    param.kind = 0;
                    // 画面跳转发送数据
                    new ArmyInfoAction(param).sendRequest();
                }
            });
            return convertView;
        }

        /**
         * Child views of one row, stored as the row's tag so recycled rows skip the view lookups.
         */
        public class ViewHolder {
            // 剩余时间布局
            public View remainTimeLayout;
            // 情报图标
            public ImageView intellIcon;
            // 目标图标
            public ImageView targetIcon;
            // 情报种类
            public TextView intellType;
            // 情报状态
            public TextView intellState;
            // 目标种类
            public TextView targetType;
            // 目标位置
            public TextView targetPos;
            // 目的地
            public View destinationLayout;
        }

    }
}
