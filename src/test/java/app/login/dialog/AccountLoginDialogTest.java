package app.login.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.server.LoopbackServers.runUntil;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.dorrevik.GameActivityDorrevik;
import com.belleria.war2victorylib.R;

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
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.crypto.store.DesCodec;
import app.login.DorrevikManager;
import app.ui.util2.TextTwoButtonDialog;
import standin.server.LoopbackServers;
import app.image.request.GameSession;
import standin.server.StandIns;
import start.FromCity;
import start.GameStart;
import timer.SlowTimer;

/**
 * Where the gateway refuses the address (1), the login-way button opens the account windows: a
 * phone or e-mail sign-in that the account server refuses shows its message, and one it accepts
 * goes on to the game and the city. A saved account that cannot be read leaves the others saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountLoginDialogTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void accountServerAnswersTheSignInAndAnAcceptedOneEntersTheGame() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		File address = new File(data, "gateway/1.txt");
		LoopbackServers.write(address, "byte -1", "string Server closed");
		LoopbackServers.write(new File(data, "account/loginByMobile.json"), "{\"resultType\": -1, \"message\": \"Wrong code\"}");
		LoopbackServers.write(new File(data, "account/loginByEmail.json"), "{\"resultType\": -1, \"message\": \"Wrong password\"}");
		StandIns standIns = GameStart.startStandIns(data);
		try {
			// this device accepted the privacy policy before; the software canvas, as GameStart picks it
			RuntimeEnvironment.getApplication().getSharedPreferences("privacy_policy", 0).edit().putLong("time_stamp", Long.MAX_VALUE).commit();
			RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit().putBoolean("22", false).commit();
			// a start of its own, as GameStart.runToCity makes one
			SlowTimer.instance = null;
			GameActivity.isDebugMode = false;
			DorrevikManager.instance = null;
			GameActivity activity = Robolectric.buildActivity(GameActivityDorrevik.class).setup().get();
			runUntil("the refusal", () -> GameAlertManager.isShowing && GameAlertManager.getContent() instanceof TextTwoButtonDialog);
			// two saved accounts and two saved phones, the first of each unreadable: the second ones stay saved
			String saved = DesCodec.encryptToHex("saved@example.com");
			activity.getSharedPreferences("config1", 0).edit().putInt("acc_count", 2).putString("item1", "zz")
					.putString("item2", saved).commit();
			String savedPhone = DesCodec.encryptToHex("13900000000");
			activity.getSharedPreferences("config4", 0).edit().putInt("acc_count", 2).putString("1", "zz")
					.putString("2", savedPhone).commit();
			FromCity.tap(((TextTwoButtonDialog) GameAlertManager.getContent()).secondaryButton.button);
			runUntil("the login ways", () -> activity.windowManager.getCurrentWindow() instanceof QuickLoginDialog);
			FromCity.tap(activity.windowManager.windowView.findViewById(R.id.quick_login));
			LoginPage page = (LoginPage) activity.windowManager.getCurrentWindow();

			PhoneLoginPanel phone = (PhoneLoginPanel) page.getChild(0);
			assertEquals(savedPhone, activity.getSharedPreferences("config4", 0).getString("2", ""));
			// the readable saved phone is offered under the field, and a tap on it fills the field
			FromCity.tap(phone.phoneSpinner);
			ListView phones = (ListView) phone.phonePopup.getContentView();
			runUntil("the saved phone offered", () -> phones.getChildCount() > 0);
			FromCity.tap(phones.getChildAt(0).findViewById(R.id.phone_number_text));
			assertEquals("13900000000", phone.emailField.getText().toString());
			// the phone's password way and back to its code way
			FromCity.tap(phone.changeToPasswordButton);
			assertTrue(phone.passwordField.isShown() && !phone.codeField.isShown());
			FromCity.tap(phone.changeToCodeButton);
			phone.emailField.setText("13800000000");
			phone.codeField.setText("1234");
			FromCity.tap(phone.getBottomView().findViewById(R.id.binding_and_login));
			runUntil("the phone refused", () -> toastShows("Wrong code"));

			FromCity.tap(page.tabWidgetLayout.getChildAt(1));
			AccountLoginDialog email = (AccountLoginDialog) page.getChild(1);
			assertEquals(saved, activity.getSharedPreferences("config1", 0).getString("item2", ""));
			email.usernameInput.setText("player@example.com");
			email.passwordInput.setText("secret");
			FromCity.tap(email.getBottomView().findViewById(R.id.login_button));
			runUntil("the e-mail refused", () -> toastShows("Wrong password"));

			LoopbackServers.write(new File(data, "account/loginByEmail.json"), "{\"resultType\": 1}");
			Files.copy(new File("stubs/server-data/gateway/1.txt").toPath(), address.toPath(), StandardCopyOption.REPLACE_EXISTING);
			FromCity.tap(email.getBottomView().findViewById(R.id.login_button));
			runUntil("the city", () -> GameStart.inCity(activity));
		} finally {
			standIns.close();
			// the next test's game connection starts as the first one did
			GameSession.INSTANCE.resetConnection();
		}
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
