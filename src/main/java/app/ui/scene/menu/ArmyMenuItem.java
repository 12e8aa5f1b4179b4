/*
 * A menu entry of type 1 with label S10021 and icon rb9; choosing it calls open(null) on the data
 * store held by ServiceHolder.
 */
package app.ui.scene.menu;

import android.content.Context;

import com.belleria.war2victorylib.R;

import app.registry.ServiceHolder;

public class ArmyMenuItem extends BaseMenuItem {
    public ArmyMenuItem(final Context context) {
        super(context, 1, false);
        this.setText(R.string.S10021);
        this.setIcon(R.drawable.rb9);
    }

    @Override
    public void onSelect() {
        ServiceHolder.getInstance().getDataStore().open(null);
    }

    @Override
    public void setIndex(final int index) {
        super.setIndex(index);
    }
}
