/*
 * Pairs a label string with a count. ProfilePacket reads these for list-type profiles.
 */
package app.protocol.packet;

public class LabelEntry {
    public int count;
    public String label;
}
