/*
 * Drives GameConnection against a peer thread on a loopback ServerSocket, or against a port left
 * closed. setUp saves the static activity and gateway address and builds an activity before the
 * shared INSTANCE is reached, and tearDown puts the saved values back. Each test points
 * ServerConfig.addChoicePort at its own port, makes a fresh GameConnection and calls sendTwo,
 * which queues requests 6 and 2 and pumps the main looper until both callbacks have fired.
 */
package app.image.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.dorrevik.GameActivityDorrevik;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.ixvatra.update.ServerListMessage;
import standin.server.LoopbackServers;

/**
 * Two gateway requests in one group go out one at a time through GameConnection's framing, each on
 * its own connection to a peer on loopback; NetManager parses the replies: a -1 status with its
 * error string, then a status 1 body. With the gateway down, each queued request is reported failed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GameConnectionTest {

	/**
	 * Global values saved before a test changes them; tearDown writes them back so later tests see
	 * the first ones.
	 */
	private GameActivity previous;
	private String host;
	private int port;

	@Before
	public void setUp() {
		previous = GameActivity.instance;
		host = ServerConfig.addChoiceHost;
		port = ServerConfig.addChoicePort;
		// the shared GameConnection.INSTANCE is made first, on the gateway address the other tests use
		LoopbackServers.prepare();
		GameActivity.instance = Robolectric.buildActivity(GameActivityDorrevik.class).get();
		GameConnection shared = GameConnection.INSTANCE;
	}

	@After
	public void tearDown() {
		GameActivity.instance = previous;
		ServerConfig.addChoiceHost = host;
		ServerConfig.addChoicePort = port;
	}

	@Test
	public void sendsQueuedRequestsAndParsesReplies() throws Exception {
		// Port 0 lets the system pick a free port, and a backlog of two covers the two connections
		// the peer accepts in turn.
		final ServerSocket server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress());
		ServerConfig.addChoicePort = server.getLocalPort();
		try {
			exchange(server);
		} finally {
			server.close();
		}
	}

	@Test
	public void failedConnectReportsEveryQueuedRequest() throws Exception {
		// a gateway that is down: a loopback port with no one listening
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		ServerConfig.addChoicePort = closed.getLocalPort();
		// Closing the socket frees the port, so the connection attempt finds no listener.
		closed.close();
		GameConnection connection = new GameConnection();
		List<RequestTask> results = sendTwo(connection);
		// Both queued tasks are still reported, each with status -1, and the connection ends with
		// an empty queue and its flushing flag cleared.
		assertEquals(2, results.size());
		assertEquals(-1, results.get(0).errorCode);
		assertEquals(-1, results.get(1).errorCode);
		assertTrue(connection.pendingQueue.isEmpty());
		assertFalse(connection.flushing);
	}

	private void exchange(final ServerSocket server) throws Exception {
		final List<String> frames = new ArrayList<>();
		// Each request arrives on a new connection as four magic bytes, an int index, an int
		// length and an int protocol id; the length counts the id plus the body, so length - 4
		// bytes remain to skip.
		Thread peer = new Thread(() -> {
			try {
				for (int n = 0; n < 2; n++) {
					try (Socket s = server.accept()) {
						DataInputStream in = new DataInputStream(s.getInputStream());
						byte[] magic = new byte[4];
						in.readFully(magic);
						int index = in.readInt();
						int length = in.readInt();
						int protocolId = in.readInt();
						in.readFully(new byte[length - 4]);
						frames.add(new String(magic, "US-ASCII") + " " + protocolId);
						DataOutputStream out = new DataOutputStream(s.getOutputStream());
						// The reply echoes the index. For 6 the length is 4 + 1 + 2 + 4 = 11: id,
						// status -1, a two-byte length and "busy". Otherwise it is 4 + 1 + 4 = 9:
						// id, status 1 and an int 0, read as zero servers.
						byte[] error = "busy".getBytes("UTF-8");
						out.writeBytes("WIST");
						out.writeInt(index);
						if (protocolId == 6) {
							out.writeInt(4 + 1 + 2 + error.length);
							out.writeInt(6);
							out.writeByte(-1);
							out.writeShort(error.length);
							out.write(error);
						} else {
							out.writeInt(4 + 1 + 4);
							out.writeInt(protocolId);
							out.writeByte(1);
							out.writeInt(0);
						}
						out.flush();
						// the client ends the exchange
						in.read();
					}
				}
			} catch (Exception e) {
				// A failure lands in frames, so it shows in the frames assertion instead of ending
				// the thread unseen.
				frames.add(e.toString());
			}
		});
		peer.start();

		GameConnection connection = new GameConnection();
		List<RequestTask> results = sendTwo(connection);
		peer.join(5000);
		assertEquals("[WIST 6, WIST 2]", frames.toString());
		assertEquals(2, results.size());
		assertEquals(6, results.get(0).protocolId);
		assertEquals(-1, results.get(0).errorCode);
		assertEquals("busy", results.get(0).errorMessage);
		assertEquals(1, results.get(1).errorCode);
		assertEquals(0, ((ServerListMessage) results.get(1)).servers.size());
		assertTrue(connection.pendingQueue.isEmpty());
	}

	/** Requests 6 and 2 sent together; their results, once both are back (ten seconds at most). */
	private static List<RequestTask> sendTwo(GameConnection connection) throws Exception {
		final List<RequestTask> results = new ArrayList<>();
		connection.sendRequest(true, "timeout", new RequestCallback() {
			@Override
			public void onTaskComplete(RequestTask task) {
				results.add(task);
			}
		}, connection.createTask(6), connection.createTask(2));
		// Polls for up to ten seconds, idling the main looper each round so work posted to the
		// main thread runs; on a timeout fewer than two results return and the size checks fail.
		long end = System.currentTimeMillis() + 10000;
		while (results.size() < 2 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return results;
	}
}
