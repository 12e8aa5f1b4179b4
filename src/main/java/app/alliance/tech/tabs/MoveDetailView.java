/*
 * Builds a scrolling detail window for one contribution record, read from a new CapMoveInfoHolder.
 * createContent fills a text block and, depending on the record type, a table area. Type 0 lists
 * five stats, type 1 hides the table, and types 2, 6, 7 and 8 show a list of labelled counts
 * through ArmyListAdapter. All text goes into one StringBuilder, with appendMoveInfo adding the
 * shared nickname and score lines for types 0, 1 and 2, and it is set on the view only after the
 * switch.
 */
package app.alliance.tech.tabs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.protocol.packet.LabelEntry;
import app.protocol.packet.ProfileStats;
import app.protocol.packet.ProfileTitle;
import app.ui.window.AbstractWindow;
import app.ui.window.ScrollWindow;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

public class MoveDetailView extends ScrollWindow {
    public MoveDetailView(final AbstractWindow page) {
        super(GameActivity.instance, page);
        setTitleRes(R.string.S09464);
    }

    @Override
    public View createBottomView() {
        return null;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onSuspend() {
    }

    @Override
    public View createContent() {
        final Context ctx = activity;
        View root = View.inflate(ctx, R.layout.cap_move_detail_layout, null);
        TextView detail = (TextView) root.findViewById(R.id.detail_info);
        TextView accumulationTitle = (TextView) root.findViewById(R.id.splite_title_text);
        LinearLayout accumulationTable = (LinearLayout) root.findViewById(R.id.contribution_info_layout);
        // The record shown comes from this fresh holder, not from the constructor argument.
        final CapMoveInfoHolder info = new CapMoveInfoHolder();
        StringBuilder sb = new StringBuilder();
        // Every type starts with the nickname wrapped in the V24S09801/V24S09802 pair; the cases
        // only append after it.
        sb.append(ctx.getText(R.string.V24S09801)).append(info.info.nickname).append(ctx.getText(R.string.V24S09802));
        // A type other than 0, 1, 2, 6, 7 or 8 matches no case, leaving only the opening text and
        // the layout's own table area.
        switch (info.info.type) {
            case 0: {
                accumulationTitle.setText(R.string.V24S09788);
                View contribuitionView = View.inflate(ctx, R.layout.contribution_list_res, null);
                TextView food = (TextView) contribuitionView.findViewById(R.id.res_food);
                TextView mineral = (TextView) contribuitionView.findViewById(R.id.res_mineral);
                TextView oil = (TextView) contribuitionView.findViewById(R.id.res_oil);
                TextView steel = (TextView) contribuitionView.findViewById(R.id.res_steel);
                TextView nuclear = (TextView) contribuitionView.findViewById(R.id.res_nuclear);
                ProfileStats stats = info.info.stats;
                // One builder is reused for all five lines and emptied after each setText, so each
                // line holds one label and one stat: food gets strength, mineral gets agility, oil
                // gets vitality, steel gets spirit and nuclear gets luck.
                StringBuilder resources = new StringBuilder();
                resources.append(ctx.getText(R.string.V24S09821)).append(stats.strength);
                food.setText(resources);
                resources.delete(0, resources.length());
                resources.append(ctx.getText(R.string.V24S09820)).append(stats.agility);
                mineral.setText(resources);
                resources.delete(0, resources.length());
                resources.append(ctx.getText(R.string.V24S09819)).append(stats.vitality);
                oil.setText(resources);
                resources.delete(0, resources.length());
                resources.append(ctx.getText(R.string.V24S09818)).append(stats.spirit);
                steel.setText(resources);
                resources.delete(0, resources.length());
                resources.append(ctx.getText(R.string.V24S09817)).append(stats.luck);
                nuclear.setText(resources);
                resources.delete(0, resources.length());
                accumulationTable.addView(contribuitionView);
                // After the table is added, the text gets its type line and a line break, followed
                // by the shared nickname and score lines.
                sb.append(ctx.getText(R.string.V24S09800)).append(ctx.getText(R.string.S09461)).append(ctx.getText(R.string.V24S09803)).append("\r\n");
                appendMoveInfo(ctx, info, sb);
            }
            break;
            case 1: {
                ProfileTitle title = info.info.titleInfo;
                sb.append(ctx.getText(R.string.V24S09800)).append(ctx.getText(R.string.S09747)).append(ctx.getText(R.string.V24S09804)).append(ctx.getText(R.string.V24S09801)).append(title.titleName).append(ctx.getText(R.string.V24S09802)).append(ctx.getText(R.string.V24S09822)).append(title.titleLevel).append(ctx.getText(R.string.V24S09823)).append("\r\n");
                appendMoveInfo(ctx, info, sb);
                // Type 1 has no table, so both the table title and the table are hidden.
                accumulationTitle.setVisibility(View.GONE);
                accumulationTable.setVisibility(View.GONE);
            }
            break;
            case 2:
            case 6:
            case 7:
            case 8: {
                // This inner switch only chooses the text, and all four types then share the same
                // list table below. Types 6 and 7 append one fixed string and skip appendMoveInfo.
                switch (info.info.type) {
                    case 2: {
                        sb.append(ctx.getText(R.string.V24S09800)).append(ctx.getText(R.string.V24S09801)).append(info.info.nickname).append(ctx.getText(R.string.V24S09802)).append(ctx.getText(R.string.V24S09806)).append("\r\n");
                        appendMoveInfo(ctx, info, sb);
                    }
                    break;
                    case 6: {
                        sb.append(ctx.getText(R.string.V24S09811));
                    }
                    break;
                    case 7: {
                        sb.append(ctx.getText(R.string.V24S09812));
                    }
                    break;
                    case 8: {
                        sb.append(ctx.getText(R.string.V24S09800)).append(ctx.getText(R.string.V24S09801)).append(info.info.nickname).append(ctx.getText(R.string.V24S09802)).append(ctx.getText(R.string.V24S09813));
                    }
                    break;
                }
                accumulationTitle.setText(R.string.S10144);
                // The list is styled to blend in: transparent background, cache hint, selector and
                // divider, 10 pixels between rows, and a scrollbar that never fades.
                ListView lv = (ListView) View.inflate(GameActivity.instance, R.layout.game_list_layout, null);
                lv.setBackgroundColor(GameActivity.instance.getResources().getColor(R.color.none));
                lv.setCacheColorHint(0);
                lv.setSelector(new ColorDrawable(0));
                lv.setVerticalFadingEdgeEnabled(false);
                lv.setDivider(new ColorDrawable(0));
                lv.setDividerHeight(10);
                lv.setScrollbarFadingEnabled(false);
                lv.setAdapter(new ArmyListAdapter(info));
                accumulationTable.addView(lv);
            }
            break;
        }
        detail.setText(sb);
        return root;
    }

    /**
     * Appends the nickname and the score, each wrapped in the V24S09801/V24S09802 pair and
     * followed by a fixed label, then a line break and a closing string.
     */
    public final void appendMoveInfo(Context ctx, final CapMoveInfoHolder info, StringBuilder sb) {
        sb.append(ctx.getText(R.string.V24S09801)).append(info.info.nickname).append(ctx.getText(R.string.V24S09802)).append(ctx.getText(R.string.V24S09814)).append(ctx.getText(R.string.V24S09801)).append(info.info.score).append(ctx.getText(R.string.V24S09802)).append(ctx.getText(R.string.V24S09815)).append("\r\n").append(ctx.getText(R.string.V24S09816));
    }

    /**
     * Shows one row per labelled count in the record; getItem and getItemId just return the
     * position.
     */
    public class ArmyListAdapter extends BaseAdapter {
        public final CapMoveInfoHolder detail;

        public ArmyListAdapter(CapMoveInfoHolder info) {
            detail = info;
        }

        @Override
        public int getCount() {
            // The row count comes from info.count, not labels.size(), so labels must hold at least
            // count entries or getView fails on the missing index.
            return detail.info.count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ArmyViewHolder mViewHolder;
            // A new row inflates the layout and stores its TextView in a holder set as the view's
            // tag; a recycled row reads that holder back.
            if (convertView == null) {
                mViewHolder = new ArmyViewHolder();
                convertView = View.inflate(activity, R.layout.contribuition_army_item, null);
                mViewHolder.infoView = (TextView) convertView.findViewById(R.id.army_info);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ArmyViewHolder) convertView.getTag();
            }
            LabelEntry info = detail.info.labels.get(position);
            StringBuilder sb = new StringBuilder();
            // Each row shows the label, a full-width colon and the count.
            sb.append(info.label).append("\uff1a").append(info.count);
            mViewHolder.infoView.setText(sb);
            return convertView;
        }

        public class ArmyViewHolder {
            public TextView infoView;
        }
    }
}
