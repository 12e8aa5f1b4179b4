/*
 * Lists the armies of one map field in a child window and sends an order for the army the player
 * taps. The window reads the session's FieldInfo message 15016 when its content is built and again
 * on each refresh, and the inner adapter reads its rows from that stored state. A tap plays a
 * sound and rejects armies with no load with a toast. Otherwise it builds a CompleteTaskAction for
 * the stored field coordinates and the army id, fills the cached ArmyRequest 15007 and sends it
 * with the action as callback.
 */
package app.map.zone;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.city.action.CompleteTaskAction;
import app.battle.hud.BattleHud;
import app.ui.window.AbstractWindow;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.net.army.ArmyEntry;
import app.game.client.image.request.field.ArmyRequest;
import app.game.client.image.request.field.FieldInfo;
import app.ui.util2.SoundManager;
import game.list.ListPanel;

public class ArmyListView extends AbstractWindow implements AdapterView.OnItemClickListener {
   
    /**
     * Null until createContentView runs, and onRefresh checks this, so a refresh before the list
     * exists does nothing.
     */
    public ArmyAdapter adapter;

    /**
     * The adapter reads whatever object this field holds when asked, so replacing it and calling
     * notifyDataSetChanged is enough to redraw.
     */
    public FieldInfo state;
    /**
     * Passed unchanged to CompleteTaskAction when an army is tapped.
     */
    public int fieldX;
    public int fieldY;
    public int fieldZ;

    public ArmyListView(int fieldX, int fieldY, int fieldZ,
            AbstractWindow parentWindow) {
        super(GameActivity.instance, parentWindow);
        this.fieldX = fieldX;
        this.fieldY = fieldY;
        this.fieldZ = fieldZ;
        this.setTitleRes(R.string.nv01s306);
    }

    @Override
    public View createBottomView() {
        // Null means this window has no bottom bar.
        return null;
    }

    @Override
    public View createContentView() {
        // Must be set before setAdapter below, because getCount dereferences state as soon as the
        // list asks for rows.
        state = (FieldInfo) GameSession.INSTANCE.getMessage(15016);

        adapter = new ArmyAdapter();
        ListPanel listPanel = new ListPanel();
        ListView listView = listPanel.listView;
        listView.setDividerHeight(5);
        // Fully transparent, so rows are separated by a 5-pixel empty gap.
        listView.setDivider(new ColorDrawable(0x00000000));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        
        return listPanel.root;
    }

    @Override
    public void onShow() {
        
    }

    @Override
    public void onHide() {
        
    }

    @Override
    public void onRefresh() {
        if (adapter != null) {
            state = (FieldInfo) GameSession.INSTANCE.getMessage(15016);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuspend() {
        
    }

    @Override
    public void onResume() {
        
    }

    public class ArmyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Rows are counted from armyCount, not from the list size, so armies must hold at
            // least armyCount entries or getItem and getView go out of range.
            return state.armyCount;
        }

        @Override
        public Object getItem(int position) {
            return state.armies.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The army id becomes the id argument of onItemClick, which passes it on as the army
            // to order.
            return ((ArmyEntry) getItem(position)).armyId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ArmyViewHolder holder;
            // Rows are recycled, and the holder caches the child views so findViewById runs once
            // per row.
            if (convertView == null) {
                holder = new ArmyViewHolder();
                convertView = View.inflate(activity,
                        R.layout.map_field_tile_army_list_item_layout, null);
                holder.icon = (ImageView) convertView
                        .findViewById(R.id.icon);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.name);
                holder.loadText = (TextView) convertView
                        .findViewById(R.id.load);
                // Keeps the layout's own colors so a recycled row that was turned red can be
                // restored.
                holder.loadColors = holder.loadText.getTextColors();
                holder.logisticsText = (TextView) convertView
                        .findViewById(R.id.logistics);
                convertView.setTag(holder);
            } else {
                holder = (ArmyViewHolder) convertView.getTag();
            }

            ArmyEntry entry = state.armies.get(position);
            // The placeholder is set first so a recycled row never shows the previous army's icon
            // while the new one loads.
            holder.icon.setImageResource(R.drawable.net_img_default);
            ImageLoader.displayImageById(entry.iconId, 20, holder.icon);
            
            holder.nameText.setText(entry.name);
            
            // Empty armies are flagged: load 0 shows "0" in red, load 12 shows "12" in the
            // original colors.
            if (entry.load == 0) {
                holder.loadText.setTextColor(activity.getResources().getColor(R.color.red));
            } else {
                holder.loadText.setTextColor(holder.loadColors);
            }
            holder.loadText.setText(Integer.toString(entry.load));
            holder.logisticsText.setText(Integer.toString(entry.logistics));
            
            convertView.setBackgroundResource(R.drawable.bg_selector_list_item);
            return convertView;
        }

        public class ArmyViewHolder {
            public ImageView icon;
            public TextView nameText;
            public TextView loadText;
            public ColorStateList loadColors;
            public TextView logisticsText;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SoundManager.getInstance().playEffect(R.raw.button_sound_default);

        // Goes through the adapter's getItem, so this is the same entry the row shows.
        ArmyEntry entry = (ArmyEntry) parent.getItemAtPosition(position);
        // 没有载重的部队不能出动
        if (entry == null || entry.load <= 0) {
            // Negative loads are rejected too; only a toast is shown and nothing is sent.
            BattleHud.getInstance().toast.showRes(R.string.nv01s314);
            return;
        }
        // id here is the armyId from getItemId.
        CompleteTaskAction action = new CompleteTaskAction(fieldX, fieldY, fieldZ, id, ArmyListView.this, true);
        action.activity.showLoading();
        GameSession session = GameSession.INSTANCE;
        // The cached request object is filled in place and then sent by its message number.
        ArmyRequest request = (ArmyRequest) session.getMessage(15007);
        request.targetId = action.level;
        request.armyId = (int) action.duration;
        session.send(false, action, 15007);
    }
    
}
