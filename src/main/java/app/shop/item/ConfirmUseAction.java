/*
 * Sends a protocol 8007 request carrying a count derived from the item code, then opens a
 * BuffInfoDialog for that item when the reply arrives. execute starts the loading indicator and
 * onTaskComplete ends it.
 */
package app.shop.item;

import app.battle.handler.BaseHandler;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.game.client.image.request.buff.BuffList;
import app.resource.VipEntry;
import app.ui.window.AbstractWindow;
import com.belleria.war2victory.activity.GameActivity;

public class ConfirmUseAction extends BaseHandler {
  public int count;
  public int itemCode;
  public AbstractWindow panel;
  public VipEntry receiver;

  public ConfirmUseAction(AbstractWindow panel, int i, VipEntry vipItem) {
    super();
    this.panel = panel;
    this.itemCode = i;
    this.receiver = vipItem;
    this.count = BuffInfoDialog.toItemId(i);
  }

  public void execute() {
    this.activity.showLoading();
    // A non-positive derived count sends no request, so the loading ends here.
    if (this.count <= 0) {
      this.activity.hideLoading();
      return;
    }
    // The count is written into the session's shared 8007 message object just before sending, and
    // this handler is passed so that onTaskComplete receives the reply.
    BuffList buffList = (BuffList)GameSession.INSTANCE.getMessage(8007);
    buffList.count = this.count;
    GameSession.INSTANCE.sendIdsWithFlag(false, this, 8007);
  }

  @Override
  public void onTaskComplete(RequestTask requestTask) {
    if(requestTask.protocolId == 8007) {
      this.activity.windowManager.show(new BuffInfoDialog(this.panel, this.itemCode, this.receiver));
      GameActivity.instance.hideLoading();
    }
  }
}
