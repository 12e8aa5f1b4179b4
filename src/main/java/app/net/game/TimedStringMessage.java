/*
 * Reads a protocol 1026 reply of a start time, a title and an end time, whatever the result code,
 * and copies the title into nameId as well.
 */
package app.net.game;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class TimedStringMessage extends RequestTask {

    public long startTime;
    public String title;
    public long endTime;
    /** The same string, under the name the rename dialog sends. */
    public String nameId;

    public TimedStringMessage() {
        this.protocolId = 1026;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        startTime = data.readLong();
        title = data.readString();
        nameId = title;
        endTime = data.readLong();
    }
}
