/*
 * Click handler for a SimpleAnimMenu's menu button that writes straight into the menu's public
 * state before switching it. When the menu's expanded flag is false it plays the open sound and
 * calls collapse(). Otherwise it plays the close sound and calls expand().
 */
package app.menu;

import android.view.View;

import com.belleria.war2victory.layout.view.SimpleAnimMenu;
import com.belleria.war2victorylib.R;

import app.ui.util2.SoundManager;

public class MenuToggleListener implements android.view.View.OnClickListener {

    public final SimpleAnimMenu menu;

    public MenuToggleListener(SimpleAnimMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View view) {
        // The spacing and the button background are reset on every click, whichever branch runs
        // next.
        menu.itemSpacing = -1;
        menu.menuButton.setBackgroundResource(R.drawable.button_menu_item_selector);

        if (!menu.expanded) {
            SoundManager.getInstance().playEffect(R.raw.button_sound_menu_open);
            menu.collapse();
        }else{
            SoundManager.getInstance().playEffect(R.raw.button_sound_menu_close);
            menu.expand();
        }

    }
}
