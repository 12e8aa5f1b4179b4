package app.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static standin.server.LoopbackServers.logged;
import static standin.server.LoopbackServers.runUntil;

import android.view.ViewGroup;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.dorrevik.GameActivityDorrevik;
import com.belleria.war2victorylib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.ui.update.UpdateDialog;
import standin.server.StandIns;
import standin.server.LoopbackServers;
import start.FromCity;

/**
 * The gateway's and the game server's replies, read from bytes by their own reply classes, drive
 * the start's steps (the update check 5, the server address 1, 1001's status branches), the
 * play-time gate of TimeLimitedTask (the flow the launcher builds)
 * and NetManager's error path. The servers are the plain stand-ins on loopback, each test writing
 * the reply files it needs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class GameFlowTest {
	/** Wednesday 2023-11-15 06:13 in Shanghai. */
	static final long WEDNESDAY_MORNING = 1700000000000L;
	/** Wednesday 2023-11-15 20:10 in Shanghai. */
	static final long WEDNESDAY_EIGHT_PM = 1700050200000L;
	/** Saturday 2023-11-18 20:10 in Shanghai. */
	static final long SATURDAY_EIGHT_PM = 1700309400000L;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private File data;
	private StandIns standIns;
	private GameActivity activity;

	@Before
	public void setUp() throws IOException {
		data = folder.getRoot();
		standIns = LoopbackServers.start(data);
		reply("gateway", 3, "byte 1");
		activity = Robolectric.buildActivity(GameActivityDorrevik.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		LoopbackServers.stop(standIns);
		// the next test's connection starts as the session's first one did
		GameSession.INSTANCE.resetConnection();
	}

	private void reply(String server, int id, String... lines) throws IOException {
		LoopbackServers.write(new File(new File(data, server), id + ".txt"), lines);
	}

	/** Connects the game session to the game stand-in as the gateway's address reply does. */
	private void connect() {
		ServerConfig.backupHost = "127.0.0.1";
		ServerConfig.backupPort = standIns.game.getPort();
		activity.gameEngine.connectToServer();
	}

	private boolean requested(int id) {
		return logged(standIns.game.log, "request " + id + " ");
	}

	private static String alertText() {
		TextView text = (TextView) GameAlertManager.getContent().contentView.findViewById(R.id.infoalert_text);
		return text.getText().toString();
	}

	private void loginAccepted(int age, long serverTime) throws IOException {
		reply("game", 1001, "byte 1", "byte 1", "long 0", "byte " + age, "long 0", "string");
		reply("game", 1, "byte 1", "long " + serverTime);
		copyShipped(6);
		copyShipped(20);
		copyShipped(8016);
	}

	private void copyShipped(int id) throws IOException {
		Files.copy(new File("stubs/server-data/game/" + id + ".txt").toPath(),
				new File(data, "game/" + id + ".txt").toPath());
	}

	private boolean gatewayRequested(int id) {
		return logged(standIns.gateway.log, "request " + id + " ");
	}

	@Test
	public void updateCheckOpensAForcedUpdateElseGoesOnToTheServerAddress() throws Exception {
		ServerConfig.sessionKey = "_dj10001";
		reply("gateway", 5, "byte 1", "byte 2", "string 2.0", "string Version {NEW_VERSION} is out", "string http://127.0.0.1/");
		activity.gameEngine.requestAccountCheck();
		runUntil("the update window", () -> activity.windowManager.getCurrentWindow() instanceof UpdateDialog);
		assertFalse(gatewayRequested(1));

		reply("gateway", 5, "byte 1", "byte 0");
		reply("gateway", 1, "byte -1", "string closed");
		activity.gameEngine.requestAccountCheck();
		runUntil("the server address request", () -> gatewayRequested(1));
	}

	@Test
	public void serverAddressConnectsTheGameOrAsksToRetry() throws Exception {
		reply("gateway", 1, "byte 1", "long 10001", "int 1", "string Test server",
				"string 127.0.0.1:" + standIns.game.getPort(), "int 0", "string 1");
		activity.gameEngine.requestLogin();
		runUntil("the game connection", () -> requested(1001));

		reply("gateway", 1, "byte 1", "long 10001", "int 1", "string Test server", "string no-port", "int 0",
				"string 1");
		activity.gameEngine.requestLogin();
		runUntil("the retry dialog", () -> GameAlertManager.isShowing);
		assertEquals(activity.getString(R.string.nv01s141), alertText());
		// its button connects again to the server the last good address named
		int before = standIns.game.log.size();
		FromCity.tap(GameAlertManager.getContent().buttons.get(0).button);
		runUntil("the connection retried", () -> standIns.game.log.subList(before, standIns.game.log.size())
				.toString().contains("request 1001 "));
	}

	@Test
	public void loginRefusedShowsTheServersMessage() throws Exception {
		reply("game", 1001, "byte -1", "string account suspended");
		connect();
		runUntil("the 1001 refusal", () -> GameAlertManager.isShowing);
		assertEquals("account suspended", alertText());
	}

	@Test
	public void loginStatus2SendsTheAcknowledgement() throws Exception {
		reply("game", 1001, "byte 2");
		connect();
		runUntil("the 1004 request", () -> requested(1004));
		assertFalse(requested(6));
	}

	@Test
	public void playerBelow18IsRefusedOutsideTheWindow() throws Exception {
		loginAccepted(16, WEDNESDAY_MORNING);
		connect();
		runUntil("the play-time refusal", () -> GameAlertManager.isShowing);
		assertEquals(activity.getString(R.string.time_limited_restart_tip), alertText());
		assertFalse(GameAlertManager.getContent().dismissable);
		assertFalse(requested(17011));
	}

	@Test
	public void playerBelow18EntersOnSaturdayAtEightPm() throws Exception {
		loginAccepted(16, SATURDAY_EIGHT_PM);
		connect();
		runUntil("the server data batch", () -> requested(17011) && requested(3007));
		assertFalse(GameAlertManager.isShowing);
	}

	@Test
	public void playerBelow18EntersOnAListedDayAtEightPm() throws Exception {
		loginAccepted(16, WEDNESDAY_EIGHT_PM);
		// the 6 reply lists 15 November as an open day
		File config = new File(data, "game/6.txt");
		String text = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
		Files.write(config.toPath(), text.replace("# specialDayCount\nint 0", "# specialDayCount\nint 1\nint 11\nint 15")
				.getBytes(StandardCharsets.UTF_8));
		connect();
		runUntil("the server data batch", () -> requested(17011));
		assertFalse(GameAlertManager.isShowing);
	}

	@Test
	public void errorRepliesReachThePlayerNotTheCallback() throws Exception {
		final int[] calls = new int[1];
		RequestCallback callback = new RequestCallback() {
			@Override
			public void onTaskComplete(RequestTask task) {
				calls[0]++;
			}
		};
		connect();
		runUntil("the game connection", () -> requested(1001));

		reply("game", 20, "byte -1", "string server busy");
		GameSession.INSTANCE.sendIds(callback, 20);
		runUntil("the error toast", () -> toastShows("server busy"));

		reply("game", 20, "byte -10");
		GameSession.INSTANCE.sendIds(callback, 20);
		runUntil("the -10 dialog", () -> GameAlertManager.isShowing);
		assertEquals(activity.getString(R.string.nv01s117), alertText());
		assertEquals(0, calls[0]);
	}

	private static boolean toastShows(String text) {
		ViewGroup toasts = BattleHud.getInstance().toast.contentGroup;
		for (int i = 0; i < toasts.getChildCount(); i++) {
			TextView label = (TextView) toasts.getChildAt(i).findViewById(R.id.text);
			if (label != null && text.contentEquals(label.getText())) {
				return true;
			}
		}
		return false;
	}
}
