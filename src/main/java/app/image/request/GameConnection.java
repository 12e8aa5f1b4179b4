/*
 * Queues request tasks and runs them one at a time over a single NetConnection. dispatchTask
 * appends a (protocol id, slot) pair to pendingQueue and opens a connection if no run is active.
 * onConnected builds the head task's request, and sendPacket frames it. onReceive drops the head
 * once its reply is fully consumed and asks the socket for the next. Connect failures and
 * request-building errors complete the head task with error code -1 and a localized message. The
 * flushing flag marks an active run, so further dispatches only enqueue.
 */
package app.image.request;

import android.text.TextUtils;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.core.net.NetConnection;
import app.net.buffer.PacketBuffer;
import net.ixvatra.update.DownloadTaskMessage;
import net.ixvatra.update.ServerListMessage;
import net.ixvatra.update.ServerPingMessage;
import net.ixvatra.update.ServerRefreshMessage;
import net.ixvatra.update.UpdateCheckMessage;

import java.util.ArrayList;

public class GameConnection extends NetManager {
    /**
     * Queue entry: requestId holds the task's protocol id, which is later the createTask key, and
     * slotId holds the caller's index, which is written into the frame header and passed back on
     * completion.
     */
    public class PendingRequest {
        public int requestId;
        public int slotId;
    }

    /**
     * Built during class initialization, so the constructor, and with it the socket start, runs
     * when the class is first used; instance refers to the same object.
     */
    public static final GameConnection INSTANCE = new GameConnection();

    public static final GameConnection instance = INSTANCE;

    public final String host;
    public final int port;
    public final NetConnection socket;
    public boolean flushing = false;
    public ArrayList<PendingRequest> pendingQueue = new ArrayList<PendingRequest>();

    /**
     * Uses ServerConfig's host and port when a host is set, otherwise the built-in pair. An empty
     * host, or a port outside 0 to 65535, throws before the socket is started.
     */
    public GameConnection() {
        if (TextUtils.isEmpty(ServerConfig.addChoiceHost)) {
            this.host = "game-gateway.example";
            this.port = 8082;
        } else {
            this.host = ServerConfig.addChoiceHost;
            this.port = ServerConfig.addChoicePort;
        }

        this.socket = new NetConnection(this);
        if (TextUtils.isEmpty(this.host)) {
            throw new NullPointerException("Host CAN NOT be null");
        }
        this.socket.host = this.host;
        if (this.port < 0 || this.port > 65535) {
            throw new NullPointerException("Error port");
        }
        this.socket.port = this.port;
        this.socket.protocol = 1;
        this.socket.start(1);
    }

    @Override
    public void onReceive(NetConnection sock, byte[] data, int len) {
        if (sock == socket) {
            super.onReceive(sock, data, len);
            // Only when the receive buffer has nothing left is the head treated as answered,
            // removed, and the next send triggered; a partial reply keeps the head queued.
            if (receiveBuffer.remaining() <= 0) {
                pendingQueue.remove(0);
                socket.sendNext();
            }
        }
    }

    @Override
    public void onConnectError(NetConnection sock) {
        if (sock == this.socket) {
            // The failure is reported on the head request with errorCode -1 and the localized
            // message. The entry is then removed from pendingQueue.
            PendingRequest pendingRequest = pendingQueue.get(0);
            RequestTask requestTask = createTask(pendingRequest.requestId);
            int index = pendingRequest.slotId;

            requestTask.errorCode = -1;
            requestTask.errorMessage = GameActivity.instance.getString(R.string.S10980);
            completeTask(index, requestTask);

            // With more requests waiting, a new connection is tried so the queue keeps draining;
            // otherwise flushing is reset so the next dispatchTask starts a connection.
            pendingQueue.remove(0);
            if (pendingQueue.size() > 0) {
                if (this.socket.state == 1) {
                    this.socket.connect();
                }
            } else {
                this.flushing = false;
            }
        }
    }

    @Override
    public void onConnected(NetConnection sock) {
        if (sock == this.socket && pendingQueue.size() > 0) {
            PendingRequest pendingRequest = pendingQueue.get(0);
            RequestTask requestTask = createTask(pendingRequest.requestId);
            int index = pendingRequest.slotId;

            // If building or sending throws, the head is failed unless GameActivity.isRestarting
            // is set, and it is dropped either way so the queue advances.
            try {
                PacketBuffer data = requestTask.createRequest();
                if (data != null) {
                    this.sendPacket(index, requestTask.protocolId, data, 0, requestTask.keepAlive);
                }
            } catch (Exception e) {
                if (GameActivity.isRestarting == false) {
                    requestTask.errorCode = -1;
                    requestTask.errorMessage = GameActivity.instance.getString(R.string.S10980);
                    completeTask(index, requestTask);
                }
                pendingQueue.remove(0);
                socket.sendNext();
            }
        }
    }

    @Override
    public void onDisconnected(NetConnection sock) {
        if (sock == this.socket) {
            // A disconnect with work still queued reconnects and keeps flushing set; an empty
            // queue ends the run.
            if (this.pendingQueue.size() > 0) {
                if (this.socket.state == 1) {
                    this.socket.connect();
                }
                this.flushing = true;
            } else {
                this.flushing = false;
            }
        }
    }

    @Override
    public void dispatchTask(RequestTask requestTask, int index) {
        PendingRequest pendingRequest = new PendingRequest();
        pendingRequest.requestId = requestTask.protocolId;
        pendingRequest.slotId = index;

        pendingQueue.add(pendingRequest);

        if (flushing == false) {
            if (this.socket.state == 1) {
                this.socket.connect();
            }
            flushing = true;
        }
    }

    @Override
    public void sendPacket(int index, int pid, final PacketBuffer data, final long extra, final boolean keepAlive) {
        byte[] tempData = null;
        PacketBuffer sendBuffer = new PacketBuffer();
        tempData = data.toByteArray();
        // "WIST" header magic
        sendBuffer.writeByte((byte) 87);
        sendBuffer.writeByte((byte) 73);
        sendBuffer.writeByte((byte) 83);
        sendBuffer.writeByte((byte) 84);
        sendBuffer.writeInt(index);
        sendBuffer.writeInt(tempData.length + 4);
        sendBuffer.writeInt(pid);
        sendBuffer.writeBytes(tempData);

        this.socket.send(sendBuffer.toByteArray(), extra);
    }

    @Override
    public RequestTask createTask(int requestId) {
        synchronized (pendingTasks) {
            RequestTask task = pendingTasks.get(requestId);
            if (task != null) {
                return task;
            }
            switch (requestId) {
                case 0x0001:
                    task = new DownloadTaskMessage();
                    break;
                case 0x0005:
                    task = new UpdateCheckMessage();
                    break;
                case 0x0006:
                    task = new ServerPingMessage();
                    break;
                case 0x0002:
                    task = new ServerListMessage();
                    break;
                case 0x0003:
                    task = new ServerRefreshMessage();
                    break;
                default:
                    if(this.netMonitor != null){
                        task = this.netMonitor.getHandler(requestId);
                    }
                    break;
            }

            if (task != null) {
                pendingTasks.put(requestId, task);
            }
            return task;
        }
    }
}
