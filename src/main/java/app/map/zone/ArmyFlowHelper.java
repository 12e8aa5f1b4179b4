package app.map.zone;

import com.belleria.war2victory.activity.GameActivity;

/**
 * What a field page does when the 15016 reply ends with error code 2: the field's window is
 * closed, as MapCollectionDialog closes its host on the same code.
 */
public class ArmyFlowHelper {

    public static void proceed() {
        GameActivity.instance.windowManager.closeWindow();
    }
}
