/*
 * Builds a window listing the reward tiers of a ranking. createContentView reads the packet for
 * protocol 5055 from the session, shows its remark as HTML and binds a list whose rows come from
 * the packet's armies. Each row gets its own grid adapter bound to that row's sub-items, and
 * tapping a reward cell pushes a TreasureUsePanel with that item's name, count, id and
 * description. Both adapters read rankData on every call, so createContentView must have set it
 * before the list draws.
 */
package app.union.ui;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.ServerInfo;
import app.net.legacy.CityDataPacket;
import app.rank.main.RankMainPage;
import app.treasure.ui.TreasureUsePanel;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;

public class PersonalRankPage extends AbstractWindow {

    /**
     * Packet for protocol 5055, read from the session each time the content view is built; both
     * adapters index into it.
     */
    public CityDataPacket rankData;
    public RankListAdapter rankAdapter;

    public PersonalRankPage(GameActivity activity) {
        super(activity, null);
        setTitleRes(R.string.nv01s721);
    }

    @Override
    public View createContentView() {

        View b = null;
        rankData = (CityDataPacket) GameSession.INSTANCE.createTask(5055);

        b = View.inflate(activity, R.layout.union_war_personal_rank_layout, null);

        TextView text = (TextView) b.findViewById(R.id.union_war_personal_reward_rule);

        // The remark is rendered as HTML, so tags in it become styled text instead of showing
        // literally.
        text.setText(Html.fromHtml(rankData.remark));

        ListView rankList = (ListView) b.findViewById(R.id.union_war_personal_rank);

        rankAdapter = this.new RankListAdapter();

        rankList.setAdapter(rankAdapter);

        return b;
    }

    public class RankListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count comes from armyCount and not from the list size, so armies must hold at
            // least armyCount entries, since getView reads armies.get(position).
            return rankData.armyCount;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            RankHolder holder = null;
            View b;

            // Views are inflated only when no recycled row is offered; the holder kept in the tag
            // saves repeated findViewById calls.
            if (convertView == null) {
                holder = new RankHolder();

                b = View.inflate(activity, R.layout.union_war_personal_rank_item, null);
                holder.rankText = (TextView) b.findViewById(R.id.rank_player_item_ranking);
                holder.nameText = (TextView) b.findViewById(R.id.union_war_personal_reward_name);
                holder.rewardGrid = (GridView) b.findViewById(R.id.item_list);
                holder.rankBg = (ImageView) b.findViewById(R.id.rank_player_item_rankbg);

                b.setTag(holder);
            } else {
                b = convertView;
                holder = (RankHolder) b.getTag();
            }

            CityDataPacket.CityItem item = rankData.armies.get(position);

            // The three highlighted rows need groupIndex and index both equal to 1, 2 or 3; they
            // take RANK_BG_IDS[index - 1] as background and 16sp text.
            if (item.groupIndex == 1 && item.index == 1) {
                holder.rankBg.setImageResource(RankMainPage.RANK_BG_IDS[0]);
                holder.rankBg.setVisibility(View.VISIBLE);
                holder.rankText.setTextSize(16);
                holder.rankText.setText(String.valueOf(item.index));
            } else if (item.groupIndex == 2 && item.index == 2) {
                holder.rankBg.setImageResource(RankMainPage.RANK_BG_IDS[1]);
                holder.rankBg.setVisibility(View.VISIBLE);
                holder.rankText.setTextSize(16);
                holder.rankText.setText(String.valueOf(item.index));
            } else if (item.groupIndex == 3 && item.index == 3) {
                holder.rankBg.setImageResource(RankMainPage.RANK_BG_IDS[2]);
                holder.rankBg.setVisibility(View.VISIBLE);
                holder.rankText.setTextSize(16);
                holder.rankText.setText(String.valueOf(item.index));
            } else {
                // Other rows hide the background but keep its space, since INVISIBLE still takes
                // layout room, and use 12sp text.
                holder.rankBg.setVisibility(View.INVISIBLE);

                holder.rankText.setTextSize(12);
                // When index exceeds groupIndex the row shows both values through nv01s531, e.g.
                // groupIndex 4 and index 10; otherwise, as with 5 and 5, only the index is shown.
                if (item.index - item.groupIndex >= 1) {
                    holder.rankText.setText(String.format(
                            activity.getResources().getString(R.string.nv01s531),
                            item.groupIndex, item.index));
                } else {
                    holder.rankText.setText(String.valueOf(item.index));
                }
            }

