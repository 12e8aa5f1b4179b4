package net.ixvatra.update;

import app.net.buffer.PacketBuffer;

/**
 * One server entry as read from a server list response.
 */
public class ServerEntry {

    public String serverHost;
    public int rank;
    public String serverName;
    public int serverId;

    /**
     * Reads the fields in wire order: id, name, host, rank. Reordering these reads shifts every
     * later field in the buffer.
     */
    public ServerEntry(PacketBuffer data2) {
        this.serverId = data2.readInt();
        this.serverName = data2.readString();
        this.serverHost = data2.readString();
        this.rank = data2.readInt();
    }
}
