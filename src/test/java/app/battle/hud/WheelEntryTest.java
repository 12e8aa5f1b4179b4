/*
 * The test starts a city whose 22001 reply lists no activities and whose 22029 reply carries the
 * wheel's data, checks that the wheel entry is hidden, then pushes a 26019 message through
 * city.standIns.game. It waits until the entry is visible and laid out, taps its icon and waits
 * for the WheelPanel to become the current window.
 */
package app.battle.hud;

import static org.junit.Assert.assertEquals;
import static standin.server.LoopbackServers.runUntil;
import static start.FromCity.reply;
import static start.FromCity.reward;

import android.view.View;

import com.belleria.war2victorylib.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.gift.ui.WheelPanel;
import start.FromCity;
import start.GameStart;

/**
 * The lucky wheel's HUD entry shows once the activities change (26019) and the 22001 reply says
 * the wheel is on; pressing it opens the wheel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WheelEntryTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void entryShownWhenTheWheelIsOn() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		reply(data, 22001, "byte 1", "byte 1", "string p", "byte 0", "int 0");
		reply(data, 22029, "byte 1", "int 0", "int 7", "string Ticket", "int 10", "long 600000", "int 2", reward(1, "Gold", 5),
				reward(2, "Gem", 1), "int 1", "int 10");
		// The push is a file in the temporary folder holding one byte, sent only after start-up.
		File push = folder.newFile("26019.txt");
		standin.server.LoopbackServers.write(push, "byte 1");
		FromCity city = new FromCity(data);
		try {
			View entry = city.hud(R.id.wheel_layout);
			// Hidden before the push, so the later visibility comes from 26019 and not from
			// start-up.
			assertEquals(View.GONE, entry.getVisibility());
			city.standIns.game.push(push);
			// shown and laid out where it is drawn
			runUntil("the wheel's entry", () -> entry.getVisibility() == View.VISIBLE && !entry.isLayoutRequested());
			FromCity.tap(city.hud(R.id.wheel_icon));
			runUntil("the wheel", () -> city.activity.windowManager.getCurrentWindow() instanceof WheelPanel);
		} finally {
			city.close();
		}
	}
}
