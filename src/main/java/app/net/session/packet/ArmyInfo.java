/*
 * Building record that CityListPacket attaches to a city whose locked byte is 1.
 */
package app.net.session.packet;

import java.util.List;

public class ArmyInfo {
    public int kind;
    public byte flag;
    public int count;
    public List<Long> values;
    public long value;
    public int extra;
}
