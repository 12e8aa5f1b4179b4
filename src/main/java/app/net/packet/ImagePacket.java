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
        this.errorCode = p.b();
        this.start = p.f();
        this.end = p.f();
        this.duration = this.end - this.start;
        this.title = p.h();
        this.size = p.e();
        this.data = new byte[this.size];
        p.c(this.data);
        this.bitmap = BitmapFactory.decodeByteArray(this.data, 0, this.data.length);
    }

    @Override
    public boolean isSpecialTask() {
        return true;
    }

}
