/*
 * Info window for one fortress, built from the ActionResultPacket stored in the session under
 * 14030. It shows coordinates, legion, leader, area, name and a defense value over its maximum,
 * plus area, legion and leader icons. Two buttons act on the fortress coordinates: one sends a
 * MapAddAction, the other sends an ArmyMoveAction that receives this panel. Data is read once in
 * the constructor, and the lifecycle callbacks are empty.
 */
package legion.fortress;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.util.TextHelper;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.game.client.image.request.march.ActionResultPacket;
import app.network.action.ArmyMoveAction;
import app.map.collection.MapAddAction;
import app.ui.window.TwoPaneWindow;
import app.ui.util.GameUiUtils;

public class FortressInfoPanel extends TwoPaneWindow
{
    /**
     * Read once in the constructor. The title and every view filled in createContentView come from
     * this snapshot.
     */
    public final ActionResultPacket fortress;
    
    public FortressInfoPanel(int x, int y)
    {
        super(GameActivity.instance, null);
        fortress = (ActionResultPacket)GameSession.INSTANCE.getData(14030);
        // The constructor's x and y are not used here. The title comes from the session packet.
        setTitle(fortress.fortressName);
    }

    @Override
    public View createLeftPane()
    {
        return View.inflate(activity, R.layout.legion_fortress_left_layout, null);
    }

    @Override
    public View createRightPane()
    {
        return View.inflate(activity, R.layout.legion_fortress_layout, null);
    }

    @Override
    public View createBottomView()
    {
        return null;
    }

    @Override
    public View createContentView()
    {
        View root = super.createContentView();
        TextView coord = (TextView)root.findViewById(R.id.coordinate);
        TextView unionName = (TextView)root.findViewById(R.id.legion_name);
        TextView ownerName = (TextView)root.findViewById(R.id.dlegion_leader_name);
        TextView area = (TextView)root.findViewById(R.id.legion_of_area);
        TextView fortressName = (TextView)root.findViewById(R.id.legion_fortress_name);
        TextView fortressHp = (TextView)root.findViewById(R.id.legion_fortress_defense);
        ImageView collectBtn = (ImageView)root.findViewById(R.id.map_collect);
        // A click plays the button sound, then sends a MapAddAction for the fortress coordinates.
        collectBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                GameUiUtils.playButtonSound((byte)1);
                (new MapAddAction(fortress.coordX, fortress.coordY)).sendMapAdd();
            }
        });
        ImageView scoutBtn = (ImageView)root.findViewById(R.id.map_battlereport);
        // A click plays the button sound, then sends an ArmyMoveAction that receives this panel
        // and the fortress coordinates.
        scoutBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                GameUiUtils.playButtonSound((byte)1);
                (new ArmyMoveAction(FortressInfoPanel.this, fortress.coordX, fortress.coordY)).sendRequest();
            }
        });

        ImageView areaIcon = (ImageView)root.findViewById(R.id.area_icon);
        ImageView unionIcon = (ImageView)root.findViewById(R.id.union_icon);
        ImageView ownerIcon = (ImageView)root.findViewById(R.id.head_icon);
        // For example, coordX 120 and coordY 45 show "[120,45]".
        coord.setText((new StringBuilder()).append("[").append(fortress.coordX).append(",").append(fortress.coordY).append("]"));
        unionName.setText(fortress.legionName);
        ownerName.setText(fortress.leaderName);

        // -1 marks an area id with no label. Ids 1 to 11 map to S11592 through S11602 in order.
        int areaTextId = -1;
        switch(fortress.areaId)
        {
        case 1:
            areaTextId = R.string.S11592;
            break;

        case 2:
            areaTextId = R.string.S11593;
            break;

        case 3:
            areaTextId = R.string.S11594;
            break;

        case 4:
            areaTextId = R.string.S11595;
            break;

        case 5:
            areaTextId = R.string.S11596;
            break;

        case 6:
            areaTextId = R.string.S11597;
            break;

        case 7:
            areaTextId = R.string.S11598;
            break;

        case 8:
            areaTextId = R.string.S11599;
            break;

        case 9:
            areaTextId = R.string.S11600;
            break;

        case 10:
            areaTextId = R.string.S11601;
            break;

        case 11:
            areaTextId = R.string.S11602;
            break;

        default:
            areaTextId = -1;
            break;
        }
        // Any area id outside 1 to 11 leaves the area text empty.
        if (areaTextId != -1)
            area.setText(areaTextId);
        else
            area.setText("");
        fortressName.setText(fortress.fortressName);
        // The builder holds the defense value and a slash, and TextHelper adds the maximum. For
        // example, defense 300 and maxDefense 500 show "300/500".
        TextHelper.appendIntToView((new StringBuilder()).append(fortress.defense).append("/"), fortress.maxDefense, fortressHp);
        // The area icon is requested by areaId even when no area label matched.
        ImageLoader.displayImageById(fortress.areaId, 28, areaIcon);
        ImageLoader.displayImageById(fortress.legionIconId, 5, unionIcon);
        ImageLoader.displayImageById(fortress.leaderIconId, 15, ownerIcon);
        return root;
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
    public void onSuspend()
    {
    }

    @Override
    public void onHide()
    {
    }

    @Override
    public void onShow()
    {
    }
}
