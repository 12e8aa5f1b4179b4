/*
 * Sends a form of ten strings and two ints under protocol 9007, and leaves the reply unread.
 */
package app.game.client.image.request.mail;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet9007 extends RequestTask {

    public String title;
    public String option;
    public String content;
    public String contact;
    public int value;
    public int rank;
    public String sessionKey;
    public String extra1;
    public String extra2;
    public String resolution;
    public String version;
    public String network;

    public Packet9007() {
        this.protocolId = 9007;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeString(title);
        request.writeString(option);
        request.writeString(content);
        request.writeString(contact);
        // value and rank are the only ints, and they are written between contact and sessionKey.
        request.writeInt(value);
        request.writeInt(rank);
        request.writeString(sessionKey);
        request.writeString(extra1);
        // The order sent differs from the field order: version goes between extra1 and extra2, and
        // resolution comes after extra2. The receiver reads by position, so this order must be
        // kept.
        request.writeString(version);
        request.writeString(extra2);
        request.writeString(resolution);
        request.writeString(network);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
