/*
 * Shows a map field tile's details in a panel: owner camp, occupant or resident armies, garrison
 * items and a live resource count. The constructor reads the tile and session data and builds both
 * adapters. createRightPane binds the right-side views and fills them through updateTileContent,
 * while bindListeners wires the recall, detail and collect buttons. When occupyState is 2,
 * refreshProduction registers this panel with FastTicker under id 47, and each update call
 * advances elapsedTime and redraws the amount; onHide and onResume unregister it. Army rows start
 * a three-protocol session request whose 19008 reply, handled in onTaskComplete, opens an army
 * info view.
 */
package app.map.zone;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleria.framework.view.NoScrollGridView;
import com.belleria.framework.view.NoScrollListView;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.city.action.OpenCityInfoAction;
import app.city.action.RecallTroopAction;
import app.city.action.SpeedUpAction;
import app.city.action.UpgradeBuildingAction;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.game.client.image.request.command.ArmyActionMessage;
import app.game.client.image.request.command.ArmyInfo;
import app.game.client.image.request.field.ArmyCommandResponse;
import app.net.army.ArmyEntry;
import app.game.client.image.request.field.CreepAttackRequest;
import app.game.client.image.request.field.FieldInfo;
import app.image.request.field.FieldTile;
import app.intel.army.ArmyInfoView;
import app.game.client.image.request.game.PlayerInfo;
import app.network.action.ArmyDeployAction;
import app.model.army.ActionParams;
import app.ui.guildhall.MoveCityPage;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;
import app.ui.window.AbstractWindow;
import app.ui.window.TabWindow;
import app.util.TextHelper;
import game.ui.timer.CollectTask;
import timer.FastTicker;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts both as the FastTicker observer for the live count and as the callback for army info
 * requests.
 */
public class FieldTileInfo extends FieldPanelBase implements Observer, RequestCallback {

    /**
     * Kept apart from the base class so onSuspend can reach the host's current tab page; may be
     * null, which onSuspend checks.
     */
    public final AbstractWindow parentWindow;
    public NoScrollGridView unitGrid;
    public TextView productionTitle;
    /**
     * speedText and gotText are bound only for type-7 tiles, so every use of them sits behind the
     * same type check.
     */
    public TextView speedText, gotText, scoreText;
    /**
     * Bound in setupView and null until then, which onShow checks before registering with the
     * ticker.
     */
    public TextView resStockValue;
    public NoScrollListView armyList;
    public LinearLayout armyLayout;
    public LinearLayout commanderLayout;
    public ImageView areaIcon;
    public TextView areaText;
    public TextView occupiedText1, occupiedText2, occupiedText3, occupiedText4, occupiedText5;
    public ImageView copyButton, lookButton1, lookButton2;
    public GarrisonAdapter unitAdapter;
    /**
     * The base class's mapItem cast to FieldTile; reassigned in onRefresh and createContentView so
     * it follows the current map item.
     */
    public FieldTile tile;
    /**
     * Cached from session slots 1017 and 15016; updateTileContent reads both again before sorting
     * armies.
     */
    public PlayerInfo player;
    public FieldInfo fieldInfo;
    public ArmyAdapter armyAdapter;
    /**
     * Army id stored by the last look click; onTaskComplete compares it with the id in session
     * slot 19002 and rejects a reply for a different army.
     */
    public long armyId;

    public FieldTileInfo(AbstractWindow host) {
        super(host);

        this.parentWindow = host;
        // Must be assigned before setTitle below, because buildTitle reads tile.name and
        // tile.level.
        tile = (FieldTile) mapItem;

        GameSession session = GameSession.INSTANCE;
        player = (PlayerInfo) session.getData(1017);
        fieldInfo = (FieldInfo) session.getData(15016);

        // Both adapters are built here so createRightPane and updateTileContent can attach and
        // notify them; the garrison adapter reads tile, which is already set.
        armyAdapter = new ArmyAdapter();
        unitAdapter = new GarrisonAdapter();
        setTitle(buildTitle());
    }

