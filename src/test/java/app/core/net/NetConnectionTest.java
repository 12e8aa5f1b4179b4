/*
 * A loopback ServerSocket plays the peer. Events records each NetListener callback by name, notes
 * whether it ran on the main looper, and gathers received bytes in a PacketBuffer. Each test sets
 * host and port on a NetConnection, connects, and uses waitFor to idle the main looper until the
 * callbacks posted there arrive. The tests check the frame layout both ways, the state values (1
 * before connecting or after a disconnect, 3 once connected), a refused connect, and sendNext
 * closing the socket.
 */
package app.core.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.net.buffer.PacketBuffer;

/**
 * A request frame written with PacketBuffer goes over NetConnection to a peer on loopback, and the
 * peer's reply frame is read back with PacketBuffer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetConnectionTest {

	static class Events implements NetListener {
		final List<String> seen = new ArrayList<>();
		final PacketBuffer received = new PacketBuffer();
		/**
		 * Starts true and is ANDed at every callback, so a single callback off the main looper
		 * leaves it false.
		 */
		boolean mainThread = true;

		void note(String event) {
			mainThread &= Looper.myLooper() == Looper.getMainLooper();
			seen.add(event);
		}

		@Override
		public void onReceive(NetConnection connection, byte[] buffer, int bufferSize) {
			note("receive");
			// Appends, so the bytes of several onReceive calls collect in one buffer.
			received.write(buffer, 0, bufferSize);
		}

		@Override
		public void onConnected(NetConnection connection) {
			note("connected");
		}

		@Override
		public void onDisconnected(NetConnection connection) {
			note("disconnected");
		}

		@Override
		public void onConnectError(NetConnection connection) {
			note("connectError");
		}
	}

	/**
	 * Polls every 10 ms for up to 5000 ms. Each round idles the main looper, where the callbacks
	 * are delivered. On a timeout the failure message lists the events that were seen.
	 */
	private static void waitFor(Events events, String event) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!events.seen.contains(event) && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("no " + event + " in " + events.seen, events.seen.contains(event));
	}

	@Test
	public void writesRequestFrameAndReadsErrorReply() throws Exception {
		// Port 0 lets the system choose a free port; one pending connection is all the single
		// client needs.
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		final Object[] request = new Object[4];
		Thread peer = new Thread(() -> {
			try (Socket s = server.accept()) {
				DataInputStream in = new DataInputStream(s.getInputStream());
				byte[] magic = new byte[4];
				in.readFully(magic);
				request[0] = new String(magic, "US-ASCII");
				request[1] = in.readInt();
				// The length counts the protocol id and the body, so the body size is length - 4.
				int length = in.readInt();
				request[2] = in.readInt();
				// The body is read as an unsigned-short byte count with that many UTF-8 bytes,
				// then a long; the assertion below shows writeString and writeLong wrote exactly
				// that.
				byte[] text = new byte[in.readUnsignedShort()];
				in.readFully(text);
				request[3] = new String(text, "UTF-8") + "/" + in.readLong() + "/" + (length - 4);
				// Reply: "WIST", id, size, then protocol id, status -1 and the error string.
				byte[] error = "Ошибка".getBytes("UTF-8");
				DataOutputStream out = new DataOutputStream(s.getOutputStream());
				out.writeBytes("WIST");
				out.writeInt(7);
				// 4 for the protocol id, 1 for the status byte, 2 for the string's length, then
				// its bytes.
				out.writeInt(4 + 1 + 2 + error.length);
				out.writeInt(1001);
				out.writeByte(-1);
				out.writeShort(error.length);
				out.write(error);
				out.flush();
			} catch (Exception e) {
				// A peer failure lands in request[0], so the "WIST" assertion fails and shows the
				// exception.
				request[0] = e;
			}
		});
		peer.start();

		Events events = new Events();
		NetConnection connection = new NetConnection(events);
		connection.host = "127.0.0.1";
		connection.port = server.getLocalPort();
		connection.open(1);
		assertEquals(1, connection.state);
		connection.connect();
		waitFor(events, "connected");
		assertEquals(3, connection.state);

		PacketBuffer payload = new PacketBuffer();
		payload.writeString("héllo");
		payload.writeLong(5L);
		byte[] body = payload.toBytes();
		PacketBuffer frame = new PacketBuffer();
		frame.writeBytes("WIST".getBytes("US-ASCII"));
		frame.writeInt(7);
		// The same length rule the peer reads: body plus the 4-byte protocol id.
		frame.writeInt(body.length + 4);
		frame.writeInt(1001);
		frame.writeBytes(body);
		assertTrue(connection.send(frame.toBytes(), 50L));

		waitFor(events, "receive");
		peer.join(5000);
		assertEquals("WIST", request[0]);
		assertEquals(7, request[1]);
		assertEquals(1001, request[2]);
		assertEquals("héllo/5/" + body.length, request[3]);

		PacketBuffer reply = events.received;
		((java.nio.Buffer) reply.buffer).position(0);
		byte[] magic = new byte[4];
		reply.readBytes(magic);
		assertArrayEquals("WIST".getBytes("US-ASCII"), magic);
		assertEquals(7, reply.readInt());
		int size = reply.readInt();
		// The size field must equal exactly what follows it, so the whole reply arrived in the
		// buffer.
		assertEquals(size, reply.remaining());
		assertEquals(1001, reply.readInt());
		assertEquals(-1, reply.readByte());
		assertEquals("Ошибка", reply.readString());
		assertEquals(0, reply.remaining());

		// The peer closed: the connection reports it and is ready for another connect.
		waitFor(events, "disconnected");
		// Back at state 1 after the peer's close; send now returns false.
		assertEquals(1, connection.state);
		assertFalse(connection.send(new byte[1], 0L));
		assertTrue(events.mainThread);
		connection.close();
		server.close();
	}

	@Test
	public void refusedConnectReportsErrorAndStaysOpen() throws Exception {
		// Binding and then closing yields a port with no listener, so the connect below is
		// refused.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int port = server.getLocalPort();
		server.close();

		Events events = new Events();
		NetConnection connection = new NetConnection(events);
		connection.host = "127.0.0.1";
		connection.port = port;
		connection.start(1);
		connection.connect();
		waitFor(events, "connectError");
		// The refusal leaves the state at 1 with no connected event, so connect can be called
		// again.
		assertEquals(1, connection.state);
		assertFalse(events.seen.contains("connected"));
		connection.close();
	}

	@Test
	public void sendNextEndsTheExchange() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Events events = new Events();
		NetConnection connection = new NetConnection(events);
		connection.host = "127.0.0.1";
		connection.port = server.getLocalPort();
		connection.open(1);
		connection.connect();
		// accept returns the server side of the client's socket, which is used later to see the
		// close.
		Socket accepted = server.accept();
		waitFor(events, "connected");

		connection.sendNext();
		waitFor(events, "disconnected");
		assertEquals(1, connection.state);
		// A read of -1 means the client closed its end after sendNext.
		assertEquals(-1, accepted.getInputStream().read());
		accepted.close();
		connection.close();
		server.close();
	}
}
