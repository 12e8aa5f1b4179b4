/*
 * Click handler bound to a BatchUsePanel that acts on its item with the panel's selectedCount.
 * Items with useType 5 open a reward alert set up to confirm that use. Any other item is queued
 * through an ExchangeRequest sent as a march move.
 */
package app.treasure.ui;

import android.view.View;

import com.belleria.war2victory.activity.GameActivity;

import app.alert.GameAlertManager;
import app.exchange.ExchangeRequest;
import app.menu.RewardAlert;
import app.resource.QueuedItem;
import game.ui.march.MarchCommandHandler;

public class TreasureActionListener implements View.OnClickListener
{
  public final BatchUsePanel page;

  public TreasureActionListener(BatchUsePanel page)
  {
    this.page = page;
  }

  @Override
  public void onClick(View v)
  {
    if(page.item.useType == 5)
    {
      RewardAlert dialog = new RewardAlert(page.activity, page.item.rewards, (byte) 3);
      dialog.setupConfirm(page.item.useId, page.item.templateId, page.selectedCount);
      GameAlertManager.show(GameActivity.instance, dialog);
    }
    else
    {
      ExchangeRequest request = new ExchangeRequest();
      request.queued = new QueuedItem(page.item, page.selectedCount);
      new MarchCommandHandler(request).sendMoveRequest();
      // The slider is reset right after sending, without waiting for a reply.
      page.seekBar.setProgress(0);
    }
  }
}
