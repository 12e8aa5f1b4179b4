/*
 * Requests notices for requestId with a fixed 10, then decodes the notice type, the page and a
 * list of notices read with the brief TorvaNorRankItem layout.
 */
package net.ixvevel.response;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;
import app.net.legacy.TorvaNorRankItem;
import java.util.ArrayList;

public class NoticePacket extends RequestTask {
    public int requestId;
    public int noticeType;
    public int page;
    public int noticeCount;
    public ArrayList<TorvaNorRankItem> notices;
    public int selectedIndex = -1;
    /** The row the rank list highlights; the screens set and read it under this name. */
    public int cursor = -1;

    public NoticePacket() {
        protocolId = 24017;
    }

    @Override    public void onResponse(PacketBuffer buf) {
        if (errorCode == 1) {
            noticeType = buf.readInt();
            page = buf.readInt();
            noticeCount = buf.readInt();
            // A new list replaces the old one on each successful reply. notices stays null until
            // then, and a noticeCount of zero or less gives an empty list.
            notices = new ArrayList<>();
            for (int i = 0; i < noticeCount; i++) {
                TorvaNorRankItem notice = new TorvaNorRankItem();
                notice.readBrief(buf);
                notices.add(notice);
            }
        }
    }

    @Override    public PacketBuffer createRequest() {
        PacketBuffer buf = new PacketBuffer();
        buf.writeInt(requestId);
        buf.writeInt(10);
        return buf;
    }
}
