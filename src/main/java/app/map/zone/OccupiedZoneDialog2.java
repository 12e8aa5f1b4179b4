/*
 * Shows the details panel for an occupied map field: resource stock, coordinates, area icon and
 * name and, when armies are stationed there, a list of them with look and recall buttons. Shared
 * game data is read from GameSession by numeric keys and re-read in refreshData. The panel
 * observes SlowTimer. updateButtons starts a countdown from an activity task with id 0x13, and
 * update counts it down, then drops that task and re-enables the third and fourth buttons. A look
 * click registers for server replies, which onTaskComplete turns into an ArmyInfoView.
 */
package app.map.zone;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.model.army.ActionParams;
import app.battle.hud.BattleHud;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.intel.army.ArmyInfoView;
import app.game.client.image.request.command.ArmyActionMessage;
import app.game.client.image.request.command.ArmyInfo;
import app.game.client.image.request.game.ActivityData;
import app.game.client.image.request.game.PlayerInfo;
import app.net.army.ArmyEntry;
import app.game.client.image.request.field.ArmyListData;
import app.game.client.image.request.field.CreepAttackRequest;
import app.net.map.FieldInfo2;
import app.network.action.ArmyDeployAction;
import app.ui.guildhall.MoveCityPage;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;
import app.ui.window.AbstractWindow;
import app.ui.window.TabWindow;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;
import game.ui.timer.CollectTask;
import java.util.Observable;
import java.util.Observer;
import timer.SlowTimer;
import ui.ServerTimeView;

public class OccupiedZoneDialog2 extends FieldPanelBase implements Observer, RequestCallback {
    /**
     * Holds milliseconds left until the 0x13 task ends; update sets it to -1 once it has handled
     * expiry, so that work runs only once.
     */
    public long countdownMillis; // countdown timer value in ms
    public TextView resStockText;
    public TextView resStockValueText;
    public FieldInfo2 fieldInfo;
    public PlayerInfo userInfo;
    public ArmyListData armyListData;
    public ImageView areaIcon;
    public TextView areaNameText;
    public ArmyAdapter armyAdapter;
    public ListView armyList;
    public final AbstractWindow parentWindow;
    /**
     * Army id requested by the last look click, checked against the reply in onTaskComplete.
     */
    public long selectedArmyId;

    public OccupiedZoneDialog2(AbstractWindow parent) {
        super(parent);
        parentWindow = parent;
        // The base class supplies the field record as data, so this cast only succeeds for
        // FieldInfo2 records.
        fieldInfo = (FieldInfo2) data;
		setTitleRes(R.string.nv01s802);
        GameSession session = GameSession.INSTANCE;
        userInfo = (PlayerInfo) session.getData(1017);
        // The constructor loads userInfo and armyListData before any view exists, because the
        // adapter reads armyListData for its count and rows.
        armyListData = (ArmyListData) session.getData(15018);
        armyAdapter = new ArmyAdapter();
        // Registers with SlowTimer; onSuspend removes it and onRefresh adds it again.
        SlowTimer.getInstance().addObserver(this);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        fieldInfo = (FieldInfo2) data;
        refreshData();
        // onSuspend removes this panel from SlowTimer, so it is added again to keep the countdown
        // updating after a refresh.
        onSuspend();
        SlowTimer.getInstance().addObserver(this);
    }

