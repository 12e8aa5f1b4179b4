// Plain stand-in (stubs/) of the game's servers, not a rebuilt server: the gateway or the game
// server on a loopback TCP port. It reads the frames the client writes (GameConnection: "WIST",
// group, length, protocol id, payload; GameSession: "WiST", version, sequence, MD5, group, length,
// protocol id, AES payload keyed by the group as SdkUtil.encryptAes keys it) and answers each
// request with "WIST", group, size, protocol id and the body the data file <folder>/<id>.txt gives.
// No reply body is built into this code; without a file it logs that and sends nothing.
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class FrameServer {
	private final String name;
	private final boolean game;
	private final File replies;
	private final List<File> pushes;
	private final PrintStream logOut;
	private final ServerSocket server;
	private final List<OutputStream> clients = Collections.synchronizedList(new ArrayList<OutputStream>());
	/** Every line logged, in order. */
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * @param game true for the game server's frames, false for the gateway's
	 * @param replies the folder of reply files, one per protocol id (<id>.txt)
	 * @param pushes files (<id>.txt) sent without a request after a connection's first reply
	 * @param port the loopback port; 0 picks a free one
	 */
	public FrameServer(String name, boolean game, File replies, List<File> pushes, int port, PrintStream logOut)
			throws IOException {
		this.name = name;
		this.game = game;
		this.replies = replies;
		this.pushes = pushes;
		this.logOut = logOut;
		this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				acceptLoop();
			}
		}, name + "-accept");
		accept.setDaemon(true);
		accept.start();
		log("listening on " + getAddress());
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public String getAddress() {
		return server.getInetAddress().getHostAddress() + ":" + getPort();
	}

	public void close() throws IOException {
		server.close();
	}

	/** Sends the push file (named <id>.txt) to every connected client. */
	public void push(File file) {
		synchronized (clients) {
			for (OutputStream out : clients) {
				sendFile(out, 0, file, "push");
			}
		}
	}

	private void log(String line) {
		String entry = "[" + name + "] " + line;
		log.add(entry);
		logOut.println(entry);
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				final Socket socket = server.accept();
				Thread reader = new Thread(new Runnable() {
					@Override
					public void run() {
						serve(socket);
					}
				}, name + "-client");
				reader.setDaemon(true);
				reader.start();
			} catch (IOException e) {
				if (!server.isClosed()) {
					log("accept failed: " + e);
				}
			}
		}
	}

	private void serve(Socket socket) {
		OutputStream out = null;
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			out = socket.getOutputStream();
			clients.add(out);
			log("client connected " + socket.getRemoteSocketAddress());
			boolean first = true;
			while (true) {
				byte[] magic = new byte[4];
				in.readFully(magic);
				String mark = new String(magic, StandardCharsets.ISO_8859_1);
				int group;
				int protocolId;
				byte[] payload;
				if (game) {
					if (!"WiST".equals(mark)) {
						log("bad frame mark " + mark + "; closing");
						break;
					}
					int version = in.readByte();
					int sequence = in.readInt();
					in.readFully(new byte[16]);
					group = in.readInt();
					int length = in.readInt();
					protocolId = in.readInt();
					byte[] cipherText = new byte[length - 4];
					in.readFully(cipherText);
					payload = decrypt(cipherText, group);
					log("request " + protocolId + " group " + group + " seq " + sequence + " v" + version
							+ " payload " + (payload == null ? "(does not decrypt)" : hex(payload)));
				} else {
					if (!"WIST".equals(mark)) {
						log("bad frame mark " + mark + "; closing");
						break;
					}
					group = in.readInt();
					int length = in.readInt();
					protocolId = in.readInt();
					payload = new byte[length - 4];
					in.readFully(payload);
					log("request " + protocolId + " group " + group + " payload " + hex(payload));
				}
				if (sendFile(out, group, new File(replies, protocolId + ".txt"), "reply") && first) {
					first = false;
					for (File push : pushes) {
						sendFile(out, 0, push, "push");
					}
				}
			}
		} catch (EOFException e) {
			log("client closed");
		} catch (IOException e) {
			log("connection ended: " + e);
		} finally {
			if (out != null) {
				clients.remove(out);
			}
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	/** Writes "WIST", group, size, protocol id (from the file name) and the file's fields. */
	private boolean sendFile(OutputStream out, int group, File file, String what) {
		if (!file.isFile()) {
			log("no " + what + " file " + file + "; nothing sent");
			return false;
		}
		try {
			int protocolId = Integer.parseInt(file.getName().replaceFirst("\\.txt$", ""));
			byte[] fields = ReplyFile.read(file);
			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			DataOutputStream data = new DataOutputStream(frame);
			data.writeBytes("WIST");
			data.writeInt(group);
			data.writeInt(4 + fields.length);
			data.writeInt(protocolId);
			data.write(fields);
			synchronized (out) {
				out.write(frame.toByteArray());
				out.flush();
			}
			log(what + " " + protocolId + " group " + group + " from " + file.getName() + ": " + hex(fields));
			return true;
		} catch (IOException | NumberFormatException e) {
			log(what + " " + file + " not sent: " + e.getMessage());
			return false;
		}
	}

	/** The client's key: the last 16 characters of "0000000000000000" followed by the group. */
	private static byte[] decrypt(byte[] cipherText, int group) {
		try {
			String seed = "0000000000000000" + group;
			byte[] key = seed.substring(seed.length() - 16).getBytes(StandardCharsets.UTF_8);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
			return cipher.doFinal(cipherText);
		} catch (Exception e) {
			return null;
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.length() == 0 ? "(empty)" : sb.toString();
	}
}
