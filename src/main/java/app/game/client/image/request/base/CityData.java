/*
 * Reads protocol 2027's reply of ten ints into the fields in declared order, and only when
 * errorCode is 1.
 */
package app.game.client.image.request.base;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class CityData extends RequestTask {

    public int grievance;
    public int populationTrend;
    public int moraleValue;
    public int moraleTrend;
    public int taxRate;
    public int promptValue;
    public int mo;
    public int disco;
    public int occupiedRate;
    public int currentRate;

    public CityData() {
        this.protocolId = 2027;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        // Any other errorCode keeps the values from the last successful reply, all zero before the
        // first one.
        if (errorCode == 1) {
            grievance = data.readInt();
            populationTrend = data.readInt();
            moraleValue = data.readInt();
            moraleTrend = data.readInt();
            taxRate = data.readInt();
            promptValue = data.readInt();
            // mo and disco are read in this position like the others; the order of the reads alone
            // decides which int goes where.
            mo = data.readInt();
            disco = data.readInt();
            occupiedRate = data.readInt();
            currentRate = data.readInt();
        }
    }
}
