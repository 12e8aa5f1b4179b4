package app.ui.expedition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static standin.server.LoopbackServers.runUntil;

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

import app.factory.training.TrainingPage;
import app.game.CityData;
import app.game.WorldMapLayer;
import app.pve.challenge.PveExpeditionTest;
import start.FromCity;
import start.GameStart;
import timer.SlowTimer;

/**
 * The defence deployment from the barracks' defence tab (2013, 2010): its auto-distribution keeps
 * the deployed total within the capacity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DefenseSetTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A defence reply (2013, 2010): capacity, no cooldown, and its armies (type id, name, level, count, mode). */
	static String[] defence(int capacity, String... armies) {
		// Four header lines (status, capacity, army count and a zero long) come before one element
		// per army, and each army element is itself several newline-joined fields. For example,
		// defence(2) gives four lines with count 0, and three armies give seven lines.
		String[] lines = new String[4 + armies.length];
		lines[0] = "byte 1";
		lines[1] = "int " + capacity;
		// The count is taken from the arguments, so it always matches the army elements copied
		// after it.
		lines[2] = "int " + armies.length;
		lines[3] = "long 0";
		System.arraycopy(armies, 0, lines, 4, armies.length);
		return lines;
	}

	@Test
	public void autoDistributionFitsMoreArmiesThanTheCapacity() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		CityData.write(data);
		PveExpeditionTest.armies(new File(data, "game"));
		FromCity.reply(data, 11027, "byte 1");
		// an empty barracks (3006)
		FromCity.reply(data, 3006, "byte 1", "int 0", "int 0", "int 0", "int 0", "long 0", "int 0", "int 0", "int 0", "int 0");
		// room for two against plunder, three armies of level 1 each
		FromCity.reply(data, 2013, defence(2, "int 1\nstring Rifleman\nint 1\nint 0\nint 0",
				"int 2\nstring Tank\nint 1\nint 0\nint 0", "int 3\nstring Mortar\nint 1\nint 0\nint 0"));
		// 2010 gets the same capacity of 2 with no armies.
		FromCity.reply(data, 2010, defence(2));
		FromCity from = new FromCity(data);
		try {
			GameActivity activity = from.activity;
			WorldMapLayer city = (WorldMapLayer) activity.gameView.getCurrScene();
			CityData.tap(activity, city.items[9]);
			CityData.tap(activity, city.menu.firstButton);
			runUntil("the training page", () -> activity.windowManager.getCurrentWindow() instanceof TrainingPage);
			FromCity.tap(activity.findViewById(R.id.tactics_set_btn));
			runUntil("the defence deployment", () -> activity.windowManager.getCurrentWindow() instanceof ExpeditionMenuDialog);
			// The tab read here is named outboundTab; its counts are the ones checked below.
			DefenseSetPanel plunder = ((ExpeditionMenuDialog) activity.windowManager.getCurrentWindow()).outboundTab;
			// each army's share rounds up to one, three against room for two: one of them gives way
			FromCity.tap(activity.findViewById(R.id.defense_set_clear));
			// Each of the three armies rounds up to one, making 3 against a capacity of 2. So the
			// total stops at 2, and the counts keyed by type ids 1, 2 and 3 sum to 2, for instance
			// 1 + 1 + 0.
			assertEquals(2, plunder.assignedTotal);
			assertEquals(2, plunder.adapter.assignedCounts.get(1) + plunder.adapter.assignedCounts.get(2)
					+ plunder.adapter.assignedCounts.get(3));
		} finally {
			from.close();
		}
	}

	/** The delegation (the building of type 13) opened and closed: its deserter list leaves the timer. */
	@Test
	public void closedDelegationLeavesTheTimer() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		CityData.write(data);
		// The city list carries one building, whose type field is 13.
		FromCity.reply(data, 17001, "byte 1", "byte 1", "long 1", "int 13", "int 3", "int 5", "int 0", "long 0",
				"long 0", "long 0", "byte 0");
		FromCity.reply(data, 3012, "byte 1", "int 0", "int 0", "int 0");
		FromCity.reply(data, 19009, "byte 1", "int 0");
		FromCity.reply(data, 11027, "byte 1", "int 0");
		FromCity from = new FromCity(data);
		try {
			GameActivity activity = from.activity;
			WorldMapLayer city = (WorldMapLayer) activity.gameView.getCurrScene();
			CityData.tap(activity, city.items[5]);
			CityData.tap(activity, city.menu.firstButton);
			runUntil("the delegation", () -> activity.windowManager.getCurrentWindow() instanceof DelegationStartPanel);
			DeserterListView deserters = (DeserterListView) ((DelegationStartPanel) activity.windowManager
					.getCurrentWindow()).getChild(1);
			// While the window is open, the deserter list is the observer held under key 9.
			assertSame(deserters, SlowTimer.getInstance().observers.get(9));
			FromCity.tap(activity.windowManager.exitButton);
			assertNull(activity.windowManager.getCurrentWindow());
			// Exiting leaves no current window and no observer under key 9.
			assertNull(SlowTimer.getInstance().observers.get(9));
		} finally {
			from.close();
		}
	}
}
