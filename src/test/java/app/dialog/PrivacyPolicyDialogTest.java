package app.dialog;

import static org.junit.Assert.assertNotEquals;
import static standin.server.LoopbackServers.logged;
import static standin.server.LoopbackServers.runUntil;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.dorrevik.GameActivityDorrevik;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.alert.AlertButtonView;
import app.alert.GameAlertManager;
import app.image.request.GameSession;
import app.login.dialog.InviteCodeDialog;
import standin.server.LoopbackServers;
import standin.server.StandIns;
import start.FromCity;
import start.GameStart;

/**
 * The privacy dialog's decline and the invite-code dialog's cancel each read otherwise than the
 * button beside them that accepts; both dialogs met on the start, where the server asks for an
 * invite code (1001's status 2, 1004's code 2), whose submit sends the code typed (1019).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrivacyPolicyDialogTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void declineAndCancelAreLabelledApartFromTheirAccept() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		LoopbackServers.write(new File(data, "game/1001.txt"), "byte 2");
		LoopbackServers.write(new File(data, "game/1004.txt"), "byte 2", "byte 18", "long 0", "string");
		StandIns standIns = GameStart.startStandIns(data);
		try {
			RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit().putBoolean("22", false).commit();
			GameStart.asNewProcess();
			GameActivity activity = Robolectric.buildActivity(GameActivityDorrevik.class).setup().get();
			runUntil("the privacy dialog", () -> GameAlertManager.getContent() instanceof PrivacyPolicyDialog);
			PrivacyPolicyDialog privacy = (PrivacyPolicyDialog) GameAlertManager.getContent();
			assertNotEquals(text(privacy.primaryButton), text(privacy.secondaryButton));
			runUntil("the accept enabled", privacy.primaryButton.button::isEnabled);
			FromCity.tap(privacy.primaryButton.button);

			runUntil("the invite dialog", () -> GameAlertManager.getContent() instanceof InviteCodeDialog);
			InviteCodeDialog invite = (InviteCodeDialog) GameAlertManager.getContent();
			assertNotEquals(text(invite.buttons.get(0)), text(invite.buttons.get(1)));
			invite.codeInput.setText("CODE");
			FromCity.tap(invite.buttons.get(0).button);
			// the code "CODE" as a string
			runUntil("the code sent", () -> logged(standIns.game.log, "request 1019 ")
					&& logged(standIns.game.log, "0004434f4445"));
		} finally {
			standIns.close();
			// the next test's game connection starts as the first one did
			GameSession.INSTANCE.resetConnection();
		}
	}

	private static String text(AlertButtonView button) {
		return button.button.getText().toString();
	}
}
