/*
 * Window listing the intel entries of one type from a session-wide list packet, with
 * pull-to-refresh paging, a page navigator and an edit mode for selecting and deleting entries.
 * createContentView builds the list and its IntelAdapter; createBottomView wires the pulls, page
 * selection and the edit, select-all, delete and done buttons, and reads listHolder, so the
 * content view must exist first. Paging goes through sendRequest, which fills the shared packet
 * and requests it with this page as callback; on success onTaskComplete calls onRefresh, which
 * clears selection, reloads the adapter from the packet and updates the paging controls.
 */
package app.intel.army;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.model.army.ActionParams;
import app.battle.hud.BattleHud;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.menu.PageNavigator;
import app.network.action.CityQueryAction;
import app.protocol.packet.ListByTypePacket;
import app.protocol.packet.ShopItem;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;
import game.list.PullListPanel;

import java.util.ArrayList;

public class IntelListPage2 extends AbstractWindow implements RequestCallback {

    /**
     * Picks the list within itemsByType and the title and empty-list text; 1 and 2 have their own
     * strings, any other value gets the event ones.
     */
    public final byte type;

    /**
     * Mode 0 requests by type only. Mode 1 also sends pageStart and pageEnd
     * (see sendRequest).
     */
    public byte mode = 0;
    /**
     * Page range sent only when mode is 1; the four-argument constructor stores its count argument
     * in pageEnd as given.
     */
    public int pageStart = 0;
    public int pageEnd = 0;

    /**
     * Created in createContentView and null until then, which the delete, edit, select-all and
     * done handlers check before use.
     */
    public IntelAdapter adapter = null;
    public PullListPanel listHolder = null;

    public PageNavigator bottomBar = null;
    /**
     * Read from the session at construction and again on every IntelAdapter.reload; its serverTime
     * is used as the current page and totalCount as the page total.
     */
    public ListByTypePacket intelData = (ListByTypePacket) GameSession.INSTANCE.getPacket(20006);

    public IntelListPage2(AbstractWindow parent, byte byType) {
        super(GameActivity.instance, parent);
        this.type = byType;
        this.mode = 0;

        initTitle();
    }

    public IntelListPage2(AbstractWindow parent,
                          byte byType, int start, int count) {
        super(GameActivity.instance, parent);
        this.type = byType;
        this.mode = 1;
        this.pageStart = start;
        this.pageEnd = count;

        initTitle();
    }

    /**
     * Per-row cache of child views, stored as the row view's tag so a recycled row skips the
     * findViewById lookups.
     */
    public class ItemHolder {
        public ImageView intelIcon;
        public TextView reportName;
        public ImageView departureIcon;
        public TextView departureName;
        public TextView departurePos;
        public ImageView targetIcon;
        public TextView targetType;
        public TextView targetPos;
        public CheckBox selectBox;
        public TextView remainTime;

        public View clickView;

        public View infoLayout;

        public ItemHolder() {
            new ArrayList<>(10);
        }
    }

    /**
     * Adapter over the packet's list for this page's type; rows are drawn from loadData and
     * selection is kept by position in selectedFlags.
     */
    public class IntelAdapter extends BaseAdapter {
        /**
         * 1 hides the row checkboxes; any other value, set to 0 by the edit button, shows them.
         */
        public int editMode = 1;

        /**
         * One flag per list position, recreated all false by every reload, so a reload drops any
         * selection.
         */
        public boolean[] selectedFlags;
        /**
         * While true, each getView call sets every flag; unchecking a box or pressing done clears
         * it.
         */
        public boolean selectAll = false;
        public ArrayList<ShopItem> loadData;

        public IntelAdapter() {
            reload();
        }

        /**
         * Refetches the packet, takes the list for this type and sizes a fresh flag array to it,
         * so a list of 5 items gives 5 false flags. The map must hold a list for the type, since
         * its size is read right away.
         */
        public void reload() {
            intelData = (ListByTypePacket) GameSession.INSTANCE.getPacket(20006);
            loadData = intelData.itemsByType.get(type);
            selectedFlags = new boolean[loadData.size()];
        }

