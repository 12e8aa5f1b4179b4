package app.controller;

/**
 * Takes the local messages of the types it handles; NetworkManager hands them on.
 */
public interface PacketHandler {
    void onPacket(Message2 message);
}
