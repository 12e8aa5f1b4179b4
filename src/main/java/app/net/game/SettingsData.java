/*
 * Sends a protocol 1050 request of eleven values, most of them pending settings. When errorCode is
 * 1 it reads back nine values that mostly fill the non-pending fields. populationState and
 * trainingState are both written in the request and overwritten by the reply, so after such a
 * reply they hold the server's values, not what was sent.
 */
package app.net.game;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class SettingsData extends RequestTask {

    public int count;
    public byte populationState;
    public int trainingState;
    public int pendingSave;
    public int pendingPopulationState;
    public long pendingMayorId;
    public int pendingDistributeState;
    public int pendingRestorePercent;
    public int pendingRestorePlan;
    public String pendingPlanJson;
    public int pendingTrainingState;
    public String savedPlan;
    public long populationEndTime;
    public long mayorId;
    public String mayorName;
    public byte distributeState;
    public byte restorePercent;
    public byte restorePlan;

    public SettingsData() {
        this.protocolId = 1050;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(count);
        // Written as a single byte while its pending counterparts go as ints, so the order and
        // widths here must match what the server expects; a mismatch shifts every later value.
        request.writeByte(populationState);
        request.writeInt(trainingState);
        request.writeInt(pendingSave);
        request.writeInt(pendingPopulationState);
        request.writeLong(pendingMayorId);
        request.writeInt(pendingDistributeState);
        request.writeInt(pendingRestorePercent);
        request.writeInt(pendingRestorePlan);
        request.writeString(pendingPlanJson);
        request.writeInt(pendingTrainingState);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            savedPlan = data.readString();
            // Overwrites the value that was sent in the request; trainingState gets the same
            // treatment at the end of this read.
            populationState = data.readByte();
            populationEndTime = data.readLong();
            mayorId = data.readLong();
            mayorName = data.readString();
            distributeState = data.readByte();
            restorePercent = data.readByte();
            restorePlan = data.readByte();
            trainingState = data.readInt();
        }
    }
}
