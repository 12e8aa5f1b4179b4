/*
 * Sends a member-list request (packet 20010) and routes its result to one of two kinds of caller.
 * Built with a TechListListener, it works in page mode and passes success or failure back to that
 * listener. Built with a TechTabMarker, it expects a ContributionPage and, on success, opens a
 * ContributionListPage on top of it.
 */
package app.alliance.tech.tabs;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.protocol.packet.MemberListPacket;
import app.ui.window.AbstractWindow;

public class ContributionRequest implements RequestCallback {
    public TechTabMarker owner;
    public boolean isPageMode = false;
    public TechListListener host;

    public ContributionRequest(TechListListener page) {
        this.host = page;
        isPageMode = true;
    }

    public ContributionRequest(TechTabMarker mListPage) {
        owner = mListPage;
        isPageMode = false;
    }

    /**
     * The three fields are written under sendLock before the send, so the outgoing packet carries
     * them together. For example, the officer button passes mode 1, subMode 10 and groupId 1.
     */
    public void sendRequest(byte mode, byte subMode, int groupId) {
        GameSession mGameSession = GameSession.INSTANCE;
        MemberListPacket packet = (MemberListPacket) mGameSession.getPacket(20010);
        synchronized (packet.sendLock) {
            packet.mode = mode;
            packet.subMode = subMode;
            packet.groupId = groupId;
        }
        mGameSession.sendIdsWithFlag(false, this, packet.protocolId);
    }

    @Override
    public void onTaskComplete(final RequestTask task) {
        // A response for any other protocol is reported as an error, with a fixed message that
        // differs between the two modes.
        if (task.protocolId != 20010) {
            if (isPageMode) {
                host.showError(GameActivity.instance.getText(R.string.unknown_state).toString());
            } else {
                ((ContributionPage) owner).showError(GameActivity.instance.getText(R.string.S50136).toString());
            }
            return;
        }
        // An errorCode of 1 means success; any other value shows the server's errorMessage.
        if (task.errorCode == 1) {
            if (isPageMode) {
                host.onUpdate();
            } else {
                AbstractWindow page = (ContributionPage) owner;
                GameActivity.instance.hideLoading();
                // The new list window is given the owner's tabWindow as its parent.
                ContributionListPage listview = new ContributionListPage(page.tabWindow);
                GameActivity.instance.windowManager.openWindow(listview);
            }
        } else {
            if (isPageMode) {
                host.showError(task.errorMessage);
            } else {
                ((ContributionPage) owner).showError(task.errorMessage);
            }
        }
    }
}
