/*
 * Base for the animated menu entries. Once the view is inflated, a click clears the entry's flash,
 * closes the shared menu through MenuHolder.instance and then runs the subclass's onSelect.
 * initViews is empty, so subclasses set their text and icon in their constructors.
 */
package app.ui.scene.menu;

import android.content.Context;
import android.view.View;

import app.menu.AnimMenuItemView;

public abstract class BaseMenuItem extends AnimMenuItemView {
    public BaseMenuItem(final Context context, final int type, final boolean flag) {
        super(context, type, flag);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Clear the flash, close the menu, then run the item's action
        this.setOnMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                BaseMenuItem.this.setFlash(false, 0);
                // MenuHolder.instance is dereferenced here, so it has to be set before any entry
                // can be clicked.
                MenuHolder.instance.dismiss();
                BaseMenuItem.this.onSelect();
            }
        });
    }

    public abstract void onSelect();
}
