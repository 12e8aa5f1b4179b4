/*
 * Runnable that closes the top dialog when its tabOrder equals the building model's typeId, shows
 * the activity's loading indicator for type ids 8 to 11, 13 and 15 to 21, then posts code 17009
 * with the building to GameSession.
 */
package app.game;

import app.image.request.GameSession;
import app.ui.window.AbstractWindow;
import com.belleria.war2victory.activity.GameActivity;

public class StateCheckTask implements Runnable {

    public final Building screen;

    public StateCheckTask(Building screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        AbstractWindow current = screen.dialogHost.getTopWindow();
        // 当前窗口与 model 对应时关闭它
        if (current != null && current.tabOrder == screen.model.typeId) {
            screen.dialogHost.closeTopWindow();
            switch (screen.model.typeId) {
                case 8:
                case 9:
                case 10:
                case 11:
                case 13:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                    GameActivity.instance.showLoading();
                    break;
            }
        }
        // Runs whether or not a window was closed, including when the dialog host has no top
        // window.
        GameSession.INSTANCE.post(screen, 17009);
    }

}
