package app.net.session.packet;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

/**
 * 11040: combines two or three officer cards of one group kind; the first id is the card that
 * is kept.
 */
public class CardCombineRequest extends RequestTask {

    public int kind;
    public long[] cardIds = new long[0];

    public CardCombineRequest() {
        this.protocolId = 11040;
    }

    public void set(int kind, long... cardIds) {
        this.kind = kind;
        this.cardIds = cardIds;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(kind);
        request.writeInt(cardIds.length);
        for (int i = 0; i < cardIds.length; i++) {
            request.writeLong(cardIds[i]);
        }
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
