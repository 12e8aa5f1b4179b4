/*
 * Shows a paged, pull-to-refresh list of intelligence entries for one mode, reading every row from
 * the shared session packet 19010. Pulls, page buttons and countdown expiry each write tabIndex
 * and sortMode into that packet and resend 19010 with this page as the callback. onTaskComplete
 * then calls onRefresh to resync the page bar and the pull mode. A slow-timer observer counts each
 * entry's remaining time down once per tick and redraws the list. createContentView must run
 * before createBottomView, because the bottom view attaches its refresh listener to the pull view
 * that createContentView builds.
 */
package app.intel.army;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.menu.PageNavigator;
import app.network.action.ArmyInfoAction;
import app.network.action.RenameAction;
import app.model.army.ActionParams;
import app.net.alliance.AllianceEntry;
import app.game.client.image.request.base.AllianceInfo;
import app.game.client.image.request.field.AllianceData;
import app.image.request.data.AllianceMember;
import app.protocol.packet.ItemEntry;
import app.protocol.packet.ItemListPacket;
import app.resources.ResourceIds;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;
import game.list.PullListPanel;
import timer.SlowTimer;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class IntelListPage extends AbstractWindow implements Observer, RequestCallback {
    /**
     * Session packet behind every 19010 request: version is used as the current page, pageIndex as
     * the page count, and itemsByTab holds the rows for each tab.
     */
    public ItemListPacket intelData;
    public PageNavigator bottomBar; // 底部页数按钮区域
    public PullListPanel pullView;
    public IntelAdapter adapter;
    /**
     * Tab index into itemsByTab and the value sent as tabIndex; 1 also selects the enemy title and
     * empty text, any other value the alliance ones.
     */
    public byte mode;

    public IntelListPage(final AbstractWindow host, final byte mode) {
        super(GameActivity.instance, host);
        if (mode == 1) {
            setTitleRes(R.string.S370);
        } else {
            setTitleRes(R.string.S10018);
        }

        this.mode = mode;
        this.intelData = (ItemListPacket) GameSession.INSTANCE.getData(19010);
        SlowTimer timer = SlowTimer.getInstance();
        // The countdown observer is registered at construction, so entries start ticking before
        // the page is shown; onSuspend removes it.
        timer.registerObserver(10, this);
    }

    // 更新刷新模式
    public final void updateRefreshMode() {
        // Current page 1 of 3 gives PULL_FROM_END (next page only), 1 of 1 disables pulling, 2 of
        // 3 allows both directions, and 3 of 3 allows only PULL_FROM_START. Every branch calls
        // onRefreshComplete first, so a running refresh gesture ends before the mode changes.
        if (intelData.version <= 1) {
            if (intelData.version < intelData.pageIndex) {
                pullView.pullListView.onRefreshComplete();
                pullView.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            } else {
                pullView.pullListView.onRefreshComplete();
                pullView.pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        } else if (intelData.version < intelData.pageIndex) {
            pullView.pullListView.onRefreshComplete();
            pullView.pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            pullView.pullListView.onRefreshComplete();
            pullView.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public void onTaskComplete(final RequestTask task) {
        int protocolId = task.protocolId;
        // Replies for other protocols are ignored here, since this page is the callback only for
        // 19010 requests.
        if (protocolId != 19010) {
            return;
        }

        // Refresh completion and hideLoading run for both outcomes, so neither the pull gesture
        // nor the loading indicator is left active after a reply.
        pullView.pullListView.onRefreshComplete();
        GameActivity.instance.hideLoading();

        int errorCode = task.errorCode;
        // Error code 1 is treated as success: the page bar and pull mode are resynced from the
        // updated packet; any other code shows the server's message.
        if (errorCode == 1) {
            onRefresh();
        } else {
            String errorMsg = task.errorMessage;
            BattleHud.getInstance().toast.show(errorMsg);
        }
    }

    @Override
    public void onRefresh() {
        // createBottomView must have run first, because bottomBar is created there.
        bottomBar.setCurrentPage(intelData.version);
        bottomBar.setTotalPages(intelData.pageIndex);
        updateRefreshMode();
    }

    @Override
    public void update(final Observable observable, final Object data) {
        // Tabs 0 to 3 are scanned, and a tab with no list is skipped.
        for (int i = 0; i <= 3; i++) {
            ArrayList<ItemEntry> items = intelData.itemsByTab.get(i);
            if (null == items) {
                continue;
            }
            for (int j = 0; j < items.size(); j++) {
                ItemEntry item = items.get(j);
                // Only entries with a non-negative countdown and category tick down. An entry at 0
                // drops to -1 on this tick, and that triggers a reload of page 1 for this mode.
                if (item.expireTime >= 0 && item.category >= 0) {
                    items.get(j).expireTime--;
                    if (items.get(j).expireTime < 0) {
                        // pullView and adapter stay null until createContentView runs, so the
                        // redraw is skipped before the view exists.
                        if (null != pullView) {
                            adapter.notifyDataSetChanged();
                            pullView.updateEmptyState();
                        }
                        GameSession session = GameSession.INSTANCE;
                        ItemListPacket request = (ItemListPacket) session.getData(19010);
                        request.tabIndex = mode;
                        request.sortMode = 1;
                        GameActivity.instance.showLoading();
                        session.sendRequestWithFlag(false, this, 19010);
                        // The early return stops any further decrements on this tick and skips the
                        // trailing redraw, which already ran above.
                        return;
                    }
                }
            }
        }

        // On an ordinary tick the list is redrawn so that each row's remaining-time text shows the
        // decremented value.
        if (null != pullView) {
            adapter.notifyDataSetChanged();
            pullView.updateEmptyState();
        }
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onSuspend() {
        SlowTimer timer = SlowTimer.getInstance();
        timer.deleteObserver(this);
    }

    @Override
    public void onResume() {
    }

    @Override
    public View createContentView() {
        // Creates the list holder and adapter; createBottomView and the countdown redraw both rely
        // on these fields being set.
        this.pullView = new PullListPanel();
        adapter = new IntelAdapter();
        pullView.listView.setAdapter(adapter);
        if (mode == 1) {
            pullView.setEmptyTextResId(R.string.no_enemy_info);
        } else {
            pullView.setEmptyTextResId(R.string.no_alliance_info);
        }
        pullView.updateEmptyState();
        return pullView.view;
    }

    @Override
    public View createBottomView() {
        bottomBar = new PageNavigator(activity);
        PullToRefreshBase.OnRefreshListener2<ListView> listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                GameSession session = GameSession.INSTANCE;
                ItemListPacket request = (ItemListPacket) session.getData(19010);
                request.tabIndex = mode;
                // Pull up asks for the page after the current one: version 2 sends sortMode 3.
                // Pull down sends version minus 1.
                request.sortMode = request.version + 1;
                GameActivity.instance.showLoading();
                session.sendRequest(IntelListPage.this, 19010);
            }

            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                GameSession session = GameSession.INSTANCE;
                ItemListPacket request = (ItemListPacket) session.getData(19010);
                request.tabIndex = mode;
                request.sortMode = request.version - 1;
                GameActivity.instance.showLoading();
                session.sendRequest(IntelListPage.this, 19010);
            }
        };
        pullView.pullListView.setOnRefreshListener(listener);
        // Sets the initial pull mode from the packet before any reply arrives.
        updateRefreshMode();
        PageNavigator.PageSelectListener pageListener = new PageNavigator.PageSelectListener() {
            @Override
            public void onPageSelected(final int pageIndex) {
                GameSession session = GameSession.INSTANCE;
                ItemListPacket request = (ItemListPacket) session.getData(19010);
                request.tabIndex = mode;
                // A page button sends the chosen page number directly as sortMode.
                request.sortMode = pageIndex;
                GameActivity.instance.showLoading();
                session.sendRequest(IntelListPage.this, 19010);
            }
        };
        bottomBar.pageSelectListener = pageListener;
        bottomBar.setCurrentPage(intelData.version);
        bottomBar.setTotalPages(intelData.pageIndex);
        return bottomBar.view;
    }

    public class IntelAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count comes from itemCount, while getView indexes itemsByTab.get(mode), so
            // itemCount must not exceed the size of that tab's list.
            return intelData.itemCount;
        }

        @Override
        public Object getItem(final int position) {
            // Returns the position itself, not the entry; callers that need row data must read
            // intelData.
            return position;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        public class IntelHolder {
            public ImageView iconView, targetIcon;
            public TextView typeText, stateText, targetPosText, targetTypeText, remainTimeText;
            public View row;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final Context context = IntelListPage.this.activity;
            IntelHolder holder;
            // Row views are recycled: the child views are looked up once and cached in the tag,
            // and every later call reuses that holder.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.intelligence_list_item_army, null);
                holder = new IntelHolder();
                holder.iconView = (ImageView) convertView.findViewById(R.id.img_intell_icon);
                holder.typeText = (TextView) convertView.findViewById(R.id.txt_intell_type);
                holder.stateText = (TextView) convertView.findViewById(R.id.txt_intell_state);
                holder.targetIcon = (ImageView) convertView.findViewById(R.id.img_target_icon);
                holder.targetTypeText = (TextView) convertView.findViewById(R.id.txt_target_type);
                holder.targetPosText = (TextView) convertView.findViewById(R.id.txt_target_pos);
                holder.row = convertView.findViewById(R.id.llayout_remain_time);
                holder.remainTimeText = (TextView) convertView.findViewById(R.id.txt_remain_time);
                convertView.setTag(holder);
            } else {
                holder = (IntelHolder) convertView.getTag();
            }

            final ItemEntry entry = intelData.itemsByTab.get(mode).get(position);

            int[] tipIds = ResourceIds.tipIds;
            String[] iconFileNames = ResourceIds.fileNames;

            // category indexes both fileNames and tipIds, so it must lie within both arrays. A
            // negative category means no known type and shows the default text and image instead.
            if (entry.category >= 0) {
                String iconFileName = iconFileNames[entry.category];
                ImageLoader.displayImage(iconFileName, 16, holder.iconView);

                // add tip
                int tipId = tipIds[entry.category];
                holder.typeText.setText(tipId);
            } else {
                holder.typeText.setText(R.string.S10198);
                holder.iconView.setImageResource(R.drawable.net_img_default);
            }

            IntelligenceItemViews.loadIcon(holder.targetIcon, entry.position, entry.extraInfo);

            final String targetType;
            // A negative position means the target has no description, and the default text is
            // used in its place.
            if (entry.position >= 0) {
                targetType = entry.description;
            } else {
                targetType = context.getText(R.string.S10198).toString();
            }

            String positionText;
            // Coordinates are shown only when durability is positive. For durability 12 and
            // strength 34, the builder holds "[12," before appendIntString adds the strength along
            // with the closing bracket.
            if (entry.durability > 0) {
                StringBuilder sb = TextHelper.newBuilder("[").append(entry.durability).append(",");
                positionText = TextHelper.appendIntString(sb, entry.strength, "]");
            } else {
                positionText = "";
            }
            holder.targetTypeText.setText(targetType);
            holder.targetPosText.setText(positionText);

            // expireTime is in seconds. Multiplying by a long literal keeps large values from
            // overflowing int: 3661 seconds becomes 3,661,000 ms.
            long timeValue = entry.expireTime * 1000L; // remaining time in milliseconds
            String time = UiUtils.formatHms(timeValue);
            holder.remainTimeText.setText(time);
            // The countdown row is shown only while time remains and the category is known;
            // otherwise the row is removed from the layout.
            if (entry.expireTime > 0 && entry.category >= 0) {
                holder.remainTimeText.setVisibility(View.VISIBLE);
                holder.row.setVisibility(View.VISIBLE);
            } else {
                holder.remainTimeText.setVisibility(View.INVISIBLE);
                holder.row.setVisibility(View.GONE);
            }

            int[] labelIds = ResourceIds.starLabelIds;
            // bindType indexes starLabelIds directly; any negative value falls back to label index
            // 4.
            if (entry.bindType >= 0) {
                holder.stateText.setText(labelIds[entry.bindType]);
            } else {
                holder.stateText.setText(labelIds[4]);
            }

            // Rows with bindType 2 are drawn in red and open army info action 93. Every branch
            // below sets a click listener, so a recycled row never keeps the previous row's
            // listener.
            if (entry.bindType == 2) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        GameUiUtils.playButtonSound((byte) 0);
                        ActionParams params = new ActionParams();
                        params.actionType = 93;
                        params.armyId = entry.uid;
                        params.kind = 0;
                        new ArmyInfoAction(params).sendRequest();
                    }
                });
                // Colours are set on every call because a recycled row may still carry the other
                // branch's colours.
                Resources resources = context.getResources();
                int colorId = R.color.red;
                int color = resources.getColor(colorId);
                holder.typeText.setTextColor(color);
                holder.stateText.setTextColor(color);
                holder.targetTypeText.setTextColor(color);
                GameSession session = GameSession.INSTANCE;
                AllianceInfo allianceData = (AllianceInfo) session.getData(2001);
                AllianceData memberData = (AllianceData) session.getData(15006);
                // locked becomes true when an alliance entry (packet 2001) and then a member
                // (packet 15006) sits at durability and strength as its x and y. A non-matching
                // item resets the flag before the next one is checked. With a count of zero, the
                // flag keeps whatever value the entry already had.
                for (int i = 0; i < allianceData.count; i++) {
                    AllianceEntry item = allianceData.entries.get(i);
                    if (item.posX == entry.durability && item.posY == entry.strength) {
                        entry.locked = true;
                        break;
                    }
                    entry.locked = false;
                }

                if (!entry.locked) {
                    for (int i = 0; i < memberData.count; i++) {
                        AllianceMember member = memberData.members.get(i);
                        if (member.posX == entry.durability && member.posY == entry.strength) {
                            entry.locked = true;
                            break;
                        }
                        entry.locked = false;
                    }
                }

                // bound uses the same scan, but compares alliance entries against templateId and
                // amount.
                for (int i = 0; i < allianceData.count; i++) {
                    AllianceEntry item = allianceData.entries.get(i);
                    if (item.posX == entry.templateId && item.posY == entry.amount) {
                        entry.bound = true;
                        break;
                    }
                    entry.bound = false;
                }

                // When either flag is set, the army-info click is replaced with action 95.
                if (entry.bound || entry.locked) {
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            GameUiUtils.playButtonSound((byte) 0);
                            ActionParams params = new ActionParams();
                            // The entry's createTime is passed as sessionId, and the host window
                            // is closed before the RenameAction request goes out.
                            params.sessionId = entry.createTime;
                            params.actionType = 95;
                            IntelListPage.this.host.closeWindow();
                            new RenameAction(params).sendRequest();
                        }
                    });
                }

                // In this branch the time text is hidden even if time remains, while the row keeps
                // the visibility set above.
                holder.remainTimeText.setVisibility(View.INVISIBLE);
            } else {
                Resources resources = context.getResources();
                int colorId = R.color.white;
                int color = resources.getColor(colorId);
                holder.typeText.setTextColor(color);
                holder.stateText.setTextColor(color);
                holder.targetTypeText.setTextColor(color);
                // The golden colour overrides the white just applied to typeText, so only the
                // state and target texts stay white.
                int colorIdYellow = R.color.golden;
                int colorYellow = resources.getColor(colorIdYellow);
                holder.typeText.setTextColor(colorYellow);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        GameUiUtils.playButtonSound((byte) 0);
                        ActionParams params = new ActionParams();
                        params.actionType = 93;
                        params.armyId = entry.uid;
                        // Unlike the bindType 2 click, this request also carries this page as
                        // sourceWindow.
                        params.sourceWindow = IntelListPage.this;
                        params.kind = 0;
                        new ArmyInfoAction(params).sendRequest();
                    }
                });

            }
            return convertView;
        }
    }

}
