/*
 * Asks for the player's resource totals with protocol 2026 and an empty request body, then copies
 * a fixed run of values from the reply into public fields. Only a reply whose errorCode is 1 is
 * parsed. On any other code every field keeps its earlier value, so a reused instance can still
 * show old numbers. The body is read strictly in wire order, so the field order of the parse must
 * match the server's.
 */
package app.game.client.image.request.base;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import game.ui.resource.DialogPanel;

public class PlayerAssets extends RequestTask {

    /**
     * Not written by the request or by the reply parse. It is left for callers to set and read.
     */
    public DialogPanel dialogPanel;
    public int gold;
    public int food;
    public int wood;
    public int iron;
    public int steel;
    public int oil;
    public int mineral;
    public int foodCapacity;
    public int oilCapacity;
    public int steelCapacity;
    public int oreCapacity;
    public long woodOutput;
    public long foodOutput;
    public long stoneOutput;
    public long ironOutput;
    public long baseAmount;
    public int rateA;
    public int rateB;
    public int rateC;
    public int rateD;
    public int rateE;
    public int rateF;
    public int capA;
    public int capB;
    public int capC;
    public int capD;
    public int capE;
    public int capF;
    public int baseRateE;
    public int amountA;
    public int amountB;
    public int amountC;
    public int amountD;
    public int amountE;
    public int amountF;
    public int carryWeight;
    public int mana;
    public int ownerCount;
    public int attackPower;
    public int speedValue;

    public PlayerAssets() {
        this.protocolId = 2026;
    }

    @Override
    public PacketBuffer createRequest() {
        // The request needs no parameters, so the body is an empty buffer.
        PacketBuffer request = new PacketBuffer();
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        // Every value below is read in sequence from one buffer. Adding, dropping or moving a read
        // shifts every later field onto the wrong bytes.
        if (errorCode == 1) {
            gold = data.readInt();
            food = data.readInt();
            wood = data.readInt();
            iron = data.readInt();
            steel = data.readInt();
            oil = data.readInt();
            mineral = data.readInt();
            foodCapacity = data.readInt();
            oilCapacity = data.readInt();
            steelCapacity = data.readInt();
            oreCapacity = data.readInt();
            // Five 64-bit values sit between the eleven leading ints and the rate block. They must
            // be read with readLong, or the rest of the reply misaligns.
            woodOutput = data.readLong();
            foodOutput = data.readLong();
            stoneOutput = data.readLong();
            ironOutput = data.readLong();
            baseAmount = data.readLong();
            // The values come in three blocks of six (rates A–F, caps A–F, then amounts A–F), with
            // baseRateE read between the caps and the amounts.
            rateA = data.readInt();
            rateB = data.readInt();
            rateC = data.readInt();
            rateD = data.readInt();
            rateE = data.readInt();
            rateF = data.readInt();
            capA = data.readInt();
            capB = data.readInt();
            capC = data.readInt();
            capD = data.readInt();
            capE = data.readInt();
            capF = data.readInt();
            baseRateE = data.readInt();
            amountA = data.readInt();
            amountB = data.readInt();
            amountC = data.readInt();
            amountD = data.readInt();
            amountE = data.readInt();
            amountF = data.readInt();
            // The last five ints close the reply.
            carryWeight = data.readInt();
            mana = data.readInt();
            ownerCount = data.readInt();
            attackPower = data.readInt();
            speedValue = data.readInt();
        }
    }
}
