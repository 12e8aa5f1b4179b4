/*
 * Shows a two-pane window for one city building. The constructor fetches the detail packet from
 * the session and sets the title, the left pane shows the building's name, finish time and icon,
 * and the right pane lists the positive cost fields through ConditionAdapter. The bottom button
 * closes the window, resets the building's local state and sends an update request for it, while
 * the lifecycle callbacks do nothing.
 */
package game.ui.building;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.game.Building;
import app.resources.ResourceIds;
import ui.IntTriple;
import app.ui.window.TwoPaneWindow;
import app.image.request.GameSession;
import app.image.request.ProtocolTables;
import game.net.packet.ActorUpdatePacket;
import game.net.packet.PlayerStatePacket;
import app.ui.util2.UiUtils;
import app.ui.util.GameUiUtils;

import java.util.ArrayList;
import java.util.Objects;

public class BuildingPanel extends TwoPaneWindow {
	/**
	 * 城市建筑数据
	 */
	public final Building cityBuilding;
	/**
	 * 建筑详细数据
	 */
	public final PlayerStatePacket buildingData;

	public BuildingPanel(Building cityBuilding) {
		super(GameActivity.instance, null);
		this.cityBuilding = cityBuilding;
		// The detail packet comes from session task 17007, cast to PlayerStatePacket; every pane
		// below reads this same packet held in the final field.
		buildingData = (PlayerStatePacket) GameSession.INSTANCE.createTask(17007);
		// The title is the entry name for buildingData.coins followed by the S09988 format string,
		// filled with the model's stateCode.
		setTitle(ProtocolTables.getEntryName(buildingData.coins) + String.format(GameActivity.instance.getString(R.string.S09988), cityBuilding.model.stateCode));
	}

	@Override
	public View createLeftPane() {
		View view = View.inflate(activity, R.layout.building_sub_left_layout, null);

		((TextView) view.findViewById(R.id.left_title_text)).setText(ProtocolTables.getEntryName(buildingData.coins));
		((TextView) view.findViewById(R.id.building_finishtime_txt)).setText(R.string.nv01s563);

        TextView time = (TextView) view.findViewById(R.id.building_finishtime);

        // Only flagC == 1 shows the formatted sessionEnd; any other value shows formatHms(0L).
        if(buildingData.flagC == 1) {
            time.setText(UiUtils.formatHms(buildingData.sessionEnd));
        } else {
            time.setText(UiUtils.formatHms(0L));
        }

		((ImageView) view.findViewById(R.id.left_layout_icon)).setImageResource(ResourceIds.cardIcons[buildingData.coins]);

		return view;
	}
	
	@Override
	public View createRightPane() {
		View view = View.inflate(activity, R.layout.building_leveldown_right_layout, null);

		((TextView) view.findViewById(R.id.curr_level_des)).setText(buildingData.guild);


		// Rows are added only for fields above zero, in the order health, level, stamina, range,
		// gold. Each row keeps the amount in colIndex, an icon from nationIcons in rowIndex and a
		// name from menuIds in slotIndex; with health 0 and level 3, level becomes the first row.
		ConditionAdapter cAdapter = new ConditionAdapter();
		IntTriple con = null;

		cAdapter.items.clear();

		if (buildingData.health > 0) {
			con = new IntTriple();
			con.colIndex = buildingData.health;
			con.rowIndex = ResourceIds.nationIcons[0];
			con.slotIndex = ResourceIds.menuIds[5];
			cAdapter.items.add(con);
		}

		if (buildingData.level > 0) {
			con = new IntTriple();
			con.colIndex = buildingData.level;
			con.rowIndex = ResourceIds.nationIcons[1];
			con.slotIndex = ResourceIds.menuIds[0];
			cAdapter.items.add(con);
		}

		if (buildingData.stamina > 0) {
			con = new IntTriple();
			con.colIndex = buildingData.stamina;
			con.rowIndex = ResourceIds.nationIcons[4];
			con.slotIndex = ResourceIds.menuIds[1];
			cAdapter.items.add(con);
		}

		if (buildingData.range > 0) {
			con = new IntTriple();
			con.colIndex = buildingData.range;
			con.rowIndex = ResourceIds.nationIcons[3];
			con.slotIndex = ResourceIds.menuIds[2];
			cAdapter.items.add(con);
		}

		if (buildingData.gold > 0) {
			con = new IntTriple();
			con.colIndex = buildingData.gold;
			con.rowIndex = ResourceIds.nationIcons[2];
			con.slotIndex = ResourceIds.menuIds[3];
			cAdapter.items.add(con);
		}

		ListView listView = (ListView) view.findViewById(R.id.panel_conditons_list);
		listView.setAdapter(cAdapter);
		// Disabled so the rows only display values and react to no touch.
		listView.setEnabled(false);

		return view;
	}
	
	@Override
	public void onHide() {
	}
	
	@Override
	public void onShow() {
	}
	
	@Override
	public void onRefresh() {
	}
	
	@Override
	public View createBottomView() {
		LinearLayout layout = (LinearLayout) View.inflate(activity, R.layout.building_del_bottom_layout, null);
		
		Button button = (Button) layout.findViewById(R.id.building_del_button);
        // The host window closes first, then busy is cleared and resources are snapshotted;
        // requireNonNull throws NullPointerException before the loading view appears if
        // AccountSwitchPage.getInstance() returns null.
        button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                GameUiUtils.playButtonSound((byte) 0);
				host.close();
				cityBuilding.busy = false;
				cityBuilding.snapshotResources();

                Objects.requireNonNull(AccountSwitchPage.getInstance());
                GameActivity.instance.showLoading();

				cityBuilding.state = 1;
				cityBuilding.model.queueIndex = 0;

				// The packet from task 17005 gets the model's timestamp as actorKey before
				// sendIdsWithFlag sends under the same id, so the fill must come before the send.
				GameSession session = GameSession.INSTANCE;
				ActorUpdatePacket data = (ActorUpdatePacket) session.createTask(17005);
				data.actorKey = cityBuilding.model.timestamp;
				session.sendIdsWithFlag(false, cityBuilding, 17005);
            }
		});
		
		return layout;
	}

	@Override
	public void onSuspend() {

	}

	@Override
	public void onResume() {

	}


    /**
     * Backs the right pane's list with IntTriple rows; items must be filled before the list is
     * given this adapter.
     */
    public class ConditionAdapter extends BaseAdapter {

        public final ArrayList<IntTriple> items = new ArrayList<IntTriple>();

        public class ConditionViewHolder {
            public ImageView iconView;
            public TextView nameText;
            public TextView infoText;
        }

        public int getCount() {
            return items.size();
        }

        /**
         * Returns the position itself, not the row.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView and its tagged holder when one is given, so findViewById runs only
         * for newly inflated rows.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ConditionViewHolder holder = null;

            if (view == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.res_back_list_item, null);
                holder = new ConditionViewHolder();
                holder.infoText = (TextView) view.findViewById(R.id.item_conditions_info);
                holder.iconView = (ImageView) view.findViewById(R.id.item_conditions_icon);
                holder.nameText = (TextView) view.findViewById(R.id.item_conditions_name);

                view.setTag(holder);
            } else {
                holder = (ConditionViewHolder) view.getTag();
            }

            IntTriple item = items.get(position);
            // colIndex is shown as the amount, slotIndex goes to setText(int) and so acts as a
            // string resource id, and rowIndex acts as a drawable resource id.
            String str = "" + item.colIndex;

            holder.infoText.setText(str);
            holder.nameText.setText(item.slotIndex);
            holder.iconView.setImageResource(item.rowIndex);

            return view;
        }

    }
}
