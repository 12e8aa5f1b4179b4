/*
 * Shows a window for one map field that lists the armies stationed there and offers buttons to
 * dispatch, recall, enter the field or send a troop request. The constructor reads the field's
 * army list, an army info message and the player info from the shared GameSession message cache,
 * and the adapter and every button work from that shared state. Most clicks fill a cached request
 * message, show the loading indicator and send the request with this panel as the callback.
 * onTaskComplete hides the indicator and acts on the protocol id: it opens an army view, reloads
 * the list, centres the map and closes the host, or enters a scene. updateButtons and the adapter
 * use buttons that createBottomView assigns, so that method must run before either of them touches
 * those buttons.
 */
package app.map.zone;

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

import app.model.army.ActionParams;
import app.battle.map.LobbyRequestHandler;
import app.network.action.ArmyDeployAction;
import app.alert.GameAlertManager;
import app.intel.army.ArmyInfoView;
import app.ui.dialog.InfoAlertDialog;
import app.ui.expedition.DelegationDispatcher;
import app.ui.guildhall.WildernessPage;
import app.battle.hud.BattleHud;
import app.ui.window.AbstractWindow;
import app.ui.window.ScrollWindow;
import app.city.action.RecallTroopAction;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.command.ArmyActionMessage;
import app.game.client.image.request.command.ArmyInfo;
import app.net.army.ArmyEntry;
import app.game.client.image.request.field.ArmyList;
import app.client.game.net.request.expedition.ExpeditionMode;
import app.game.client.image.request.base.EnterFieldResponse;
import app.game.client.image.request.base.PlayerCityInfo;
import app.game.client.image.request.game.PlayerInfo;
import app.game.client.image.request.march.TroopRequestResponse;
import app.game.client.image.request.march.PlayerInfoPacket;
import app.ui.util2.ScreenMetrics;
import app.ui.util.GameUiUtils;

/**
 * 驻扎面板
 */
public class FieldEnterPanel extends ScrollWindow implements RequestCallback {
    /**
     * Assigned in createContent and removed there when the field already holds 10 or more armies.
     */
    public Button dispatchButton;
    /**
     * Assigned in createBottomView; the adapter enables it only while at least one listed army has
     * status 0.
     */
    public Button primaryButton;
    /**
     * Shown by updateButtons only for field types 0, 5 and 6; its click sends request 2023 for
     * this field's target.
     */
    public Button reinforceButton;
    /**
     * Shown under the same field types as the reinforce button, and enabled only when the player's
     * lockState is 0 at the time the bottom view is built.
     */
    public Button retreatButton;
    /**
     * Army list message 15011, read at construction and read again after a 15006 response;
     * armyCount, not the list size, bounds both the adapter and the status scan.
     */
    public ArmyList fieldInfo;
    public ArmyAdapter armyAdapter;
    public ListView armyList;
    /**
     * Cached message 19002; read again on a 19008 response before it is compared with
     * selectedArmyId.
     */
    public ArmyInfo armyInfo;
    /**
     * Army id of the row whose look button was pressed last, so that a 19008 response for a
     * different army shows a not-found toast instead of the army view.
     */
    public long selectedArmyId;
    /**
     * Its name is matched against each row's commander to decide which rows show their look and
     * recall controls.
     */
    public PlayerInfo playerInfo;

    /**
     * Builds one row per stationed army and reuses inflated rows through a ViewHolder kept in the
     * view tag.
     */
    public class ArmyAdapter extends BaseAdapter {
        public class ViewHolder {
            public ImageView headIcon;
            public TextView officerText;
            public TextView commanderText;
            public ImageView lookButton;
            public ImageView callbackButton;
        }

