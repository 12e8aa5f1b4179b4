package app.core.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * One TCP connection to host:port. Connecting and writing run on the connection's own thread,
 * reading on a reader thread; every listener event is posted to the main thread.
 * state: 0 new or closed, 1 open and not connected, 2 connecting, 3 connected.
 * status is kept for the owner (GameSession marks its current connection 2 and a replaced one -1).
 */
public class NetConnection {

    private static final int CONNECT_TIMEOUT = 10000;

    public final NetListener listener;

    public volatile int status;

    public volatile int state;

    public String host;

    public int port;

    public int protocol;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ScheduledExecutorService io;

    private volatile Socket socket;

    public NetConnection(NetListener listener) {
        this.listener = listener;
    }

    /** Makes the connection ready to connect: state becomes the given value (1). */
    public synchronized void open(int state) {
        if (io == null)
            io = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "NetConnection-io");
                    t.setDaemon(true);
                    return t;
                }
            });
        this.state = state;
    }

    public void start(int state) {
        open(state);
    }

    /** Connects to host:port; reports onConnected or onConnectError. */
    public synchronized void connect() {
        if (io == null)
            open(1);
        state = 2;
        final String targetHost = host;
        final int targetPort = port;
        io.execute(new Runnable() {
            @Override
            public void run() {
                Socket s = new Socket();
                try {
                    s.setTcpNoDelay(true);
                    s.connect(new InetSocketAddress(targetHost, targetPort), CONNECT_TIMEOUT);
                } catch (IOException e) {
                    closeQuietly(s);
                    synchronized (NetConnection.this) {
                        if (state != 2)
                            return;
                        state = 1;
                        post(2);
                    }
                    return;
                }
                synchronized (NetConnection.this) {
                    if (state != 2) {
                        // closed while connecting
                        closeQuietly(s);
                        return;
                    }
                    socket = s;
                    state = 3;
                    post(1);
                }
                read(s);
            }
        });
    }

    private void read(final Socket s) {
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] chunk = new byte[8192];
                try {
                    InputStream in = s.getInputStream();
                    int n;
                    while ((n = in.read(chunk)) > 0) {
                        final byte[] data = new byte[n];
                        System.arraycopy(chunk, 0, data, 0, n);
                        final int size = n;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onReceive(NetConnection.this, data, size);
                            }
                        });
                    }
                } catch (IOException e) {
                    // reported below as a disconnect
                }
                lost(s);
            }
        }, "NetConnection-reader");
        reader.setDaemon(true);
        reader.start();
    }

    /** Ends the connection s if it is still the current one and reports onDisconnected. */
    private void lost(Socket s) {
        synchronized (this) {
            if (socket != s)
                return;
            socket = null;
            if (state == 3)
                state = 1;
        }
        closeQuietly(s);
        post(3);
    }

    /**
     * Queues data to be written after delay milliseconds. Returns false when not connected.
     */
    public boolean send(final byte[] data, long delay) {
        final Socket s = socket;
        if (state != 3 || s == null || io == null)
            return false;
        io.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    s.getOutputStream().write(data);
                    s.getOutputStream().flush();
                } catch (IOException e) {
                    lost(s);
                }
            }
        }, Math.max(0L, delay), TimeUnit.MILLISECONDS);
        return true;
    }

    public boolean verify(byte[] data, long delay) {
        return send(data, delay);
    }

    /**
     * Ends the current exchange: the connection is closed and onDisconnected reported, so that
     * the owner connects again for its next queued request.
     */
    public void sendNext() {
        final Socket s = socket;
        if (s == null || io == null)
            return;
        // after the writes already queued
        io.execute(new Runnable() {
            @Override
            public void run() {
                lost(s);
            }
        });
    }

    /** Closes the connection for good; no event follows. */
    public synchronized void close() {
        state = 0;
        Socket s = socket;
        socket = null;
        if (s != null)
            closeQuietly(s);
        if (io != null) {
            io.shutdown();
            io = null;
        }
    }

    private void post(final int event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (event == 1)
                    listener.onConnected(NetConnection.this);
                else if (event == 2)
                    listener.onConnectError(NetConnection.this);
                else
                    listener.onDisconnected(NetConnection.this);
            }
        });
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
