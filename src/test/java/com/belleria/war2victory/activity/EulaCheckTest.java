package com.belleria.war2victory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static standin.server.LoopbackServers.logged;
import static standin.server.LoopbackServers.runUntil;

import android.content.Context;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belleria.war2victory.dorrevik.GameActivityDorrevik;

import org.junit.After;
import org.junit.Before;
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

import app.alert.GameAlertManager;
import app.dialog.PrivacyPolicyDialog;
import app.ui.agreement.UserAgreementPage;
import app.ui.util2.PrimaryButtonDialog;
import standin.server.StandIns;
import start.FromCity;
import start.GameStart;
import standin.server.LoopbackServers;

/**
 * The start's EULA check (onEvent): a policy time newer than the one this device accepted opens
 * PrivacyPolicyDialog, whose contract link opens the agreement and whose acceptance stores the
 * time and goes on to sign-in; an accepted time goes to sign-in at once. Sign-in is seen as the gateway's first request (14).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EulaCheckTest {
	static final long POLICY_TIME = 1700000000000L;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private StandIns standIns;

	@Before
	public void setUp() throws Exception {
		File data = folder.getRoot();
		standIns = LoopbackServers.start(data);
		LoopbackServers.write(new File(data, "account/getEulaPrivacyPolicyUpdateTime.json"),
				"{\"resultType\": 1, \"message\": \"\", \"eulaPrivacyPolicyUpdateTime\": " + POLICY_TIME + "}");
		// the gateway accepts the sign-in token; the account check after it (5) goes on to the server
		// address (1), which is refused, so that the start ends there
		Files.copy(new File("stubs/server-data/gateway/14.txt").toPath(), new File(data, "gateway/14.txt").toPath());
		LoopbackServers.write(new File(data, "gateway/5.txt"), "byte 1", "byte 0");
		LoopbackServers.write(new File(data, "gateway/1.txt"), "byte -1", "string closed");
		System.setProperty("sso.api.url", standIns.account.getBaseUrl());
		System.setProperty("dorrevik.umid", "10001");
		System.setProperty("dorrevik.token", "test-token");
	}

	@After
	public void tearDown() throws Exception {
		LoopbackServers.stop(standIns);
		System.clearProperty("sso.api.url");
	}

	private boolean signInReached() {
		return logged(standIns.gateway.log, "request 14 ");
	}

	private static long acceptedTime() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("privacy_policy", Context.MODE_PRIVATE)
				.getLong("time_stamp", -1L);
	}

	/** The start as GameStart makes it: the splash goes on to the EULA check. */
	private static void start() {
		RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit().putBoolean("22", false).commit();
		GameStart.asNewProcess();
		Robolectric.buildActivity(GameActivityDorrevik.class).setup();
	}

	/** A finger's tap on the middle of the characters start to end of a text view, as drawn. */
	private static void tapLink(TextView text, int start, int end) {
		Layout layout = text.getLayout();
		int line = layout.getLineForOffset(start);
		int[] at = new int[2];
		text.getLocationInWindow(at);
		float x = at[0] + text.getTotalPaddingLeft() + (layout.getPrimaryHorizontal(start) + layout.getPrimaryHorizontal(end)) / 2;
		float y = at[1] + text.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
		long t = SystemClock.uptimeMillis();
		text.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		text.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void newerPolicyOpensTheDialogAndAcceptingGoesOnToSignIn() throws Exception {
		start();
		runUntil("the policy dialog", () -> GameAlertManager.getContent() instanceof PrivacyPolicyDialog);
		assertFalse(signInReached());
		// the message's contract link opens the agreement, whose exit brings the dialog back
		tapLink(((PrivacyPolicyDialog) GameAlertManager.getContent()).messageView, 46, 54);
		runUntil("the agreement", () -> GameActivity.instance.windowManager.getCurrentWindow() instanceof UserAgreementPage
				&& GameActivity.instance.windowManager.exitButton.getWidth() > 0);
		FromCity.tap(GameActivity.instance.windowManager.exitButton);
		runUntil("the policy dialog again", () -> GameAlertManager.getContent() instanceof PrivacyPolicyDialog);

		View accept = ((PrivacyPolicyDialog) GameAlertManager.getContent()).primaryButton.button;
		runUntil("the accept enabled", accept::isEnabled);
		FromCity.tap(accept);
		assertEquals(POLICY_TIME, acceptedTime());
		runUntil("sign-in", this::signInReached);
	}

	@Test
	public void acceptedPolicyGoesStraightToSignIn() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("privacy_policy", Context.MODE_PRIVATE).edit()
				.putLong("time_stamp", POLICY_TIME).commit();
		start();
		runUntil("sign-in", this::signInReached);
		assertFalse(GameAlertManager.getContent() instanceof PrivacyPolicyDialog);
	}

	@Test
	public void failedPolicyCheckShowsTheNoticeAndDoesNotSignIn() throws Exception {
		File data = folder.getRoot();
		LoopbackServers.write(new File(data, "account/getEulaPrivacyPolicyUpdateTime.json"),
				"{\"resultType\": -1, \"message\": \"down\"}");
		start();
		runUntil("the notice", () -> GameAlertManager.getContent() instanceof PrimaryButtonDialog);
		assertFalse(signInReached());
	}
}
