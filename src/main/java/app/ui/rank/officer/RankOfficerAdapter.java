/*
 * Binds officer ranking rows from SlotData entries into one row layout for a list view. The items
 * list may be null, which yields an empty list. getView fills a new or recycled row, keeping its
 * looked-up views in an OfficerHolder stored in the tag. selectedRank marks one row with a choose
 * background, and the static starIcons table maps a star kind to its drawable.
 */
package app.ui.rank.officer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.layout.view.GradientTextView;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.rank.main.RankMainPage;
import net.ixvevel.response.SlotData;

import java.util.ArrayList;

public class RankOfficerAdapter extends BaseAdapter
{
    /**
     * Filled in the static block below; getView reads it at kind - 1, so kind must be 1 to 5.
     */
    public static final int[] starIcons;
    // ViewHolder, reduce the number of queries to promote the performance
    public class OfficerHolder
    {
        public TextView rankText;
        public GradientTextView levelText;
        public TextView nameText;
        public TextView logisticsText;
        public TextView militaryText;
        public TextView acquirementText;
        public ImageView starLevelIcon;
        public ImageView headIcon;
        public ImageView rankBgIcon;
        public ImageView famousBgIcon;
        public ImageView chooseBgIcon;
    }

    public final Context context;
    /**
     * Rank to mark with the choose background, compared with each SlotData.level; -1 turns marking
     * off.
     */
    public int selectedRank;
    public ArrayList<SlotData> items;

    public RankOfficerAdapter(Context context)
    {
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row id is the slot id, or -1 when no list is set.
        return this.items == null ? -1 : this.items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // For a recycled row this holder is replaced by the one kept in the tag.
        OfficerHolder holder = new OfficerHolder();
        if (convertView == null)
        {
            convertView = View.inflate(context, R.layout.rank_officer_item_new,
                    null);
            holder.rankText = (TextView) convertView.findViewById(R.id.rank);
            holder.levelText = (GradientTextView) convertView.findViewById(R.id.level);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.logisticsText = (TextView) convertView.findViewById(R.id.logistics);
            holder.militaryText = (TextView) convertView.findViewById(R.id.military);
            holder.acquirementText = (TextView) convertView.findViewById(R.id.acquirement);
            holder.starLevelIcon = (ImageView) convertView.findViewById(R.id.star_level);
            holder.headIcon = (ImageView) convertView.findViewById(R.id.rank_officer_head_icon);
            holder.rankBgIcon = (ImageView) convertView.findViewById(R.id.rankbg);
            holder.famousBgIcon = (ImageView) convertView.findViewById(R.id.famousbg);
            holder.chooseBgIcon = (ImageView) convertView.findViewById(R.id.choose_bg);
            convertView.setTag(holder);
        }
        else
        {
            holder = (OfficerHolder) convertView.getTag();
        }
        SlotData slotData = this.items.get(position);

        // Reset to the default drawable first, then ImageLoader is asked for the image whose id is
        // slotData.count.
        holder.headIcon.setImageResource(R.drawable.net_img_default);
        ImageLoader.displayImageById(slotData.count, 20, holder.headIcon);
        // level is the rank: 1 to 3 get a badge from RANK_BG_IDS at level - 1, e.g. level 1 uses
        // index 0, so level must be at least 1 here; higher ranks hide it with INVISIBLE, keeping
        // its space.
        if (slotData.level <= 3)
        {
            holder.rankBgIcon.setImageResource(RankMainPage.RANK_BG_IDS[slotData.level - 1]);
            holder.rankBgIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.rankBgIcon.setVisibility(View.INVISIBLE);
        }
        holder.rankText.setText(Integer.toString(slotData.level));
        // quality is the format argument for the nv01s052 string.
        holder.levelText.setText(String.format(context.getString(R.string.nv01s052), slotData.quality));
        holder.nameText.setText(slotData.name);
        holder.logisticsText.setText(String.valueOf(slotData.slot));
        holder.militaryText.setText(String.valueOf(slotData.value));
        holder.acquirementText.setText(String.valueOf(slotData.flags));
        holder.starLevelIcon.setImageResource(RankOfficerAdapter.starIcons[slotData.kind - 1]);

        // The famous background shows only when rank equals 1; GONE removes it from layout, unlike
        // the INVISIBLE rank badge.
        holder.famousBgIcon.setVisibility(slotData.rank == 1 ? View.VISIBLE : View.GONE);
        // Every bind sets the choose background one way or the other, so a recycled row never
        // keeps another row's marking.
        if (this.selectedRank != -1 && slotData.level == this.selectedRank)
        {
            holder.chooseBgIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.chooseBgIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    static
    {
        // star icon for each star level, indexed by level - 1
        starIcons = new int[]{
                R.drawable.star_1, 
                R.drawable.star_2, 
                R.drawable.star_3, 
                R.drawable.star_4, 
                R.drawable.star_5, 
                };
    }
}
