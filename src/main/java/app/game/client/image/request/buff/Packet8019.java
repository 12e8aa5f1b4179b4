/*
 * Request 8019 sends five ints: the state, total, current and extra copied from a progress, then
 * itemId. So setProgress and setItemId have to be called before createRequest. On errorCode 1 the
 * reply fills the status fields.
 */
package app.game.client.image.request.buff;

import app.image.request.RequestTask;
import app.resource.Progress;
import app.net.buffer.PacketBuffer;

public class Packet8019 extends RequestTask {

    public int state;
    public int total;
    public int current;
    public int extra;
    public int status;
    public int action;
    public String message;
    public int cost;
    public String resultMessage;
    public int resultFlag;
    public Object[] args;
    public int itemId;
    public Progress progress;
    public int effectType;
    public String statusMessage;

    public Packet8019() {
        this.protocolId = 8019;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // If setProgress got null, these keep their earlier values, which are 0 on a fresh packet.
        request.writeInt(state);
        request.writeInt(total);
        request.writeInt(current);
        request.writeInt(extra);
        request.writeInt(itemId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            // The reply reads int, int, string, int, string, int, int, string in this exact order.
            // cost is read here too, replacing the value setProgress copied.
            status = data.readInt();
            action = data.readInt();
            message = data.readString();
            cost = data.readInt();
            resultMessage = data.readString();
            resultFlag = data.readInt();
            effectType = data.readInt();
            statusMessage = data.readString();
        }
    }

    /**
     * Takes the state and counters of a progress; null leaves the values as they are.
     */
    public void setProgress(Progress progress) {
        this.progress = progress;
        if (progress != null) {
            state = progress.state;
            total = progress.total;
            current = progress.current;
            // cost is copied into the packet but createRequest does not write it.
            cost = progress.cost;
            extra = progress.extra;
        }
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }
}
