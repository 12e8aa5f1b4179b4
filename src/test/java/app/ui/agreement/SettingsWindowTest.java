package app.ui.agreement;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.server.LoopbackServers.logged;
import static standin.server.LoopbackServers.runUntil;

import android.view.View;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.nio.file.Files;

import app.feedback.FeedbackDialog;
import app.image.request.ServerConfig;
import app.ui.scene.menu.MilitaryMenuItem;
import app.image.request.GameSession;
import standin.server.LoopbackServers;
import standin.server.StandIns;
import start.FromCity;
import start.GameStart;

/**
 * Settings' EULA, privacy, version-check and support links are shown and open their pages; its
 * boxes change their settings; the feedback form goes out as 9007 with the OS version and network it sets (a value past the
 * int range as none), and a plain acceptance closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsWindowTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void linksAreShownAndWorkAndFeedbackIsSent() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		// the server's settings (6) offer feedback and support
		File config = new File(data, "game/6.txt");
		LoopbackServers.write(config, new String(Files.readAllBytes(config.toPath()), "UTF-8")
				.replace("# feedbackFlag\nint 0", "int 1").replace("# customerServiceFlag\nint 0", "int 1"));
		LoopbackServers.write(new File(data, "game/9006.txt"), "byte 1", "string Feedback", "int 2",
				"string Bug", "string Idea");
		LoopbackServers.write(new File(data, "game/9007.txt"), "byte 1");
		LoopbackServers.write(new File(data, "game/1023.txt"), "byte 1");
		FromCity city = new FromCity(data);
		StandIns standIns = city.standIns;
		try {
			GameActivity activity = city.activity;
			FromCity.menu(MilitaryMenuItem.class);
			runUntil("the settings", () -> activity.windowManager.getCurrentWindow() instanceof SettingsWindow);
			SettingsWindow settings = (SettingsWindow) activity.windowManager.getCurrentWindow();
			for (int id : new int[] { R.id.btn_eula, R.id.btn_privacy, R.id.btn_version_update, R.id.sobot_reportissue }) {
				TextView link = (TextView) activity.windowManager.windowView.findViewById(id);
				runUntil("link laid out", () -> link.getWidth() > 0);
				assertTrue(link.getText().length() > 0);
			}
			GameStart.writeScreen(activity, new File("target/settings.png"));
			// a box tapped changes its setting: the sound effects off, the anonymous mode asked (1023)
			FromCity.tap(activity.windowManager.windowView.findViewById(R.id.cbox_sound_effect));
			assertFalse(activity.getSharedPreferences("game_settings", 0).getBoolean("sound_effct", true));
			FromCity.tap(activity.windowManager.windowView.findViewById(R.id.anonymous_switch));
			runUntil("the anonymous mode asked", () -> logged(standIns.game.log, "request 1023 ")
					&& activity.loadingView.getVisibility() != View.VISIBLE);

			FromCity.tap(activity.windowManager.windowView.findViewById(R.id.btn_eula));
			runUntil("the EULA", () -> activity.windowManager.getCurrentWindow() instanceof UserAgreementPage);
			FromCity.tap(activity.windowManager.backButton);
			FromCity.tap(activity.windowManager.windowView.findViewById(R.id.btn_privacy));
			runUntil("the privacy policy", () -> activity.windowManager.getCurrentWindow() instanceof PrivacyPolicyPage);
			FromCity.tap(activity.windowManager.backButton);
			int asked = standIns.gateway.log.size();
			FromCity.tap(activity.windowManager.windowView.findViewById(R.id.btn_version_update));
			runUntil("the version check", () -> standIns.gateway.log.subList(asked, standIns.gateway.log.size())
					.toString().contains("reply 5 ") && activity.loadingView.getVisibility() != View.VISIBLE);

			FromCity.tap(activity.windowManager.windowView.findViewById(R.id.sobot_reportissue));
			assertTrue(ShadowLog.getLogsForTag("ZCSobotApi(stand-in)").stream().anyMatch(l -> l.msg.startsWith("support chat")));

			FromCity.tap(activity.windowManager.windowView.findViewById(R.id.btn_feedback));
			runUntil("the feedback form", () -> activity.windowManager.getCurrentWindow() instanceof FeedbackDialog);
			FeedbackDialog form = (FeedbackDialog) activity.windowManager.getCurrentWindow();
			form.contentEdit.setText("crash");
			// a value past the int range goes out as none (-1), as an empty one does
			form.valueEdit.setText("99999999999");
			form.rankEdit.setText("3");
			FromCity.tap(activity.windowManager.windowView.findViewById(R.id.feedback_dialog_bottom_send));
			// the content "crash", then after the session key the OS version "35", and after the
			// resolution "1280*720" the network; the prefilled server time has 18 or 19 characters,
			// as its hour has one digit or two
			runUntil("the feedback sent", () -> logged(standIns.game.log, "request 9007 ")
					&& logged(standIns.game.log, "0005637261736800"));
			assertTrue(logged(standIns.game.log, "0002333500000008313238302a373230007d"));
			assertTrue(new ArrayList<String>(standIns.game.log).stream()
					.anyMatch(l -> l.matches(".*0005637261736800(12[0-9a-f]{36}|13[0-9a-f]{38})ffffffffffffffff.*")));
			runUntil("the form closed", () -> !(activity.windowManager.getCurrentWindow() instanceof FeedbackDialog));
		} finally {
			standIns.close();
			GameSession.INSTANCE.resetConnection();
		}
	}

	/** Signed in by name (a session token, as the phone login leaves it), the settings survive leaving and re-entering the app. */
	@Test
	public void settingsSurviveAReturnToTheApp() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		FromCity city = new FromCity(data);
		try {
			GameActivity activity = city.activity;
			ServerConfig.sessionToken = "13800000000";
			FromCity.menu(MilitaryMenuItem.class);
			runUntil("the settings", () -> activity.windowManager.getCurrentWindow() instanceof SettingsWindow);
			InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
			InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
			assertTrue(activity.windowManager.getCurrentWindow() instanceof SettingsWindow);
		} finally {
			ServerConfig.sessionToken = null;
			city.close();
		}
	}
}
