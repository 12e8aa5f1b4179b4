package app.game.client.net.request.chat;

/**
 * One chat message as the chat replies carry it (ChatQueueService.readMessage reads it, in this
 * order), before ChatMessage.parseMessage turns it into a shown message. isLocal marks a message
 * made on this device, which no reply carries.
 */
public class ChatPacket {
    public byte channel;
    public byte kind;
    public long messageId;
    public long time;
    public String text;
    public String colorCode;
    public String unionName;
    public String title;
    public String sender;
    public String unionNameFallback;
    public long playerId;
    public long score;
    public byte rankIndex;
    public byte classIndex;
    public String mapName;
    public long unionId;
    public int avatarId;
    public String avatarUrl;
    public byte styleIndex;
    public boolean isImage;
    public long voiceDuration;
    public boolean isVoice;
    public String voiceUrl;
    public boolean isNotice;
    public boolean isBroadcast;
    public boolean isLocal;
}
