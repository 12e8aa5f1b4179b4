/*
 * Checks that the rewards of an opened treasure box and of a redeemed code show on screen as rows
 * with names and counts, and that a medal lock the server refuses leaves the medal unlocked. Each
 * test writes canned server replies into a fresh data folder and starts a city on them through
 * FromCity. It then taps through the treasure window and waits with runUntil for the request the
 * loopback server logs, or for the state on screen. The 8001 and 7003 replies both carry the same
 * rewards, Gold 500 and Gem 3, so assertRowsShown checks both paths.
 */
package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.server.LoopbackServers.logged;
import static standin.server.LoopbackServers.runUntil;
import static start.FromCity.reply;
import static start.FromCity.reward;

import android.graphics.Rect;

import com.belleria.war2victorylib.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import app.alert.GameAlertManager;
import app.treasure.ui.ItemUseDialog;
import app.treasure.ui.RewardCodeDialog;
import app.treasure.ui.TreasureItemPanel;
import app.treasure.ui.TreasureMenuPanel;
import app.treasure.ui.TreasurePage;
import app.ui.scene.menu.FactoryMenuItem;
import start.FromCity;
import start.GameStart;

/**
 * A treasure box opened, and a code redeemed, from the treasure window show their rewards' rows,
 * names and counts, on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class RewardAlertTest {
	/**
	 * JUnit creates a new temporary folder for each test and deletes it afterwards, so replies
	 * written by one test never reach another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A box of 8005's list as HornManager reads it: 47 fields; category 3, item type 3 (a box). */
	static String box(String name, int id, int targetId) {
		// A template record split into one entry per field; only four entries are then
		// overwritten, and the rest keep their fixed values.
		String[] fields = ("int 2;string n;int 0;int 0;long 0;int 0;string d;int 0;int 0;int 0;int 0;byte 0;byte 0;int 3;"
				+ "int 0;int 0;int 0;int 0;int 1;string d;int 0;string s;string r;byte 0;byte 0;int 0;int 0;string r;int 0;"
				+ "byte 0;int 0;int 0;int 0;string r;int 0;int 0;int 0;int 0;int 0;int 0;int 0;int 3;long 0;int 0;int 0;"
				+ "int 0;int 0").split(";");
		// The name goes at index 1, and the id at index 4 as a long and at index 9 as an int. For
		// example, box("Box", 9, 77) puts "string Box", "long 9", "int 9" and "int 77" at indexes
		// 1, 4, 9 and 45.
		fields[1] = "string " + name;
		fields[4] = "long " + id;
		fields[9] = "int " + id;
		// Index 45 is the target the opened box sends back, the 77 that boxRewardsShown expects in
		// its 8001 request.
		fields[45] = "int " + targetId;
		return String.join("\n", fields);
	}

	/**
	 * Shared setup for both reward tests: one box in the list (8005), the rewards of opening it
	 * (8001) and of redeeming a code (7003). It returns once the treasure window is current.
	 */
	FromCity openTreasure() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		reply(data, 8005, "byte 1", "int 0", "int 1", box("Box", 9, 77), "int 0", "int 0", "int 0");
		reply(data, 8001, "byte 1", "int 0", "int 2", reward(1, "Gold", 500), reward(2, "Gem", 3), "int 0", "int 0", "int 0", "int 0", "int 0");
		reply(data, 7003, "byte 1", "int 2", "int 1", "string Gold", "string icon", "int 500", "int 2", "string Gem", "string icon", "int 3");
		FromCity city = new FromCity(data);
		city.menu(FactoryMenuItem.class);
		// The menu tap is handled asynchronously, so tabs or casts must wait until the current
		// window really is the treasure panel.
		runUntil("the treasure window", () -> city.activity.windowManager.getCurrentWindow() instanceof TreasureMenuPanel);
		return city;
	}

	/**
	 * Waits for a RewardAlert to be showing before casting its content, then for both count
	 * labels, "x500" and "x3", to be rendered.
	 */
	static void assertRowsShown() throws Exception {
		runUntil("the rewards", () -> GameAlertManager.isShowing && GameAlertManager.getContent() instanceof RewardAlert);
		RewardAlert alert = (RewardAlert) GameAlertManager.getContent();
		runUntil("the rows", () -> FromCity.shows(alert.customView, "x500") && FromCity.shows(alert.customView, "x3"));
		// getGlobalVisibleRect returns true only if some part of the view is visible on screen, so
		// a row that exists but is clipped or scrolled away fails.
		assertTrue("the rows are on the screen", FromCity.text(alert.customView, "Gold").getGlobalVisibleRect(new Rect()));
		assertTrue(FromCity.text(alert.customView, "Gem").getGlobalVisibleRect(new Rect()));
	}

	@Test
	public void boxRewardsShown() throws Exception {
		FromCity city = openTreasure();
		try {
			TreasurePage boxes = (TreasurePage) ((TreasureMenuPanel) city.activity.windowManager.getCurrentWindow()).getCurrentTab();
			// A height of zero means the first cell is not laid out yet, and a tap on it would
			// miss.
			runUntil("the box", () -> boxes.viewCache.size() > 0 && boxes.viewCache.valueAt(0).getHeight() > 0);
			// The path is: box cell, then the item panel and its use button, then the confirm
			// button of ItemUseDialog, which sends 8001.
			FromCity.tap(boxes.viewCache.valueAt(0));
			FromCity.tap(((TreasureItemPanel) city.activity.windowManager.getCurrentWindow()).useButton);
			FromCity.tap(((ItemUseDialog) GameAlertManager.getContent()).primaryButton.button);
			// the box's target and one unit
			runUntil("the box opened", () -> city.requested(8001, "0000000000000000000000000000004d00000001"));
			assertRowsShown();
		} finally {
			// Closing in finally shuts the city and its servers even when an assertion fails, so
			// the next test can start its own.
			city.close();
		}
	}

	@Test
	public void codeRewardsShown() throws Exception {
		FromCity city = openTreasure();
		try {
			// The redeem button lives in the treasure window's bottom view, not in its content
			// view. Tapping it puts a RewardCodeDialog into GameAlertManager.
			FromCity.tap(city.activity.windowManager.getCurrentWindow().getBottomView().findViewById(R.id.button_reword));
			RewardCodeDialog dialog = (RewardCodeDialog) GameAlertManager.getContent();
			dialog.codeInput.setText("CODE1");
			FromCity.tap(dialog.primaryButton.button);
			// The 7003 request is logged with the typed code as its payload, so the test knows the
			// code was sent before it waits for the alert.
			runUntil("the code sent", () -> city.requested(7003, "0005434f444531"));
			assertRowsShown();
		} finally {
			city.close();
		}
	}

	/** A medal (type 9) whose lock the server refuses (12047 status 0) stays unlocked. */
	@Test
	public void aRefusedLockLeavesTheMedalUnlocked() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		String[] medal = box("Medal", 9, 77).split("\n");
		// Index 10 turns the box record into a medal (type 9). The other fields stay as box()
		// builds them.
		medal[10] = "int 9";
		reply(data, 8005, "byte 1", "int 0", "int 1", String.join("\n", medal), "int 0", "int 0", "int 0");
		// A reply of just a zero status byte is the server's refusal of the lock.
		reply(data, 12047, "byte 0");
		FromCity city = new FromCity(data);
		try {
			city.menu(FactoryMenuItem.class);
			runUntil("the treasure window", () -> city.activity.windowManager.getCurrentWindow() instanceof TreasureMenuPanel);
			TreasurePage boxes = (TreasurePage) ((TreasureMenuPanel) city.activity.windowManager.getCurrentWindow()).getCurrentTab();
			runUntil("the medal", () -> boxes.viewCache.size() > 0 && boxes.viewCache.valueAt(0).getHeight() > 0);
			FromCity.tap(boxes.viewCache.valueAt(0));
			TreasureItemPanel panel = (TreasureItemPanel) city.activity.windowManager.getCurrentWindow();
			FromCity.tap(panel.lockButton);
			// Both conditions are needed: the log shows the reply arrived, and the loading flag
			// shows the client has finished handling it. Only then can item.locked be read.
			runUntil("the refusal handled", () -> logged(city.standIns.game.log, "reply 12047 ") && !city.activity.isLoading);
			assertEquals(0, panel.item.locked);
		} finally {
			city.close();
		}
	}
}
