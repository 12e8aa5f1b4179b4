/*
 * Title name and level, filled by ProfilePacket for profile type 1.
 */
package app.protocol.packet;

public class ProfileTitle {
    public String titleName;
    public int titleLevel;
}
