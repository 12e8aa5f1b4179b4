/*
 * Binds TeamMember rows to an Android list. When the list passes no view to reuse, getView
 * inflates one row and stores its five text views and two images in a CityViewHolder kept as the
 * view's tag. When the list passes back a recycled view, getView reuses that holder. Each bind
 * fills in the rank, name, commander, torvaNor and population, shows a badge for ranks 1 to 3, and
 * gives a separate background to the row whose ranking equals highlightRank. Callers set items and
 * highlightRank directly, and getCount reports zero until items is set.
 */
package app.ui.rank.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.core.client.image.request.team.TeamMember;
import app.rank.main.RankMainPage;
import app.util.TextHelper;

import java.util.ArrayList;

public class CityRankAdapter extends BaseAdapter {
    public final Context context;
    /**
     * Ranking to highlight, compared against TeamMember.ranking rather than list position; -1
     * means no row is highlighted.
     */
    public int highlightRank;
    public ArrayList<TeamMember> items;

    public class CityViewHolder {
        public ImageView iconView;
        public ImageView rankBgView;
        public TextView[] textViews;
    }

    public CityRankAdapter(Context context) {
        this.context = context;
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
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View converView;
        CityViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            converView = inflater.inflate(R.layout.rank_city_item_new, null);
            holder = new CityViewHolder();
            // The order of these ids fixes the textViews indices used below: 0 ranking, 1 name, 2
            // commander, 3 torvaNor, 4 population.
            int[] textIds = {R.id.rank_city_item_ranking, R.id.rank_city_item_name, R.id.rank_city_item_commander, R.id.rank_city_item_torvanor, R.id.rank_city_item_population};
            holder.textViews = new TextView[textIds.length];
            for (int i = 0; i < textIds.length; i++) {
                holder.textViews[i] = (TextView) converView.findViewById(textIds[i]);
            }
            holder.iconView = (ImageView) converView.findViewById(R.id.rank_city_item_icon);
            holder.rankBgView = (ImageView) converView.findViewById(R.id.rank_city_item_rankbg);
            converView.setTag(holder);
        } else {
            converView = convertView;
            holder = (CityViewHolder) convertView.getTag();
        }
        TeamMember member = this.items.get(position);
        // Ranks 1 to 3 index RANK_BG_IDS at ranking - 1, so rank 2 uses entry 1. Other ranks hide
        // the badge with INVISIBLE, which keeps its layout space.
        if (member.ranking <= 3) {
            holder.rankBgView.setImageResource(RankMainPage.RANK_BG_IDS[member.ranking - 1]);
            holder.rankBgView.setVisibility(View.VISIBLE);
        } else {
            holder.rankBgView.setVisibility(View.INVISIBLE);
        }
        ImageLoader.displayImage(member.iconPath, 14, holder.iconView);
        StringBuilder builder = new StringBuilder();
        TextHelper.appendIntStringToView(builder, member.ranking, "", holder.textViews[0]);
        holder.textViews[1].setText(member.name);
        holder.textViews[2].setText(member.commander);
        holder.textViews[3].setText(member.torvaNor);
        holder.textViews[4].setText(String.valueOf(member.population));
        // The background is set on every bind, not only when the row is inflated, so a recycled
        // row that was highlighted loses the highlight when it is reused for another member.
        if (highlightRank == -1 || member.ranking != highlightRank) {
            converView.setBackgroundResource(R.drawable.list_bg_unclickable);
        } else {
            converView.setBackgroundResource(R.drawable.btn_game_list_light_normal);
        }
        return converView;
    }
}