        @Override
        public int getCount() {
            return loadData.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the ShopItem; the row handlers read loadData
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            View view;

            Context context = activity;

            // A null convertView means a new row is inflated and its views cached; otherwise the
            // holder comes back from the recycled view's tag.
            if (convertView == null) {
                holder = new ItemHolder();
                view = View.inflate(activity, R.layout.intell_report_item_layout, null);
                holder.intelIcon = (ImageView) view.findViewById(R.id.img_intell_icon);
                holder.reportName = (TextView) view.findViewById(R.id.txt_report_name);
                holder.departureIcon = (ImageView) view
                        .findViewById(R.id.img_departure_icon);
                holder.departureName = (TextView) view
                        .findViewById(R.id.txt_departure_name);
                holder.departurePos = (TextView) view.findViewById(R.id.txt_departure_pos);
                holder.targetIcon = (ImageView) view.findViewById(R.id.img_target_icon);
                holder.targetType = (TextView) view.findViewById(R.id.txt_target_type);
                holder.targetPos = (TextView) view.findViewById(R.id.txt_target_pos);
                holder.selectBox = (CheckBox) view.findViewById(R.id.cbx_intell_select);
                holder.remainTime = (TextView) view.findViewById(R.id.txt_remain_time);
                holder.clickView = view.findViewById(R.id.click_view);
                holder.infoLayout = view.findViewById(R.id.info_layout);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ItemHolder) view.getTag();
            }

            // Visibility and colors below are set in both branches because a recycled row keeps
            // whatever the previous item left.
            if (editMode == 1) {
                holder.selectBox.setVisibility(View.GONE);
            } else {
                holder.selectBox.setVisibility(View.VISIBLE);
            }

            final ShopItem item = loadData.get(position);

            long entryId = item.entryId;

            ImageLoader.loadIcon(IntelIcons.getIconName(item.categoryId), 16, holder.intelIcon);
            IntelIcons.setIcon(holder.departureIcon, item.departureIconType, item.departureIconParam);
            IntelIcons.setIcon(holder.targetIcon, item.targetIconType, item.targetIconParam);

            // Status 1 draws every text gray; the row click handler sets status 1, so opened
            // entries show gray.
            if (item.status == 1) {
                int mGray = activity.getResources().getColor(R.color.gray);
                holder.reportName.setTextColor(mGray);
                holder.departureName.setTextColor(mGray);
                holder.departurePos.setTextColor(mGray);
                holder.targetType.setTextColor(mGray);
                holder.targetPos.setTextColor(mGray);
                holder.remainTime.setTextColor(mGray);
            } else {
                int textColor = context.getResources().getColor(R.color.golden);

                // Title color by category: -5 to -3, 1, 2 and 11 are red, 0 and all other values
                // each get a fixed color; e.g. categoryId 11 gives Color.RED and 7 falls to the
                // default.
                switch (item.categoryId) {
                    case -5:
                    case -4:
                    case -3:
                        textColor = Color.RED;
                        break;
                    case 0:
                        textColor = 0xFFD6FF00;
                        break;
                    case 1:
                    case 2:
                    case 11:
                        textColor = Color.RED;
                        break;
                    default:
                        textColor = 0xFFFFD600;
                        break;
                }

                holder.reportName.setTextColor(textColor);

                int defaultTextColor = activity.getResources()
                        .getColor(R.color.white);
                holder.departureName.setTextColor(defaultTextColor);
                holder.targetType.setTextColor(defaultTextColor);

                int mColor = activity.getResources().getColor(
                        R.color.window_content_number);
                holder.departurePos.setTextColor(mColor);
                holder.targetPos.setTextColor(mColor);
                holder.remainTime.setTextColor(mColor);
            }

            // Categories 12, -12, 13 and -13 hide the info block; every other category shows it.
            switch (item.categoryId) {
                case 12:
                case -12:
                case 13:
                case -13:
                    holder.infoLayout.setVisibility(View.GONE);
                    break;
                default:
                    holder.infoLayout.setVisibility(View.VISIBLE);
                    break;
            }

            holder.reportName.setText(item.ownerName);
            holder.departureName.setText(item.name);
            // departurePos gets a bracketed pair built from templateId and stock, and targetPos
            // below one from minLevel and maxLevel.
            TextHelper.appendAndSetText(TextHelper.newBuilder("[").append(item.templateId).append(
                    ","), item.stock, "]", holder.departurePos);
            holder.targetType.setText(item.description);
            TextHelper.appendAndSetText(TextHelper.newBuilder("[").append(item.minLevel).append(
                    ","), item.maxLevel, "]", holder.targetPos);

            // Categories 14 and 20 hide the target position; the else branch shows it again for
            // recycled rows.
            if (item.categoryId == 14
                    || item.categoryId == 20) {
                holder.targetType.setText(item.description);
                holder.targetPos.setVisibility(View.GONE);
            } else {
                holder.targetPos.setVisibility(View.VISIBLE);
            }

