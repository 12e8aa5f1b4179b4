/*
 * Requests the image at path under protocol 1034. When the reply status is 1, it reads a
 * length-prefixed byte payload and decodes it into a Bitmap.
 */
package app.net.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import java.io.ByteArrayOutputStream;

public class ImageMessage extends RequestTask {

    public String path;
    public int status;
    public byte[] data;
    public int size;
    public Bitmap bitmap;

    public ImageMessage() {
        this.protocolId = 1034;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        status = data.readInt();
        if(status == 1) {
            size = data.readInt();
            this.data = readPayload(data, size);
            // BitmapFactory.decodeByteArray returns null for bytes it cannot decode, so bitmap can
            // be null even when status is 1.
            bitmap = BitmapFactory.decodeByteArray(this.data, 0, this.data.length);
        }
    }

    /**
     * Copies length bytes in chunks of at most 8192, reusing one array for full chunks. For
     * example, 20000 bytes go as 8192, 8192 and 3616. A length of zero or less gives an empty
     * array.
     */
    private static byte[] readPayload(PacketBuffer buffer, int length) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int remaining = length;
        while(remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            byte[] part = n == chunk.length ? chunk : new byte[n];
            buffer.readBytes(part);
            out.write(part, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer buffer = new PacketBuffer();
        buffer.writeString(path);
        return buffer;
    }
}
