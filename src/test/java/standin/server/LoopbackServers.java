package standin.server;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.belleria.war2victory.activity.GameActivity;

import app.alert.GameAlertManager;
import app.image.request.GameConnection;
import app.image.request.ServerConfig;

/**
 * What the tests that build the game share: the stand-ins on loopback with a test's own reply
 * folder, and the main looper run while the socket threads work.
 */
public final class LoopbackServers {
	/**
	 * The gateway's loopback port. GameConnection takes the gateway address from ServerConfig once
	 * per process (its first use), so every test that builds the game names this one first.
	 */
	public static final int GATEWAY_PORT = 18101;

	private LoopbackServers() {
	}

	/**
	 * Points the gateway address at loopback and clears the alert manager a former test built. The
	 * former test's render thread stops, as its surface's end would stop it: each frame locks the
	 * event bus of GameActivity.instance, and a frame that spans the next activity's start unlocks
	 * another bus than it locked, which can leave the new one held for good.
	 */
	public static void prepare() {
		ServerConfig.addChoiceHost = "127.0.0.1";
		ServerConfig.addChoicePort = GATEWAY_PORT;
		GameAlertManager.instance = null;
		GameAlertManager.isShowing = false;
		GameActivity former = GameActivity.instance;
		if (former != null && former.gameView != null && former.gameView.renderThread != null) {
			former.gameView.renderThread.stopRequested = true;
			try {
				former.gameView.renderThread.join(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Starts the stand-ins on the reply folder data (game/, gateway/, account/). */
	public static StandIns start(File data) throws IOException {
		for (String server : new String[] { "game", "gateway", "account" }) {
			new File(data, server).mkdirs();
		}
		prepare();
		return new StandIns(data, GATEWAY_PORT, 0, 0, new ArrayList<File>(), System.out);
	}

	/** Lets the gateway exchange end, then stops the stand-ins (GameConnection is one per process). */
	public static void stop(StandIns standIns) throws Exception {
		runUntil("the gateway's reply", () -> GameConnection.INSTANCE.pendingQueue.isEmpty());
		standIns.close();
	}

	public static void write(File file, String... lines) throws IOException {
		FileWriter out = new FileWriter(file);
		for (String line : lines) {
			out.write(line + "\n");
		}
		out.close();
	}

	public static boolean logged(List<String> log, String text) {
		for (String line : new ArrayList<String>(log)) {
			if (line.contains(text)) {
				return true;
			}
		}
		return false;
	}

	public static void runUntil(String what, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				fail("not reached: " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(5);
		}
	}
}
