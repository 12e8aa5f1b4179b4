/*
 * Requests a team by requestId with a fixed 10, then decodes the team id, the slot and memberCount
 * TeamMember objects, each built straight from the reply buffer.
 */
package net.ixvevel.response;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;
import app.core.client.image.request.team.TeamMember;
import java.util.ArrayList;

public class TeamListPacket extends RequestTask {
    public int requestId;
    public int teamId;
    public int slot;
    public int memberCount;
    public ArrayList<TeamMember> members;
    public int selectedIndex = -1;
    /** The row the rank list highlights; the screens set and read it under this name. */
    public int cursor = -1;

    public TeamListPacket() {
        protocolId = 24004;
    }


    @Override    public void onResponse(PacketBuffer buf) {
        if (errorCode == 1) {
            teamId = buf.readInt();
            slot = buf.readInt();
            memberCount = buf.readInt();
            // A new list replaces members on each successful reply. It stays null until the first
            // one, and a memberCount of zero or less gives an empty list.
            members = new ArrayList<>();
            for (int i = 0; i < memberCount; i++) {
                TeamMember member = new TeamMember(buf);
                members.add(member);
            }
        }
    }

    @Override    public PacketBuffer createRequest() {
        PacketBuffer buf = new PacketBuffer();
        buf.writeInt(requestId);
        buf.writeInt(10);
        return buf;
    }
}
