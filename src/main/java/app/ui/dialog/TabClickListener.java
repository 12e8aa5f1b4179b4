/*
 * Per-tab click handler: plays the tab sound, then asks its TabDialog to select the fixed index
 * given at construction.
 */
package app.ui.dialog;

import android.view.View;

import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;

public class TabClickListener implements View.OnClickListener {
   public final TabDialog panel;
   public final int tabIndex;

   public TabClickListener(TabDialog panel, int index) {
      this.panel = panel;
      this.tabIndex = index;
   }

   @Override
   public void onClick(View view) {
      GameUiUtils.playSoundById(R.raw.button_sound_tab);
      this.panel.selectTab(this.tabIndex);
   }
}
