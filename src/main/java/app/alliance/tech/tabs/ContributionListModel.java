/*
 * Copies the paging figures and member entries from the session's member-list packet (id 20010)
 * into the inherited CapMoveState fields, so the list page and its adapter read these copies
 * rather than the packet itself.
 */
package app.alliance.tech.tabs;

import java.util.ArrayList;
import java.util.List;

import app.image.request.GameSession;
import app.protocol.packet.MemberEntry;
import app.protocol.packet.MemberListPacket;

public class ContributionListModel extends CapMoveState {

    @Override
    public void refresh() {
        MemberListPacket memberList = (MemberListPacket) GameSession.INSTANCE.getPacket(20010);
        synchronized (memberList.receiveLock) {
            capacity = memberList.serverTotal;
        }
        synchronized (memberList.receiveLock) {
            used = memberList.pageNo;
        }
        synchronized (memberList.receiveLock) {
            queued = memberList.memberCount;
        }
        synchronized (memberList.receiveLock) {
            items = memberList.members;
        }
        // A missing member list becomes an empty list, so callers can size and walk items without
        // a null check.
        if (items == null) {
            items = new ArrayList<MemberEntry>(0);
        }
    }
}
