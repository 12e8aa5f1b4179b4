/*
 * Menu entry of type 1 that, when chosen, builds a SettingsWindow with a null argument and opens
 * it through the activity's window manager, without calling closeAll first.
 */
package app.ui.scene.menu;

import android.content.Context;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.agreement.SettingsWindow;

public class MilitaryMenuItem extends BaseMenuItem {
    public MilitaryMenuItem(final Context context) {
        super(context, 1, false);
        this.setText(R.string.S10025);
        this.setIcon(R.drawable.rb10);
    }

    @Override
    public void onSelect() {
        final SettingsWindow window = new SettingsWindow(null);
        GameActivity.instance.windowManager.open(window);
    }

    @Override
    public void setIndex(final int index) {
        super.setIndex(index);
    }
}
