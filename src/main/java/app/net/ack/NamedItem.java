package app.net.ack;

/**
 * Holds only the name taken from each ListMessage child entry.
 */
public class NamedItem {

    public String name;
}
