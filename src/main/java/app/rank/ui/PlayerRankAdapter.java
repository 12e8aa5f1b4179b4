/*
 * Feeds player ranking rows to a pull-to-refresh list. A page hands it RankEntry records through
 * setItems, and getView binds each entry's rank, name, tier, guild and last value into a recycled
 * row. Each row's holder is also its click listener, so a tap sends an UpgradeBuildingAction for
 * the player bound to that row. The page sets selectedRank to pick the highlighted row. setItems
 * does not notify the list, so callers must follow it with a data-changed call.
 */
package app.rank.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victorylib.R;

import app.city.action.UpgradeBuildingAction;
import app.image.ImageLoader;
import app.rank.main.RankMainPage;
import app.resources.ResourceIds;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;
import net.ixvevel.response.RankEntry;

import java.util.ArrayList;
import java.util.List;

public class PlayerRankAdapter extends BaseAdapter {

    public final Context context;
    /**
     * Created empty in the constructor and refilled in place by setItems, so the null checks below
     * only matter if a caller replaces this public field.
     */
    public List<RankEntry> items;
    public AbstractWindow page;

    /**
     * Rank number to highlight, with -1 meaning none; it is 0 until a page assigns it.
     */
    public int selectedRank;

    public PlayerRankAdapter(Context context, AbstractWindow page) {
        this.context = context;
        this.page = page;
        this.items = new ArrayList<>();
    }

    /**
     * Clears the existing list and copies result into it in order, so a list view already bound to
     * this adapter keeps the same list object; an empty result leaves no rows.
     */
    public void setItems(List<RankEntry> result) {
        this.items.clear();
        int size = result.size();
        RankEntry entry;
        for (int i = 0; i < size; i++) {
            entry = result.get(i);
            items.add(entry);
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items == null ? -1 : items.get(position).playerId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlayerRankHolder holder;
        View view = convertView;

        // Only a freshly inflated row gets a new holder and click listener; a recycled convertView
        // already carries both in its tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.rank_player_competition_layout, null);

            holder = new PlayerRankHolder();

            // This order fixes the columnViews indexes used when binding: 0 rank, 1 name, 2 tier
            // text, 3 guild name, 4 last value.
            int[] columnIds = {
                    R.id.rank_player_item_ranking, R.id.rank_player_item_name,
                    R.id.rank_player_item_junxian, R.id.rank_player_item_torvanor,
                    R.id.rank_player_item_reputation
            };

            holder.columnViews = new TextView[columnIds.length];
            for (int i = 0; i < columnIds.length; i++) {
                holder.columnViews[i] = (TextView) view.findViewById(columnIds[i]);
            }

            holder.junxianIcon = (ImageView) view.findViewById(R.id.rank_player_junxian_icon);
            holder.headIcon = (ImageView) view.findViewById(R.id.rank_player_head_icon);
            holder.rankBackground = (ImageView) view.findViewById(R.id.rank_player_item_rankbg);

            // The holder reads playerId when the tap happens, so rebinding a recycled row changes
            // which player a tap targets.
            view.setOnClickListener(holder);
            view.setTag(holder);
        } else {
            holder = (PlayerRankHolder) view.getTag();
        }

        // Alternates shading by position parity: positions 0, 2 and 4 get the light selector,
        // while 1, 3 and 5 get the dark one.
        int bgResId = (position % 2 == 0) ? R.drawable.bg_selector_list_item : R.drawable.bg_selector_list_item_dark;

        RankEntry entry = items.get(position);

        // The highlight replaces the parity shade; with selectedRank 7, only the entry whose rank
        // is 7 turns yellow.
        if (this.selectedRank != -1 && entry.rank == this.selectedRank) {
            bgResId = R.drawable.bg_selector_list_item_yellow;
        }

        // Ranks 1 to 3 map to badge indexes 0 to 2; other rows hide the badge, which a recycled
        // top-three row would otherwise still show.
        if (entry.rank <= 3) {
            holder.rankBackground.setImageResource(RankMainPage.RANK_BG_IDS[entry.rank - 1]);
            holder.rankBackground.setVisibility(View.VISIBLE);
        } else {
            holder.rankBackground.setVisibility(View.INVISIBLE);
        }

        StringBuilder tmpStringBuilder = new StringBuilder();
        TextHelper.appendIntStringToView(tmpStringBuilder, entry.rank, "", holder.columnViews[0]);
        holder.columnViews[1].setText(entry.playerName);
        // tier is used directly as an index into descriptionIds, so it must lie inside that array.
        holder.columnViews[2].setText(ResourceIds.descriptionIds[entry.tier]);
        holder.columnViews[3].setText(entry.guildName);
        holder.columnViews[4].setText(entry.lastTime + "");

        ImageLoader.displayImageById(entry.score, 15, holder.headIcon);

        // A tier of zero or below clears the icon, so a recycled row does not keep the previous
        // player's tier image.
        if (entry.tier <= 0) {
            holder.junxianIcon.setImageResource(0);
        } else {
            ImageLoader.displayImageById(entry.tier, 23, holder.junxianIcon);
        }

        // Rebound on every call, because the holder may have served another entry before.
        holder.playerId = entry.playerId;

        view.setBackgroundResource(bgResId);
        return view;
    }

    public class PlayerRankHolder implements View.OnClickListener {

        public TextView[] columnViews;
        public long playerId;
        public ImageView headIcon, junxianIcon, rankBackground;

        @Override
        public void onClick(View v) {
            GameUiUtils.playButtonSound((byte) 0);

            // Sends with the page given to the adapter; PlayerRankPage passes its parent page
            // here, not itself.
            new UpgradeBuildingAction(this.playerId, page).sendRequest();
        }
    }

}
