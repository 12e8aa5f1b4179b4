/*
 * Binds SubEntry rows to a ranking list and makes each row start a move command. getView inflates
 * the capital row layout and keeps its views in a TorvaNorViewHolder tag. On every bind it sets
 * the rank, level and name, a state text picked from ResourceIds.eventIds by the entry's count,
 * and the icon. Row backgrounds alternate by position, and a row matching highlightRank gets a
 * yellow background instead. Tapping a row builds a Target from the entry's value and the owner
 * window and starts a MoveCommandHandler with it.
 */
package app.ui.rank.torvanor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import net.ixvevel.response.SubEntry;
import app.battle.handler.MoveCommandHandler;
import app.battle.model.Target;
import app.resources.ResourceIds;
import app.rank.main.RankMainPage;
import app.ui.window.AbstractWindow;
import app.ui.util.GameUiUtils;

import java.util.ArrayList;

public class TorvaNorRankAdapter extends BaseAdapter {
    public final Context context;
    public ArrayList<SubEntry> items;
    public int highlightRank;
    /**
     * Format string read once from resources; getView fills it with each entry's level.
     */
    public final String levelFormat;
    public final AbstractWindow owner;

    public class TorvaNorViewHolder {
        public TextView rankingView;
        public TextView levelView;
        public TextView nameView;
        public TextView stateView;
        public ImageView iconView;
        public ImageView rankBgView;
    }

    public TorvaNorRankAdapter(Context context, AbstractWindow owner) {
        this.context = context;
        levelFormat = context.getString(R.string.S10701);
        this.owner = owner;
    }

    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public Object getItem(int position) {
        if (items == null) {
            return null;
        }
        return items.get(position);
    }

    public long getItemId(int position) {
        if (items == null) {
            return -1;
        }
        // The row id is the entry's value, the same number a tap puts into the move target; it is
        // -1 when there are no items.
        return (long) items.get(position).value;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        TorvaNorViewHolder holder;
        if (convertView == null) {
            view = View.inflate(GameActivity.instance, R.layout.rank_army_group_capital_new, null);
            holder = new TorvaNorViewHolder();
            holder.rankingView = (TextView) view.findViewById(R.id.rank_torvanor_capital_ranking);
            holder.levelView = (TextView) view.findViewById(R.id.rank_torvanor_capital_level);
            holder.nameView = (TextView) view.findViewById(R.id.rank_torvanor_name);
            holder.stateView = (TextView) view.findViewById(R.id.rank_torvanor_state);
            holder.rankBgView = (ImageView) view.findViewById(R.id.rank_torvanor_capital_rankbg);
            holder.iconView = (ImageView) view.findViewById(R.id.rank_torvanor_icon);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (TorvaNorViewHolder) convertView.getTag();
        }
        SubEntry item = this.items.get(position);
        // Even positions use the light selector and odd positions the dark one, so row 0 is light
        // and row 1 is dark. A match on highlightRank replaces either one with yellow.
        int drawableId = position % 2 == 0 ? R.drawable.bg_selector_list_item : R.drawable.bg_selector_list_item_dark;
        if (highlightRank != -1 && item.id == highlightRank) {
            drawableId = R.drawable.bg_selector_list_item_yellow;
        }
        view.setBackgroundResource(drawableId);
        // SubEntry.id serves as the rank here: ids 1 to 3 pick RANK_BG_IDS[id - 1], and other ids
        // hide the badge.
        if (item.id <= 3) {
            holder.rankBgView.setImageResource(RankMainPage.RANK_BG_IDS[item.id - 1]);
            holder.rankBgView.setVisibility(View.VISIBLE);
        } else {
            holder.rankBgView.setVisibility(View.INVISIBLE);
        }
        holder.rankingView.setText(Integer.toString(item.id));
        holder.nameView.setText(item.name);
        holder.levelView.setText(String.format(levelFormat, Integer.valueOf(item.level)));
        // count is used directly as an index into eventIds.
        holder.stateView.setText(ResourceIds.eventIds[item.count]);
        ImageLoader.displayImageById(item.index, 5, holder.iconView);
        // The listener is replaced on every bind with this captured entry, so a recycled row
        // targets the entry it now shows.
        final SubEntry finalItem = item;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameUiUtils.playButtonSound((byte) 0);
                Target target = new Target();
                target.count = finalItem.value;
                // The adapter's owner window is carried along with the target into
                // MoveCommandHandler.
                target.item = owner;
                new MoveCommandHandler(target).start();
            }
        });
        return view;
    }
}
