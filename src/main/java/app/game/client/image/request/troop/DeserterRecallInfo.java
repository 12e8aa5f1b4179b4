/*
 * Asks about one deserter record for recall (3011) by sending its id as a long. On success it
 * reads 21 values in fixed order, one long and the rest ints; on failure all of them keep their
 * previous values.
 */
package app.game.client.image.request.troop;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class DeserterRecallInfo extends RequestTask {

    /**
     * The only field createRequest writes; every other field is filled from the reply.
     */
    public long recordId;
    public int armyType;
    public long armyCount;
    public int gemRecallFlag;
    public int ownedGold;
    public int ownedGems;
    public int goldFactor;
    public int factorDivisor;
    public int unitValue;
    public int gemFactor;
    public int usedCount;
    public int maxCount;
    public int primaryRate;
    public int rateBase;
    public int unitFactor;
    public int primaryValue;
    public int secondaryRate;
    public int secondaryValue;
    public int nameId;
    public int hintFirst;
    public int hintSecond;
    public int configId;

    public DeserterRecallInfo() {
        this.protocolId = 3011;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(recordId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            armyType = data.readInt();
            // The only long in the reply, so reading it as an int would shift every value read
            // after it.
            armyCount = data.readLong();
            gemRecallFlag = data.readInt();
            ownedGold = data.readInt();
            ownedGems = data.readInt();
            // These ints are stored as they arrive; nothing here combines them or checks them
            // against one another.
            goldFactor = data.readInt();
            factorDivisor = data.readInt();
            unitValue = data.readInt();
            gemFactor = data.readInt();
            usedCount = data.readInt();
            maxCount = data.readInt();
            primaryRate = data.readInt();
            rateBase = data.readInt();
            unitFactor = data.readInt();
            primaryValue = data.readInt();
            secondaryRate = data.readInt();
            secondaryValue = data.readInt();
            nameId = data.readInt();
            hintFirst = data.readInt();
            hintSecond = data.readInt();
            configId = data.readInt();
        }
    }
}
