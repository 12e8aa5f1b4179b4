// The start (README: mvn -B test -Dtest=GameStart): runs the program in its host, Robolectric,
// from the manifest's Application and launcher activity to the city, against the plain stand-ins
// of the game's servers (stubs/standin/server) with the shipped data folder stubs/server-data, and
// writes a PNG of the screen to target/start/. The minors' play-time gate (TimeLimitedTask) stays in
// force: where the account is under 18 and the server time is outside its window, the start ends at
// the gate's notice. The stand-ins log every request and reply.
package start;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.dorrevik.GameActivityDorrevik;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;

import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.game.controller.BuildingQueueController;
import app.dialog.PrivacyPolicyDialog;
import app.guide.GuideView;
import app.image.request.GameSession;
import app.image.request.ServerConfig;
import app.login.DorrevikManager;
import app.net.game.DownloadAddMessage;
import app.ui.chat.ChatPanel;
import app.ui.chat.MiniMessageBar;
import app.ui.scene.menu.MenuHolder;
import game.ui.building.BuildQueueManager;
import app.ui.util2.SecondaryButtonDialog;
import standin.server.LoopbackServers;
import standin.server.StandIns;
import timer.FastTimer;
import timer.SlowTimer;
import ui.ServerTimeView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {
	/** The game server's port, as gateway/1.txt of the data folder names it. */
	static final int GAME_PORT = 18102;

	/** Starts the stand-ins on loopback and points every address the code names at them. */
	static StandIns startStandIns() throws IOException {
		return startStandIns(new File("stubs/server-data"));
	}

	/** The same on a data folder of a test's own (see adultData). */
	public static StandIns startStandIns(File data) throws IOException {
		LoopbackServers.prepare();
		StandIns standIns = new StandIns(data, LoopbackServers.GATEWAY_PORT, GAME_PORT, 0,
				new ArrayList<File>(), System.out);
		// the order server's address as the code's own setting names one: no trailing slash
		ServerConfig.paymentUrl = standIns.account.getBaseUrl().replaceAll("/$", "");
		ServerConfig.regionName = standIns.account.getBaseUrl() + "image";
		System.setProperty("sso.api.url", standIns.account.getBaseUrl());
		System.setProperty("crash.report.url", standIns.account.getBaseUrl() + "crashReport");
		System.setProperty("dorrevik.umid", "10001");
		System.setProperty("dorrevik.token", "start-token");
		return standIns;
	}

	/** Clears what a former start in this JVM left, as a new process of the app has it. */
	public static void asNewProcess() {
		// One process per start: the one-per-process clock of a former test in this JVM lost its tick loop,
		// and the server time view registered on it ticks no more.
		SlowTimer.instance = null;
		ServerTimeView.instance = null;
		// Nor had it shown the game (the splash goes straight to the city once it has) or built the SDK's manager.
		GameActivity.isDebugMode = false;
		DorrevikManager.instance = null;
		// Nor a HUD, its menu and chat bar or the chat window: one per process, they were made for a
		// former start's activity.
		BattleHud.instance = null;
		MenuHolder.instance = null;
		MiniMessageBar.instance = null;
		ChatPanel.instance = null;
		if (BuildingQueueController.instance != null) {
			// the build queue is bound to the HUD it was first shown in: the new HUD binds it again
			BuildingQueueController.instance.initialized = false;
		}
		BuildQueueManager.instance = null;
		// Nor a newbie guide shown, or its clock.
		GuideView.instance = null;
		GuideView.guideShowing = false;
		FastTimer.instance = null;
	}

	/**
	 * Copies the shipped data folder into dir with the account of 1001 aged 18, which the play-time
	 * gate lets through: a test adds or replaces its own reply files there before the start.
	 */
	public static File adultData(File dir) throws IOException {
		for (String server : new String[] { "gateway", "game", "account" }) {
			File to = new File(dir, server);
			to.mkdirs();
			for (File file : new File("stubs/server-data", server).listFiles()) {
				java.nio.file.Files.copy(file.toPath(), new File(to, file.getName()).toPath(),
						java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			}
		}
		File login = new File(dir, "game/1001.txt");
		LoopbackServers.write(login, new String(java.nio.file.Files.readAllBytes(login.toPath()), "UTF-8")
				.replace("byte 16", "byte 18"));
		return dir;
	}

	/**
	 * Builds the launcher activity and runs the main looper, with the socket threads working, until
	 * the city is the current scene or the play-time gate stops the start; accepts the privacy
	 * policy as a person would.
	 */
	public static GameActivity runToCity(long timeoutMillis) throws InterruptedException {
		// Robolectric's surface has no hardware canvas: the game's setting "22" picks the software one.
		RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit().putBoolean("22", false).commit();
		asNewProcess();
		GameActivity activity = Robolectric.buildActivity(GameActivityDorrevik.class).setup().get();
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!inCity(activity) && !stoppedAtGate()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the city was not reached in " + timeoutMillis + " ms; scene "
						+ activity.gameView.getCurrScene() + ", alert " + GameAlertManager.getContent());
			}
			if (GameAlertManager.isShowing && GameAlertManager.getContent() instanceof PrivacyPolicyDialog) {
				View accept = ((PrivacyPolicyDialog) GameAlertManager.getContent()).primaryButton.button;
				if (accept.isEnabled()) {
					FromCity.tap(accept);
				}
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(5);
		}
		return activity;
	}

	/** The gate's notice after the login reply: an account under 18 outside the play window. */
	static boolean stoppedAtGate() {
		DownloadAddMessage login = (DownloadAddMessage) GameSession.INSTANCE.createTask(1001);
		return login.errorCode == 1 && login.statusB > 0 && login.statusB < 18 && GameAlertManager.isShowing
				&& GameAlertManager.getContent() instanceof SecondaryButtonDialog;
	}

	public static boolean inCity(GameActivity activity) {
		return activity.isCityShown && activity.screenHolder != null
				&& activity.gameView.getCurrScene() == activity.screenHolder.getHudScreen();
	}

	/** The screen as the device shows it: the game surface beneath the window's views. */
	public static File writeScreen(GameActivity activity, File file) throws IOException {
		View decor = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		canvas.drawColor(Color.BLACK);
		int[] at = new int[2];
		activity.gameView.getLocationInWindow(at);
		canvas.save();
		canvas.translate(at[0], at[1]);
		activity.gameLock.lock();
		try {
			activity.gameView.getCurrScene().draw2(canvas, new Paint());
		} finally {
			activity.gameLock.unlock();
		}
		canvas.restore();
		Bitmap window = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		// The surface view punches its hole in the window once its surface has drawn, as on a device.
		ReflectionHelpers.setField(activity.gameView, "mDrawFinished", true);
		decor.draw(new Canvas(window));
		canvas.drawBitmap(window, 0, 0, null);
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file;
	}

	@Test
	public void start() throws Exception {
		StandIns standIns = startStandIns();
		try {
			GameActivity activity = runToCity(120000);
			if (inCity(activity)) {
				File png = writeScreen(activity, new File("target/start/city.png"));
				System.out.println("The city is shown; screen written to " + png.getAbsolutePath());
			} else {
				File png = writeScreen(activity, new File("target/start/gate.png"));
				System.out.println("The minors' play-time gate stopped the start (the account is under 18 and the"
						+ " server time is outside its window); screen written to " + png.getAbsolutePath());
			}
		} finally {
			standIns.close();
		}
	}
}
