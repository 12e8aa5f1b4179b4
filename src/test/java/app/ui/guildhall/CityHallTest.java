package app.ui.guildhall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.server.LoopbackServers.logged;
import static standin.server.LoopbackServers.runUntil;

import android.widget.ListView;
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
import java.nio.file.Files;
import java.util.ArrayList;

import standin.server.LoopbackServers;
import start.FromCity;
import start.GameStart;

/**
 * The HUD's city card opens the city hall (2003 ... 2001) with its three pages, its tax bar drawn
 * from the nine-patch bars; the current city's name is changed there (2021). A field taken for a
 * while shows its time left falling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CityHallTest {
	/**
	 * Each test gets its own empty root, so reply files written by one test never reach another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Two cities (2001) and the replies the city card's request group waits for. */
	static void city(File data) throws Exception {
		// After the count of 2, the same record layout repeats twice, each starting with the
		// city's long id and its name, so 501 and 502 are the two listed cities.
		LoopbackServers.write(new File(data, "game/2001.txt"), "byte 1", "int 0", "int 0", "int 2",
				"long 501", "string Northgate", "int 10", "int 20", "int 1", "long 0", "int 1", "int 1",
				"int 5", "int 10", "int 20", "string c", "int 0", "long 0", "int 1", "int 0",
				"long 502", "string Southport", "int 30", "int 40", "int 1", "long 0", "int 1", "int 1",
				"int 5", "int 10", "int 20", "string c", "int 0", "long 0", "int 1", "int 0");
		// the player's data (1005) names the current city, 501 (ServerConfig.cityId)
		File player = new File(data, "game/1005.txt");
		// With (?m), ^ and $ match at each line, so only the first line that starts with "long "
		// is replaced. If the player file had no such line, the current city would stay unchanged.
		LoopbackServers.write(player, new String(Files.readAllBytes(player.toPath()), "UTF-8")
				.replaceFirst("(?m)^long .*$", "long 501"));
		LoopbackServers.write(new File(data, "game/2021.txt"), "byte 1", "int 1", "string renamed");
		LoopbackServers.write(new File(data, "game/2003.txt"), "byte 1", "int 0");
		// These replies are written in the same step as the others so that all of them are in
		// place before FromCity starts the game.
		LoopbackServers.write(new File(data, "game/2027.txt"), "byte 1", "int 1", "int 2", "int 3", "int 4",
				"int 10", "int 6", "int 7", "int 8", "int 9", "int 10");
		LoopbackServers.write(new File(data, "game/11027.txt"), "byte 1", "int 0");
		// one field of the alliance, taken (state 2) for 65 s more
		LoopbackServers.write(new File(data, "game/15006.txt"), "byte 1", "int 1", "int 1", "int 7", "int -2",
				"string", "int 1", "string", "int 0", "int 3", "int 4", "int 2", "long 65000", "int 0", "int 0");
		LoopbackServers.write(new File(data, "game/19005.txt"), "byte 1", "int 0", "int 0");
		LoopbackServers.write(new File(data, "game/23002.txt"), "byte 1", "int 0", "int 0", "int 0", "int 0");
		LoopbackServers.write(new File(data, "game/19009.txt"), "byte 1", "int 0");
		// These are the areas that the move page, opened at the end of the first test, asks for.
		LoopbackServers.write(new File(data, "game/15013.txt"), "byte 1", "int 2", "int 3", "int 10", "int 1",
				"int 5", "int 20", "int 2", "int 1", "int 100");
	}

	@Test
	public void cityCardOpensTheCityHall() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		city(data);
		FromCity city = new FromCity(data);
		try {
			GameActivity activity = city.activity;
			FromCity.tap(city.hud(R.id.city_icon_bg_button));
			// runUntil polls the condition, and its label names what is being waited for.
			runUntil("the city hall", () -> activity.windowManager.getCurrentWindow() instanceof HomeTabPage);
			HomeTabPage hall = (HomeTabPage) activity.windowManager.getCurrentWindow();
			// One child per page, so three children means all three pages were built.
			assertEquals(3, hall.getChildCount());
			FromCity.tap(hall.tabWidgetLayout.getChildAt(1));
			runUntil("the wilderness page", () -> hall.getCurrentPage() == hall.wildernessPage);
			ListView fields = hall.wildernessPage.listPanel.listView;
			// A single row, matching the one field written to 15006.
			runUntil("the field", () -> fields.getChildCount() == 1);
			String left = ((TextView) fields.getChildAt(0).findViewById(R.id.txt_timeString)).getText().toString();
			// The field was written with 65000 ms, which is 00:01:05. Time has passed before the
			// read, so the text must be at most that. The strings are fixed width and zero padded,
			// so compareTo orders them as times, e.g. "00:01:04" < "00:01:05".
			assertTrue(left, left.matches("00:0[01]:[0-5][0-9]") && left.compareTo("00:01:05") <= 0);
			// The test passes only once a later reading is strictly smaller, for example 00:01:05
			// followed by 00:01:04, so a countdown that does not move never ends this wait.
			runUntil("its countdown falling", () -> ((TextView) fields.getChildAt(0).findViewById(R.id.txt_timeString))
					.getText().toString().compareTo(left) < 0);
			FromCity.tap(hall.tabWidgetLayout.getChildAt(2));
			runUntil("the delegation page", () -> hall.getCurrentPage() == hall.delegationTab);
			FromCity.tap(hall.tabWidgetLayout.getChildAt(0));
			// The city page counts as shown once its rename button exists in the window view.
			runUntil("the city page", () -> activity.windowManager.windowView.findViewById(R.id.btn_cityname_modify) != null);
			GameStart.writeScreen(activity, new File("target/cityhall.png"));

			// the city's name, renamed
			FromCity.tap(activity.windowManager.windowView.findViewById(R.id.btn_cityname_modify));
			runUntil("the rename page", () -> activity.windowManager.getCurrentWindow() instanceof RenameCityPage);
			RenameCityPage rename = (RenameCityPage) activity.windowManager.getCurrentWindow();
			rename.nameField.setText("Eastwatch");
			FromCity.tap(rename.rightPane.findViewById(R.id.button_confirm));
			runUntil("the new name sent", () -> logged(city.standIns.game.log, "request 2021 ")
					&& logged(city.standIns.game.log, "0009456173747761746368"));
			// The wait checks identity with the same hall instance, so closing the rename page
			// must return to the hall and not build a new one.
			runUntil("the rename page closed", () -> activity.windowManager.getCurrentWindow() == hall);
			GameStart.writeScreen(activity, new File("target/renamed.png"));
			// moving the city: its areas (15013) on the move page
			FromCity.tap(activity.windowManager.windowView.findViewById(R.id.btn_move_city));
			runUntil("the move page", () -> activity.windowManager.getCurrentWindow() instanceof MoveCityTabPage);
			GameStart.writeScreen(activity, new File("target/movecity.png"));
		} finally {
			city.close();
		}
	}

	@Test
	public void twoStratagemsEndingOnOneTickAreRefreshedOnce() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		city(data);
		// two stratagems (23002) with three seconds left each
		LoopbackServers.write(new File(data, "game/23002.txt"), "byte 1", "int 0", "int 0", "int 2", "int 2",
				"int 1", "string a", "int 1", "int 5", "long 3000", "long 3000",
				"int 2", "string b", "int 1", "int 5", "long 3000", "long 3000");
		FromCity city = new FromCity(data);
		try {
			GameActivity activity = city.activity;
			FromCity.tap(city.hud(R.id.city_icon_bg_button));
			runUntil("the city page", () -> activity.windowManager.windowView.findViewById(R.id.btn_cityname_modify) != null);
			// The count taken before the wait is the baseline, so requests made while reaching the
			// city are not counted as refreshes.
			int before = requests(city, "request 23002 ");
			runUntil("the stratagems re-requested", () -> requests(city, "request 23002 ") > before);
			// The sleep gives a second, duplicate refresh time to be logged before the exact count
			// is asserted. With before = 2, only 3 passes and 4 fails.
			Thread.sleep(500);
			assertEquals(before + 1, requests(city, "request 23002 "));
		} finally {
			city.close();
		}
	}

	/**
	 * Counts the game log lines that contain the text. The loop runs over a new ArrayList copy, so
	 * lines appended while counting do not affect it.
	 */
	static int requests(FromCity city, String text) {
		int n = 0;
		for (String line : new ArrayList<String>(city.standIns.game.log)) {
			n += line.contains(text) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void aRenameWhileTheCurrentCityIsNotListedShowsTheNewName() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		city(data);
		// the current city (1005) is 503, which the player's cities (2001) do not list
		File player = new File(data, "game/1005.txt");
		// The pattern matches only the exact line "long 501" that city() wrote, so city(data) must
		// run first. Otherwise nothing is replaced.
		LoopbackServers.write(player, new String(Files.readAllBytes(player.toPath()), "UTF-8")
				.replaceFirst("(?m)^long 501$", "long 503"));
		FromCity city = new FromCity(data);
		try {
			GameActivity activity = city.activity;
			FromCity.tap(city.hud(R.id.city_icon_bg_button));
			runUntil("the city page", () -> activity.windowManager.windowView.findViewById(R.id.btn_cityname_modify) != null);
			FromCity.tap(activity.windowManager.windowView.findViewById(R.id.btn_cityname_modify));
			runUntil("the rename page", () -> activity.windowManager.getCurrentWindow() instanceof RenameCityPage);
			RenameCityPage rename = (RenameCityPage) activity.windowManager.getCurrentWindow();
			rename.nameField.setText("Eastwatch");
			FromCity.tap(rename.rightPane.findViewById(R.id.button_confirm));
			// the HUD's city card takes the new name
			runUntil("the new name on the city card", () -> FromCity.shows(city.hud(R.id.city_title), "Eastwatch"));
		} finally {
			// Closed in finally, as in the other tests.
			city.close();
		}
	}
}
