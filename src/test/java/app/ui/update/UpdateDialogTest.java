package app.ui.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static standin.server.LoopbackServers.logged;
import static standin.server.LoopbackServers.runUntil;

import android.content.Intent;
import android.os.Environment;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.service.UpdateService;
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
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.ui.agreement.SettingsWindow;
import app.ui.scene.menu.MilitaryMenuItem;
import standin.server.LoopbackServers;
import standin.server.StandIns;
import start.FromCity;
import start.GameStart;

/**
 * Settings' version check offers the gateway's new version (5); its download button hands the
 * file to UpdateService, which fetches it from the address offered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateDialogTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void offeredVersionIsFetchedByTheUpdateService() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		byte[] apk = "the offered version".getBytes("UTF-8");
		Files.write(new File(data, "account/war2victory.apk").toPath(), apk);
		// External storage is reported as mounted before the service writes its file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FromCity city = new FromCity(data);
		StandIns standIns = city.standIns;
		try {
			GameActivity activity = city.activity;
			// the gateway offers a new version once the city is reached
			LoopbackServers.write(new File(data, "gateway/5.txt"), "byte 1", "byte 1", "string 2.0",
					"string Version {NEW_VERSION} is out", "string " + standIns.account.getBaseUrl() + "war2victory.apk");
			FromCity.menu(MilitaryMenuItem.class);
			runUntil("the settings", () -> activity.windowManager.getCurrentWindow() instanceof SettingsWindow);
			FromCity.tap(activity.windowManager.windowView.findViewById(R.id.btn_version_update));
			runUntil("the update window", () -> activity.windowManager.getCurrentWindow() instanceof UpdateDialog);
			// In this test the button with id skip is the one that starts the download.
			FromCity.tap(activity.windowManager.windowView.findViewById(R.id.skip));

			// This is the intent that the button passed to startService.
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
			// The service runs create and then onStartCommand, with flags 0 and start id 1.
			UpdateService service = Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1).get();
			runUntil("the download", () -> logged(standIns.account.log, "reply war2victory.apk")
					&& service.apkFile.length() == apk.length);
			assertArrayEquals(apk, Files.readAllBytes(service.apkFile.toPath()));
		} finally {
			city.close();
		}
	}
}
