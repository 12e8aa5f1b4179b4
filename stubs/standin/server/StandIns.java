// Plain stand-in (stubs/) of the game's servers and the account server, all on this machine:
// starts the gateway, the game server and the account HTTP server with the data folder the run
// names. Settings (system properties): standin.data (the folder; its subfolders gateway/, game/
// and account/ hold the replies), standin.gateway.port, standin.game.port, standin.account.port
// (0 or unset: a free port), standin.game.push (comma-separated push files <id>.txt, sent after
// a game connection's first reply).
package standin.server;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public final class StandIns {
	public final FrameServer gateway;
	public final FrameServer game;
	public final AccountServer account;

	public StandIns(File data, int gatewayPort, int gamePort, int accountPort, List<File> pushes, PrintStream log)
			throws IOException {
		gateway = new FrameServer("gateway", false, new File(data, "gateway"), new ArrayList<File>(), gatewayPort, log);
		game = new FrameServer("game", true, new File(data, "game"), pushes, gamePort, log);
		account = new AccountServer(new File(data, "account"), accountPort, log);
	}

	/** Starts the three with the settings above. */
	public static StandIns fromSettings(PrintStream log) throws IOException {
		String data = System.getProperty("standin.data");
		if (data == null) {
			throw new IOException("no data folder: set standin.data");
		}
		List<File> pushes = new ArrayList<File>();
		for (String push : System.getProperty("standin.game.push", "").split(",")) {
			if (push.trim().length() > 0) {
				pushes.add(new File(push.trim()));
			}
		}
		return new StandIns(new File(data), Integer.getInteger("standin.gateway.port", 0),
				Integer.getInteger("standin.game.port", 0), Integer.getInteger("standin.account.port", 0), pushes, log);
	}

	public void close() throws IOException {
		gateway.close();
		game.close();
		account.close();
	}

	public static void main(String[] args) throws Exception {
		StandIns standIns = fromSettings(System.out);
		System.out.println("gateway " + standIns.gateway.getAddress() + ", game " + standIns.game.getAddress()
				+ ", account " + standIns.account.getBaseUrl() + "; Ctrl-C stops");
		Thread.currentThread().join();
	}
}
