/*
 * Feeds union ranking rows to a pull-to-refresh list from BattleEntry records. Each row shows posY
 * as the rank, then the unit name, level, owner name and exp. A page fills the adapter through
 * setItems and must then notify the list. getView binds recycled rows through UnionRankHolder,
 * which is also the row's click listener and sends a SpeedUpAction for the union id last bound.
 * selectedRank, set by the page, marks the row to highlight.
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

import app.city.action.SpeedUpAction;
import app.image.ImageLoader;
import app.rank.main.RankMainPage;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import net.ixvevel.response.BattleEntry;

import java.util.ArrayList;
import java.util.List;

public class UnionRankAdapter extends BaseAdapter {

    public final Context context;
    public List<BattleEntry> items;
    public AbstractWindow page;

    /**
     * Rank (posY) to highlight, with -1 meaning none; it is 0 until a page sets it.
     */
    public int selectedRank;

    public UnionRankAdapter(Context context, AbstractWindow page) {
        this.context = context;
        this.page = page;
        this.items = new ArrayList<>();
    }

    /**
     * Clears and refills the same list object in result's order; nothing notifies the list here.
     */
    public void setItems(List<BattleEntry> result) {
        this.items.clear();
        int size = result.size();
        BattleEntry entry;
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
        // unitId serves as both the row id and the holder's unionId.
        return items == null ? -1 : items.get(position).unitId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UnionRankHolder holder;
        View view = convertView;

        // Views and the listener are set up once for each inflated row; recycled rows reuse the
        // holder stored in the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.rank_union_competition_layout, null);

            holder = new UnionRankHolder();

            // Reuses the player layout's column ids, bound in this order: rank, unit name, level,
            // owner name, exp.
            int[] columnIds = {
                    R.id.rank_player_item_ranking, R.id.rank_player_item_name,
                    R.id.rank_player_item_junxian, R.id.rank_player_item_torvanor,
                    R.id.rank_player_item_reputation
            };

            holder.columnViews = new TextView[columnIds.length];
            for (int i = 0; i < columnIds.length; i++) {
                holder.columnViews[i] = (TextView) view.findViewById(columnIds[i]);
            }

            ImageView junxianIcon = (ImageView) view.findViewById(R.id.rank_player_junxian_icon);
            holder.headIcon = (ImageView) view.findViewById(R.id.rank_player_head_icon);
            holder.rankBackground = (ImageView) view.findViewById(R.id.rank_player_item_rankbg);

            view.setOnClickListener(holder);
            view.setTag(holder);
        } else {
            holder = (UnionRankHolder) view.getTag();
        }

        // Even positions get the light selector and odd positions the dark one, unless the
        // highlight below replaces it.
        int bgResId = (position % 2 == 0) ? R.drawable.bg_selector_list_item : R.drawable.bg_selector_list_item_dark;

        BattleEntry entry = items.get(position);

        if (this.selectedRank != -1 && entry.posY == this.selectedRank) {
            bgResId = R.drawable.bg_selector_list_item_yellow;
        }

        // posY values 1 to 3 pick badge indexes 0 to 2; other ranks hide the badge, so a recycled
        // top-three row loses it.
        if (entry.posY <= 3) {
            holder.rankBackground.setImageResource(RankMainPage.RANK_BG_IDS[entry.posY - 1]);
            holder.rankBackground.setVisibility(View.VISIBLE);
        } else {
            holder.rankBackground.setVisibility(View.INVISIBLE);
        }

        // Rank and level are turned into strings first, because setText with a plain int would be
        // read as a string resource id; exp is turned into a string below by concatenation for the
        // same reason.
        holder.columnViews[0].setText(Integer.toString(entry.posY));
        holder.columnViews[1].setText(entry.unitName);
        holder.columnViews[2].setText(Integer.toString(entry.level));
        holder.columnViews[3].setText(entry.ownerName);
        holder.columnViews[4].setText(entry.exp + "");

        // The head image is looked up from posX.
        ImageLoader.displayImageById(entry.posX, 5, holder.headIcon);

        // Reassigned on each bind, so a tap on a recycled row targets the entry it shows now.
        holder.unionId = entry.unitId;

        view.setBackgroundResource(bgResId);
        return view;
    }

    /**
     * Row holder that keeps the row's views and the id of the union last bound to it.
     */
    public class UnionRankHolder implements View.OnClickListener {

        public TextView[] columnViews;
        public int unionId;
        public ImageView headIcon, rankBackground;

        @Override
        public void onClick(View v) {
            GameUiUtils.playButtonSound((byte) 0);
            // Sends with the page given to the adapter; UnionRankPage sets this to its parent
            // page.
            new SpeedUpAction(this.unionId, page).sendRequest();
        }
    }

}
