package app.core.client.image.request.team;

import app.net.buffer.PacketBuffer;

/**
 * One row of the city rank lists (24xxx replies): rank, city icon and name, commander, army
 * group and population.
 */
public class TeamMember {
    public int ranking;
    public String iconPath;
    public String name;
    public String commander;
    public String torvaNor;
    public int population;

    /**
     * Reads one member, in the order the rank row shows the values.
     */
    public TeamMember(PacketBuffer buf) {
        ranking = buf.readInt();
        iconPath = buf.readString();
        name = buf.readString();
        commander = buf.readString();
        torvaNor = buf.readString();
        population = buf.readInt();
    }
}