    @Override
    public View createRightPane() {
        View v = View.inflate(activity, R.layout.dialog_map_occupiedzone_new, null);
        // 增加一个(占领地专属)Linearlayout
        LinearLayout fieldEnter = (LinearLayout) v
                .findViewById(R.id.map_field_enter_into_red);
        // The army list is wired only when the field reports armies; refreshData uses the same
        // test, so it never touches the adapter for an empty field.
        if (fieldInfo.armyCount > 0) {
            armyList = (ListView) v.findViewById(R.id.field_army_list);
            // With no list entries, both the list and the enter row are hidden, even though the
            // field reports armies.
            if (armyListData.count > 0) {
                armyList.setAdapter(armyAdapter);
                fieldEnter.setVisibility(View.VISIBLE);
            } else {
                armyList.setVisibility(View.GONE);
                fieldEnter.setVisibility(View.GONE);
            }
            // The list itself is disabled; row actions come only from the per-row button listeners
            // set in getView.
            armyList.setEnabled(false);

            LinearLayout detailsLayout = (LinearLayout) v.findViewById(R.id.details_layout);
            detailsLayout.setVisibility(View.VISIBLE);
            v.findViewById(R.id.map_terrain_white).setVisibility(View.GONE);
            v.findViewById(R.id.map_terrain_golden).setVisibility(View.GONE);
            View linearArea = v.findViewById(R.id.linear_area);
            linearArea.setVisibility(View.VISIBLE);
            View areaLine = v.findViewById(R.id.area_line);
            areaLine.setVisibility(View.GONE);
            areaIcon = (ImageView) v.findViewById(R.id.txt_area_icon);
            areaNameText = (TextView) v.findViewById(R.id.textview_area);
            updateAreaInfo();
            refreshData();
        } else {
            LinearLayout detailsLayout = (LinearLayout) v.findViewById(R.id.details_layout);
            fieldEnter.setVisibility(View.GONE);
            detailsLayout.setVisibility(View.VISIBLE);

            v.findViewById(R.id.map_terrain_white).setVisibility(View.GONE);
            v.findViewById(R.id.map_terrain_golden).setVisibility(View.GONE);
            View linearArea = v.findViewById(R.id.linear_area);
            linearArea.setVisibility(View.VISIBLE);
            View areaLine = v.findViewById(R.id.area_line);
            areaLine.setVisibility(View.GONE);
            areaIcon = (ImageView) v.findViewById(R.id.txt_area_icon);
            areaNameText = (TextView) v.findViewById(R.id.textview_area);
            updateAreaInfo();
        }
        return v;
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
				// Sends a collect request of type 4 for this field's coordinates, passing this
				// panel and the title string along with it.
				new CollectTask(activity, OccupiedZoneDialog2.this, 4,
						activity.getString(R.string.nv01s802), fieldInfo.x,
						fieldInfo.y).sendRequest();
			}
		});
    }

    @Override
    public void setupView(View root) {
        root.findViewById(R.id.res_stock_view).setVisibility(View.VISIBLE);
        resStockText = (TextView) root.findViewById(R.id.res_stock);
        resStockValueText = (TextView) root
                .findViewById(R.id.res_stock_value);
        resStockText.setText(R.string.unionwar_rank_battleresult_title);
        // The stock value comes straight from the field record and is not refreshed by
        // refreshData.
        resStockValueText.setText(String.valueOf(fieldInfo.resStock));
        mapTileView.playAnimation(fieldInfo.name, "map");
        titleView.setText(R.string.nv01s802);
        // For a field at x=12, y=30 this shows "[12,30]".
        coordinateView.setText("[" + fieldInfo.x + "," + fieldInfo.y + "]");
    }

    @Override
    public void updateButtons(int menuFlags) {
        super.updateButtons(menuFlags);
        ActivityData activityData = (ActivityData) GameSession.INSTANCE
                .getData(1015);
        // Only the first activity item with task id 0x13 is used; if none exists, the countdown
        // and buttons are left unchanged.
        for (int i = 0; i < activityData.count; i++) {
            ActivityData.TaskItem task = activityData.items.get(i);
            if (task.taskId != 0x13) {
                continue;
            }
            // For example, an end time of 1,000,000 ms and a server time of 940,000 ms gives
            // 60,000 ms, which update then counts down.
            countdownMillis = task.endTime - ServerTimeView.currentServerTime(); // 下次领取时间到当前时间
            countdownText.setText(activity.getString(R.string.nv01s803) + UiUtils.formatDateTime(task.endTime));
            // The menu flag bits 4 and 2 disable the fourth and third buttons; for example, flags
            // 6 disable both. They stay disabled until update sees the countdown end.
            if ((menuFlags & 4) == 4) {
                fourthButton.setEnabled(false);
            }
            if ((menuFlags & 2) == 2) {
                thirdButton.setEnabled(false);
            }
            break;
        }
    }

    public final void updateAreaInfo() {
        CreepAttackRequest attackDiValue = (CreepAttackRequest) GameSession.INSTANCE.getData(15002);
        byte areaIndex = attackDiValue.area.areaType;
        // A non-positive area type leaves the icon and name untouched.
        if (areaIndex <= 0)
            return;
        ImageLoader.displayImageById(areaIndex, 28, areaIcon);
        int cityName = MoveCityPage.getCityNameRes(areaIndex);
        // getCityNameRes returns -1 when there is no name resource, and the text is then cleared.
        areaNameText.setText(cityName != -1 ? activity.getString(cityName) : "");
    }

    public final void refreshData() {
        if (fieldInfo.armyCount <= 0)
            return;
        GameSession session = GameSession.INSTANCE;
        userInfo = (PlayerInfo) session.getData(1017);
        armyListData = (ArmyListData) session.getData(15018);
        // The session objects are fetched again before notifying, so getCount and getView read the
        // current army list.
        armyAdapter.notifyDataSetChanged();
    }

    public class ArmyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count comes from the count field, not from the entries list size, so the two
            // must agree.
            return armyListData.count;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than an entry; callers wanting the entry read
            // armyListData.entries.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse their ViewHolder, so the lookups are done once per inflated row.
            if (view == null) {
                view = View.inflate(activity, R.layout.field_army_resident_item, null);
                holder = new ViewHolder();
                holder.headIcon = (ImageView) view.findViewById(R.id.head_icon);
                holder.officerText = (TextView) view.findViewById(R.id.officer);
                holder.commanderText = (TextView) view.findViewById(R.id.commander);
                holder.lookButton = (ImageView) view.findViewById(R.id.map_field_enter_into_look);
                holder.callbackButton = (ImageView) view.findViewById(R.id.map_field_enter_into_callback);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            /**
             * 获取指定的数据对象
             */
            final ArmyEntry entry = armyListData.entries.get(position);

            ImageLoader.displayImageById(entry.headId, 20, holder.headIcon);
            String stateString = null;
            byte status = (byte) entry.state;
            // Only states 0 and 1 have labels; any other state leaves stateString null, and the
            // concatenation below prints it as "null".
            switch (status) {
                case 0:
                    stateString = activity.getString(R.string.S11093);
                    break;
                case 1:
                    stateString = activity.getString(R.string.S10272);
                    break;
            }
            recallButton.setEnabled(entry.state == 0);
            holder.officerText.setText(entry.officerName + "(" + stateString + ")");
            holder.commanderText.setText(entry.commanderName);
            // Listeners are reassigned on every bind so a recycled row acts on its current entry,
            // not on the one it first showed.
            holder.lookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameUiUtils.playButtonSound((byte) 1);
                    GameSession session = GameSession.INSTANCE;
                    ArmyInfo armyInfo = (ArmyInfo) session.getData(19002);
                    // The army id is written into the shared ArmyInfo object that the server reply
                    // fills in, and it is also kept in selectedArmyId for the check in
                    // onTaskComplete.
                    armyInfo.armyId = entry.armyId;
                    selectedArmyId = armyInfo.armyId;
                    GameActivity.instance.showLoading();
                    // Shows the loading indicator before registering for the replies;
                    // onTaskComplete hides it when the 19008 reply arrives.
                    session.listenFor(OccupiedZoneDialog2.this, 19002, 19007, 19008);

                }
            });
            // Action buttons are only shown for the player's own armies
            if (userInfo.name.equals(entry.commanderName)) {
                // Own armies in state 1 get both buttons shown but disabled.
                holder.callbackButton.setVisibility(View.VISIBLE);
                holder.callbackButton.setEnabled(entry.state != 1);
                holder.lookButton.setVisibility(View.VISIBLE);
                holder.lookButton.setEnabled(entry.state != 1);
            } else {
                holder.callbackButton.setVisibility(View.INVISIBLE);
                holder.lookButton.setVisibility(View.INVISIBLE);
            }
            holder.callbackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameUiUtils.playButtonSound((byte) 1);
                    ActionParams actionParams = new ActionParams();
                    // Action type 94 and kind 2 are sent with the list's shared position, not a
                    // per-army position.
                    actionParams.actionType = 94;
                    actionParams.armyId = entry.armyId;
                    actionParams.sourceWindow = OccupiedZoneDialog2.this;
                    actionParams.x = armyListData.posX;
                    actionParams.y = armyListData.posY;
                    actionParams.kind = 2;
                    new ArmyDeployAction(actionParams, false).sendRequest();
                }
            });
            return view;
        }

        public class ViewHolder {
            public ImageView headIcon;
            public TextView officerText;
            public TextView commanderText;
            public ImageView lookButton;
            public ImageView callbackButton;
        }
    }

    @Override
    public View createContentView() {
        return super.createContentView();
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onSuspend() {
        // A parent that is not a TabWindow throws ClassCastException here, which is ignored so the
        // observer below is still removed.
        if (parentWindow != null) {
        	try {
        		((TabWindow) parentWindow).getCurrentTab().onShow();
        	} catch(ClassCastException e) {
        		
        	}
        }
        // Stopping SlowTimer notifications halts the countdown until onRefresh registers the panel
        // again.
        SlowTimer.getInstance().deleteObserver(this);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        // Only the 19008 reply is handled; other protocols pass through unchanged.
        if (task.protocolId == 19008) {
            ArmyActionMessage message = (ArmyActionMessage) task;
            GameActivity.instance.hideLoading();
            // The army view opens only when the error code is 1 and the current scene type is not
            // 3; the loading indicator is hidden either way.
            if (message.errorCode == 1 && GameActivity.instance.getCurrentScene().getType() != 3) {
                GameSession session = GameSession.INSTANCE;
                ArmyInfo armyInfo = (ArmyInfo) session.getData(19002);
                // If another request has overwritten the shared ArmyInfo, for example the user
                // looked at army 7 but the object now holds 9, a toast is shown instead of the
                // wrong army.
                if (selectedArmyId != armyInfo.armyId) {
                    BattleHud.getInstance().toast.show(R.string.armyInfoNotFound);
                    return;
                }
                ArmyInfoView armyView = new ArmyInfoView(this, armyInfo.armyId,
                        1, armyListData.posX, armyListData.posY, true);
                activity.windowManager.schedule(armyView);
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Each notification subtracts 1000 ms. Starting from 1500 ms, one tick leaves 500, the
        // next leaves -500, and the tick after that takes the expiry branch.
        if (countdownMillis > 0) {
            countdownMillis -= 1000;
            countdownText.setText(activity.getString(R.string.nv01s803) + UiUtils.formatHms(countdownMillis));
        } else {
            if (countdownMillis == -1) return; // already expired
            countdownMillis = -1;
            // remove task from list
            ActivityData activityData = (ActivityData) GameSession.INSTANCE.getData(1015);
            // Removes the first 0x13 task and keeps count in step with the list, so a later
            // updateButtons finds no countdown to restart.
            for (int i = 0; i < activityData.count; ++i) {
                ActivityData.TaskItem task = activityData.items.get(i);
                if (task.taskId == 0x13) {
                    activityData.items.remove(i);
                    activityData.count--;
                    break;
                }
            }
            countdownText.setText("");
            fourthButton.setEnabled(true);
            thirdButton.setEnabled(true);
        }
    }
}
