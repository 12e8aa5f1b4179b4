/*
 * After a 5031 reply, requests 1005 and 5001 and, when both row and zone are positive, moves the
 * map view to them. The later 5001 reply returns the window stack to its root and hides loading.
 */
package app.battle.handler;

import com.belleria.war2victory.activity.GameActivity;

import app.image.request.RequestTask;

public class MoveHandler extends BaseHandler {

    public final int column;

    public final int row;

    public final int zone;

    public MoveHandler(int mapZoneId, int mapType, int branch) {
        column = mapZoneId;
        row = mapType;
        zone = branch;
    }

    @Override
    public void onTaskComplete(RequestTask instance) {
        switch (instance.protocolId) {
            case 5001:
                ui.goToRoot();
                activity.hideLoading();
                break;
            case 5031:
                dispatcher.sendIdsWithFlag(false, this,
                        1005, 5001);
                // A row or zone of 0 skips the move. For example, (3, 0) leaves the map where it
                // is.
                if (row > 0 && zone > 0) {
                    GameActivity.instance.screenHolder.getMapView().moveTo(row, zone);
                }
                break;
        }
    }

}
