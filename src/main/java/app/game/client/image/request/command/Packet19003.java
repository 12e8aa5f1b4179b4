/*
 * Submits a formation under protocol 19003 and reads back whether confirmation is needed, a
 * confirm flag and a message. The Request object from the last reply carries that flag into the
 * next createRequest call. That call then raises formationData.sendFlag before writing the
 * formation.
 */
package app.game.client.image.request.command;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import app.net.expedition.FormationData;

public class Packet19003 extends RequestTask {

    public FormationData formationData;
    public int needConfirm;
    public Request request;
    public String confirmMessage;

    public Packet19003() {
        this.protocolId = 19003;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer out = new PacketBuffer();
        // The confirmation dialog's OK sets request.confirmed to 1 and sends the same form again.
        if (request != null && request.confirmed == 1) formationData.sendFlag = 1;
        // Clearing the stored reply limits the confirm flag to one send; formationData must be set
        // before this call, since it is written unconditionally.
        request = null;
        formationData.write(out);
        return out;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            needConfirm = data.readInt();
            request = new Request();
            request.confirmed = data.readInt();
            confirmMessage = data.readString();
        }
    }

    public static class Request {
        public int confirmed;
    }
}
