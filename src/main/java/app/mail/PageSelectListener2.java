/*
 * Reacts to a page pick in the bottom navigator by writing the chosen page for the current tab
 * into the host's list packet and requesting 9001 with the host as callback.
 */
package app.mail;

import com.belleria.war2victory.activity.GameActivity;

import app.image.request.GameSession;
import app.menu.PageNavigator;

public class PageSelectListener2
  implements PageNavigator.PageSelectListener
{
  public final MailListFragment pageHost;
  
  public PageSelectListener2(MailListFragment pageHost)
  {
    this.pageHost = pageHost;
  }
  
  @Override
  public void onPageSelected(int page)
  {
    // While a request is outstanding further picks are dropped, not queued.
    if (this.pageHost.model.requesting) {
      return;
    }
    this.pageHost.model.requesting = true;
    GameActivity.instance.showLoading();
    byte tab = MailWindow.lastTab;
    this.pageHost.model.mailListData.setPage(tab, page);
    GameSession.INSTANCE.sendIds(this.pageHost, 9001);
  }
}
