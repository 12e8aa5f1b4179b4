/*
 * Tests WindowHost, the window frame held by GameActivity as windowManager. setUp reaches the city
 * and opens settings through the main menu, so each test starts with SettingsWindow as the current
 * window. One test checks that the frame shows the window and the exit button empties it. The
 * other opens a child page in the same frame and returns with the back button. Assertions follow
 * each tap directly, so a tap's effects must be visible without waiting.
 */
package app.ui.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ui.agreement.SettingsWindow;
import app.ui.agreement.UserAgreementPage;
import app.ui.scene.menu.MilitaryMenuItem;
import start.FromCity;
import start.GameStart;

/**
 * A window opened through the host GameActivity builds shows in the host's frame (title, content,
 * buttons) and closes again through the frame's own buttons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class WindowHostTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private FromCity city;
	private GameActivity activity;
	private WindowHost host;

	@Before
	public void setUp() throws Exception {
		city = new FromCity(GameStart.adultData(folder.getRoot()));
		activity = city.activity;
		host = activity.windowManager;
		// the settings entry of the main menu opens its window through the host
		FromCity.menu(MilitaryMenuItem.class);
	}

	@After
	public void tearDown() throws Exception {
		city.close();
	}

	@Test
	public void settingsWindowShowsInTheFrameAndTheExitButtonClosesIt() {
		SettingsWindow window = (SettingsWindow) host.getCurrentWindow();
		// While a window shows, the host's windowView is the first child of rootLayout.
		assertSame(host.windowView, host.rootLayout.getChildAt(0));
		assertEquals(View.VISIBLE, host.overlayView.getVisibility());
		assertEquals(activity.getString(R.string.S10025), host.titleText.getText().toString());
		assertSame(window.getContentView(), host.contentLayout.getChildAt(0));
		// A top-level window has no parent to return to, so the back button stays hidden.
		assertEquals(View.GONE, host.backButton.getVisibility());

		FromCity.tap(host.exitButton);

		// After exit, there is no current window, the root is emptied and the overlay is hidden.
		assertNull(host.getCurrentWindow());
		assertEquals(0, host.rootLayout.getChildCount());
		assertEquals(View.GONE, host.overlayView.getVisibility());
	}

	@Test
	public void childPageOpensInPlaceAndTheBackButtonReturnsToItsParent() {
		// This instance is kept so the test can check that back restores this same window and not
		// a new one.
		AbstractWindow settings = host.getCurrentWindow();
		FromCity.tap(host.windowView.findViewById(R.id.btn_eula));

		assertTrue(host.getCurrentWindow() instanceof UserAgreementPage);
		assertEquals(activity.getString(R.string.S111), host.titleText.getText().toString());
		assertEquals(View.VISIBLE, host.backButton.getVisibility());

		FromCity.tap(host.backButton);

		assertSame(settings, host.getCurrentWindow());
		assertSame(settings.getContentView(), host.contentLayout.getChildAt(0));
		// Only one child remains, so the child page's view was replaced and not stacked under the
		// settings view.
		assertEquals(1, host.contentLayout.getChildCount());
		assertEquals(activity.getString(R.string.S10025), host.titleText.getText().toString());
	}
}
