/*
 * Lets the player jump the map view to a location in one of three ways. MyCityListener centers on
 * the player's own city, taken from the alliance entry for ServerConfig.cityId in packet 2001.
 * MoveToTargetListener centers on the x and y typed into the two inputs. LegionCapitalListener
 * sends request 14010 for the target player, and onTaskComplete centers on the tile in the reply.
 * The first two close the host at once, while the third closes it only when the reply arrives.
 */
package app.map.zone;

import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.net.alliance.AllianceEntry;
import app.game.client.image.request.base.AllianceInfo;
import app.game.client.image.request.march.CityDetailEvent;
import app.game.client.image.request.march.PlayerInfoPacket;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.ui.util2.UiUtils;

public class MapLocationDialog extends AbstractWindow implements RequestCallback {
    public EditText xInput;
    public EditText yInput;
    /**
     * The 14008 packet, whose playerId decides whether the legion capital button is enabled and is
     * sent with request 14010.
     */
    public PlayerInfoPacket target;

    public MapLocationDialog() {
        super(GameActivity.instance, null);
        this.target = (PlayerInfoPacket) GameSession.INSTANCE.getPacket(14008);
        setTitleRes(R.string.S10127);
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        // 14010 is the only request this dialog sends, so the task is cast straight to
        // CityDetailEvent.
        CityDetailEvent response = (CityDetailEvent) task;
        int targetX = response.tileX;
        int targetY = response.tileY;
        GameActivity.instance.getSceneData().getMapView().centerOnTile(targetX, targetY);
        // Ends the loading indicator started by LegionCapitalListener.
        GameActivity.instance.hideLoading();
        this.host.close();
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onSuspend() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public View createContentView() {
        View contentView = View.inflate(this.activity, R.layout.dialog_map_location, null);

        this.xInput = (EditText) contentView.findViewById(R.id.location_x_edittext);
        // Only the x field gets IME_ACTION_DONE. The y field keeps its default action.
        this.xInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.xInput.clearFocus();

        this.yInput = (EditText) contentView.findViewById(R.id.location_y_edittext);
        this.yInput.clearFocus();

        return contentView;
    }

    @Override
    public View createBottomView() {
        View bottomView = LayoutInflater.from(GameActivity.instance).inflate(
                R.layout.dialog_map_location_bottom, null);
        ((Button) bottomView.findViewById(R.id.dialog_map_button_mycity))
                .setOnClickListener(new MyCityListener());
        ((Button) bottomView.findViewById(R.id.dialog_map_button_move_to_target))
                .setOnClickListener(new MoveToTargetListener());
        Button bt = (Button) bottomView.findViewById(R.id.dialog_map_button_legion_capital);
        bt.setOnClickListener(new LegionCapitalListener());
        // A playerId of -1 leaves the button visible but disabled.
        bt.setEnabled(this.target.playerId != -1);
        bt.setVisibility(View.VISIBLE);
        return bottomView;
    }

    public class LegionCapitalListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            GameUiUtils.playButtonSound((byte) 0);
            GameActivity.instance.showLoading();
            GameSession gameSession = GameSession.INSTANCE;
            CityDetailEvent packet = (CityDetailEvent) gameSession.getPacket(14010);
            // Copies the target's playerId into the shared 14010 packet before sending, because
            // the request is built from that packet.
            packet.ownerId = target.playerId;
            gameSession.sendRequest(MapLocationDialog.this, 14010);
        }
    }

    public class MoveToTargetListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            GameUiUtils.playButtonSound((byte) 0);
            String xStr = xInput.getText().toString();
            String yStr = yInput.getText().toString();
            // Both inputs are parsed at click time, so whatever text the fields hold then decides
            // the tile.
            int x = UiUtils.parseLeadingZeroInt(xStr);
            int y = UiUtils.parseLeadingZeroInt(yStr);

            GameActivity.instance.getSceneData().getMapView().centerOnTile(x, y);
            host.close();
        }
    }

    public class MyCityListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            GameUiUtils.playButtonSound((byte) 0);

            // 获取联盟信息
            AllianceInfo info = (AllianceInfo) GameSession.INSTANCE.getPacket(2001);
            if (info != null) {
                // 获取自己的坐标
                AllianceEntry entry = info.getEntry(ServerConfig.cityId);
                // If either the alliance packet or the entry for cityId is missing, the map does
                // not move, but the dialog still closes.
                if (entry != null) {
                    // 移动到自己的位置
                    GameActivity.instance.getSceneData().getMapView().centerOnTile(entry.posX, entry.posY);
                }
            }
            MapLocationDialog.this.host.close();
        }
    }
}
