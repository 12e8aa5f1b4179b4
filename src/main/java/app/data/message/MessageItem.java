package app.data.message;

/**
 * One post of the alliance message board (14001); topLevel above 0 marks a pinned post.
 */
public class MessageItem {
    public String sender;
    public String title;
    public long time;
    public byte topLevel;
    public long id;
}
