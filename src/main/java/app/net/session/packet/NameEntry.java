/*
 * One name entry read by CityInfo.readDetail: an id, a name and a type byte.
 */
package app.net.session.packet;

public class NameEntry {
    public int id;
    public String name;
    public byte type;
}
