/*
 * Builds a titled tab window with one ShopListPage per entry of the session's 7009 inventory
 * message, in entry order.
 */
package app.shop.item;

import app.image.request.GameSession;
import app.ui.window.AbstractWindow;
import app.ui.window.TabWindow;
import com.belleria.war2victorylib.R;
import net.ixvatra.team.InventoryMessage;

public class ItemListPanel extends TabWindow {
  public ItemListPanel(AbstractWindow parent) {
    super(parent);
    setTitleRes(R.string.S10021);
    InventoryMessage message = (InventoryMessage)GameSession.INSTANCE.getMessage(7009);
    // The loop bound is entryCount, not the list size, so entries must hold at least that many
    // items.
    for(int i = 0; i < message.entryCount; ++i) {
      this.addChild(new ShopListPage(message.entries.get(i)));
    }
  }

  @Override
  public void onSuspend() {
    super.onSuspend();
  }
}
