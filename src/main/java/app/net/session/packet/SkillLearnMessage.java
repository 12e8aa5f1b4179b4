/*
 * Sends protocol 11019 with officerId (a long) followed by skillId (an int). onResponse reads
 * nothing from the reply.
 */
package app.net.session.packet;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class SkillLearnMessage extends RequestTask {

    public long officerId;
    public int skillId;

    public SkillLearnMessage() {
        this.protocolId = 11019;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(officerId);
        // skillId follows officerId, and the reader on the other end depends on this order.
        request.writeInt(skillId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
