/*
 * Parses protocol 5038 replies. On code 1 it skips a string and an int, then reads count entries
 * of task id and status byte. Entries with status 2 go into winners and every other status into
 * losers.
 */
package app.net.legacy;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

import java.util.ArrayList;
import java.util.List;
import app.protocol.packet.TaskEntry;

public class TaskListPacket extends RequestTask {
  public static final Object lock = new Object();
  public List<TaskEntry> winners;
  public List<TaskEntry> losers;
  public int count;

  public TaskListPacket() {
    new ArrayList(10);
    this.protocolId = 5038;
  }

  @Override
  public void onResponse(PacketBuffer packetBuffer) {
    // The lock is static, so parses across all TaskListPacket instances run one at a time.
    synchronized (lock) {
      if (this.errorCode != 1) return;
      // Leading string and int are ignored
      packetBuffer.readString();
      packetBuffer.readInt();
      this.count = packetBuffer.readInt();
      this.winners = new ArrayList();
      this.losers = new ArrayList();

      for (int i = 0; i < this.count; ++i) {
        TaskEntry entry = new TaskEntry();
        entry.taskId = packetBuffer.readLong();
        packetBuffer.readString();
        packetBuffer.readInt();
        entry.status = packetBuffer.readByte();
        if (entry.status == 2) {
          this.winners.add(entry);
        } else {
          this.losers.add(entry);
        }
      }

      // Rounds up the loser count over pages of 10: with 23 losers, 23/10 is 2, and the remainder
      // 3 adds one, giving 3.
      int pages = this.losers.size() / 10;
      if (this.losers.size() % 10 > 0) {
        ++pages;
      }
    }
  }
}
