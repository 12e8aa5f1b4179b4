/*
 * Sends protocol 11009 with a city id and three point amounts. onResponse reads nothing from the
 * reply.
 */
package app.net.session.packet;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class PointAssignMessage extends RequestTask {

    public long cityId;
    public int logisticsPoints;
    public int militaryPoints;
    public int knowledgePoints;

    public PointAssignMessage() {
        this.protocolId = 11009;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(cityId);
        // The wire order is logistics, military, knowledge. This differs from the order the fields
        // are declared in, so keep these writes as they are when editing.
        request.writeInt(logisticsPoints);
        request.writeInt(militaryPoints);
        request.writeInt(knowledgePoints);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
