/*
 * Builds a scrolling page that shows the union capital's level and a list of its techs by name and
 * level. The tech list comes from packet 14014, which the constructor reads once into techData.
 * The level comes from the first item of packet 5001 each time the content is built.
 * TechListAdapter is an inner class, so it reads techData from the enclosing page, and its rows
 * reuse recycled views through a tag holder.
 */
package app.union.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.image.request.GameSession;
import app.net.legacy.TorvaNorInfo;
import app.game.client.image.request.march.MarchPacket;
import app.ui.window.AbstractWindow;
import app.ui.window.ScrollWindow;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

/**
 * 联盟首都等级与科技列表
 */
public class CapitalLevelPage extends ScrollWindow {

    /**
     * Cached packet 14014; its count must not exceed the size of techs, because getView indexes
     * techs at every position below count.
     */
    public MarchPacket techData;

    public CapitalLevelPage(AbstractWindow parent) {

        super(GameActivity.instance, parent);
        this.techData = (MarchPacket) GameSession.INSTANCE.getPacket(14014);
        this.setTitleRes(R.string.S09773);
    }

    @Override
    public View createContent() {

        View view = View.inflate(activity, R.layout.capital_level_content_layout, null);
        TextView levelText = (TextView) view.findViewById(R.id.union_capital_level);
        ListView techList = (ListView) view.findViewById(R.id.union_capital_tech);
        techList.setDividerHeight(0);
        techList.setCacheColorHint(activity.getResources().getColor(R.color.none));
        TorvaNorInfo info = (TorvaNorInfo) GameSession.INSTANCE.getPacket(5001);
        // Only the first item of packet 5001 is used; an empty items list would throw here.
        levelText.setText(Integer.toString(info.items.get(0).level));
        TechListAdapter adapter = new TechListAdapter();
        techList.setAdapter(adapter);
        return view;
    }

    @Override
    public View createBottomView() {

        return null;
    }

    public class TechListAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return techData.count;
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

            View view;
            final TechItemHolder holder;
            // A recycled row already carries its holder as its tag, so the lookups run only when a
            // row is first inflated.
            if (convertView == null) {

                holder = new TechItemHolder();
                view = View.inflate(activity, R.layout.capital_level_tech_item, null);
                holder.nameView = (TextView) view.findViewById(R.id.name);
                holder.levelView = (TextView) view.findViewById(R.id.level);
                view.setTag(holder);
            } else {

                view = convertView;
                holder = (TechItemHolder) view.getTag();
            }
            MarchPacket.TechEntry entry = techData.techs.get(position);
            holder.nameView.setText(entry.name);
            holder.levelView.setText(Integer.toString(entry.level));
            return view;
        }

        /**
         * Keeps the two text views of a row so that rebinding skips findViewById.
         */
        public class TechItemHolder {

            public TextView nameView;
            public TextView levelView;
        }
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onSuspend() {

    }

    @Override
    public void onResume() {

    }
}
