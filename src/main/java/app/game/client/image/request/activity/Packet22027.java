/*
 * Builds the 22027 request from activityId and parses each reply into a Detail of ActivityRow
 * entries, each row holding its gifts as ServerInfo objects. The Detail goes into details under
 * the id read from the reply. getDetail reads that map back and inserts an empty Detail for an id
 * with no reply yet; a later reply replaces it with a new object.
 */
package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.image.request.ServerInfo;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 22027: the detail of one activity (activityId): a description and its target rows, each with
 * the gifts it gives. Each reply is kept under its activity id.
 */
public class Packet22027 extends RequestTask {

    public int activityId;
    public HashMap<Integer, Detail> details = new HashMap<Integer, Detail>();

    public Packet22027() {
        this.protocolId = 22027;
    }

    /**
     * The detail last read for that activity; an empty one before any reply.
     */
    public Detail getDetail(int id) {
        Detail detail = details.get(id);
        if (detail == null) {
            detail = new Detail();
            // Repeat calls for an unloaded id return this same placeholder until a reply puts a
            // new Detail under that id.
            details.put(id, detail);
        }
        return detail;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(activityId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            Detail detail = new Detail();
            // The key comes from the reply rather than from the activityId that was sent.
            int id = data.readInt();
            detail.description = data.readString();
            detail.rowCount = data.readInt();
            for (int i = 0; i < detail.rowCount; i++) {
                ActivityRow row = new ActivityRow();
                row.title = data.readString();
                // current and target are read as 8-byte longs, while count is a 4-byte int that
                // bounds the gift loop.
                row.current = data.readLong();
                row.target = data.readLong();
                row.count = data.readInt();
                for (int j = 0; j < row.count; j++) {
                    // a gift: name, count, item id and key
                    ServerInfo gift = new ServerInfo();
                    // The order here is string, int, int, string into address, timeout, retries
                    // and label, which differs from the order the 22017 reply uses for the same
                    // type.
                    gift.address = data.readString();
                    gift.timeout = data.readInt();
                    gift.retries = data.readInt();
                    gift.label = data.readString();
                    row.gifts.add(gift);
                }
                detail.rows.add(row);
            }
            details.put(id, detail);
        }
    }

    public static class Detail {
        public String description;
        public int rowCount;
        public ArrayList<ActivityRow> rows = new ArrayList<ActivityRow>();
    }

    public static class ActivityRow {
        public String title;
        public long current;
        public long target;
        public int count;
        public ArrayList<ServerInfo> gifts = new ArrayList<ServerInfo>();
    }
}