            holder.remainTime.setText(UiUtils.formatDateTime(item.extraValue));

            final ItemHolder checkHolder = holder;
            // Reattached on each bind so the captured position matches the row now shown; it
            // copies the box state into the flag, and unchecking clears selectAll so the next bind
            // does not check everything again.
            holder.selectBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        GameUiUtils.playButtonSound((byte) 1);
                        boolean boxchecked = checkHolder.selectBox.isChecked();
                        selectedFlags[position] = boxchecked;
                        if (!boxchecked) {
                            selectAll = false;
                        }
                    }
                });

            // Select-all is applied lazily: the first row drawn after the flag is set marks every
            // position, not just this one.
            if (selectAll) {
                for (int i = 0; i < selectedFlags.length; i++) {
                    selectedFlags[i] = true;
                }
            }

            // Restores the box from the flags, since a recycled view may still show another
            // position's state.
            holder.selectBox.setChecked(selectedFlags[position]);

            // Opening a row sets status 1 on that entry in the session packet's list, then sends a
            // CityQueryAction carrying the item's extraText, the item, its entryId and this page.
            holder.clickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GameUiUtils.playButtonSound((byte) 1);

                        ListByTypePacket packet = (ListByTypePacket) GameSession.INSTANCE.getPacket(20006);
                        ArrayList<ShopItem> items = packet.itemsByType.get(type);
                        items.get(position).status = 1;

                        ShopItem intelItem = loadData.get(position);

                        ActionParams actionParams = new ActionParams();
                        actionParams.name = intelItem.extraText;
                        actionParams.info = intelItem;
                        actionParams.serverId = intelItem.entryId;
                        actionParams.sourceWindow = IntelListPage2.this;

                        CityQueryAction queryAction = new CityQueryAction(actionParams);
                        queryAction.sendRequest();
                    }

                });

            return view;
        }

    }

    /**
     * 请求指定页的情报列表
     */
    public static void sendRequest(IntelListPage2 page, int serverTime) {
        // Writes the query into the shared packet object before requesting it: type and the given
        // value in protocolVersion always, queryMode 0 or 1 and, in mode 1, the page range.
        // Callers pass a page number: the current serverTime minus or plus one, or the navigator's
        // chosen page.
        ListByTypePacket packet = (ListByTypePacket) GameSession.INSTANCE.getPacket(20006);

        if (page.mode != 1) {
            packet.typeKey = page.type;
            packet.protocolVersion = serverTime;
            packet.queryMode = 0;
        } else {
            packet.typeKey = page.type;
            packet.protocolVersion = serverTime;
            packet.queryMode = 1;
            packet.pageStart = page.pageStart;
            packet.pageEnd = page.pageEnd;
        }

        // The loading indicator shown here is hidden in onTaskComplete, for success and error
        // alike.
        GameActivity.instance.showLoading();

        GameSession.INSTANCE.request(false, page, 20006);
    }

    @Override
    public void onRefresh() {
        /**
         * 清除选择状态，重新加载列表和分页栏
         */
        if (adapter != null) {
            // Selection is cleared first, then reload below replaces the flag array anyway with
            // one sized to the new list.
            adapter.selectAll = false;
            for (int i = 0; i < adapter.selectedFlags.length; i++) {
                adapter.selectedFlags[i] = false;
            }
        }

        // Guarded on listHolder but uses adapter; both are assigned in createContentView.
        if (listHolder != null) {
            adapter.reload();
            listHolder.notifyDataChanged();
        }

        // Paging controls read intelData, which reload has just reassigned; bottomBar must already
        // exist from createBottomView.
        updateRefreshMode();
        bottomBar.setCurrentPage(intelData.serverTime);
        bottomBar.setTotalPages(intelData.totalCount);
    }

    /**
     * 初始化标题
     */
    public void initTitle() {
        // 设置标题
        if (type == 1) {
            setTitleRes(R.string.type_report);
        } else if (type == 2) {
            setTitleRes(R.string.type_return);
        } else {
            setTitleRes(R.string.type_event);
        }
    }

    /**
     * 根据当前页和总页数设置列表的拉动刷新方向
     */
    public final void updateRefreshMode() {
        // serverTime is the current page and totalCount the last page. At page 1 or below with no
        // more pages pulling is off (1 of 1); with more pages only pull up is allowed (1 of 3); in
        // the middle both directions are allowed (2 of 3); at or past the end only pull down is
        // allowed (3 of 3). Each branch first ends any running refresh.
        if (intelData.serverTime <= 1) {
            if (intelData.serverTime >= intelData.totalCount) {
                listHolder.refreshView.onRefreshComplete();
                listHolder.refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                listHolder.refreshView.onRefreshComplete();
                listHolder.refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
        } else if (intelData.serverTime < intelData.totalCount) {
            listHolder.refreshView.onRefreshComplete();
            listHolder.refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            listHolder.refreshView.onRefreshComplete();
            listHolder.refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        // Only responses for the id that sendRequest uses are handled; errorCode 1 counts as
        // success and refreshes the page, and any other code shows the task's errorMessage as a
        // toast.
        if (task.protocolId == 20006) {
            // The pull animation and loading overlay end before the result is checked, so both
            // close on failure too.
            listHolder.refreshView.onRefreshComplete();
            GameActivity.instance.hideLoading();

            if (task.errorCode == 1) {
                onRefresh();
            } else {
                BattleHud.getInstance().toast.show(task.errorMessage);
            }
        }
    }

    /**
     * 创建并初始化内容视图
     */
    @Override
    public View createContentView() {
        listHolder = new PullListPanel();
        listHolder.listView.setDividerHeight(0);

        if (type == 1) {
            listHolder.setEmptyTextResId(R.string.no_report_info);
        } else if (type == 2) {
            listHolder.setEmptyTextResId(R.string.no_return_info);
        } else {
            listHolder.setEmptyTextResId(R.string.no_event_info);
        }

        adapter = new IntelAdapter();
        listHolder.refreshView.setAdapter(adapter);
        listHolder.updateEmptyState();

        return listHolder.root;
    }

    @Override
    public View createBottomView() {
        bottomBar = new PageNavigator(activity);

        View bottomView = View.inflate(activity,
                R.layout.alliance_bottom_layout, null);

        // Pull down asks for the page before the current one and pull up for the page after;
        // updateRefreshMode below disables pull down at page 1 and pull up at the last page.
        listHolder.refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                final PullToRefreshBase<ListView> refreshView) {
                sendRequest(IntelListPage2.this, intelData.serverTime - 1);
            }

            @Override
            public void onPullUpToRefresh(
                PullToRefreshBase<ListView> refreshView) {
                sendRequest(IntelListPage2.this, intelData.serverTime + 1);
            }
        });

        updateRefreshMode();

        final Button editButton = (Button) bottomView.findViewById(R.id.btn_edit);
        final LinearLayout editLayout = (LinearLayout) bottomView
                .findViewById(R.id.layout_edit);

        // Edit mode: editMode 0 makes every row show its checkbox on redraw, and the edit button
        // gives way to the edit layout.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);

                if (adapter != null) {
                    adapter.editMode = 0;
                    adapter.notifyDataSetChanged();

                    editButton.setVisibility(View.GONE);
                    editLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        final Button selectAllButton = (Button) bottomView
                .findViewById(R.id.btn_select_all);

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);

                // Only sets selectAll; the flags themselves are filled when the redraw calls
                // getView.
                if (adapter != null) {
                    adapter.selectAll = true;
                    adapter.notifyDataSetChanged();
                }
            }
        });

        Button deleteButton = (Button) bottomView.findViewById(R.id.btn_delete);

        // Deletion runs through DeleteClickListener, which needs at least one flag set before
        // confirming.
        deleteButton.setOnClickListener(new DeleteClickListener(this));

        Button doneButton = (Button) bottomView.findViewById(R.id.btn_done);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);

                // Leaves edit mode: checkboxes hide, all selection is cleared and the edit button
                // comes back.
                if (adapter != null) {
                    adapter.editMode = 1;
                    adapter.notifyDataSetChanged();
                    adapter.selectAll = false;
                    for (int i = 0; i < adapter.selectedFlags.length; i++) {
                        adapter.selectedFlags[i] = false;
                    }

                    editButton.setVisibility(View.VISIBLE);
                    editLayout.setVisibility(View.GONE);
                }
            }
        });

        // A page picked in the navigator is requested directly by its number.
        bottomBar.pageSelectListener = new PageNavigator.PageSelectListener() {

            @Override
            public void onPageSelected(int page) {
                  sendRequest(IntelListPage2.this, page);
            }
        };

        bottomBar.setCurrentPage(intelData.serverTime);
        bottomBar.setTotalPages(intelData.totalCount);
        // The button bar replaces whatever the navigator's content area held.
        bottomBar.contentLayout.removeAllViews();
        bottomBar.contentLayout.addView(bottomView, bottomBar.contentParams);

        return bottomBar.rootView;
    }

    @Override
    public void onShow() {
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