        @Override
        public int getCount() {
            // getView indexes armies by position, so armyCount must never exceed the size of the
            // armies list.
            return fieldInfo.armyCount;
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position, not the ArmyEntry, so callers of getItem cannot get the
            // army from it.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated and its child views are looked up only when no recycled view is
            // passed in.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.field_army_resident_item, null);

                holder = new ViewHolder();
                holder.headIcon = convertView.findViewById(R.id.head_icon);
                holder.officerText = convertView.findViewById(R.id.officer);
                holder.commanderText = convertView.findViewById(R.id.commander);
                holder.lookButton = convertView.findViewById(R.id.map_field_enter_into_look);
                holder.callbackButton = convertView.findViewById(R.id.map_field_enter_into_callback);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ArmyEntry entry = fieldInfo.armies.get(position);
            ImageLoader.displayImageById(entry.iconId, 20, holder.headIcon);

            // Stays empty for any status other than 0 or 1. For example, officer "A" with status 2
            // is shown as "A()".
            String typeString = "";

            switch (entry.status) {
                case 0: {
                    typeString = activity.getString(R.string.S11093);
                    break;
                }
                case 1: {
                    typeString = activity.getString(R.string.S10272);
                    break;
                }
            }

            // This runs for every bound row, but the primary button follows the whole list, so
            // the binding order does not matter.
            primaryButton.setEnabled(
                    hasArmyWithStatusZero()
            );

            holder.officerText.setText(entry.officerName + "(" + typeString + ")");
            holder.commanderText.setText(entry.commanderName);

            // Listeners are replaced on every bind, so a recycled row always acts on the entry it
            // currently shows.
            holder.lookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameUiUtils.playButtonSound((byte) 1);

                    // Writes the army id into the cached 19002 message and records it before
                    // sending 19002, 19007 and 19008. Only the 19008 response is handled below,
                    // and that is where the loading indicator is hidden.
                    final GameSession g = GameSession.INSTANCE;
                    final ArmyInfo army = (ArmyInfo) g.getMessage(19002);
                    army.armyId = entry.armyId;
                    selectedArmyId = army.armyId;

                    // 显示加载
                    GameActivity.instance.showLoading();
                    g.sendRequest(
                            FieldEnterPanel.this,
                            19002,
                            19007,
                            19008
                    );
                }
            });

            // Only rows that the current player commands get visible controls, and both are
            // disabled while the entry's status is 1. Other rows use INVISIBLE, so they keep their
            // space in the layout, and a recycled row is reset in both branches.
            if (playerInfo.name.equals(entry.commanderName)) {
                holder.callbackButton.setVisibility(View.VISIBLE);
                holder.callbackButton.setEnabled(
                        !(entry.status == 1)
                );

                holder.lookButton.setVisibility(View.VISIBLE);
                holder.lookButton.setEnabled(
                        !(entry.status == 1)
                );
            } else {
                holder.callbackButton.setVisibility(View.INVISIBLE);
                holder.lookButton.setVisibility(View.INVISIBLE);
            }

            holder.callbackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameUiUtils.playButtonSound((byte) 1);

                    // Builds a recall for this one army: action type 94, kind 1, at the field's
                    // coordinates.
                    ActionParams actionParams = new ActionParams();

                    actionParams.actionType = 94;
                    actionParams.armyId = entry.armyId;
                    actionParams.sourceWindow = FieldEnterPanel.this;
                    actionParams.x = fieldInfo.posX;
                    actionParams.y = fieldInfo.posY;
                    actionParams.kind = 1;

                    ArmyDeployAction backTroops = new ArmyDeployAction(actionParams, false);
                    backTroops.sendRequest();

                    // The host window closes right after the send, without waiting for any
                    // response.
                    FieldEnterPanel.this.host.close();
                }
            });

            return convertView;
        }
    }

    /**
     * 构造函数
     */
    public FieldEnterPanel(AbstractWindow host) {
        // Every cached message is read once here, so each one must already be in the session
        // before the panel is built.
        super(GameActivity.instance, host);
        fieldInfo = (ArmyList) GameSession.INSTANCE.getMessage(15011);
        armyInfo = (ArmyInfo) GameSession.INSTANCE.getMessage(19002);
        playerInfo = (PlayerInfo) GameSession.INSTANCE.getMessage(1017);
        armyAdapter = new ArmyAdapter();
    }

    /**
     * Scans only the first armyCount entries and returns false when armyCount is 0.
     */
    private boolean hasArmyWithStatusZero() {
        for (int i = 0; i < fieldInfo.armyCount; i++) {
            if (fieldInfo.armies.get(i).status == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRefresh() {
        // Reapplies button visibility only; the army list is reloaded only by the 15006 response.
        updateButtons();
    }

    /**
     * 创建方法
     */
    @Override
    public View createContent() {
        View rootView = View.inflate(activity, R.layout.map_space_enter_into_layout, null);
        // 进度条
        rootView.findViewById(R.id.map_field_enter_into_progress).setVisibility(View.GONE);

        LinearLayout layoutRoot = rootView.findViewById(R.id.map_field_enter_into_red);
        // Width is three quarters of the screen minus 100 pixels. On a 1280-pixel screen that
        // gives 960 - 100 = 860.
        layoutRoot.setLayoutParams(new LinearLayout.LayoutParams(
                ScreenMetrics.screenWidth * 3 / 4 - 100, ViewGroup.LayoutParams.WRAP_CONTENT));

        armyList = rootView.findViewById(R.id.field_army_list);

        // With no armies the list is hidden and the adapter is never attached.
        if (fieldInfo.armyCount > 0) {
            armyList.setAdapter(armyAdapter);
        } else {
            armyList.setVisibility(View.GONE);
        }
        armyList.setEnabled(false);

        // 派遣按钮
        dispatchButton = rootView.findViewById(R.id.map_field_enter_into_dispatch);
        // Width is one third of the screen plus 100 pixels. On a 1280-pixel screen that gives 426
        // + 100 = 526.
        dispatchButton.setLayoutParams(new LinearLayout.LayoutParams(
                ScreenMetrics.screenWidth / 3 + 100, ViewGroup.LayoutParams.WRAP_CONTENT));
        dispatchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);

                // Starts a dispatch of kind 4 aimed at this field's coordinates in player
                // expedition mode.
                DelegationDispatcher.startDispatch(
                        FieldEnterPanel.this,
                        (byte) 4,
                        fieldInfo.posX,
                        fieldInfo.posY,
                        ExpeditionMode.PLAYER
                );
            }
        });

        // The army count is checked only once, when the content is built.
        if (fieldInfo.armyCount >= 10) {
            dispatchButton.setVisibility(View.GONE);
        }

        String title = "";
        // Field types 0 to 9 each map to their own title string; any other type leaves the title
        // empty.
        switch (fieldInfo.fieldType) {
            case 0: {
                title = activity.getString(R.string.S10288);
                break;
            }
            case 1: {
                title = activity.getString(R.string.S10289);
                break;
            }
            case 2: {
                title = activity.getString(R.string.S10290);
                break;
            }
            case 3: {
                title = activity.getString(R.string.S10291);
                break;
            }
            case 4: {
                title = activity.getString(R.string.S10292);
                break;
            }
            case 5: {
                title = activity.getString(R.string.S10293);
                break;
            }
            case 6: {
                title = activity.getString(R.string.S10294);
                break;
            }
            case 7: {
                title = activity.getString(R.string.S10295);
                break;
            }
            case 8: {
                title = activity.getString(R.string.S10296);
                break;
            }
            case 9: {
                title = activity.getString(R.string.S10297);
                break;
            }
        }
        setTitle(title);

        return rootView;
    }

    /**
     * 更新按钮
     */
    public final void updateButtons() {
        // 判断状态
        if (fieldInfo.fieldType == 0 || fieldInfo.fieldType == 5 || fieldInfo.fieldType == 6) {
            reinforceButton.setVisibility(View.VISIBLE);
            retreatButton.setVisibility(View.VISIBLE);
        } else {
            reinforceButton.setVisibility(View.GONE);
            retreatButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTaskComplete(final RequestTask requestTask) {
        // Each handled case first hides the loading indicator shown before its request; responses
        // with other protocol ids are ignored.
        switch (requestTask.protocolId) {
            case 19008: {
                final ArmyActionMessage task = ((ArmyActionMessage) requestTask);

                GameActivity.instance.hideLoading();

                // Only errorCode 1 counts as success. The army view opens only when the current
                // scene type is not 3, and any other error code just clears the indicator.
                if (task.errorCode == 1) {
                    if (GameActivity.instance.getCurrentScene().getType() != 3) {
                        armyInfo = (ArmyInfo) GameSession.INSTANCE.getMessage(19002);
                        if (selectedArmyId == armyInfo.armyId) {
                            ArmyInfoView armyInfoView = new ArmyInfoView(
                                    FieldEnterPanel.this,
                                    armyInfo.armyId,
                                    1,
                                    fieldInfo.posX,
                                    fieldInfo.posY,
                                    true
                            );
                            this.activity.windowManager.open(armyInfoView);
                        } else {
                            BattleHud.getInstance().toast.showTextRes(R.string.armyInfoNotFound);
                        }
                    }
                }
                break;
            }
            case 15006: {
                GameActivity.instance.hideLoading();

                // Resets WildernessPage.timeOffset, then swaps in the freshly cached army list and
                // redraws the rows.
                WildernessPage.timeOffset = 0;
                fieldInfo = (ArmyList) GameSession.INSTANCE.getMessage(15011);
                armyAdapter.notifyDataSetChanged();
                break;
            }
            case 14007: {
                GameActivity.instance.hideLoading();
                final TroopRequestResponse task = ((TroopRequestResponse) requestTask);

                // On success the level id is stored in cached message 14008 before the map is
                // centred and the host is closed. The dialog's button then requests that level
                // with argument 1, and on failure the server's error text is shown as a toast.
                if (task.errorCode == 1) {
                    final String title = task.resultMessage;
                    ((PlayerInfoPacket) GameSession.INSTANCE.getMessage(
                            14008
                    )).levelId = task.levelId;
                    GameActivity.instance.screenHolder.getMapView().centerOn(fieldInfo.posX, fieldInfo.posY);
                    host.close();

                    GameUiUtils.showMessageDialog(title, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new LobbyRequestHandler().requestLevel(task.levelId, 1);
                        }
                    });
                } else {
                    BattleHud.getInstance().toast.showText(task.errorMessage);
                }
                break;
            }
            case 2023: {
                GameActivity.instance.hideLoading();
                final EnterFieldResponse task = ((EnterFieldResponse) requestTask);

                // On success the new scene id is stored in cached message 2002 and the indicator
                // is shown again, because entering the scene follows at once. On failure the error
                // appears in an alert dialog.
                if (task.errorCode == 1) {
                    ((PlayerCityInfo) GameSession.INSTANCE.getMessage(
                            2002
                    )).sceneId = task.sceneId;
                    GameActivity.instance.showLoading();
                    GameActivity.instance.gameEngine.enterScene(task.sceneId);
                } else {
                    GameAlertManager.show(activity, new InfoAlertDialog(activity, requestTask.errorMessage));
                }

                break;
            }
        }
    }

    @Override
    public View createBottomView() {
        ViewGroup rootView = (ViewGroup) View.inflate(activity, R.layout.map_space_enter_into_dialog_bottom, null);
        primaryButton = rootView.findViewById(R.id.map_field_enter_into_button1);
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);

                // Recalls troops from the whole field by its target id and coordinates, not from a
                // single army.
                RecallTroopAction recallTroops = new RecallTroopAction(fieldInfo.targetId, fieldInfo.posX, fieldInfo.posY, FieldEnterPanel.this);
                recallTroops.sendRequest();
            }
        });

        reinforceButton = rootView.findViewById(R.id.map_field_enter_into_button3);
        reinforceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);

                final GameSession g = GameSession.INSTANCE;
                // The cached 2023 message is reused as the request: only targetId is set before
                // sending.
                final EnterFieldResponse task = (EnterFieldResponse) g.getMessage(2023);
                task.targetId = fieldInfo.targetId;
                GameActivity.instance.showLoading();
                g.sendRequest(FieldEnterPanel.this, 2023);
            }
        });

        retreatButton = rootView.findViewById(R.id.map_field_enter_into_button6);
        // A local copy read from the session that shadows the field of the same name; lockState is
        // checked only here, so later changes do not update the button.
        PlayerInfo playerInfo = (PlayerInfo) GameSession.INSTANCE.getMessage(1017);

        retreatButton.setEnabled(playerInfo.lockState == 0);
        retreatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);

                final GameSession g = GameSession.INSTANCE;
                final TroopRequestResponse task = (TroopRequestResponse) g.getMessage(14007);
                task.targetId = fieldInfo.targetId;
                GameActivity.instance.showLoading();
                g.sendRequest(FieldEnterPanel.this, 14007);
            }
        });
        View dismissBtn = rootView.findViewById(R.id.map_field_enter_into_button4);

        // The fourth bottom button in this layout is never shown by this panel.
        dismissBtn.setVisibility(View.GONE);

        // Called only after the reinforce and retreat buttons are assigned, since updateButtons
        // uses both.
        updateButtons();

        return rootView;
    }

    /**
     * This panel does no work on hide, show, suspend or resume.
     */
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
    public void onResume() {

    }

}
