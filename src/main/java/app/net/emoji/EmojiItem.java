package app.net.emoji;

/**
 * One emote: its code names the image and is sent in chat as "#:emote:" + code.
 */
public class EmojiItem {
    public String code;
}
