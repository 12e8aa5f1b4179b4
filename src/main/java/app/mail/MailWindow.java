/*
 * A tabbed mail window that holds the shared 9001 list data and 9002 detail task that its tabs and
 * adapters read. The constructor builds either the inbox tab alone or four tabs, depending on a
 * config task. The four tabs occupy indexes 0–3, which selectTab and onRefresh depend on.
 * onRefresh calls onShow on the current tab and marks tab 1 when group 1 has an unread mail.
 * openComposer and MailContent's reply button switch to tab 3 and prefill its fields.
 */
package app.mail;

import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.ui.window.AbstractWindow;
import app.ui.window.TabWindow;
import app.game.client.image.request.basic.TorvaNorConfig;
import app.game.client.image.request.mail.Packet9002;
import app.game.client.image.request.mail.Packet9001;
import net.ixvevel.mail.MailSummary;

import java.util.List;

public class MailWindow extends TabWindow {
    /**
     * A static field, so every instance shares it; the constructor resets it to 0.
     * MailTypeListener reads it to choose which group's page to load.
     */
    public static byte lastTab = 0;
    public Packet9002 mailDetail;
    public MailWritePage composeTab;
    public Packet9001 mailListData;
    /**
     * Blocks overlapping page requests; MailTypeListener sets it before sending 9001.
     */
    public boolean requesting = false;

    public MailFragment inboxTab;
    public MailListPage rewardsTab;
    public MailListFragment attachmentsTab;
    public String title2;

    public MailWindow(AbstractWindow activity, String title) {
        super(activity);
        GameSession session = GameSession.INSTANCE;
        mailListData = (Packet9001) session.createTask(9001);
        mailDetail = (Packet9002) session.createTask(9002);
        title2 = title;
        setTitleRes(R.string.S10023);
        TorvaNorConfig config = (TorvaNorConfig) session.createTask(6);
        // If either config flag equals 1, only the inbox is built, and attachmentsTab, rewardsTab
        // and composeTab stay null.
        if (config.restrictedA != 1 && config.restrictedB != 1) {
            this.inboxTab = new MailFragment(this);
            this.attachmentsTab = new MailListFragment(this);
            this.rewardsTab = new MailListPage(this);
            this.composeTab = new MailWritePage(this);
            addChild(this.inboxTab);
            addChild(this.attachmentsTab);
            addChild(this.rewardsTab);
            addChild(this.composeTab);
        } else {
            this.inboxTab = new MailFragment(this);
            addChild(this.inboxTab);
        }
        selectTab(0);
        lastTab = 0;
    }

    @Override
    public void onRefresh() {
        new StringBuilder().append("MailWindow : onWindowUpdate ===>").append(currentTab).toString();
        int tab = currentTab;
        // Tab indexes follow the order of the addChild calls above: 0 inbox, 1 attachments, 2
        // rewards, 3 compose.
        if (tab != 0) {
            if (tab != 1) {
                if (tab != 2) {
                    if (tab == 3) {
                        this.composeTab.onShow();
                    }
                } else {
                    this.rewardsTab.onShow();
                }
            } else {
                this.attachmentsTab.onShow();
            }
        } else {
            this.inboxTab.onShow();
        }
        // mark the second tab when it holds an unread mail
        if (this.attachmentsTab != null && currentTab != 1) {
            // The loop stops at the first mail with readFlag 0. This method only sets the icon and
            // never clears it when no unread mail is left.
            List mails = this.mailListData.mailGroups.get((byte) 1).mails;
            int i = 0;
            while (true) {
                if (i >= mails.size()) {
                    break;
                } else if (((MailSummary) mails.get(i)).readFlag == 0) {
                    this.attachmentsTab.setIcon(R.drawable.task_new);
                    break;
                } else {
                    i++;
                }
            }
        }
    }

    public void refreshMailList() {
        onRefresh();
    }

    @Override
    public void onSuspend() {
    }

    /**
     * Prefills the compose tab the same way the reply button does: the text goes into titleEdit,
     * receiverEdit is emptied, and clearOnShow is set false.
     */
    public void openComposer(String text) {
        selectTab(3);
        MailWritePage writePage = this.composeTab;
        writePage.titleEdit.setText(text);
        writePage.receiverEdit.setText("");
        writePage.clearOnShow = false;
    }
}
