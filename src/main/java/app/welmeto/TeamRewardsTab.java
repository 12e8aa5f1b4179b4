/*
 * Shows team rewards for the win and lose outcomes as two grids, both fed from profile 29006 in
 * the session. Each TeamRewardsAdapter takes the entries of the profile's left list (group 0) or
 * right list (group 1) and draws them as reward cells. The holder of each cell also handles taps,
 * opening a TreasureUsePanel for the entry last bound to that cell. The lifecycle hooks are empty,
 * so the content is built once in createContent.
 */
package app.welmeto;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.image.request.GameSession;
import app.protocol.group.LabelEntry;
import app.protocol.group.ProfileMessage;
import app.treasure.ui.TreasureUsePanel;
import app.ui.util.GameUiUtils;
import app.ui.window.ScrollWindow;
import app.util.TextHelper;

import java.util.List;

public class TeamRewardsTab extends ScrollWindow {
    public TeamRewardsTab(GameActivity activity) {
        super(activity, null);
        this.setTitleRes(R.string.bc_team_rewards_title);
    }

    @Override
    public View createBottomView() {
        return null;
    }

    @Override
    public View createContent() {
        View view = View.inflate(this.activity, R.layout.blade_clash_team_rewards_layout, null);
        GridView winList = (GridView)view.findViewById(R.id.blade_clash_team_win_rewards_list);
        GridView loseList = (GridView)view.findViewById(R.id.blade_clash_team_lose_rewards_list);
        // The win grid gets the adapter over profile.left and the lose grid the one over
        // profile.right; this is the only place where outcome and list are paired.
        TeamRewardsTab.TeamRewardsAdapter winAdapter = new TeamRewardsTab.TeamRewardsAdapter((byte)0);
        TeamRewardsTab.TeamRewardsAdapter loseAdapter = new TeamRewardsTab.TeamRewardsAdapter((byte)1);
        winList.setAdapter(winAdapter);
        loseList.setAdapter(loseAdapter);
        return view;
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onSuspend() {
    }

    public class TeamRewardsAdapter extends BaseAdapter {
        /**
         * Holds the profile's own entries list, not a copy. It stays null when group is not 0 or
         * 1, and getCount would then throw NullPointerException.
         */
        public List<LabelEntry> rewards;

        // group 0 = win rewards, 1 = lose rewards
        public TeamRewardsAdapter(byte group) {
            // Each of the two adapters fetches and casts the profile on its own. A profile that is
            // not a ProfileMessage throws ClassCastException here, and a null one throws
            // NullPointerException on the next line.
            ProfileMessage profile = (ProfileMessage)GameSession.INSTANCE.getProfile(29006);
            if (group == 0) {
                this.rewards = profile.left.entries;
            } else if (group == 1) {
                this.rewards = profile.right.entries;
            }

        }

        @Override
        public int getCount() {
            return this.rewards.size();
        }

        @Override
        public Object getItem(int position) {
            // The position stands in for the item; getView reads rewards by position and never
            // calls getItem.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TeamRewardsTab.TeamRewardsAdapter.RewardItemHolder holder;
            View itemView;
            // A cell is inflated only when no recycled view is offered. The holder serves as both
            // tag and click listener, so recycled cells keep their listener and only get fresh
            // data below.
            if (convertView == null) {
                holder = new TeamRewardsTab.TeamRewardsAdapter.RewardItemHolder();
                itemView = View.inflate(TeamRewardsTab.this.activity, R.layout.treasure_item_small2, null);
                holder.icon = (ImageView)itemView.findViewById(R.id.treasure_item_icon);
                holder.countView = (TextView)itemView.findViewById(R.id.treasure_item_count);
                itemView.setOnClickListener(holder);
                itemView.setTag(holder);
            } else {
                holder = (TeamRewardsTab.TeamRewardsAdapter.RewardItemHolder)convertView.getTag();
                itemView = convertView;
            }

            LabelEntry entry = this.rewards.get(position);
            // entry.x is used both for the image lookup and as the iconId handed to the click
            // panel; entry.y is shown after an "x" prefix and kept as the count.
            ImageLoader.displayImageById(entry.x, 12, holder.icon);
            TextView countView = holder.countView;
            TextHelper.appendIntToView(TextHelper.newBuilder("x"), entry.y, countView);
            String title = entry.title;
            String subtitle = entry.subtitle;
            int iconId = entry.x;
            int count = entry.y;
            // These fields are rewritten on every bind, so a click always opens the entry the cell
            // currently shows.
            holder.title = title;
            holder.subtitle = subtitle;
            holder.iconId = iconId;
            holder.count = count;
            return itemView;
        }

        public class RewardItemHolder implements View.OnClickListener {
            public int count;
            public TextView countView;
            public ImageView icon;
            public int iconId;
            public String subtitle;
            public String title;

            @Override
            public void onClick(View view) {
                // Plays the button sound, then pushes a TreasureUsePanel, parented to this tab's
                // tabWindow, onto the host's window stack.
                GameUiUtils.playButtonSound((byte)0);
                TreasureUsePanel panel = new TreasureUsePanel(TeamRewardsTab.this.activity, TeamRewardsTab.this.tabWindow, this.title, this.count, this.iconId, this.subtitle);
                TeamRewardsTab.this.host.pushWindow(panel);
            }
        }
    }
}
