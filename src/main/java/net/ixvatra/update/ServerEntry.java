/*
 * Reads one server record from the buffer's current position in the order id, name, host, rank, so
 * each construction consumes exactly one record.
 */
package net.ixvatra.update;

import app.net.buffer.PacketBuffer;

public class ServerEntry {

    public String serverHost;
    public int rank;
    public String serverName;
    public int serverId;

    public ServerEntry(PacketBuffer data) {
        this.serverId = data.readInt();
        this.serverName = data.readString();
        this.serverHost = data.readString();
        this.rank = data.readInt();
    }
}
