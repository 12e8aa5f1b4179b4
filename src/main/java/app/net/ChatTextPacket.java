package app.net;

/**
 * The chat text ChatPanel hands on as message 107 (channel rename): SessionHandler reads it.
 */
public class ChatTextPacket {
    public String text;
}
