/*
 * Shows the collection details of one map tile and lets the player start collecting from it. Every
 * figure comes from the ProductionState instance held in tileData and is written into the views by
 * refreshDetails. While tileData.phase is 2, SlowTimer observer 47 calls update, which calls
 * refreshDetails again, so the live rows keep refreshing. The collect button sends request 15008
 * with this dialog as callback. onTaskComplete handles the reply by sending 15002 and 15016 for
 * the tile's coordinates, and the 15016 reply scrolls the map, reloads or closes the host, shows a
 * toast and hides the loading indicator.
 */
package app.map.zone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.layout.view.NetAnimationView;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.city.state.ProductionState;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.field.FieldInfo;
import app.game.client.image.request.field.CreepAttackRequest;
import app.game.client.image.request.field.ArmyCommandResponse;
import app.ui.util.GameUiUtils;
import timer.SlowTimer;
import app.battle.hud.BattleHud;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;
import app.ui.util2.UiUtils;

import java.util.Observable;
import java.util.Observer;
import app.ui.dialog.AlertDialog2;

public class MapCollectionDialog extends TwoPaneWindow implements Observer, RequestCallback {
    public TextView basicSpeedView;
    public Button collectButton;
    public TextView armyLoadView;
    public TextView remainingTimeView;
    public TextView coordinateView;
    public TextView harvestView;
    public RestypeClickListener clickListener;
    /**
     * Format pattern from string resource nv01s271, filled with a single int for both the basic
     * and the officer speed rows.
     */
    public String formatText;
    public TextView maxStockView;
    public TextView officerSpeedView;
    /**
     * Shown in the four live rows whenever tileData.phase is not 2.
     */
    public String placeholder = "--";
    public View restypeButton;
    public ImageView resIcon;
    public View specialButton;
    public View specialLine;
    public ImageView specialIcon;
    public View specialRow;
    /**
     * Read at each use rather than copied, so refreshDetails and startCollect see whatever the
     * ProductionState instance holds at that moment.
     */
    public ProductionState tileData;
    public TextView tileNameView;
    public NetAnimationView tileView;

    public MapCollectionDialog(AbstractWindow host) {
        super(GameActivity.instance, host);
        // The 15016 packet supplies only the title here; its tile fields are overwritten later in
        // onTaskComplete before 15016 is sent.
        FieldInfo field = (FieldInfo) GameSession.INSTANCE.getPacket(15016);
        this.formatText = GameActivity.instance.getString(R.string.nv01s271);
        this.tileData = ProductionState.getInstance();
        this.clickListener = new RestypeClickListener();
        setTitle(field.name + "(等级" + field.level + ")");
    }

    @Override
    public void onShow() {
        // A non-null maxStockView means createRightPane has already bound the detail views, so a
        // timer tick cannot reach refreshDetails while its views are still null.
        if (this.tileData.phase == 2 && this.maxStockView != null) {
            SlowTimer.getInstance().registerObserver(47, this);
        }
    }

