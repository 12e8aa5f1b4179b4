/*
 * Binds a list of TorvaNorRankItem rows to a list view. Each row gets five text labels and a flag
 * icon, and ranks 1 to 3 also get a background image taken from RankMainPage.RANK_BG_IDS. At most
 * the row whose rank matches selectedId is tinted yellow. Each row's view holder is also its click
 * listener: a tap plays a sound and starts a MoveCommandHandler whose Target carries the tapped
 * item's id and the parent window. The owning panel and page assign items and selectedId directly,
 * so the adapter shows them only after a data-change notification.
 */
package app.torvanor.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victorylib.R;

import app.battle.handler.MoveCommandHandler;
import app.battle.model.Target;
import app.image.ImageLoader;
import app.net.legacy.TorvaNorRankItem;
import app.rank.main.RankMainPage;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;

import java.util.ArrayList;

public class RankTorvaNorAdapter extends BaseAdapter {
    public final Context context;
    public AbstractWindow parent;
    public ArrayList<TorvaNorRankItem> items;
    public int selectedId;

    public RankTorvaNorAdapter(Context context, AbstractWindow parent) {
        this.context = context;
        this.parent = parent;
    }

    @Override
    public int getCount() {
        // items stays null until a panel assigns it, and then the list simply has no rows.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items == null ? null : this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the item's own id rather than its position, and -1 while no list is set.
        return this.items == null ? -1 : this.items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflation happens only for a fresh view; recycled views reuse the holder stored in
            // their tag.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.rank_army_group_item_new, null);
            holder = new ViewHolder();
            
            // The order of these ids fixes the label indices used below: 0 rank, 1 name, 2 leader,
            // 3 reputation, 4 member count.
            int[] ids = new int[]{R.id.rank_torvanor_item_ranking, R.id.rank_torvanor_item_torvanor, R.id.rank_torvanor_item_header, R.id.rank_torvanor_item_reputation, R.id.rank_torvanor_item_members};
            holder.labels = new TextView[5];
            for (int i = 0; i < RankTorvaNorAdapter.ViewHolder.labelCount; i++) {
                holder.labels[i] = (TextView) convertView.findViewById(ids[i]);
            }
            holder.flagIcon = (ImageView) convertView.findViewById(R.id.rank_torvanor_icon);
            holder.rankBackground = (ImageView) convertView.findViewById(R.id.rank_torvanor_item_rankbg);
            
            // The holder serves as both tag and click listener, so a recycled view keeps its
            // listener and only the holder's position field is rebound below.
            convertView.setOnClickListener(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TorvaNorRankItem item = this.items.get(position);
        // Even positions use the light selector and odd ones the dark, so position 3, for example,
        // gets the dark one.
        int background = position % 2 == 0 ? R.drawable.bg_selector_list_item : R.drawable.bg_selector_list_item_dark;
        // The highlight applies only when selectedId is not -1 and equals this row's rank, not its
        // id, and it overrides the alternating colour.
        if (!(this.selectedId == -1 || item.rank != this.selectedId)) {
            background = R.drawable.bg_selector_list_item_yellow;
        }
        // Ranks 1 to 3 map to RANK_BG_IDS indices 0 to 2. INVISIBLE rather than GONE keeps the
        // image's space reserved on lower-ranked rows.
        if (item.rank <= 3) {
            holder.rankBackground.setImageResource(RankMainPage.RANK_BG_IDS[item.rank - 1]);
            holder.rankBackground.setVisibility(View.VISIBLE);
        } else {
            holder.rankBackground.setVisibility(View.INVISIBLE);
        }
        holder.labels[1].setText(item.name);
        TextHelper.appendIntStringToView(new StringBuilder(), item.rank, "", holder.labels[0]);
        holder.labels[2].setText(item.leaderName);
        holder.labels[3].setText( "" +item.reputation);
        TextHelper.appendIntStringToView(new StringBuilder(), item.memberCount, "", holder.labels[4]);
        ImageLoader.displayImageById(item.iconId, 5, holder.flagIcon);
        // Storing the item id here means a later click reports the item bound now, even after the
        // view has been recycled.
        holder.position = item.id;
        convertView.setBackgroundResource(background);
        return convertView;
    }

    /**
     * Declared as an inner class so that onClick can reach the adapter's parent window.
     */
    public class ViewHolder implements View.OnClickListener {
        static final int labelCount = 5;
        public TextView[] labels;
        public ImageView flagIcon;
        public ImageView rankBackground;

        public int position;

        @Override
        public void onClick(View v) {
            GameUiUtils.playButtonSound((byte) 0);
            Target target = new Target();
            // The tapped item's id travels as the target count, and the owning window as the
            // target item.
            target.count = this.position;
            target.item = parent;
            new MoveCommandHandler(target).start();
        }
    }
}
