/*
 * Builds a scrolling panel of per-player rewards: a win group and a lose group, each split into
 * four tiers, all read from profile 29006 in the session, cast to ProfileMessage. createContent
 * fills four title texts per group from the tier keys. It then gives each GridView its own
 * PersonalRewardsAdapter bound to one group and tier pair. Each grid cell keeps a RewardItemHolder
 * that is also its click listener, so tapping a reward opens a TreasureUsePanel with the data last
 * bound to that cell. The lifecycle hooks are empty, so the content is built once, when
 * createContent runs.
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

public class PersonalRewardsTab extends ScrollWindow {
    public PersonalRewardsTab(GameActivity activity) {
        super(activity, null);
        this.setTitleRes(R.string.bc_personal_rewards_title);
    }

    @Override
    public View createBottomView() {
        return null;
    }

    @Override
    public View createContent() {
        View view = View.inflate(this.activity, R.layout.blade_clash_personal_rewards_layout, null);
        TextView winTitleIv = (TextView)view.findViewById(R.id.blade_clash_win_rewards_title_iv);
        TextView winTitleIii = (TextView)view.findViewById(R.id.blade_clash_win_rewards_title_iii);
        TextView winTitleIi = (TextView)view.findViewById(R.id.blade_clash_win_rewards_title_ii);
        TextView winTitleI = (TextView)view.findViewById(R.id.blade_clash_win_rewards_title_i);
        TextView loseTitleIv = (TextView)view.findViewById(R.id.blade_clash_lose_rewards_title_iv);
        TextView loseTitleIii = (TextView)view.findViewById(R.id.blade_clash_lose_rewards_title_iii);
        TextView loseTitleIi = (TextView)view.findViewById(R.id.blade_clash_lose_rewards_title_ii);
        TextView loseTitleI = (TextView)view.findViewById(R.id.blade_clash_lose_rewards_title_i);
        GridView winListIv = (GridView)view.findViewById(R.id.blade_clash_win_rewards_list_iv);
        GridView winListIii = (GridView)view.findViewById(R.id.blade_clash_win_rewards_list_iii);
        GridView winListIi = (GridView)view.findViewById(R.id.blade_clash_win_rewards_list_ii);
        GridView winListI = (GridView)view.findViewById(R.id.blade_clash_win_rewards_list_i);
        GridView loseListIv = (GridView)view.findViewById(R.id.blade_clash_lose_rewards_list_iv);
        GridView loseListIii = (GridView)view.findViewById(R.id.blade_clash_lose_rewards_list_iii);
        GridView loseListIi = (GridView)view.findViewById(R.id.blade_clash_lose_rewards_list_ii);
        GridView loseListI = (GridView)view.findViewById(R.id.blade_clash_lose_rewards_list_i);
        // Indexes 0 to 3 of both firstGroup and secondGroup are read without checks, so each group
        // needs at least four entries or get throws IndexOutOfBoundsException; a null profile
        // throws NullPointerException at the first use.
        ProfileMessage profile = (ProfileMessage)GameSession.INSTANCE.getProfile(29006);
        // Each tier shows the range from its own threshold up to one below the next higher tier's threshold
        winTitleIv.setText(String.format(this.activity.getString(R.string.bc_wreward_iv), new Object[]{profile.firstGroup.get(0).key}));
        winTitleIii.setText(String.format(this.activity.getString(R.string.bc_wreward_iii), new Object[]{profile.firstGroup.get(1).key, profile.firstGroup.get(0).key - 1L}));
        winTitleIi.setText(String.format(this.activity.getString(R.string.bc_wreward_ii), new Object[]{profile.firstGroup.get(2).key, profile.firstGroup.get(1).key - 1L}));
        winTitleI.setText(String.format(this.activity.getString(R.string.bc_wreward_i), new Object[]{profile.firstGroup.get(3).key, profile.firstGroup.get(2).key - 1L}));
        winListIv.setAdapter(new PersonalRewardsTab.PersonalRewardsAdapter((byte)0, 0));
        winListIii.setAdapter(new PersonalRewardsTab.PersonalRewardsAdapter((byte)0, 1));
        winListIi.setAdapter(new PersonalRewardsTab.PersonalRewardsAdapter((byte)0, 2));
        winListI.setAdapter(new PersonalRewardsTab.PersonalRewardsAdapter((byte)0, 3));
        // The lose titles apply the same range scheme to secondGroup, using the bc_lreward
        // strings.
        loseTitleIv.setText(String.format(this.activity.getString(R.string.bc_lreward_iv), new Object[]{profile.secondGroup.get(0).key}));
        loseTitleIii.setText(String.format(this.activity.getString(R.string.bc_lreward_iii), new Object[]{profile.secondGroup.get(1).key, profile.secondGroup.get(0).key - 1L}));
        loseTitleIi.setText(String.format(this.activity.getString(R.string.bc_lreward_ii), new Object[]{profile.secondGroup.get(2).key, profile.secondGroup.get(1).key - 1L}));
        loseTitleI.setText(String.format(this.activity.getString(R.string.bc_lreward_i), new Object[]{profile.secondGroup.get(3).key, profile.secondGroup.get(2).key - 1L}));
        // Group byte 1 makes the adapter read secondGroup instead of firstGroup.
        loseListIv.setAdapter(new PersonalRewardsTab.PersonalRewardsAdapter((byte)1, 0));
        loseListIii.setAdapter(new PersonalRewardsTab.PersonalRewardsAdapter((byte)1, 1));
        loseListIi.setAdapter(new PersonalRewardsTab.PersonalRewardsAdapter((byte)1, 2));
        loseListI.setAdapter(new PersonalRewardsTab.PersonalRewardsAdapter((byte)1, 3));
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

    public class PersonalRewardsAdapter extends BaseAdapter {
        /**
         * Holds the profile's own items list for the chosen tier, not a copy. It stays null for
         * any group other than 0 or 1, and getCount would then throw NullPointerException.
         */
        public List<LabelEntry> rewards;

        // group 0 = win rewards, 1 = lose rewards; tier indexes the group's list
        public PersonalRewardsAdapter(byte group, int tier) {
            ProfileMessage profile = (ProfileMessage)GameSession.INSTANCE.getProfile(29006);
            if (group == 0) {
                this.rewards = profile.firstGroup.get(tier).items;
            } else if (group == 1) {
                this.rewards = profile.secondGroup.get(tier).items;
            }

        }

        @Override
        public int getCount() {
            return this.rewards.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId both return the position; getView reads rewards by position
            // directly and never uses getItem.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PersonalRewardsTab.PersonalRewardsAdapter.RewardItemHolder holder;
            View itemView;
            // A new cell is inflated only when the grid offers no recycled view. The holder
            // becomes both the tag and the click listener, so a recycled cell keeps its listener
            // and only needs new data.
            if (convertView == null) {
                holder = new PersonalRewardsTab.PersonalRewardsAdapter.RewardItemHolder();
                itemView = View.inflate(PersonalRewardsTab.this.activity, R.layout.treasure_item_small2, null);
                holder.icon = (ImageView)itemView.findViewById(R.id.treasure_item_icon);
                holder.countView = (TextView)itemView.findViewById(R.id.treasure_item_count);
                itemView.setOnClickListener(holder);
                itemView.setTag(holder);
            } else {
                holder = (PersonalRewardsTab.PersonalRewardsAdapter.RewardItemHolder)convertView.getTag();
                itemView = convertView;
            }

            LabelEntry entry = this.rewards.get(position);
            // entry.x goes both to the image lookup here and into holder.iconId for the click
            // panel, with 12 passed through to ImageLoader unchanged.
            ImageLoader.displayImageById(entry.x, 12, holder.icon);
            TextView countView = holder.countView;
            // The count view is filled by TextHelper from a builder started with "x" and the value
            // entry.y.
            TextHelper.appendIntToView(TextHelper.newBuilder("x"), entry.y, countView);
            String title = entry.title;
            String subtitle = entry.subtitle;
            int iconId = entry.x;
            int count = entry.y;
            // These fields are overwritten on every bind, so a recycled cell's click opens the
            // panel for the entry it shows now, not the one it was first inflated for.
            holder.title = title;
            holder.subtitle = subtitle;
            holder.iconId = iconId;
            holder.count = count;
            return itemView;
        }

        /**
         * One holder per inflated cell. It caches the cell's views and carries the bound entry's
         * data for the click.
         */
        public class RewardItemHolder implements View.OnClickListener {
            public int count;
            public TextView countView;
            public ImageView icon;
            public int iconId;
            public String subtitle;
            public String title;

            @Override
            public void onClick(View view) {
                // The button sound plays first. Then a TreasureUsePanel, parented to this tab's
                // tabWindow, is pushed onto the host's window stack.
                GameUiUtils.playButtonSound((byte)0);
                TreasureUsePanel panel = new TreasureUsePanel(PersonalRewardsTab.this.activity, PersonalRewardsTab.this.tabWindow, this.title, this.count, this.iconId, this.subtitle);
                PersonalRewardsTab.this.host.pushWindow(panel);
            }
        }
    }
}
