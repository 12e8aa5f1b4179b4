/*
 * A tab window with the detail page's title and two officer lists; both pages receive this
 * window's parent, not the tab window.
 */
package app.melvetec;

import com.belleria.war2victorylib.R;

import app.ui.window.AbstractWindow;
import app.ui.window.TabWindow;

public class MelvetecTabs extends TabWindow {
   public MelvetecTabs(AbstractWindow parent) {
      super(parent);
      super.setTitleRes(R.string.S10611);
      super.addChild(new OfficerListAltPage(parent));
      super.addChild(new OfficerListPage(parent));
   }
}
