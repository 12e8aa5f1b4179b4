/*
 * Decodes an image response in wire order: status byte, start and end longs, a title string, a
 * byte count, then that many image bytes for BitmapFactory.
 */
package app.net.packet;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class ImagePacket extends RequestTask {

    public long start;
    public long end;
    public long duration;
    public String title;
    public int size;
    public byte[] data;
    public Bitmap bitmap;

    public ImagePacket() {
        this.protocolId = 26015;
    }

    @Override
    public void onResponse(PacketBuffer p) {
        this.errorCode = p.readByte();
        this.start = p.readLong();
        this.end = p.readLong();
        // Derived, not read; start 1000 and end 4000 give duration 3000.
        this.duration = this.end - this.start;
        this.title = p.readString();
        this.size = p.readInt();
        this.data = new byte[this.size];
        p.readBytes(this.data);
        // BitmapFactory returns null for bytes it cannot decode, so bitmap may be null.
        this.bitmap = BitmapFactory.decodeByteArray(this.data, 0, this.data.length);
    }

    @Override
    public boolean isSpecialTask() {
        return true;
    }

}