    @Override
    public void onHide() {
        // Both onHide and onSuspend drop observer 47, so no refresh runs while the dialog is not
        // on screen.
        SlowTimer.getInstance().unregisterObserver(47);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onSuspend() {
        SlowTimer.getInstance().unregisterObserver(47);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public View createLeftPane() {
        View leftPane = View.inflate(this.activity, R.layout.dialog_map_tile_left, null);
        this.tileView = (NetAnimationView) leftPane.findViewById(R.id.map_tile);
        this.tileNameView = (TextView) leftPane.findViewById(R.id.map_tile_name);
        this.coordinateView = (TextView) leftPane.findViewById(R.id.coordinate);
        this.resIcon = (ImageView) leftPane.findViewById(R.id.map_restype);
        this.restypeButton = leftPane.findViewById(R.id.map_restype_button);
        // The same listener serves specialButton too, so both open the same TreasurePanel.
        this.restypeButton.setOnClickListener(this.clickListener);
        this.tileView.playAnimation(this.tileData.cityName, "map");
        this.tileNameView.setText(this.tileData.cityIcon);
        // baseOutput and bonus serve as the tile's x and y here, in onTaskComplete and in the map
        // scroll, for example "[12,34]".
        this.coordinateView.setText("[" + this.tileData.baseOutput + "," + this.tileData.bonus + "]");
        leftPane.findViewById(R.id.map_battlereport).setVisibility(View.GONE);
        // INVISIBLE keeps the collect icon's layout space, while the battle report icon is removed
        // entirely with GONE.
        leftPane.findViewById(R.id.map_collect).setVisibility(View.INVISIBLE);
        return leftPane;
    }

    @Override
    public View createRightPane() {
        View rightPane = View.inflate(this.activity, R.layout.map_collection_details, null);
        this.maxStockView = (TextView) rightPane.findViewById(R.id.map_collection_details_maxstock_value);
        this.basicSpeedView = (TextView) rightPane.findViewById(R.id.map_collection_details_basicacquisitionspeed_value);
        this.officerSpeedView = (TextView) rightPane.findViewById(R.id.map_collection_details_officeracquisitionspeed_value);
        this.remainingTimeView = (TextView) rightPane.findViewById(R.id.map_collection_details_remainingtime_value);
        this.armyLoadView = (TextView) rightPane.findViewById(R.id.map_collection_details_armyload_value);
        this.harvestView = (TextView) rightPane.findViewById(R.id.map_collection_details_harvest_value);
        this.specialIcon = (ImageView) rightPane.findViewById(R.id.map_collection_details_special_icon);
        this.specialRow = rightPane.findViewById(R.id.map_collection_details_special_row);
        this.specialLine = rightPane.findViewById(R.id.map_collection_details_special_line);
        this.specialButton = rightPane.findViewById(R.id.map_collection_details_special_button);
        this.specialButton.setOnClickListener(this.clickListener);
        return rightPane;
    }

    /**
     * Dereferences views bound in createLeftPane, createRightPane and their fields, so it must not
     * run before both panes exist.
     */
    public final void refreshDetails() {
        // Shows freeCapacity() over capacity, for example "40/100".
        this.maxStockView.setText(Integer.toString(this.tileData.freeCapacity()) + "/" + Integer.toString(this.tileData.capacity));
        this.basicSpeedView.setText(String.format(this.formatText, Integer.valueOf((int) this.tileData.productionRate)));

        // Status 1 reveals the special resource row and the restype button. Any other status hides
        // them, and resIcon keeps whatever image it had.
        boolean hasSpecialRes = this.tileData.status == 1;
        if (hasSpecialRes) {
            // The default image is set first so the view is not empty while displayImageById
            // fetches the owner's image.
            this.resIcon.setImageBitmap(ImageLoader.loadResourceBitmap(R.drawable.net_img_default));
            ImageLoader.displayImageById(this.tileData.ownerId, 12, this.resIcon);
            this.specialIcon.setImageBitmap(ImageLoader.loadResourceBitmap(R.drawable.net_img_default));
            ImageLoader.displayImageById(this.tileData.ownerId, 12, this.specialIcon);
            this.specialLine.setVisibility(View.VISIBLE);
            this.specialRow.setVisibility(View.VISIBLE);
            this.restypeButton.setVisibility(View.VISIBLE);
        } else {
            this.restypeButton.setVisibility(View.GONE);
            this.specialLine.setVisibility(View.GONE);
            this.specialRow.setVisibility(View.GONE);
        }

        if (this.tileData.phase == 2) {
            this.officerSpeedView.setText(String.format(this.formatText,
                    Integer.valueOf((int) (this.tileData.productionRate * this.tileData.speedLevel / 125.0d))));
            this.remainingTimeView.setText(UiUtils.formatHms(this.tileData.remainingTime()));
            this.armyLoadView.setText(Integer.toString(this.tileData.workerCount));
            this.harvestView.setText(Integer.toString(this.tileData.reservedCount));
            return;
        }
        // Not in phase 2, so all four time-dependent rows fall back to the placeholder.
        this.officerSpeedView.setText(this.placeholder);
        this.remainingTimeView.setText(this.placeholder);
        this.armyLoadView.setText(this.placeholder);
        this.harvestView.setText(this.placeholder);
    }

    /**
     * Static but needs a dialog whose tileData is set. The loading indicator shown here is hidden
     * only in the 15016 branch of onTaskComplete.
     */
    public static void startCollect(MapCollectionDialog panel) {
        GameActivity.instance.showLoading();
        GameSession gameSession = GameSession.INSTANCE;
        ((ArmyCommandResponse) gameSession.getPacket(15008)).extraOutput = panel.tileData.extraOutput;
        gameSession.sendRequestWithFlag(false, panel, 15008);
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        // Two-step chain: the 15008 reply triggers 15002 plus 15016, and the 15016 reply finishes
        // the flow. Any other protocol id is ignored.
        switch (task.protocolId) {
            case 15016:
                GameActivity.instance.screenHolder.getMapView().scrollToTile(this.tileData.baseOutput, this.tileData.bonus);
                // Error code 1 reloads the host and 2 closes it. Any other code leaves the host
                // alone, but the toast and hideLoading still run.
                if (task.errorCode == 1) {
                    this.host.reload();
                } else if (task.errorCode == 2) {
                    this.host.close();
                }
                ArmyCommandResponse armyCmdRsp = (ArmyCommandResponse) GameSession.INSTANCE.getPacket(15008);
                // The toast shows armyId from the 15008 packet, which the 15008 reply left in the
                // session.
                BattleHud.getInstance().toast.show(armyCmdRsp.armyId);
                GameActivity.instance.hideLoading();
                return;
            case 15008:
                GameSession gameSession = GameSession.INSTANCE;
                CreepAttackRequest creepReq = (CreepAttackRequest) gameSession.getPacket(15002);
                FieldInfo field = (FieldInfo) gameSession.getPacket(15016);
                // The same coordinates go into both packets so the attack request and the field
                // refresh target one tile.
                int targetX = this.tileData.baseOutput;
                int targetY = this.tileData.bonus;
                creepReq.targetX = targetX;
                creepReq.targetY = targetY;
                field.tileX = targetX;
                field.tileY = targetY;
                gameSession.sendRequestWithFlag(false, this, 15002, 15016);
                return;
            default:
                return;
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Called by SlowTimer for observer 47, so each tick rebuilds every row, including the
        // remaining time.
        refreshDetails();
    }

    @Override
    public View createContentView() {
        View contentView = super.createContentView();
        refreshDetails();
        // Unregisters first so a repeated createContentView does not depend on what was registered
        // under 47 before, then registers again only in phase 2.
        SlowTimer.getInstance().unregisterObserver(47);
        if (this.tileData.phase == 2) {
            SlowTimer.getInstance().registerObserver(47, this);
        }
        return contentView;
    }

    @Override
    public View createBottomView() {
        View bottomView = View.inflate(this.activity, R.layout.map_collection_details_bottom, null);
        this.collectButton = (Button) bottomView.findViewById(R.id.map_field_collection_button);
        // The collect button exists only in phase 2, which matches the phase check for the timer.
        this.collectButton.setVisibility(this.tileData.phase == 2 ? View.VISIBLE : View.GONE);
        this.collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                // This check comes before the worker check, so after confirming the message dialog
                // the player can start collecting even with workerCount at 0.
                if (tileData.startTime < 900000L) {
                    GameUiUtils.showMessageDialogResWithAction(R.string.nv01s272,
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    MapCollectionDialog.startCollect(MapCollectionDialog.this);
                                }
                            });
                } else if (tileData.workerCount <= 0) {
                    // No workers and startTime not below 900000L: a toast is shown and no request
                    // is sent.
                    BattleHud.getInstance().toast.showMessage(R.string.nv01s287);
                } else {
                    startCollect(MapCollectionDialog.this);
                }
            }
        });
        return bottomView;
    }

    /**
     * Opens a TreasurePanel built from the tile owner's name, level, id and alliance.
     */
    public class RestypeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            GameUiUtils.playButtonSound((byte) 1);
            TreasurePanel alDg = new TreasurePanel(MapCollectionDialog.this,
                    tileData.ownerName, tileData.ownerLevel,
                    tileData.ownerId, tileData.ownerAlliance);
            // The panel is shown through the activity's window manager, not through this dialog's
            // host.
            activity.windowManager.show(alDg);
        }

    }
}
