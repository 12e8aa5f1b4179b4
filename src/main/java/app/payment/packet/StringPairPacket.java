/*
 * Protocol 14 request that sends two strings. When the reply's error code is 1, it reads back a
 * single result byte.
 */
package app.payment.packet;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class StringPairPacket extends RequestTask
{
    public String firstText;
    public String secondText;
    public byte   resultCode;

    public StringPairPacket()
    {
        protocolId = 14;
    }

    @Override
    public void onResponse(PacketBuffer packet)
    {
        if (errorCode == 1)
        {
            // On any other code resultCode keeps its previous value, which is 0 on a fresh packet.
            resultCode = packet.readByte();
        }
    }

    @Override
    public PacketBuffer createRequest()
    {
        PacketBuffer packet = new PacketBuffer();
        packet.writeString(firstText);
        packet.writeString(secondText);
        return packet;
    }
}
