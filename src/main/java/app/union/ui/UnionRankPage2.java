/*
 * Shows the union ranking from packet 5009 as a list with rank, name, leader, reputation and
 * member count. It lets the player open a union or ask to join it. The player's own status from
 * packet 1017 decides the row buttons. With unionId -1, a joinable union shows a join button that
 * calls EquipHandler.equip, and any other union shows an apply button that sends request 74. A
 * player already in a union gets neither button. Tapping a row runs MoveCommandHandler on the
 * shared joinInfo target, whose count is set to the tapped union's id.
 */
package app.union.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.battle.handler.EquipHandler;
import app.battle.handler.MoveCommandHandler;
import app.battle.model.Target;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.game.client.image.request.game.PlayerInfo;
import app.net.legacy.TorvaNorRankItem;
import app.net.legacy.HeroListPacket;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.core.client.game.message.request.ApplyInfo;
import app.net.request.NetworkManager;
import app.army.task.NetworkRequest;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;
import game.list.ListPanel;

/**
 * 联盟排行页面
 */
public class UnionRankPage2 extends AbstractWindow {

    /**
     * Created on the first row tap and then reused; item points back at this page, and count is
     * overwritten with each tapped union id.
     */
    public Target joinInfo;
    public ApplyInfo applyInfo;
    public PlayerInfo unionStatus;
    public RankListAdapter adapter;
    public HeroListPacket rankData;
    /**
     * Set to 0X01 on every apply tap before the request is sent.
     */
    public byte applyType;

    public UnionRankPage2(AbstractWindow parent) {

        super(GameActivity.instance, parent);
        GameSession session = GameSession.INSTANCE;
        // Both packets are read from the session cache; rankData is read again in
        // createContentView.
        this.unionStatus = (PlayerInfo) session.getPacket(1017);
        this.rankData = (HeroListPacket) session.getPacket(5009);
        this.setTitleRes(R.string.S10917);
    }

    /** 用户帮会排行信息 */
    public class RankListAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // memberCount must not exceed the size of members, because getView reads members at
            // every position below it.
            return rankData.memberCount;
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

            View view;
            final RankItemHolder holder;
            if (convertView == null) {

                // 初始化【排序信息项】列表项。
                holder = new RankItemHolder();
                view = View.inflate(activity, R.layout.union_list_item, null);
                // The order fixes the meaning of columns: 0 rank, 1 name, 2 leader name, 3
                // reputation, 4 member count, as bound below.
                int[] columnIds = { R.id.rank_torvanor_item_ranking, R.id.rank_torvanor_item_torvanor,
                        R.id.rank_torvanor_item_header, R.id.rank_torvanor_item_reputation,
                        R.id.rank_torvanor_item_members, };
                holder.columns = new TextView[columnIds.length];
                for (int i = 0; i < columnIds.length; i++) {

                    holder.columns[i] = view.findViewById(columnIds[i]);
                }
                holder.icon = view.findViewById(R.id.rank_torvanor_icon);
                view.setTag(holder);
            } else {

                view = convertView;
                holder = (RankItemHolder) convertView.getTag();
            }
            final TorvaNorRankItem item = rankData.members.get(position);
            ImageLoader.displayImageById(item.iconId, 5, holder.icon);
            holder.columns[0].setText(Integer.toString(item.rank));
            holder.columns[1].setText(item.name);
            holder.columns[2].setText(item.leaderName);
            holder.columns[3].setText(Long.toString(item.reputation));
            holder.columns[4].setText(Integer.toString(item.memberCount));

            // 联盟排行信息点击事件，跳转.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    GameUiUtils.playButtonSound((byte) 0);
                    // The entry is looked up again at tap time, so the row uses whatever members
                    // holds at that position then; a null entry is skipped.
                    TorvaNorRankItem torvanorInfo = rankData.members.get(position);
                    if (null == torvanorInfo) {
                        return;
                    }
                    if (null == joinInfo) {

                        joinInfo = new Target();
                        joinInfo.item = UnionRankPage2.this;
                    }
                    joinInfo.count = torvanorInfo.id;
                    new MoveCommandHandler(joinInfo).start();
                }
            });

            // 加入联盟
            holder.joinButton = view.findViewById(R.id.union_join_btn);
            // The buttons are looked up and given listeners on each bind, not only when the holder
            // is created.
            holder.joinButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    GameUiUtils.playButtonSound((byte) 1);
                    TorvaNorRankItem torvanorInfo = rankData.members.get(position);
                    if (null == torvanorInfo) {
                        return;
                    }
                    EquipHandler handler = new EquipHandler(torvanorInfo.id);
                    // Joining goes through an EquipHandler built from the union id.
                    handler.equip();
                }
            });

            // 申请加入
            holder.applyButton = view.findViewById(R.id.union_apply_btn);
            holder.applyButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    GameUiUtils.playButtonSound((byte) 1);
                    TorvaNorRankItem torvanorInfo = rankData.members.get(position);
                    if (null == torvanorInfo) {
                        return;
                    }
                    // A new ApplyInfo replaces the field on each tap and carries the union id in
                    // value.
                    applyInfo = new ApplyInfo();
                    applyInfo.value = torvanorInfo.id;
                    applyType = 0X01;
                    // Request 74 comes from NetworkManager and is sent with applyInfo as its
                    // payload.
                    NetworkRequest request = NetworkManager.getInstance().createRequest(74);
                    if (applyType == 0X01) {

                        request.send(applyInfo);
                    }
                }
            });

            // 根据玩家是否加入联盟，初始化按钮状态.
            if (unionStatus.unionId == -1) {

                // A joinable value of 1 shows only the join button; any other value shows only the
                // apply button.
                if (item.joinable == 0X01) {
                    holder.applyButton.setVisibility(View.GONE);
                    holder.joinButton.setVisibility(View.VISIBLE);
                } else {
                    holder.applyButton.setVisibility(View.VISIBLE);
                    holder.joinButton.setVisibility(View.GONE);
                }
            } else {

                // A player already in a union sees neither button.
                holder.applyButton.setVisibility(View.GONE);
                holder.joinButton.setVisibility(View.GONE);
            }

            // 设置联盟排行列表项背景.
            if (position % 0X02 == 0) {

                // Even positions get the light background and odd ones the dark, e.g. 0 light, 1
                // dark, 2 light; this is set on each bind because rows are recycled.
                view.setBackgroundResource(R.drawable.bg_selector_list_item);
            } else {

                view.setBackgroundResource(R.drawable.bg_selector_list_item_dark);
            }
            return view;
        }

        /** 联盟item控件持有体 */
        public class RankItemHolder {

            public TextView[] columns;
            public ImageView icon;
            public ImageButton joinButton;
            public ImageButton applyButton;
        }
    }

    @Override
    public View createContentView() {

        // Re-read so the list reflects the cached packet at the moment the content is built.
        this.rankData = (HeroListPacket) GameSession.INSTANCE.getPacket(5009);
        ListPanel pageView = new ListPanel();
        adapter = new RankListAdapter();
        final ListView listView = pageView.listView;
        listView.setAdapter(adapter);
        // Rows handle taps through their own listeners set in getView.
        listView.setClickable(false);
        listView.setDividerHeight(0);
        return pageView.root;
    }

    @Override
    public View createBottomView() {

        return null;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onRefresh() {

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
