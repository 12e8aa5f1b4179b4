/*
 * Sends five fields in a fixed order: the army id as a long, the medal id and wear type as ints,
 * the officer id as a long and the operation as an int. The reply body is not read.
 */
package app.game.client.image.request.medal;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class MedalWearRequest extends RequestTask {

    public long armyId;
    public int medalId;
    public int wearType;
    public long officerId;
    public int operation;

    public MedalWearRequest() {
        this.protocolId = 12004;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(armyId);
        // Unlike WearMedalRequest, medalId here is an int, so the two bodies have different
        // layouts even for the same medal.
        request.writeInt(medalId);
        request.writeInt(wearType);
        request.writeLong(officerId);
        request.writeInt(operation);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
