/*
 * Holds the animated menu that entries reach through the static instance field. dismiss and
 * collapse both call expand on the menu, and neither does anything while the menu is null.
 * getMenuItem returns null for any index outside 0 to size minus one; for example, index 3 of a
 * three-item menu gives null.
 */
package app.ui.scene.menu;

import com.belleria.war2victory.layout.view.SimpleAnimMenu;

import app.menu.AnimMenuItemView;

public final class MenuHolder {
    public SimpleAnimMenu menu;

    public MenuHolder(final SimpleAnimMenu menu) {
        this.menu = menu;
    }

    public void dismiss() {
        final SimpleAnimMenu menu = this.menu;
        if (menu != null) {
            menu.expand();
        }

    }

    public void collapse() {
        dismiss();
    }

    public AnimMenuItemView getMenuItem(final int index) {
        final SimpleAnimMenu menu = this.menu;
        return index >= 0 && index < menu.menuItems.size() ? menu.menuItems.get(index) : null;
    }

    public static MenuHolder instance;
}
