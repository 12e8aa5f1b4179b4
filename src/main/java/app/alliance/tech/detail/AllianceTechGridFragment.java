/*
 * Lists every tech in one MarchPacket and opens a detail window for the row that is tapped.
 * createContentView builds a ListPanel around the inner TechItemAdapter, which reads
 * alliance.techs on each call. createBottomView shows the packet's contribution value. onRefresh
 * redraws the rows and the contribution text from the same packet. The row position doubles as the
 * tech index passed to AllianceTechDetailFragment.
 */
package app.alliance.tech.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.game.client.image.request.march.MarchPacket;
import app.game.client.image.request.march.MarchPacket.TechEntry;
import app.ui.util2.SoundManager;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;
import game.list.ListPanel;

public class AllianceTechGridFragment extends AbstractWindow {
    /**
     * Source of the rows and of the contribution value. The same reference is passed to each
     * detail window it opens.
     */
    public final MarchPacket alliance;
    public TextView contributionLabelText;
    public TextView contributionValueText;
    public TechItemAdapter techAdapter;
    public ListPanel techListView;

    public AllianceTechGridFragment(MarchPacket marchPacket) {
        super(GameActivity.instance, null);
        this.alliance = marchPacket;
        setTitleRes(R.string.S09747);
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onSuspend() {
    }

    @Override
    public void onRefresh() {
        // Null until createContentView runs, so a refresh before then only tries the contribution
        // text, which has its own check.
        if (this.techAdapter != null) {
            this.techAdapter.notifyDataSetChanged();
            this.techListView.updateEmptyState();
        }
        refreshContribution();
    }

    @Override
    public void onResume() {
    }

    @Override
    public View createContentView() {
        this.techListView = new ListPanel();
        this.techAdapter = new TechItemAdapter();
        this.techListView.bindAdapter(this.techAdapter).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                SoundManager.getInstance().playEffect(R.raw.button_sound_default);
                // Position i is both the adapter position and the index into alliance.techs,
                // because getItem and getCount read that list directly.
                AllianceTechGridFragment.this.activity.windowManager.showWindow(new AllianceTechDetailFragment(AllianceTechGridFragment.this, AllianceTechGridFragment.this.alliance, i));
            }
        });
        return this.techListView.root;
    }

    @Override
    public View createBottomView() {
        RelativeLayout inflate = (RelativeLayout) View.inflate(this.activity, R.layout.layout_alliance_science_tech_bottom, null);
        this.contributionLabelText = (TextView) inflate.findViewById(R.id.alliance_tech_bottom_contribution_label_txt);
        this.contributionValueText = (TextView) inflate.findViewById(R.id.alliance_tech_bottom_contribution_label);
        refreshContribution();
        return inflate;
    }

    /**
     * Does nothing until createBottomView has assigned both text views. After that, each call
     * resets the label and writes alliance.contribution into the value view.
     */
    public final void refreshContribution() {
        if (this.contributionValueText != null && this.contributionLabelText != null) {
            this.contributionLabelText.setText(this.activity.getString(R.string.nv01s624));
            TextHelper.appendIntStringToView(new StringBuilder(), this.alliance.contribution, "", this.contributionValueText);
        }
    }

    public class TechItemAdapter extends BaseAdapter {
        /**
         * Resolved once, when the adapter is created, and then formatted with each row's level.
         */
        public final String countFormat = AllianceTechGridFragment.this.activity.getString(R.string.S10701);

        public class TechItemViewHolder {
            public ImageView icon;
            public TextView descText;
            public TextView levelProgressText;
            public TextView levelValueText;
            public ImageView lockIcon;
            public TextView nameText;
        }

        @Override
        public Object getItem(int i) {
            return AllianceTechGridFragment.this.alliance.techs.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position serves as the item id.
            return (long) i;
        }

        @Override
        public int getCount() {
            // The count comes straight from alliance.techs, so getView can index that list with
            // any position below it.
            return AllianceTechGridFragment.this.alliance.techs.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            View view = convertView;
            TechItemViewHolder holder;
            // Inflates the row and caches its child views in a holder only for new rows; recycled
            // rows reuse the holder stored in the tag.
            if (view == null) {
                view = LayoutInflater.from(AllianceTechGridFragment.this.activity).inflate(R.layout.layout_alliance_science_tech_item, null);
                holder = new TechItemViewHolder();
                holder.icon = (ImageView) view.findViewById(R.id.alliance_tech_item_icon);
                holder.nameText = (TextView) view.findViewById(R.id.alliance_tech_item_name);
                holder.levelValueText = (TextView) view.findViewById(R.id.alliance_tech_item_level_value);
                holder.levelProgressText = (TextView) view.findViewById(R.id.alliance_tech_item_level_progress);
                holder.descText = (TextView) view.findViewById(R.id.alliance_tech_item_des);
                holder.lockIcon = (ImageView) view.findViewById(R.id.alliance_tech_item_icon_lock);
                view.setTag(holder);
            } else {
                holder = (TechItemViewHolder) view.getTag();
            }
            TechEntry item = AllianceTechGridFragment.this.alliance.techs.get(position);
            // The default drawable is set first, so a recycled row drops the previous tech's icon
            // before ImageLoader is asked for this one.
            holder.icon.setImageResource(R.drawable.net_img_default);
            ImageLoader.displayImageById(item.techId, 1, holder.icon);
            holder.lockIcon.setVisibility(item.locked == 0 ? View.GONE : View.VISIBLE);
            holder.nameText.setText(item.name);
            holder.levelValueText.setText(String.format(this.countFormat, new Object[]{Integer.valueOf(item.level)}));
            holder.levelProgressText.setText(AllianceTechGridFragment.this.activity.getString(R.string.S09641, new Object[]{Integer.valueOf(item.currentProgress), Integer.valueOf(item.maxProgress)}));
            holder.descText.setText(item.description);
            // Backgrounds alternate by position. Position 3 gives 3 % 2 = 1 and the dark selector,
            // while position 4 gets the light one.
            view.setBackgroundResource(position % 2 == 0 ? R.drawable.bg_selector_list_item : R.drawable.bg_selector_list_item_dark);
            return view;
        }
    }
}
