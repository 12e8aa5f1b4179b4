package app.net.request;

/**
 * The friend (contact) request sent on NetworkManager request 82: the name of the player asked.
 */
public class ContactRequest {
    public String targetName;
}
