/*
 * When a page is picked, requests that page of the group named by MailWindow.lastTab with id 9001,
 * and the owning MailListPage receives the reply.
 */
package app.mail;

import com.belleria.war2victory.activity.GameActivity;

import app.image.request.GameSession;
import app.menu.PageNavigator;

public class MailTypeListener implements PageNavigator.PageSelectListener {

    public final MailListPage owner;

    public MailTypeListener(MailListPage mailListPage) {
        owner = mailListPage;
    }

    @Override
    public void onPageSelected(int page) {
        MailWindow window = this.owner.mailModule;
        // While a request is outstanding, further picks are ignored. This class sets the flag but
        // never clears it, so the reply handling must reset it or later picks stay ignored.
        if (window.requesting) {
            return;
        }
        window.requesting = true;
        GameActivity.instance.showLoading();
        byte type = MailWindow.lastTab;
        this.owner.mailModule.mailListData.setTabPage(type, page);
        GameSession.INSTANCE.sendIds(this.owner, 9001);
    }
}
