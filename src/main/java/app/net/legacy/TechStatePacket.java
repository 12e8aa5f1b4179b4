/*
 * Keeps three slots keyed by bytes 0, 1 and 2. The request sends 10, the selected slot's level and
 * its key. A code-1 reply names a slot by key and fills its state, index and MapItem list.
 */
package app.net.legacy;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class TechStatePacket extends RequestTask {
  public HashMap<Byte, SlotData> slots;
  public int pending;
  public int selected;

  public TechStatePacket() {
    this.selected = 0;
    this.protocolId = 5008;
    this.slots = new HashMap(3);

    for (byte i = 0; i < 3; ++i) {
      this.slots.put(i, new SlotData(1));
    }
  }

  @Override
  public void onResponse(PacketBuffer packetBuffer) {
    // The reset comes before the code check, so a refused reply also returns the selection to slot
    // 0.
    this.selected = 0;
    if (this.errorCode != 1) {
      return;
    }
    byte key = packetBuffer.readByte();

    SlotData slotData = this.slots.get(key);
    // A key outside 0 to 2 has no slot and fails here with NullPointerException before any more
    // bytes are read.
    Objects.requireNonNull(slotData);
    slotData.state = packetBuffer.readInt();
    slotData.index = packetBuffer.readInt();
    slotData.itemCount = packetBuffer.readInt();
    slotData.items = new ArrayList();

    for (int i = 0; i < slotData.itemCount; ++i) {
      MapItem item = new MapItem();
      item.readFrom(packetBuffer);
      slotData.items.add(item);
    }
  }

  @Override
  public PacketBuffer createRequest() {
    // selected must be 0, 1 or 2; any other value finds no slot, and the null check throws.
    SlotData slotData = this.slots.get((byte) this.selected);
    byte key = (byte) this.selected;
    Objects.requireNonNull(slotData);
    PacketBuffer out = new PacketBuffer();
    out.writeInt(10);
    out.writeInt(slotData.level);
    out.writeByte(key);
    return out;
  }

  public void setSlotLevel(byte index, int level) {
    // index must be an existing key; otherwise get returns null and this line throws.
    this.slots.get(index).level = level;
  }
}
