/*
 * Sends responseHandler in a protocol 1009 request and decodes a typed reply. On result code 1 the
 * first byte selects the layout. Only the fields for that type are written, so the other fields
 * keep values from any earlier reply.
 */
package app.net.game;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import app.net.session.packet.CityInfo;

public class ModeMessage extends RequestTask {

    public long refId;
    public int type;
    public CityInfo detail;
    public long number;
    public String text;
    public String extra;
    /** The id the chat message click sets (the handler's entity id); it is what the request sends. */
    public long responseHandler;

    public ModeMessage() {
        this.protocolId = 1009;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if(this.errorCode == 1) {
            // Type 2 fills a new detail through CityInfo.readDetail. Types 3 and 5 share number
            // plus text. Type 4 keeps its first string and drops a long and two strings. Any other
            // type reads nothing more.
            type = data.readByte();
            switch(type) {
                case 2:
                    detail = new CityInfo();
                    detail.readDetail(data);
                    return;
                case 3:
                case 5:
                    number = data.readLong();
                    text = data.readString();
                    return;
                case 4:
                    extra = data.readString();
                    data.readLong();
                    data.readString();
                    data.readString();
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer buffer = new PacketBuffer();
        buffer.writeLong(responseHandler);
        return buffer;
    }
}
