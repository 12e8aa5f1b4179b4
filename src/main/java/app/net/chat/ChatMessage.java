package app.net.chat;

/**
 * One stored chat message of the 20 reply and the lists sorted from it: sender, text, time,
 * sort order and whether the player collected it (1) or not (0). id and type -1 mark the local
 * "GM order" row.
 */
public class ChatMessage {
    public long id;
    public int type;
    public String senderName;
    public String content;
    public String mentionText;
    public String text;
    public String label;
    public long sendTime;
    public long time;
    public long order;
    public int collected;
}
