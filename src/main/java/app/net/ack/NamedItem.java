package app.net.ack;

/**
 * Holds only the name taken from each ListMessage child entry.
 */
public class NamedItem {

    public String name;
    /** The same text, under the name the chat news list reads. */
    public String title;
}
