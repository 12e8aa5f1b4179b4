/*
 * Handles the protocol 1005 reply and fans its completion out to several listeners. The
 * constructor makes the task its own callback, so when that callback fires, onTaskComplete hands
 * the task to each listener added through setCallback, in the order they were added. setCallback
 * therefore appends instead of replacing, and the class has no way to remove a listener. On result
 * code 1 the reply fills the public fields in a fixed wire order and also writes two shared
 * ServerConfig values.
 */
package app.net.game;

import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.net.buffer.PacketBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class CompositeMessage extends RequestTask implements RequestCallback {

    public int mode;
    public int level;
    public long startTime;
    public int width;
    public int height;
    public int depth;
    public int layer;
    public String title;
    public int offsetX;
    public int offsetY;
    public int offsetZ;
    public int cellCount;
    public int extraCount;
    public long expiresAt;
    public ArrayList<RequestCallback> children;
    /** Read by the city move confirm text; this reply has no field known to carry it. */
    public int oid;

    public CompositeMessage() {
        this.children = new ArrayList<RequestCallback>();
        this.protocolId = 1005;
        this.callback = this;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if(this.errorCode == 1) {
            // The reads must follow the reply layout exactly. On any code other than 1 the fields
            // keep their earlier values.
            mode = data.readInt();
            level = data.readInt();
            startTime = data.readLong();
            // Every successful response also updates the current city's id and the reconnecting
            // value.
            ServerConfig.cityId = startTime;
            width = data.readInt();
            height = data.readInt();
            depth = data.readInt();
            layer = data.readInt();
            // A layer value of 1 sets the flag to true, and any other value sets it to false.
            ServerConfig.reconnecting = layer == 1;
            title = data.readString();
            offsetX = data.readInt();
            offsetY = data.readInt();
            offsetZ = data.readInt();
            cellCount = data.readInt();
            extraCount = data.readInt();
            expiresAt = data.readLong();
        }
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        Iterator iter = children.iterator();
        while(iter.hasNext()) {
            RequestCallback child = (RequestCallback) iter.next();
            child.onTaskComplete(task);
        }
    }

    @Override
    public void setCallback(RequestCallback callback) {
        children.add(callback);
    }
}
