/*
 * Callers set channel, messageId and order through setRequest or its aliases request and query;
 * createRequest then packs these as a byte, a long and a byte. getSnapshot maps a channel number
 * to one of four snapshot fields. These snapshots outlive each request, so successive replies keep
 * adding messages until resetChannel or something else clears them. readMessage is static, and the
 * other chat reply classes reuse it to parse their message lists.
 */
package app.game.client.image.request.chat;

import app.game.client.net.request.chat.ChatPacket;
import app.game.client.net.request.chat.QueueSnapshot;
import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

/**
 * 6016: asks for the messages of one chat channel before or after a message id. The reply's
 * messages go into that channel's snapshot, which ChatMessageManager flushes.
 */
public class ChatQueueService extends RequestTask {

    public int channel;
    public long messageId;
    public byte order;
    /**
     * There is one snapshot per mapped channel number; channel 3 and every other value map to
     * none.
     */
    public QueueSnapshot privateSnapshot = new QueueSnapshot();
    public QueueSnapshot guildSnapshot = new QueueSnapshot();
    public QueueSnapshot allianceSnapshot = new QueueSnapshot();
    public QueueSnapshot worldSnapshot = new QueueSnapshot();

    public ChatQueueService() {
        this.protocolId = 6016;
    }

    /**
     * channel uses the numbers of ChatPacket.channel (0 private, 1 guild, 2 alliance, 4 world);
     * order 0 asks for older messages and 1 for newer ones.
     */
    public void setRequest(int channel, long messageId, byte order) {
        this.channel = channel;
        this.messageId = messageId;
        this.order = order;
    }

    /**
     * request and query both do exactly what setRequest does.
     */
    public void request(int channel, long messageId, byte order) {
        setRequest(channel, messageId, order);
    }

    public void query(int channel, long messageId, byte order) {
        setRequest(channel, messageId, order);
    }

    /**
     * Empties the channel's snapshot before asking again from the start.
     */
    public void resetChannel(int channel, long messageId, byte order) {
        // For a channel without a snapshot nothing is cleared, but the request fields are still
        // set.
        QueueSnapshot snapshot = getSnapshot(channel);
        if (snapshot != null) {
            snapshot.items.clear();
        }
        setRequest(channel, messageId, order);
    }

    public QueueSnapshot getSnapshot(int channel) {
        switch (channel) {
            case 0:
                return privateSnapshot;
            case 1:
                return guildSnapshot;
            case 2:
                return allianceSnapshot;
            case 4:
                return worldSnapshot;
            default:
                return null;
        }
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // The int channel is narrowed to a byte, so only values from -128 to 127 keep their value;
        // the four mapped channels all fit.
        request.writeByte((byte) channel);
        request.writeLong(messageId);
        request.writeByte(order);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            // The channel in the reply replaces the requested one and selects the snapshot, while
            // snapshot.order still takes the order that was sent.
            channel = data.readByte();
            int count = data.readInt();
            QueueSnapshot snapshot = getSnapshot(channel);
            // An unmapped channel gets a new snapshot that no field refers to, so its messages are
            // parsed but not kept.
            if (snapshot == null) {
                snapshot = new QueueSnapshot();
            }
            snapshot.order = order;
            // Messages are appended, not replaced, so repeated replies for one channel build up in
            // its snapshot.
            for (int i = 0; i < count; i++) {
                snapshot.items.add(readMessage(data));
            }
        }
    }

    /**
     * One chat message as the chat replies (6003, 6004, 6011, 6015, 6016, 6017, 6018) carry it,
     * in the order ChatMessage.parseMessage takes the fields.
     */
    public static ChatPacket readMessage(PacketBuffer data) {
        ChatPacket packet = new ChatPacket();
        // Every field is read positionally, and each byte flag below is true only when the byte is
        // exactly 1; any other byte reads as false.
        packet.channel = data.readByte();
        packet.kind = data.readByte();
        packet.messageId = data.readLong();
        packet.time = data.readLong();
        packet.text = data.readString();
        packet.colorCode = data.readString();
        packet.unionName = data.readString();
        packet.title = data.readString();
        packet.sender = data.readString();
        packet.unionNameFallback = data.readString();
        packet.playerId = data.readLong();
        packet.score = data.readLong();
        packet.rankIndex = data.readByte();
        packet.classIndex = data.readByte();
        packet.mapName = data.readString();
        packet.unionId = data.readLong();
        packet.avatarId = data.readInt();
        packet.avatarUrl = data.readString();
        packet.styleIndex = data.readByte();
        packet.isImage = data.readByte() == 1;
        packet.voiceDuration = data.readLong();
        packet.isVoice = data.readByte() == 1;
        packet.voiceUrl = data.readString();
        packet.isNotice = data.readByte() == 1;
        packet.isBroadcast = data.readByte() == 1;
        return packet;
    }
}
