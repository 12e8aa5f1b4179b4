/*
 * Confirms a city move to the selected map tile. The constructor reads the shared tile payload and
 * the move request from GameSession, then picks a message and a move mode. The primary button
 * fills request 2004 and sends it, and onTaskComplete handles the reply. On success the dialog
 * sends 2001 and 1005 with itself as callback, asks the map to reload the target and focus tiles
 * through request 15001, moves the player's own alliance entry and recenters the map. Loading is
 * shown when the request is sent and hidden when the 2004 reply arrives.
 */
package app.map.zone;

import android.content.Context;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.game.MapView;
import app.city.panel.CityCard;
import app.ui.dialog.AlertDialog2;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.net.alliance.AllianceEntry;
import app.game.client.image.request.base.AllianceInfo;
import app.game.client.image.request.base.CityNameEvent;
import app.game.client.image.request.field.CreepAttackRequest;
import app.main.client.image.request.map.OccupiedZoneData;
import app.game.client.image.request.field.RegionList;

import java.util.Vector;

/**
 * 移城对话框
 *
 */
public class MoveToCityDialog extends AlertDialog2 implements RequestCallback {
    /** 请求信息 */
    public CityNameEvent moveRequest;
    /** 地块信息 */
    public final OccupiedZoneData tileInfo;
    /** 移城类型 */
    public byte mode;

    public MoveToCityDialog(Context context) {
        super(context);
        final GameSession session = GameSession.INSTANCE;
        // Both tasks are the session's shared per-protocol instances, so the payload of 15002 must
        // already hold an OccupiedZoneData for the tapped tile when the dialog is built.
        moveRequest = (CityNameEvent) session.getTask(2004);
        tileInfo = (OccupiedZoneData) ((CreepAttackRequest) session.getTask(15002)).payload;

        // message text and move mode depend on the tile status and the current city state
        if (tileInfo.status == 0 || tileInfo.status == 5) {
            final String content = context.getText(R.string.S09696).toString()
                    + context.getText(R.string.S09876).toString() + " "
                    + context.getText(R.string.S09895).toString();
            messageView.setText(content);
            mode = 1;
        } else if (CityCard.currentCity.status == 0) {
            final String content = context.getText(R.string.S09696).toString()
                    + context.getText(R.string.S50310).toString() + " "
                    + context.getText(R.string.nv01s203).toString();
            messageView.setText(content);
            mode = 2;
        } else if (CityCard.currentCity.status == 1) {
            final String content = context.getText(R.string.S09696).toString()
                    + context.getText(R.string.S09875).toString() + " "
                    + context.getText(R.string.S09894).toString();
            messageView.setText(content);
            // If no branch matches, mode keeps its default of 0 and the message text is not set
            // here.
            mode = 0;
        }
    }

    @Override
    public void onTaskComplete(final RequestTask task) {
        switch (task.protocolId) {
        case 1005:
            // 1005 is sent on the success path below with this dialog as callback. Its reply only
            // refreshes the HUD city card, and only when one exists.
            if (BattleHud.getInstance().cityCard != null) {
                BattleHud.getInstance().cityCard.refresh();
            }
            break;
        case 2004:
            // The reply replaces the stored request. The target below therefore comes from targetX
            // and targetY in the server's answer, not from the x and y written in onPrimaryClick.
            moveRequest = (CityNameEvent) task;
            GameActivity.instance.hideLoading();

            // Error code -2 aborts with the server text. Only code 1 takes the success path.
            if (task.errorCode == -2) {
                BattleHud.getInstance().toast.showText(task.errorMessage);
            } else if (task.errorCode == 1) {
                final GameSession session = GameSession.INSTANCE;
                session.sendIdsWithFlag(false, this, 2001, 1005);
                final MapView map = GameActivity.instance.getSceneData().getMap();
                final int destX = moveRequest.targetX;
                final int destY = moveRequest.targetY;
                // only a target inside the map updates tiles, alliance entry and focus
                if (destY >= 0 && destY < map.mapRows && destX >= 0 && destX < map.mapCols) {
                    final Vector<Integer> indexes = new Vector<Integer>();
                    // Tiles are indexed row by row: with mapCols 100, a target at (5, 3) gives
                    // 100*3+5 = 305. Only indices already present in tileObjects are queued, and
                    // the current focus tile is checked the same way.
                    int index = map.mapCols * destY + destX;
                    if (map.tileObjects.containsKey(index)) {
                        indexes.add(index);
                    }
                    index = map.focusY * map.mapCols + map.focusX;
                    if (map.tileObjects.containsKey(index)) {
                        indexes.add(index);
                    }
                    // Request 15001 is sent only when at least one index was queued, and its reply
                    // goes to the map, not this dialog.
                    if (indexes.size() > 0) {
                        ((RegionList) session.getTask(15001)).tileIndices = indexes;
                        session.sendIdsWithFlag(false, map, 15001);
                    }
                    // update alliance info 2001
                    final AllianceInfo allianceInfo = (AllianceInfo) session.getTask(2001);
                    // The player's own entry is found by ServerConfig.cityId. Its
                    // coordinates are set locally right after 2001 is sent, without waiting for
                    // that response.
                    final AllianceEntry self = allianceInfo.findEntry(ServerConfig.cityId);
                    self.posX = destX;
                    self.posY = destY;

                    map.setFocusTile(destX, destY);
                    map.setTileCursor(destX, destY);
                }
                // The success toast shows for code 1 even when the target lies outside the map
                // bounds.
                BattleHud.getInstance().toast.showResource(R.string.map_move_to_city_success);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onPrimaryClick() {
        // The tile coordinates and the constructor's mode are written into the shared 2004 request
        // before it is sent. Loading stays visible until onTaskComplete gets the 2004 reply.
        moveRequest.x = tileInfo.x;
        moveRequest.y = tileInfo.y;
        moveRequest.mode = mode;
        GameActivity.instance.showLoading();
        GameSession.INSTANCE.sendIdsWithFlag(false, this, 2004);
    }
}
