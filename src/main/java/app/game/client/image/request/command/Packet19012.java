/*
 * Follows the same confirm-and-resend pattern as Packet19003, but for a FormationState under
 * protocol 19012. The last reply's Request carries confirmFlag into the next createRequest, which
 * raises formationState.sendFlag before writing the state.
 */
package app.game.client.image.request.command;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import app.net.expedition.FormationState;

public class Packet19012 extends RequestTask {

    public FormationState formationState;
    public int needConfirm;
    public Request request;
    public String confirmMessage;

    public Packet19012() {
        this.protocolId = 19012;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer out = new PacketBuffer();
        // The confirmation dialog's OK sets request.confirmFlag to 1 and sends the same form again.
        if (request != null && request.confirmFlag == 1) formationState.sendFlag = 1;
        // Dropping the stored reply limits that flag to a single send; sendFlag itself is not
        // reset here, and formationState must be non-null.
        request = null;
        formationState.write(out);
        return out;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            needConfirm = data.readInt();
            request = new Request();
            request.confirmFlag = data.readInt();
            confirmMessage = data.readString();
        }
    }

    public static class Request {
        public int confirmFlag;
    }
}
