package game.core.client.util;

import com.belleria.war2victory.activity.GameActivity;

import app.battle.hud.BattleHud;

/**
 * Shows a toast on the battle hud made of a title string and a text string, both resource ids.
 */
public class ToastUtil {

    public static void show(int titleId, int textId) {
        GameActivity activity = GameActivity.instance;
        BattleHud.getInstance().toast.show(activity.getString(titleId) + activity.getString(textId));
    }
}
