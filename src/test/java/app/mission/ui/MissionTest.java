/*
 * Drives the mission screens against replies written as numbered files in the data folder: tabs
 * (10005), the mission list (10001), a mission's detail (10002), a claim (10003), the tip bar's
 * mission (10008) and a pushed mission event (26001). Two tests start the servers with
 * startStandIns and runToCity, and one starts them through FromCity. Every test clears
 * GameSession's connection or closes the city in finally. farmRow opens the mission list from the
 * map menu for two tests, and claims counts the claim replies in the game server's log. Each wait
 * is on a logged request or reply, or on a window becoming current.
 */
package app.mission.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.server.LoopbackServers.runUntil;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;

import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.game.CityData;
import app.menu.AnimMenuItemView;
import app.menu.RewardAlert;
import app.ui.scene.menu.MapMenuItem;
import app.image.request.GameSession;
import app.net.army.StatusPacket;
import standin.server.LoopbackServers;
import standin.server.StandIns;
import start.FromCity;
import start.GameStart;

/**
 * A mission of two rewards, from the HUD's mission item: its detail shows both, and they are claimed (10003).
 * A tab keeps its new mark while it has an unread mission.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MissionTest {
	/**
	 * The temporary folder gives each test its own data directory, so the reply files rewritten
	 * here never carry over.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Builds one reward record of five lines. For example, reward("Food", "food", 500) gives
	 * "string Food\nint 1\nstring food\nint 500\nbyte 0".
	 */
	static String reward(String name, String icon, int count) {
		return "string " + name + "\nint 1\nstring " + icon + "\nint " + count + "\nbyte 0";
	}

	@Test
	public void aMissionOfTwoRewardsIsShownAndClaimed() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		CityData.write(data);
		File game = new File(data, "game");
		// Two tabs, Main and Daily. The list below is the one the mission panel opens on.
		LoopbackServers.write(new File(game, "10005.txt"), "byte 1", "int 2", "int 1", "string Main", "int 0",
				"int 0", "int 2", "string Daily", "int 0", "int 0");
		// Two missions, 7001 (the farm) and 7002 (the troops). farmRow asserts the farm is the
		// first row.
		LoopbackServers.write(new File(game, "10001.txt"), "byte 1", "byte 1", "int 2",
				"int 7001", "string Build a farm", "byte 1", "byte 0", "int 0", "byte 1",
				"int 7002", "string Train ten troops", "byte 0", "byte 0", "int 0", "byte 0");
		// The farm's detail ends with a count of 2 and two reward records, which the grid's
		// adapter count of 2 checks.
		LoopbackServers.write(new File(game, "10002.txt"), "byte 1", "int 7001", "string Build a farm",
				"string Build a farm of level 1.", "string", "int 1", "string Farm level 1", "byte 1", "int 2",
				reward("Food", "food", 500), reward("Wood", "wood", 300));
		// The claim's reply repeats both rewards, and handling it brings up the RewardAlert
		// awaited below.
		LoopbackServers.write(new File(game, "10003.txt"), "byte 1", "int 2", reward("Food", "food", 500),
				reward("Wood", "wood", 300));
		StandIns standIns = GameStart.startStandIns(data);
		try {
			GameActivity activity = GameStart.runToCity(90000);
			View row = farmRow(activity);
			FromCity.tap(row);
			runUntil("the mission", () -> activity.windowManager.getCurrentWindow() instanceof MissionDetailView);
			MissionDetailView detail = (MissionDetailView) activity.windowManager.getCurrentWindow();
			GridView rewards = (GridView) detail.getContentView().findViewById(R.id.gridview);
			assertEquals(2, rewards.getAdapter().getCount());
			assertTrue(detail.claimButton.isEnabled());
			FromCity.tap(detail.claimButton);
			// The RewardAlert appearing shows that the claim reply was handled, so the request is
			// surely in the log by now.
			runUntil("the rewards claimed", () -> GameAlertManager.getContent() instanceof RewardAlert);
			// The log is copied into a new list before streaming, so the check runs on a snapshot
			// and not on the live list. The request must end with the farm mission's payload.
			assertTrue(new ArrayList<String>(standIns.game.log).stream().anyMatch(line -> line.contains("request 10003 ")
					&& line.endsWith("payload 00001b59")));
		} finally {
			// Closing the servers and then resetting the session's connection keeps the singleton
			// GameSession from reusing a dead connection in the next test.
			standIns.close();
			GameSession.INSTANCE.resetConnection();
		}
	}

	/**
	 * The tip bar's mission: a claim the server refuses, and then one after a mission event moved the
	 * server's tip on; each claim's loading ends.
	 */
	@Test
	public void claimsOfTheTipMissionEndTheLoading() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		CityData.write(data);
		File game = new File(data, "game");
		// the tip: the farm, done
		LoopbackServers.write(new File(game, "10008.txt"), "byte 1", "int 7001", "string Build a farm", "byte 1");
		LoopbackServers.write(new File(game, "10002.txt"), "byte 1", "int 7001", "string Build a farm",
				"string Build a farm of level 1.", "string", "int 1", "string Farm level 1", "byte 1", "int 1",
				reward("Food", "food", 500));
		// the first claim refused (error code 0)
		LoopbackServers.write(new File(game, "10003.txt"), "byte 0", "int 0");
		// the HUD's gift lists answered, so that no request of theirs times out (a timeout ends the loading too)
		LoopbackServers.write(new File(game, "1035.txt"), "byte 1", "int 0");
		LoopbackServers.write(new File(game, "1036.txt"), "byte 1", "int 0", "int 0");
		// a mission event (slot 2), on which the tip is asked for
		File push = new File(data, "push/26001.txt");
		// The push directory is not part of the prepared data, so it is created before the write.
		push.getParentFile().mkdirs();
		LoopbackServers.write(push, "byte 1", "int 2", "byte 0");
		FromCity city = new FromCity(data);
		try {
			GameActivity activity = city.activity;
			// The tip bar is taken from the BattleHud singleton. Its visibility is the signal that
			// the pushed event made the client fetch the tip.
			MissionTipBar bar = BattleHud.getInstance().sideBar;
			city.standIns.game.push(push);
			runUntil("the tip", () -> bar.tipLayout.getVisibility() == View.VISIBLE);
			FromCity.tap(bar.nameView);
			runUntil("the mission", () -> activity.windowManager.getCurrentWindow() instanceof MissionDetailView);
			MissionDetailView refused = (MissionDetailView) activity.windowManager.getCurrentWindow();
			FromCity.tap(refused.claimButton);
			// Both the reply count and the hidden loading view are checked: the refusal must be
			// read and must also end the loading.
			runUntil("the refusal read", () -> claims(city) == 1 && activity.loadingView.getVisibility() != View.VISIBLE);
			FromCity.tap(activity.windowManager.exitButton);

			// The claim file is rewritten before the second claim, so that claim gets an accepted
			// reply with one reward.
			LoopbackServers.write(new File(game, "10003.txt"), "byte 1", "int 1", reward("Food", "food", 500));
			FromCity.tap(bar.nameView);
			// The identity check makes sure this is a new detail window, not the refused one still
			// current.
			runUntil("the mission again", () -> activity.windowManager.getCurrentWindow() instanceof MissionDetailView
					&& activity.windowManager.getCurrentWindow() != refused);
			MissionDetailView detail = (MissionDetailView) activity.windowManager.getCurrentWindow();
			// another event: the server's tip is now the troops'
			LoopbackServers.write(new File(game, "10008.txt"), "byte 1", "int 7002", "string Train ten troops", "byte 0");
			city.standIns.game.push(push);
			// The claim is tapped only after the session holds the new 10008 packet. The farm's
			// open detail is then claimed while the server's tip is a different mission.
			runUntil("the new tip", () -> ((StatusPacket) GameSession.INSTANCE.get(10008)).code == 7002);
			FromCity.tap(detail.claimButton);
			// A count of 2 means the second claim got its own reply, and its loading must end as
			// the first one's did.
			runUntil("the claim read", () -> claims(city) == 2 && activity.loadingView.getVisibility() != View.VISIBLE);
		} finally {
			city.close();
		}
	}

	/** The claim replies (10003) the game stand-in sent. */
	private static long claims(FromCity city) {
		// The log is copied before streaming, for the same reason as above. Only lines with "reply
		// 10003 group" count, so requests are not counted.
		return new ArrayList<String>(city.standIns.game.log).stream().filter(line -> line.contains("reply 10003 group")).count();
	}

	/** Main's tab marks its one unread mission as new; a read one opened and left keeps the mark. */
	@Test
	public void aReadMissionOpenedKeepsTheTabsNewMark() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		CityData.write(data);
		File game = new File(data, "game");
		// Main: score 1 (one unread), level 0
		LoopbackServers.write(new File(game, "10005.txt"), "byte 1", "int 1", "int 1", "string Main", "int 1", "int 0");
		// the farm read (level 1), the troops not
		LoopbackServers.write(new File(game, "10001.txt"), "byte 1", "byte 1", "int 2",
				"int 7001", "string Build a farm", "byte 1", "byte 1", "int 0", "byte 1",
				"int 7002", "string Train ten troops", "byte 0", "byte 0", "int 0", "byte 0");
		// The farm's detail ends with a reward count of 0, so no reward records follow.
		LoopbackServers.write(new File(game, "10002.txt"), "byte 1", "int 7001", "string Build a farm",
				"string Build a farm of level 1.", "string", "int 1", "string Farm level 1", "byte 1", "int 0");
		StandIns standIns = GameStart.startStandIns(data);
		try {
			GameActivity activity = GameStart.runToCity(90000);
			View row = farmRow(activity);
			// The panel is taken before the tap, so that coming back can be checked against this
			// same instance.
			MissionPanel panel = (MissionPanel) activity.windowManager.getCurrentWindow();
			FromCity.tap(row);
			runUntil("the mission", () -> activity.windowManager.getCurrentWindow() instanceof MissionDetailView);
			FromCity.tap(activity.windowManager.windowView.findViewById(R.id.back_button));
			runUntil("the list again", () -> activity.windowManager.getCurrentWindow() == panel);
			// The mark is read from the current page of the panel after the return. The read farm
			// mission was opened and left, but the unread troops mission remains, so the mark must
			// stay visible.
			assertEquals(View.VISIBLE, ((TaskListFragment) panel.getCurrentPage()).iconView.getVisibility());
		} finally {
			standIns.close();
			GameSession.INSTANCE.resetConnection();
		}
	}

	/** The menu's mission list: its first row, the farm's. */
	private static View farmRow(GameActivity activity) throws Exception {
		// The list's rows are created after the panel becomes current, so the wait also requires a
		// task_list_text view to exist.
		FromCity.menu(MapMenuItem.class);
		runUntil("the mission list", () -> activity.windowManager.getCurrentWindow() instanceof MissionPanel
				&& activity.getWindow().getDecorView().findViewById(R.id.task_list_text) != null);
		// The row is the text view's parent, the view that takes the tap.
		View row = (View) activity.getWindow().getDecorView().findViewById(R.id.task_list_text).getParent();
		assertEquals("Build a farm", ((TextView) row.findViewById(R.id.task_list_text)).getText().toString());
		return row;
	}
}
