/*
 * Finds the city building that matches a target type, requests reply 3006 for it, and opens a
 * training dialog when that reply lists the city. findTarget picks the building. With none found
 * it shows a toast for the type and sends nothing. Otherwise it shows loading, stores the
 * building's type id in the cached 3006 data and sends 3006. onTaskComplete then looks up cityId
 * in that cached data and opens TrainingDialog or shows the not-found toast.
 */
package app.city.handler;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import java.util.ArrayList;

import app.battle.handler.BaseHandler;
import app.battle.hud.BattleHud;
import app.factory.training.TrainingDialog;
import app.factory.training.TrainingPage;
import app.game.Building;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.game.client.image.request.troop.ArmyManager;
import app.resource.ChannelFlags;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;

public class TargetFindHandler extends BaseHandler {

    public int cityId;
    /**
     * Only 7 and 14 lead to a search; any other value leaves target null and shows the default
     * toast.
     */
    public int targetType;
    public Building target;

    public TargetFindHandler(int id, int grpId, AbstractWindow dialog) {

        this.cityId = id;
        this.targetType = grpId;
    }

    public void findTarget() {
        Building building = null;
        if (this.targetType == 14 || this.targetType == 7) {
            Building[] buildings = GameActivity.instance.getSceneData().getCityMap().items;

            // Scans the first 35 entries of the city map, so items must hold at least 35 non-null
            // buildings.
            for (int target = 0; target < 35; ++target) {
                // Type 14 also accepts buildings of type 25. Because && binds tighter than ||,
                // this reads typeId == targetType || (targetType == 14 && typeId == 25).
                if (buildings[target].model.typeId == this.targetType || this.targetType == 14 && buildings[target].model.typeId == 25) {
                    int t = buildings[target].model.stateCode;
                    // Keeps the match with the highest stateCode, and the strict comparison keeps
                    // the earlier one on a tie. For example, matches with stateCodes 2, 5 and 5
                    // keep the first 5.
                    if (building == null || building.model.stateCode < t) {
                        building = buildings[target];
                    }
                }
            }
        }


        this.target = building;
        if (building == null) {
            switch (this.targetType) {
                case 7:
                    BattleHud.getInstance().toast.show(R.string.nv01s234);
                    break;

                case 14:
                    BattleHud.getInstance().toast.show(R.string.nv01s233);
                    break;

                default:
                    BattleHud.getInstance().toast.show(R.string.S50136);
                    break;
            }
        } else {
            this.activity.showLoading();
            GameSession session = GameSession.INSTANCE;
            ArmyManager data = (ArmyManager) session.getData(3006);
            // Stores the chosen building's type id, so for target type 14 it may be either 14 or
            // 25.
            data.targetId = this.target.model.typeId;
            session.sendIdsWithFlag(false, this, 3006);
        }

    }

    @Override
    public void onTaskComplete(RequestTask msg) {
        TrainingDialog dialog;
        ArmyManager manager = (ArmyManager) GameSession.INSTANCE.getData(3006);
        // idx is cityId's position in the cached list, or -1 when absent, and the same idx selects
        // the entry from buildTeamInfo's list.
        int idx = manager.cityIds.indexOf(this.cityId);
        ArrayList<ChannelFlags> cfgData = GameUiUtils.buildTeamInfo(this.target);
        if (idx >= 0) {
            TrainingPage trainingPage = new TrainingPage(null, this.target);
            dialog = new TrainingDialog(trainingPage, this.target, cfgData.get(idx), manager.getLevel(this.cityId));
            this.ui.showWindow(dialog);
            this.activity.hideLoading();
        } else {
            // Shows the same toast as the default case in findTarget.
            this.activity.hideLoading();
            BattleHud.getInstance().toast.show(R.string.S50136);
        }
    }
}
