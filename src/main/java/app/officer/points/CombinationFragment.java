/*
 * Shows a window listing the combinations tied to the current city. Each one is the entry from the
 * cached 11045 combination data matching an id in the 11002 city detail's bonusIds, in bonusIds
 * order. Each row shows a 1-based number, the combination name, a head icon per officer (grayed
 * and dimmed when the officer is inactive), and up to two skill lines. The list is built once,
 * when the adapter is created in createContentView. The lifecycle hooks do nothing and there is no
 * bottom view.
 */
package app.officer.points;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.image.request.GameSession;
import app.net.session.packet.CityDetailPacket;
import app.net.session.packet.CombinationData;
import app.ui.window.AbstractWindow;
import game.list.ListPanel;

import java.util.ArrayList;

/**
 * 组合武将信息列表
 */
public class CombinationFragment extends AbstractWindow {

    public ListPanel listView;
    public CombinationAdapter adapter;

    public CityDetailPacket combinationInfo;
    public CombinationData combinationData;

    public CombinationFragment() {
        super(GameActivity.instance, null);

        // Both packets are read from GameSession's cache, not requested, so 11002 and 11045 must
        // already hold data before this window is built.
        combinationInfo = (CityDetailPacket) GameSession.INSTANCE.getRequest(11002);
        combinationData = (CombinationData) GameSession.INSTANCE.getRequest(11045);

        setTitleRes(R.string.G004028);
    }


    @Override
    public View createContentView() {
        // ListPanel wraps the list view, and its root is what the window shows.
        adapter = new CombinationAdapter();
        listView = new ListPanel();
        listView.bindAdapter(adapter).setDividerHeight(0);
        return listView.root;
    }

    /*
     * (non-Javadoc)
     * 
     * @see app.ui.window.AbstractWindow#createBottomView()
     */
    @Override
    public View createBottomView() {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see app.ui.window.AbstractWindow#onSuspend()
     */
    @Override
    public void onSuspend() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see app.ui.window.AbstractWindow#onResume()
     */
    @Override
    public void onResume() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see app.ui.window.AbstractWindow#onRefresh()
     */
    @Override
    public void onRefresh() {
    }

    /**
     * 组合武将列表适配器
     */
    public class CombinationAdapter extends BaseAdapter {

        /**
         * One entry per city bonus id, filled once in the constructor.
         */
        public ArrayList<CombinationData.Combination> items = new ArrayList<CombinationData.Combination>();

        /** 用于区别是否激活的过滤器 */
        public ColorMatrixColorFilter grayFilter;

        /**
         * 构造函数
         */
        public CombinationAdapter() {
            // Saturation 0 turns the icon to grayscale; the filter is built once and shared by
            // every inactive icon.
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            grayFilter = new ColorMatrixColorFilter(cm);

            items.clear();
            // Entries follow the order of bonusIds. Each id is resolved through getCombination, so
            // three bonus ids give three rows.
            for (int i = 0; i < combinationInfo.city.bonusIds.size(); i++) {
                items.add(combinationData.getCombination(combinationInfo.city.bonusIds.get(i)));
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.combination_officer_item, null);
                holder.numView = (TextView) view.findViewById(R.id.combination_num);
                holder.nameView = (TextView) view.findViewById(R.id.combination_name);
                holder.officersLayout = (LinearLayout) view.findViewById(R.id.officer_layout);
                holder.skillViews = new TextView[2];
                holder.skillViews[0] = (TextView) view.findViewById(R.id.skill_level1);
                holder.skillViews[1] = (TextView) view.findViewById(R.id.skill_level2);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            CombinationData.Combination item = items.get(position);

            // Rows are numbered from 1, so position 0 is passed to the format string as 1.
            holder.numView.setText(String.format(activity.getString(R.string.nv01s594), (position + 1)));
            holder.nameView.setText(item.name);

            // The officer heads are cleared on every bind because recycled rows would otherwise
            // keep the heads of the combination they showed before.
            holder.officersLayout.removeAllViews();
            for (int j = 0; j < item.officerCount; j++) {
                CombinationData.CombinationOfficer combinationOfficer = item.officers.get(j);
                View headView = View.inflate(GameActivity.instance, R.layout.combination_officer_head, null);
                TextView officerNameView = (TextView) headView.findViewById(R.id.officer_name);
                ImageView officerIconView = (ImageView) headView.findViewById(R.id.officer_icon);

                // Only an active value of 1 gives full color and a white name. Any other value
                // gets the gray filter and gray text, and both branches reset the filter so
                // recycled icons never keep a stale one.
                if (combinationOfficer.active == 1) {
                    officerNameView.setTextColor(activity.getResources().getColor(R.color.white));
                    officerIconView.setColorFilter(null);
                } else {
                    officerNameView.setTextColor(activity.getResources().getColor(R.color.content_gray));
                    officerIconView.setColorFilter(grayFilter);
                }
                officerNameView.setText(combinationOfficer.name);
                ImageLoader.displayImage(Long.toString(combinationOfficer.id), 20, officerIconView);
                holder.officersLayout.addView(headView);
            }
            // There are always two skill slots. Slots at or above skillCount are emptied and
            // hidden. For example, skillCount 1 shows slot 0 and hides slot 1, and skillCount 0
            // hides both.
            for (int j = 0; j < 2; j++) {
                if (j >= item.skillCount) {
                    holder.skillViews[j].setText("");
                    holder.skillViews[j].setVisibility(View.GONE);
                    continue;
                }
                holder.skillViews[j].setVisibility(View.VISIBLE);
                // The line joins the skill name, the G004029 string and the skill description.
                holder.skillViews[j].setText(item.skills.get(j).name + activity.getString(R.string.G004029) + item.skills.get(j).description);
            }
            return view;
        }

        public class ViewHolder {
            public TextView numView;
            public TextView nameView;
            public LinearLayout officersLayout;
            public TextView[] skillViews;
        }
    }
}
