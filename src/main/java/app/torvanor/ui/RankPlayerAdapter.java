/*
 * Feeds ranking rows to an Android list view, building each row from an ItemEntry in one of two
 * layouts chosen by the type byte given at construction. The items list is assigned from outside
 * and may be null, which yields an empty list. getView inflates a row once and keeps its looked-up
 * views in a RankPlayerHolder stored in the row tag, then refills that holder for whatever
 * position the row is reused at. The same holder is the row's click listener: a tap plays a sound
 * and sends an UpgradeBuildingAction request for the row's uid with the parent window.
 */
package app.torvanor.ui;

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
import app.resources.ResourceIds;
import app.rank.main.RankMainPage;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;
import net.ixvevel.response.ItemEntry;

import java.util.ArrayList;

public class RankPlayerAdapter extends BaseAdapter {

    public final Context context;
    public ArrayList<ItemEntry> items;

    /**
     * Rank value to highlight, compared with each entry's amount in getView; -1 turns highlighting
     * off.
     */
    public int selectedRank;
    /**
     * 0 picks the six-cell player layout and any other value the four-cell influence layout;
     * getView branches on it both when inflating and when filling cells.
     */
    public byte type;
    public AbstractWindow parentPage;

    public RankPlayerAdapter(Context context, AbstractWindow window, byte type) {
        this.context = context;
        this.parentPage = window;
        this.type = type;
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items == null ? null : this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the entry uid, or -1 when no list is set.
        return this.items == null ? -1 : this.items.get(position).uid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cells[];
        ImageView headIcon;
        ImageView junxianIcon;
        ImageView bgIcon;

        RankPlayerHolder holder;
        // Views are looked up only for a freshly inflated row; a recycled row brings its holder in
        // the tag, which matches because type is fixed for the adapter's life.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            holder = new RankPlayerHolder();
            if (type == 0) {
                convertView = inflater.inflate(R.layout.rank_player_item_new, null);
                // The position of each id here is the cells index the fill code below uses, so
                // reordering ids changes which text lands where.
                int resIds[] = {
                        R.id.rank_player_item_ranking,
                        R.id.rank_player_item_name,
                        R.id.rank_player_item_junxian,
                        R.id.rank_player_item_torvanor,
                        R.id.rank_player_item_reputation,
                        R.id.rank_player_item_city
                };
                cells = new TextView[resIds.length];
                for (int i = 0; i < cells.length; i++) {
                    cells[i] = (TextView) convertView.findViewById(resIds[i]);
                }
                junxianIcon = (ImageView) convertView.findViewById(R.id.rank_player_junxian_icon);
                headIcon = (ImageView) convertView.findViewById(R.id.rank_player_head_icon);
                bgIcon = (ImageView) convertView.findViewById(R.id.rank_player_item_rankbg);
                holder.cells = cells;
                holder.junxianIcon = junxianIcon;
                holder.headIcon = headIcon;
                holder.rankBgIcon = bgIcon;
            } else {
                // This layout has no junxian icon, so holder.junxianIcon stays null and is only
                // used in the type 0 branch.
                convertView = inflater.inflate(R.layout.rank_influence_item_new, null);
                int resIds[] = {
                        R.id.rank_player_item_ranking,
                        R.id.rank_player_item_name,
                        R.id.rank_player_item_torvanor,
                        R.id.rank_player_item_influence
                };
                cells = new TextView[resIds.length];
                for (int i = 0; i < cells.length; i++) {
                    cells[i] = (TextView) convertView.findViewById(resIds[i]);
                }
                headIcon = (ImageView) convertView.findViewById(R.id.rank_player_head_icon);
                bgIcon = (ImageView) convertView.findViewById(R.id.rank_player_item_rankbg);
                holder.cells = cells;
                holder.headIcon = headIcon;
                holder.rankBgIcon = bgIcon;
            }
            // The holder is the click target, and playerId is rewritten on every bind, so a reused
            // row acts on the entry it currently shows.
            convertView.setOnClickListener(holder);
            convertView.setTag(holder);
        } else {
            holder = (RankPlayerHolder) convertView.getTag();
        }
        // Even positions get the light selector and odd ones the dark, e.g. position 3 is dark,
        // unless the row's rank equals selectedRank, which overrides with yellow.
        int selectorRes = position % 2 == 0 ? R.drawable.bg_selector_list_item : R.drawable.bg_selector_list_item_dark;
        ItemEntry entry = this.items.get(position);
        if (this.selectedRank != -1 && entry.amount == this.selectedRank) {
            selectorRes = R.drawable.bg_selector_list_item_yellow;
        }
        // amount is the rank; ranks 1 to 3 take a badge from RANK_BG_IDS at amount - 1 (rank 2
        // uses index 1), so amount must be at least 1 here. Other ranks hide the badge with
        // INVISIBLE, keeping its space.
        if (entry.amount <= 3) {
            holder.rankBgIcon.setImageResource(RankMainPage.RANK_BG_IDS[entry.amount - 1]);
            holder.rankBgIcon.setVisibility(View.VISIBLE);
        } else {
            holder.rankBgIcon.setVisibility(View.INVISIBLE);
        }
        TextHelper.appendIntStringToView(new StringBuilder(), entry.amount, "", holder.cells[0]);
        holder.cells[1].setText(entry.title);

        if (type == 0) {
            // bound is both the index into descriptionIds for the text and the image id for the
            // icon; a bound of 0 or less clears the icon instead of loading one.
            holder.cells[2].setText(ResourceIds.descriptionIds[entry.bound]);
            holder.cells[3].setText(entry.description);
            // Numeric fields are turned into text by concatenating with an empty string.
            holder.cells[4].setText(entry.endTime + "");
            TextHelper.appendIntStringToView(new StringBuilder(), entry.grade, "", holder.cells[5]);
            if (entry.bound <= 0) {
                holder.junxianIcon.setImageResource(0);
            } else {
                ImageLoader.displayImageById(entry.bound, 23, holder.junxianIcon);
            }
        } else {
            holder.cells[2].setText(entry.description);
            holder.cells[3].setText(entry.updateTime + "");
        }

        // The head image is loaded for both layouts from the entry's iconId.
        ImageLoader.displayImageById(entry.iconId, 15, holder.headIcon);
        holder.playerId = entry.uid;
        // The background is set last so the selector chosen above replaces the one a recycled row
        // had.
        convertView.setBackgroundResource(selectorRes);
        return convertView;
    }

    /**
     * Inner class so onClick can reach the adapter's parentPage.
     */
    public class RankPlayerHolder implements View.OnClickListener {
        public TextView cells[];
        public ImageView junxianIcon;
        public ImageView headIcon;
        public ImageView rankBgIcon;
        public long playerId;

        public RankPlayerHolder() {
        }

        @Override
        public void onClick(View v) {
            GameUiUtils.playButtonSound((byte) 0);
            new UpgradeBuildingAction(playerId, parentPage).sendRequest();
        }
    }
}
