/*
 * Sends protocol 2006 with a kind, a target id, a level and a duration, and on errorCode 1 reads
 * paging data plus one page of CityFormInfo records. The four request fields are inputs set by the
 * caller, while currentPage, pageCount and forms hold the last successful reply.
 */
package app.game.client.image.request.base;

import app.game.client.data.session.city.CityFormInfo;
import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class CityActionState extends RequestTask {

    public int kind;
    public long targetId;
    public int level;
    public long duration;
    public int currentPage;
    public int pageCount;
    public ArrayList<CityFormInfo> forms = new ArrayList<CityFormInfo>();

    public CityActionState() {
        this.protocolId = 2006;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // The write order is int, long, int, long, and the server decodes the body in that order.
        request.writeInt(kind);
        request.writeLong(targetId);
        request.writeInt(level);
        request.writeLong(duration);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            // The paging header comes before the form count, so both are read before any form.
            currentPage = data.readInt();
            pageCount = data.readInt();
            int formsCount = data.readInt();
            // Replaced on each successful reply, so a list kept from an earlier reply is not
            // updated.
            forms = new ArrayList<CityFormInfo>();
            for (int i = 0; i < formsCount; i++) {
                CityFormInfo item = new CityFormInfo();
                // Each form is twelve fields read in wire order, and any change to this order
                // misreads every form after it.
                item.id = data.readInt();
                item.name = data.readString();
                item.icon = data.readInt();
                item.owned = data.readInt();
                item.inUse = data.readInt();
                item.buyable = data.readInt();
                item.price = data.readInt();
                item.purchaseFlag = data.readInt();
                item.remainingTime = data.readLong();
                item.salePrice = data.readInt();
                item.saleState = data.readInt();
                item.saleTimeLeft = data.readLong();
                forms.add(item);
            }
        }
    }
}
