/*
 * Each test writes canned server replies into a temporary data folder with reply before a FromCity
 * starts, taps HUD and tab views, and waits with runUntil for a window or a sent request, which is
 * matched by protocol id and the hex of its body. The city is closed in finally so a failed wait
 * does not leave it running.
 */
package activities.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.server.LoopbackServers.runUntil;
import static start.FromCity.reply;
import static start.FromCity.row;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.belleria.war2victorylib.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import app.image.request.GameSession;
import app.ui.activitycenter.CenterWindow;
import start.FromCity;
import start.GameStart;

/**
 * The HUD's activities button opens the activity centre: one vertical tab window per group, whose
 * pages of three kinds (custom, rank, activity) each ask for their own data when chosen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ActivityCenterTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Builds one activity record for the 22001 reply, in order id, group, category, kind and
	 * title, with fixed values for the remaining fields; the tests pair each kind with a page
	 * class, such as -27 with the seven days' page.
	 */
	static String activity(int id, int group, int category, int kind, String title) {
		return "int " + id + "\nint " + group + "\nint " + category + "\nbyte " + kind + "\nint 1\nstring " + title
				+ "\nstring icon\nint 0\nint 0\nint 0\nint 0\nbyte 0\nlong 0";
	}

	@Test
	public void pagesOfThreeKindsOpen() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		// Two groups, 1 Events and 2 Ranks, so the menu gets the two tab windows asserted below.
		reply(data, 22031, "byte 1", "int 2", "int 1", "string Events", "int 2", "string Ranks");
		// News and Daily fall into group 1 and Top into group 2.
		reply(data, 22001, "byte 1", "byte 0", "string p", "byte 0", "int 3", activity(101, 1, 0, 0, "News"),
				activity(102, 2, 2, -30, "Top"), activity(103, 1, 2, -35, "Daily"));
		reply(data, 22009, "byte 1", "int 0");
		FromCity city = new FromCity(data);
		try {
			FromCity.tap(city.hud(R.id.icon_activities));
			runUntil("the activity centre", () -> city.activity.windowManager.getCurrentWindow() instanceof ActionMenuWindow);
			ActionMenuWindow menu = (ActionMenuWindow) city.activity.windowManager.getCurrentWindow();
			ActionListWindow events = (ActionListWindow) menu.getChild(0);
			assertEquals(2, menu.getChildCount());
			assertTrue(events.getChild(0) instanceof CenterWindow);
			assertTrue(events.getChild(1) instanceof ActivityWindow);
			// The body holds 0x65, which is 101, the News page's id, then a zero int.
			runUntil("the custom page's data asked", () -> city.requested(22002, "0000006500000000"));

			FromCity.tap(events.getChild(1).tabView);
			// 0x67 is 103, the Daily page chosen by the tap.
			runUntil("the activity page's data asked", () -> city.requested(22027, "00000067"));

			FromCity.tap(menu.getChild(1).tabView);
			assertTrue(((ActionListWindow) menu.getChild(1)).getChild(0) instanceof TargetRankPage);
			// 0x66 is 102, Top, the only page of the Ranks group.
			runUntil("the rank page's data asked", () -> city.requested(22016, "00000066"));
		} finally {
			city.close();
		}
	}

	@Test
	public void sevenDaysPageOpensBeforeItsFirstDay() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		reply(data, 22031, "byte 1", "int 1", "int 1", "string Events");
		reply(data, 22001, "byte 1", "byte 0", "string p", "byte 0", "int 2", activity(101, 1, 0, 0, "News"),
				activity(104, 1, 2, -27, "Seven days"));
		// today -1: the first day has not come; one day, not received, no items
		reply(data, 22010, "byte 1", "string <p>Log in</p>", "byte -1", "int 0", "int 1", "int 1", "byte 0", "int 0", "int 0");
		reply(data, 22009, "byte 1", "int 0");
		FromCity city = new FromCity(data);
		try {
			FromCity.tap(city.hud(R.id.icon_activities));
			runUntil("the activity centre", () -> city.activity.windowManager.getCurrentWindow() instanceof ActionMenuWindow);
			ActionListWindow events = (ActionListWindow) ((ActionMenuWindow) city.activity.windowManager.getCurrentWindow()).getChild(0);
			SevenDaysLoginView sevenDays = (SevenDaysLoginView) events.getChild(1);
			FromCity.tap(sevenDays.tabView);
			// The wait checks getButton for null first, since the page may not have built it yet.
			runUntil("the seven days' page", () -> sevenDays.getButton != null && sevenDays.getButton.isShown());
			// With today at -1 the claim stays disabled.
			assertFalse(sevenDays.getButton.isEnabled());
		} finally {
			city.close();
		}
	}

	@Test
	public void refusedClaimLeavesBackWorking() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		reply(data, 22031, "byte 1", "int 1", "int 1", "string Events");
		reply(data, 22001, "byte 1", "byte 0", "string p", "byte 0", "int 1", activity(105, 1, 2, -31, "Gather"));
		reply(data, 22009, "byte 1", "int 0");
		// one goal reached (5 of 5), unclaimed, no rewards
		reply(data, 22017, "byte 1", "int 105", "string Gather gems", "int 1", "int 1", "int 7", "string Goal", "int 0",
				"long 5", "long 5", "int 0");
		// A first byte of 0 here is the refusal the test is named for.
		reply(data, 22018, "byte 0");
		FromCity city = new FromCity(data);
		try {
			View screen = city.activity.getWindow().getDecorView();
			FromCity.tap(city.hud(R.id.icon_activities));
			runUntil("the goal", () -> row(screen, R.id.item_title, "Goal") != null);
			FromCity.tap(((DiamondActivityWindow.GoalAdapter.GoalViewHolder) row(screen, R.id.item_title, "Goal")).claimButton);
			// 0x69 is 105, the Gather activity, and 7 the goal id from the 22017 reply.
			runUntil("the claim sent", () -> city.requested(22018, "0000006900000007"));
			runUntil("the refusal in", () -> {
				// The request groups are read under the session's own lock; the wait ends once no
				// group still holds 22018, so the refusal has been handled.
				synchronized (GameSession.INSTANCE) {
					return GameSession.INSTANCE.requestGroups.values().stream().noneMatch(group -> group.protocolIds.contains(22018));
				}
			});
			// Runs the main-thread work the reply posted before Back is pressed.
			shadowOf(Looper.getMainLooper()).idle();
			// Back closes the centre
			city.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			city.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			// No window left means Back closed the centre after the refusal.
			assertNull(city.activity.windowManager.getCurrentWindow());
		} finally {
			city.close();
		}
	}
}
