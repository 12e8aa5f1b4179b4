/*
 * Adapter that turns the armies list of the Packet14025 stored in the session under 14025 into
 * list rows showing a unit icon, a name and a formatted count. The list reference is taken once in
 * the constructor. A null list yields zero rows, and rows alternate between a white background and
 * none.
 */
package legion.army;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.ServerConfig;
import app.net.alliance.ArmyInfo;
import app.game.client.image.request.march.Packet14025;
import app.game.GameHelper;
import app.ui.util2.UiUtils;

import java.util.ArrayList;

public class LegionArmyAdapter extends BaseAdapter
{
    /**
     * Reference taken from the session packet at construction. It is not fetched again, even when
     * notifyDataSetChanged is called.
     */
    public ArrayList<ArmyInfo> armyList;
    
    public class ArmyViewHolder {
        public ImageView armyIcon;
        public TextView[] nameAndCountViews;
    }
    
	public LegionArmyAdapter(LegionArmyPage legionArmyPage) {
		// The cast requires the session entry under 14025 to be a Packet14025. A null entry here
		// throws before armyList is set.
		Packet14025 stateData = (Packet14025)GameSession.INSTANCE.getData(14025);
    	armyList = stateData.armies;
	}

	@Override
	public int getCount() {
		// A null armies list counts as empty, so getItem and getView are never asked for a
		// position.
		if(armyList == null) {
			return 0;
		}
		
		return armyList.size();
	}

	@Override
	public Object getItem(int position) {
		return armyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The entry is looked up before the row is prepared. The position always lies below
		// getCount, so the lookup stays in range.
		ArmyInfo info = armyList.get(position);
        ArmyViewHolder h;

		if(convertView == null) {
		    convertView = View.inflate(GameActivity.instance, R.layout.legion_info_army_item, null);
		    h = new ArmyViewHolder();
		    h.armyIcon = (ImageView)convertView.findViewById(R.id.legion_info_image_army);
		    // Index 0 holds the name view and index 1 the count view, matching the two lookups
		    // below.
		    h.nameAndCountViews = new TextView[2];
		    h.nameAndCountViews[0] = (TextView)convertView.findViewById(R.id.legion_info_army_name);
		    h.nameAndCountViews[1] = (TextView)convertView.findViewById(R.id.legion_info_army_count);
			convertView.setTag(h);
		}
		else {
			h = (ArmyViewHolder)convertView.getTag();
		}
		
		// The icon key is built from the unit id and ServerConfig.playerSide.
		String url = GameHelper.formatPair(info.unitId, ServerConfig.playerSide);
		ImageLoader.displayImage(url, 4, h.armyIcon);
		h.nameAndCountViews[0].setText(info.name);
		// The count is formatted by UiUtils.formatNumber rather than shown as a raw integer.
		h.nameAndCountViews[1].setText(UiUtils.formatNumber(info.count));
		
		// A background is set on both branches, so recycled rows cannot keep stale shading: even
		// positions are white and odd positions are cleared.
		convertView.setBackgroundResource((position % 2 == 1) ? 0 : R.drawable.list_item_bg_white);
		return convertView;
	}
}
