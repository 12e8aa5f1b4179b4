package app.controller;

/**
 * A local message handed to a PacketHandler through NetworkManager. Its type picks the handler
 * and the case in it; subclasses set type or override getType.
 */
public class Message2 {
    public int type;

    public int getType() {
        return this.type;
    }

    public int getCommandId() {
        return getType();
    }
}
