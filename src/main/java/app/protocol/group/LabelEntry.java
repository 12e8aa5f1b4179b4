/*
 * Decodes one label as two strings followed by two ints, read in the order title, subtitle, x, y.
 */
package app.protocol.group;

import app.net.buffer.PacketBuffer;

public class LabelEntry {
    public String title;
    public String subtitle;
    public int x;
    public int y;

    public LabelEntry(PacketBuffer buf) {
        this.title = buf.readString();
        this.subtitle = buf.readString();
        this.x = buf.readInt();
        this.y = buf.readInt();
    }
}