    /**
     * Grid adapter over the tile's garrison items; each cell shows an icon and a special marker,
     * and opens a TreasureDialog with that item's details on click.
     */
    public class GarrisonAdapter extends BaseAdapter {
        public ArrayList<FieldTile.GarrisonUnit> units = new ArrayList<FieldTile.GarrisonUnit>();

        public GarrisonAdapter() {
            refresh();
        }

        /**
         * Adopts the tile's garrisonUnits list by reference when it is non-empty; an empty list
         * returns early and leaves units as it was, initially an empty list.
         */
        public void refresh() {

            if (tile.garrisonUnits.size() <= 0)
                return;

            units = tile.garrisonUnits;

        }

        @Override
        public int getCount() {
            return units.size();
        }

        @Override
        public Object getItem(int position) {
            return units.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class GarrisonViewHolder {
            public ImageView icon, specialIcon;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GarrisonViewHolder holder;
            // View-holder reuse: inflate and cache the two image views once, then fetch them from
            // the tag on recycled cells.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.field_item_gridview_adapter, parent, false);
                holder = new GarrisonViewHolder();
                holder.icon = convertView.findViewById(R.id.icon);
                holder.specialIcon = convertView.findViewById(R.id.icon_specia);
                convertView.setTag(holder);
            } else {
                holder = (GarrisonViewHolder) convertView.getTag();
            }
            final FieldTile.GarrisonUnit unit = units.get(position);
            ImageLoader.displayImageById(unit.iconId, 12, holder.icon);
            // A new listener is set on every bind so a recycled cell opens the item now at this
            // position.
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    GameUiUtils.playButtonSound((byte) 0);

                    TreasureDialog dialog = new TreasureDialog(FieldTileInfo.this, unit.itemId, unit.iconId, unit.quality, unit.amount, unit.description);
                    activity.windowManager.show(dialog);
                }
            });
            // Both branches set visibility because a recycled cell may still carry the previous
            // item's marker state.
            if (unit.special) {
                holder.specialIcon.setVisibility(View.VISIBLE);
            } else {
                holder.specialIcon.setVisibility(View.GONE);
            }
            return convertView;
        }

    }

    @Override
    public View createRightPane() {
        View view = View.inflate(activity, R.layout.map_field_tile_info_layout_right, null);

        productionTitle = view.findViewById(R.id.production_text_title);
        scoreText = view.findViewById(R.id.score_text);
        // Only type-7 tiles show the speed and collected rows; speedText and gotText stay null for
        // other tiles.
        if (tile.type == 7) {
            view.findViewById(R.id.res_seven_line).setVisibility(View.VISIBLE);
            view.findViewById(R.id.linear_speed).setVisibility(View.VISIBLE);
            view.findViewById(R.id.res_seven_line2).setVisibility(View.VISIBLE);
            view.findViewById(R.id.linear_got).setVisibility(View.VISIBLE);
            speedText = view.findViewById(R.id.textview_speed);
            gotText = view.findViewById(R.id.textview_got);
        }

        unitGrid = view.findViewById(R.id.gridview);
        armyList = view.findViewById(R.id.map_army_list);
        armyLayout = view.findViewById(R.id.army_layout);
        commanderLayout = view.findViewById(R.id.field_commander_layout);
        areaIcon = view.findViewById(R.id.txt_area_icon);
        areaText = view.findViewById(R.id.textview_area);
        occupiedText1 = view.findViewById(R.id.dialog_map_occupiedzon_textview1);
        occupiedText2 = view.findViewById(R.id.dialog_map_occupiedzon_textview2);
        occupiedText3 = view.findViewById(R.id.dialog_map_occupiedzon_textview3);
        occupiedText4 = view.findViewById(R.id.dialog_map_occupiedzon_textview4);
        occupiedText5 = view.findViewById(R.id.dialog_map_occupiedzon_textview5);
        copyButton = view.findViewById(R.id.dialog_map_occupiedzon_copy1);
        lookButton1 = view.findViewById(R.id.dialog_map_occupiedzon_look1);
        lookButton2 = view.findViewById(R.id.dialog_map_occupiedzon_look2);

        // Runs after all view lookups above, since it writes into areaIcon, the occupied texts and
        // the layouts.
        updateTileContent(tile);

        unitGrid.setAdapter(unitAdapter);

        return view;
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        // Recall sends the tile's fieldId and coordinates with this panel as callback.
        this.troopButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                new RecallTroopAction(tile.fieldId, tile.x, tile.y, FieldTileInfo.this).sendRequest();
            }
        });

        this.detailButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                // The shared FieldInfo in slot 15016 gets the action's cityId and slot as its tile
                // coordinates, after the loading indicator is shown, and only then is the request
                // sent with the action as callback.
                OpenCityInfoAction action = new OpenCityInfoAction(tile.x, tile.y, FieldTileInfo.this);
                action.activity.showLoading();
                FieldInfo info = (FieldInfo) action.dispatcher.getData(15016);
                info.tileX = action.cityId;
                info.tileY = action.slot;
                action.dispatcher.send(false, action, 15016);
            }
        });

        this.collectButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                // Collect request carries the tile coordinates and the same title buildTitle gives
                // the panel header.
                new CollectTask(activity, FieldTileInfo.this, 4, buildTitle(), tile.x, tile.y).sendRequest();
            }
        });

        // Applied once the listeners exist, using the map item's flags as the button mask.
        updateButtons(mapItem.flags);
    }

    @Override
    public void setupView(View view) {
        tileImage.playAnimation(tile.image, "map");

        View resStockView = view.findViewById(R.id.res_stock_view);
        // The stock row is shown for every non-type-7 tile; type-7 tiles use the collected counter
        // from createRightPane instead.
        if (tile.type != 7) {
            resStockView.setVisibility(View.VISIBLE);
        }
        resStockValue = view.findViewById(R.id.res_stock_value);

        // Rare tiles show their rare-type icon and a button that opens a TreasurePanel with the
        // rare item's id, amount, type and description.
        if (tile.isRare) {
            ImageView resType = view.findViewById(R.id.map_restype);
            ImageLoader.displayImageById(tile.rareType, 12, resType);
            resType.setVisibility(View.VISIBLE);

            View button = view.findViewById(R.id.map_restype_button);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameUiUtils.playButtonSound((byte) 1);

                    TreasurePanel dialog = new TreasurePanel(FieldTileInfo.this, tile.rareItemId, tile.rareAmount, tile.rareType, tile.rareDescription);
                    activity.windowManager.show(dialog);
                }
            });
            button.setVisibility(View.VISIBLE);
        }

        nameText.setText(tile.name);
        coordText.setText("[" + tile.x + "," + tile.y + "]");
    }

    @Override
    public void updateButtons(int iconMask) {
        super.updateButtons(iconMask);

        // Bit 0x20 of the mask shows the troop button, enabled only while occupyState is 0; on
        // type-7 tiles the detail button is hidden in that case.
        if ((iconMask & 0x20) == 32) {
            troopButton.setVisibility(View.VISIBLE);
            troopButton.setEnabled(tile.occupyState == 0);
            if (tile.type == 7) {
                detailButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Joins tile.name with the text from formatting string S09988 with tile.level; used for the
     * panel title and the collect request.
     */
    public final String buildTitle() {
        int lv = tile.level;
        String title = TextHelper.appendTwoStrings(
                new StringBuilder(),
                tile.name,
                String.format(activity.getString(R.string.S09988), lv));
        return title;
    }

    public final void updateTileContent(final FieldTile tile) {

        // The camp id comes from the CreepAttackRequest in session slot 15002; zero or negative
        // returns before any view changes, leaving the right pane as inflated.
        byte ownerCampId = ((CreepAttackRequest) GameSession.INSTANCE.getData(15002)).campInfo.campId;
        if (ownerCampId <= 0)
            return;

        ImageLoader.displayImageById(ownerCampId, 28, areaIcon);
        // getCityNameRes returning -1 leaves the area text empty.
        int nameRes = MoveCityPage.getCityNameRes(ownerCampId);
        areaText.setText(nameRes != -1 ? activity.getString(nameRes) : "");

        // Type-7 tiles swap the garrison grid for the score text and retitle the production
        // section.
        if (tile.type == 7) {
            unitGrid.setVisibility(View.GONE);
            scoreText.setVisibility(View.VISIBLE);
            productionTitle.setText(R.string.S10585);
        }

        if (tile.occupied) {
            if (tile.type == 7) {
                // Speed shown is collectSpeed scaled by 1 + techBonus/125 and truncated: speed
                // 1000 with bonus 50 gives 1000 * 1.4 = 1400.
                speedText.setText(String.format(activity.getString(R.string.nv01s271), (int) (tile.collectSpeed * (1 + tile.techBonus / 125f))));
            }

            TextHelper.newBuilder("updateFieldTileContent  == ").append(tile.key).toString();

            // Tiles whose ownerId equals ServerConfig.retryDeadline show the resident army list
            // instead of the occupant details.
            if (tile.ownerId == ServerConfig.retryDeadline) {

                commanderLayout.setVisibility(View.GONE);

                // The army list is attached only when armyCount is positive and the tile flags
                // have bit 0x20; the list itself is disabled while its row icons keep their own
                // listeners.
                if (fieldInfo.armyCount > 0 && ((tile.flags & 0x20) == 32)) {
                    armyList.setAdapter(armyAdapter);
                    this.armyLayout.setVisibility(View.VISIBLE);
                    armyList.setEnabled(false);
                } else {
                    armyLayout.setVisibility(View.GONE);
                }

                // Read again from the session so the sort and the adapters below use the latest
                // player and field data.
                player = (PlayerInfo) GameSession.INSTANCE.getData(1017);
                fieldInfo = (FieldInfo) GameSession.INSTANCE.getData(15016);

                // 自己的部队排到列表最前
                for (int i = 0; i < fieldInfo.armies.size(); i++) {
                    // Only armies with a nonzero state are moved; each match is removed at i and
                    // reinserted at index 0.
                    ArmyEntry entry = fieldInfo.armies.get(i);
                    if (player.name.equals(entry.commanderName) && entry.state != 0) {
                        fieldInfo.armies.remove(i);
                        fieldInfo.armies.add(0, entry);
                    }
                }

                // Both adapters are notified after the reorder; refresh first picks up the tile's
                // current garrison list.
                armyAdapter.notifyDataSetChanged();
                this.unitAdapter.refresh();
                this.unitAdapter.notifyDataSetChanged();

            } else {
                // Other owners: hide the army list and fill the occupant rows with owner name,
                // formatted power, travel time, alliance and rank.
                this.armyLayout.setVisibility(View.GONE);

                if (tile.occupied) {
                    this.commanderLayout.setVisibility(View.VISIBLE);
                } else {
                    this.commanderLayout.setVisibility(View.GONE);
                }

                occupiedText1.setText(tile.ownerName);
                occupiedText2.setText(UiUtils.formatNumber(tile.ownerPower));

                if (tile.ownerId == ServerConfig.retryDeadline) {
                    copyButton.setVisibility(View.VISIBLE);
                    copyButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GameUiUtils.playButtonSound((byte) 1);
                            // 复制玩家名称
                            String username = occupiedText1.getText().toString();
                            ((ClipboardManager) GameActivity.instance.getSystemService("clipboard"))
                                    .setPrimaryClip(ClipData.newPlainText("war2copy", username));
                            BattleHud.getInstance().toast.showRes(R.string.nv01s139);
                        }
                    });
                    lookButton1.setVisibility(View.GONE);
                } else {
                    copyButton.setVisibility(View.GONE);
                    lookButton1.setVisibility(View.VISIBLE);
                    lookButton1.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            GameUiUtils.playButtonSound((byte) 1);
                            // Sends the owner id with this panel as callback.
                            new UpgradeBuildingAction(tile.ownerId, FieldTileInfo.this).sendRequest();

                        }
                    });
                }

                // lookButton2 is shown only when travelTime is not the placeholder "--"; nothing
                // here hides it otherwise, so it keeps its current visibility.
                String traveTime = tile.travelTime;
                if (!traveTime.equals("--")) {
                    lookButton2.setVisibility(View.VISIBLE);
                    lookButton2.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            GameUiUtils.playButtonSound((byte) 1);
                            // Sends the tile's marchTargetId with this panel as callback.
                            new SpeedUpAction(tile.marchTargetId, FieldTileInfo.this).sendRequest();

                        }
                    });
                }

                occupiedText3.setText(traveTime);

                occupiedText4.setText(tile.allianceName);

                // Ranks 1 to 11 map in order to strings S11592 to S11602; any other rank leaves
                // the previous text in place.
                switch (tile.ownerRank) {
                case 1:
                    occupiedText5.setText(R.string.S11592);
                    break;
                case 2:
                    occupiedText5.setText(R.string.S11593);
                    break;
                case 3:
                    occupiedText5.setText(R.string.S11594);
                    break;
                case 4:
                    occupiedText5.setText(R.string.S11595);
                    break;
                case 5:
                    occupiedText5.setText(R.string.S11596);
                    break;
                case 6:
                    occupiedText5.setText(R.string.S11597);
                    break;
                case 7:
                    occupiedText5.setText(R.string.S11598);
                    break;
                case 8:
                    occupiedText5.setText(R.string.S11599);
                    break;
                case 9:
                    occupiedText5.setText(R.string.S11600);
                    break;
                case 10:
                    occupiedText5.setText(R.string.S11601);
                    break;
                case 11:
                    occupiedText5.setText(R.string.S11602);
                    break;
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Re-reads the map item before redrawing, then restarts production counting from the
        // tile's current state.
        tile = (FieldTile) mapItem;
        updateTileContent(tile);
        refreshProduction();
        // onSuspend here asks the host tab window's current page to run its onShow.
        this.onSuspend();
    }

    /**
     * Recomputes the shown amount from elapsedTime and decides whether the ticker should keep
     * driving update.
     */
    public final void refreshProduction() {
        int production = 0;
        /* 登记或取消登记每秒产量 */
        FastTicker.getInstance().unregisterObserver(47);
        // Resets the display first: full stock for ordinary tiles, zero collected for type-7
        // tiles.
        if (tile.type != 7) {
            resStockValue.setText(Integer.toString(tile.stock));
        } else {
            gotText.setText("0");
        }

        // Occupy state 2 is the only one that accumulates: elapsed ms times the per-ms rate times
        // the tech factor, capped by min(carryLimit, stock). Example: collectSpeed 3600 gives
        // factor 0.001, bonus 25 gives 1.2, and 10000 ms gives 12, so stock 500 shows 488.
        if (tile.occupyState == 2) {
            double factor = tile.collectSpeed / 3600.0 / 1000;

            int r_max = Math.min(tile.carryLimit, tile.stock);
            production = (int) Math.min(tile.elapsedTime * factor * (1 + tile.techBonus / 125f), r_max);
            if (tile.type != 7) {
                resStockValue.setText(Integer.toString(tile.stock - production));
            } else {
                // The type-7 collected count has no cap.
                gotText.setText(String.valueOf((int) (tile.elapsedTime * factor * (1 + tile.techBonus / 125f))));
            }
            // Registered under id 47 so update runs on each ticker notification.
            FastTicker.getInstance().registerObserver(47, this);
        } else {
            FastTicker.getInstance().unregisterObserver(47);
        }
    }

    @Override
    public void onTaskComplete(RequestTask request) {

        // Only the 19008 reply is handled, so the loading indicator is hidden only when that reply
        // arrives.
        if (request.protocolId == 19008) {
            ArmyActionMessage m = (ArmyActionMessage) request;

            GameActivity.instance.hideLoading();

            if (m.result == 1) {

                GameSession session = GameSession.INSTANCE;

                // No army view is opened while the current scene type is 3.
                if (GameActivity.instance.getCurrentScene().getType() != 3) {

                    ArmyInfo info = (ArmyInfo) session.getData(19002);
                    // Rejects a reply whose army id differs from the one the last look click
                    // stored.
                    if (armyId != info.armyId) {
                        BattleHud.getInstance().toast.showRes(R.string.armyInfoNotFound);
                        return;
                    }

                    ArmyInfoView infoView = new ArmyInfoView(this, info.armyId, 1, fieldInfo.tileX, fieldInfo.tileY, true);
                    GameActivity.instance.windowManager.show(infoView);
                }
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Each ticker notification adds 100 ms of elapsed time before the amount is recomputed.
        tile.elapsedTime += 100;
        double factor = tile.collectSpeed / 3600.0 / 1000;// 每小时速度换算为每毫秒

        if (tile.type == 7) {
            gotText.setText(String.valueOf((int) (factor * tile.elapsedTime * (1 + tile.techBonus / 125f))));
        } else {
            // limitFlag 0 caps production by stock alone, otherwise also by carryLimit. Example:
            // stock 500, carryLimit 200, limitFlag 1 and a computed 350 caps to 200, so 300 is
            // shown.
            int i_max = tile.limitFlag == 0 ? tile.stock : Math.min(tile.carryLimit, tile.stock);
            int production = (int) Math.min(factor * tile.elapsedTime * (1 + tile.techBonus / 125f), i_max);
            resStockValue.setText(Integer.toString(tile.stock - production));
        }
    }

    /**
     * List adapter over fieldInfo.armies sized by fieldInfo.armyCount, so the list must hold at
     * least armyCount entries.
     */
    public class ArmyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return fieldInfo.armyCount;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ArmyViewHolder {
            public ImageView headIcon;
            public TextView officerText;
            public TextView commanderText;
            public ImageView lookIcon;
            public ImageView callbackIcon;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ArmyViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.field_army_resident_item, null);
                holder = new ArmyViewHolder();
                holder.headIcon = convertView.findViewById(R.id.head_icon);
                holder.officerText = convertView.findViewById(R.id.officer);
                holder.commanderText = convertView.findViewById(R.id.commander);
                holder.lookIcon = convertView.findViewById(R.id.map_field_enter_into_look);
                holder.callbackIcon = convertView.findViewById(R.id.map_field_enter_into_callback);
                convertView.setTag(holder);
            } else {
                holder = (ArmyViewHolder) convertView.getTag();
            }

            final ArmyEntry entry = fieldInfo.armies.get(position);
            ImageLoader.displayImageById(entry.headIconId, 20, holder.headIcon);

            String title = null;
            // States 0, 1 and 2 each pick a label shown in brackets after the officer name.
            switch (entry.state) {
            case 0:
                title = activity.getString(R.string.S11093);
                break;
            case 1:
                title = activity.getString(R.string.S10272);
                break;
            case 2:
                title = activity.getString(R.string.S10307);
                break;
            }

            holder.officerText.setText(entry.officerName + "(" + title + ")");
            holder.commanderText.setText(entry.commanderName);

            // Stores the row's army id in the shared ArmyInfo in slot 19002 and in armyId, then
            // requests 19002, 19007 and 19008 with this panel as callback; onTaskComplete opens
            // the view.
            holder.lookIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    GameUiUtils.playButtonSound((byte) 1);

                    GameSession session = GameSession.INSTANCE;
                    ArmyInfo info = (ArmyInfo) session.getData(19002);
                    info.armyId = entry.armyId;
                    armyId = info.armyId;

                    GameActivity.instance.showLoading();
                    session.requestAll(FieldTileInfo.this, 19002, 19007, 19008);
                }
            });

            // Only rows whose commander is the current player show the icons: recall is enabled
            // for state 0 on ordinary tiles and always on type-7 tiles, while look is disabled for
            // state 1.
            if (player.name.equals(entry.commanderName)) {

                holder.callbackIcon.setVisibility(View.VISIBLE);
                if (tile.type != 7) {
                    holder.callbackIcon.setEnabled(entry.state == 0);
                } else {
                    holder.callbackIcon.setEnabled(true);
                }

                holder.lookIcon.setVisibility(View.VISIBLE);
                holder.lookIcon.setEnabled(entry.state != 1);
            } else {
                holder.callbackIcon.setVisibility(View.INVISIBLE);
                holder.lookIcon.setVisibility(View.INVISIBLE);
            }

            // Replaced on each bind so a recycled row acts on its current entry.
            holder.callbackIcon.setOnClickListener(new ArmyItemClickListener(entry));

            return convertView;
        }

        /**
         * Recall handler: type-7 tiles first send a 15008 request for the tile's fieldId and
         * deploy from its callback; other tiles deploy straight away.
         */
        public class ArmyItemClickListener implements OnClickListener {
            public final ArmyEntry entry;

            public ArmyItemClickListener(ArmyEntry entry) {
                this.entry = entry;
            }

            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 1);
                if (tile.type == 7) {
                    activity.showLoading();

                    GameSession session = GameSession.INSTANCE;

                    ArmyCommandResponse response = (ArmyCommandResponse) session.getData(15008);
                    // The request object in session slot 15008 is shared, so its fieldId is set
                    // just before sending.
                    response.fieldId = tile.fieldId;
                    session.send(false, new ArmyCommandCallback(), 15008);
                } else {
                    ActionParams params = new ActionParams();
                    params.actionType = 94;
                    params.armyId = entry.armyId;
                    params.sourceWindow = FieldTileInfo.this;
                    params.x = fieldInfo.tileX;
                    params.y = fieldInfo.tileY;
                    params.kind = 1;

                    new ArmyDeployAction(params, false).sendRequest();
                }
            }

            public class ArmyCommandCallback implements RequestCallback {

                @Override
                public void onTaskComplete(RequestTask request) {
                    // errorCode 1 shows the server message; the deploy below runs in every case.
                    if (request.errorCode == 1) {
                        ArmyCommandResponse m = (ArmyCommandResponse) request;
                        BattleHud.getInstance().toast.showText(m.message);
                    }
                    // Same parameters as the direct branch: action 94, kind 1, the entry's army
                    // and fieldInfo coordinates.
                    ActionParams params = new ActionParams();
                    params.actionType = 94;
                    params.armyId = entry.armyId;
                    params.sourceWindow = FieldTileInfo.this;
                    params.x = fieldInfo.tileX;
                    params.y = fieldInfo.tileY;
                    params.kind = 1;

                    new ArmyDeployAction(params, false).sendRequest();
                }

            }
        }
    }

    @Override
    public View createContentView() {
        View contentView = super.createContentView();
        // Re-read after the base builds the content, then production state is applied so the
        // ticker starts when occupyState is 2.
        tile = (FieldTile) mapItem;
        refreshProduction();
        return contentView;
    }

    @Override
    public void onSuspend() {

        // Lets the host's current tab page run onShow again.
        if (parentWindow != null) {
            try {
                ((TabWindow) parentWindow).getCurrentPage().onShow();
            } catch (Exception e) {
                // 宿主不是 TabWindow 时忽略
            }
        }
    }

    @Override
    public void onResume() {
        // The window host calls this right after onSuspend as the window closes.
        FastTicker.getInstance().unregisterObserver(47);
    }

    @Override
    public void onShow() {
        // resStockValue is null until setupView runs, so the ticker is not started before the
        // views exist.
        if (resStockValue != null && tile.occupyState == 2) {
            FastTicker.getInstance().registerObserver(47, this);
        }
    }

    @Override
    public void onHide() {
        // Stops live updates while hidden; onShow starts them again.
        FastTicker.getInstance().unregisterObserver(47);
    }

}
