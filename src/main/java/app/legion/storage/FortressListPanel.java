/*
 * Shows the fortresses of the TransportState stored in the session under 14013 as a plain list.
 * The data is read once in the constructor, and onRefresh does nothing, so the list keeps the data
 * from when the panel was built. Each row shows the region id joined to a state label, plus a
 * current/capacity count, and rows alternate their background.
 */
package app.legion.storage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.util.TextHelper;
import game.list.ListPanel;
import app.image.request.GameSession;
import app.game.client.image.request.march.TransportState;
import app.ui.window.AbstractWindow;

public class FortressListPanel extends AbstractWindow
{
    public ListPanel listPanel;
    /**
     * Snapshot taken in the constructor and never fetched again. The adapter's getCount and
     * getView both read fortresses from it.
     */
    public TransportState fortressList;
    
    public FortressListPanel()
    {
        super(GameActivity.instance, null);
        fortressList = (TransportState)GameSession.INSTANCE.getData(14013);
        setTitleRes(R.string.S50134);
    }

    @Override
    public void onRefresh()
    {
    }

    @Override
    public void onResume()
    {
    }

    @Override
    public View createContentView()
    {
        listPanel = ListPanel.create();
        FortressAdapter adapter = new FortressAdapter();
        listPanel.listView.setAdapter(adapter);
        // Called after the adapter is attached, so the empty state reflects the adapter's count.
        listPanel.updateEmptyState();
        return listPanel.root;
    }

    @Override
    public void onHide()
    {
    }

    @Override
    public void onShow()
    {
    }

    @Override
    public View createBottomView()
    {
        return null;
    }

    @Override
    public void onSuspend()
    {
    }

    public class FortressAdapter
        extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return fortressList.fortresses.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the boxed position, not the fortress entry. Callers that need the entry must
            // index fortresses themselves.
            return Integer.valueOf(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            FortressViewHolder h;
            if(convertView == null)
            {
                convertView = LayoutInflater.from(GameActivity.instance).inflate(R.layout.legion_info_fortress_item, null);
                h = new FortressViewHolder();
                h.nameView = (TextView)convertView.findViewById(R.id.legion_info_fortress_name);
                h.countView = (TextView)convertView.findViewById(R.id.legion_info_fortress_count);
                convertView.setTag(h);
            } else
            {
                h = (FortressViewHolder)convertView.getTag();
            }
            TransportState.FortressEntry fortress = fortressList.fortresses.get(position);
            
            String state;
            // Only state 0 selects V24S2006; every other value, including negative ones, selects
            // S10265.
            if (fortress.state == 0) {
                state = GameActivity.instance.getString(R.string.V24S2006);
            } else {
                state = GameActivity.instance.getString(R.string.S10265);
            }
            
            // The name is built from the region id and a dash, then the state label is added by
            // TextHelper. For example, regionId 3 with state 0 gives "3-" followed by the V24S2006
            // text.
            TextHelper.appendToView((new StringBuilder()).append(fortress.regionId).append("-"), state, h.nameView);
            // For example, current 5 and capacity 10 show "5/10".
            h.countView.setText((new StringBuilder()).append(fortress.current).append("/").append(fortress.capacity));
            // Both branches set a background, so a recycled row never keeps the shading of its
            // previous position: even rows get the white drawable and odd rows get resource 0,
            // which clears it.
            convertView.setBackgroundResource(position % 2 == 1 ? 0 : R.drawable.list_item_bg_white);
            return convertView;
        }

        @Override
        public long getItemId(int position)
        {
            return (long)position;
        }

        public class FortressViewHolder
        {
            public TextView nameView;
            public TextView countView;
        }

    }

}