            // Every row shows the same nv01s724 label.
            holder.nameText.setText(R.string.nv01s724);
            // A fresh RewardAdapter on each bind ties the grid to the current position, so a
            // recycled row never shows the rewards of the row it displayed before.
            holder.rewardAdapter = new RewardAdapter(position);
            holder.rewardGrid.setAdapter(holder.rewardAdapter);

            return b;
        }

        public class RankHolder {
            public TextView rankText;
            public TextView nameText;
            public GridView rewardGrid;
            public ImageView rankBg;

            public RewardAdapter rewardAdapter;
        }
    }

    /**
     * Grid adapter for the rewards of one ranking row; rank is the row's position in armies, not
     * the displayed rank number.
     */
    public class RewardAdapter extends BaseAdapter {

        public int rank;

        public RewardAdapter(int rank) {
            this.rank = rank;
        }

        @Override
        public int getCount() {
            // Cell count is the row's subCount, so subItems must hold at least that many entries.
            return rankData.armies.get(rank).subCount;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            RewardHolder holder = null;
            View b;

            if (convertView == null) {
                holder = new RewardHolder();

                b = View.inflate(activity, R.layout.treasure_item_small2, null);

                // Shrinking happens only at inflation, so recycled cells are not scaled again; the
                // compound assignment casts the float product back to int, so a width of 45
                // becomes 31.
                FrameLayout bgLayout = (FrameLayout) b.findViewById(R.id.bg_layout);
                ViewGroup.LayoutParams p = bgLayout.getLayoutParams();
                p.width *= 0.7f;
                p.height *= 0.7f;
                bgLayout.setLayoutParams(p);

                holder.icon = (ImageView) b.findViewById(R.id.treasure_item_icon);
                // The icon is also scaled visually, since a view's scale does not change its
                // layout size.
                holder.icon.setScaleX(0.7f);
                holder.icon.setScaleY(0.7f);

                holder.count = (TextView) b.findViewById(R.id.treasure_item_count);

                b.setOnClickListener(holder);

                b.setTag(holder);
            } else {
                b = convertView;
                holder = (RewardHolder) b.getTag();
            }

            ServerInfo subItem = rankData.armies.get(rank).subItems.get(position);

            ImageLoader.displayImageById(subItem.retries, 12, holder.icon);

            // The count label is always hidden here.
            holder.count.setVisibility(View.GONE);
            // The click handler reads these holder fields, so they are refreshed on every bind:
            // address is the name, label the description, retries the item id also used for the
            // icon, and timeout the count.
            holder.name = subItem.address;
            holder.description = subItem.label;
            holder.itemId = subItem.retries;
            holder.itemCount = subItem.timeout;

            return b;
        }

        public class RewardHolder implements View.OnClickListener {
            public ImageView icon;
            public TextView count;
            public String name, description;
            public int itemId, itemCount;

            @Override
            public void onClick(View v) {
                // Opens the item panel inside the same tab window by pushing it on host.
                GameUiUtils.playButtonSound((byte) 0);
                TreasureUsePanel page = new TreasureUsePanel(activity, tabWindow, name, itemCount, itemId, description);
                host.push(page);
            }
        }

    }

    /**
     * No bottom bar; the lifecycle hooks below do nothing, so the list is filled only in
     * createContentView.
     */
    @Override
    public View createBottomView() {
        return null;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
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

}
