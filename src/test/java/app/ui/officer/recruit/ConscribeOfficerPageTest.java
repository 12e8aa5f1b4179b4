package app.ui.officer.recruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.server.LoopbackServers.runUntil;

import com.belleria.war2victory.activity.GameActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import app.game.BuildMenu;
import app.game.Building;
import app.game.CityData;
import app.game.WorldMapLayer;
import app.image.request.GameSession;
import standin.server.LoopbackServers;
import standin.server.StandIns;
import start.FromCity;
import start.GameStart;

/**
 * The military school's officers (11001), opened as its building menu opens them: an officer's
 * recruit page shows the level the list shows, and holding just its cost lets it be recruited.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConscribeOfficerPageTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void recruitPageShowsTheOfficersLevel() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		// two officers: id, name, portrait, level, star, logistics, military, knowledge, loyalty,
		// salary, cost, state
		LoopbackServers.write(new File(data, "game/11001.txt"), "byte 1", "int 1", "string School", "int 1",
				"string", "int 0", "int 0", "int 2",
				"long 31", "string Arlen", "int 1", "int 7", "int 2", "int 40", "int 50", "int 60", "int 70",
				"int 8", "int 100", "int 0",
				"long 32", "string Bryn", "int 2", "int 12", "int 3", "int 41", "int 51", "int 61", "int 71",
				"int 9", "int 200", "int 0");
		// 200 of resource 4 held (amountE), just what Bryn, the first row, costs
		File assets = new File(data, "game/2026.txt");
		LoopbackServers.write(assets, new String(Files.readAllBytes(assets.toPath()), "UTF-8")
				.replaceFirst("# amountE\nint 0", "# amountE\nint 200").split("\n"));
		// the military school (type 9), in slot 5, idle (rank 0), with the buildings' names
		LoopbackServers.write(new File(data, "game/17001.txt"), "byte 1", "byte 1", "long 1", "int 9", "int 3", "int 5",
				"int 0", "long 0", "long 0", "long 0", "byte 0");
		StringBuilder names = new StringBuilder("byte 1\nint 9");
		for (int i = 1; i <= 9; i++) {
			names.append("\nint ").append(i).append("\nstring Building ").append(i).append("\nstring");
		}
		LoopbackServers.write(new File(data, "game/17011.txt"), names.toString().split("\n"));
		StandIns standIns = GameStart.startStandIns(data);
		try {
			GameActivity activity = GameStart.runToCity(90000);
			// the school tapped where it is drawn, then its menu's Enter
			WorldMapLayer city = (WorldMapLayer) activity.gameView.getCurrScene();
			runUntil("the school", () -> city.items[5].model != null && city.items[5].model.typeId == 9);
			Building school = city.items[5];
			CityData.tap(activity, school);
			runUntil("its menu", () -> city.menu != null && BuildMenu.activeBuilding.model.typeId == 9);
			CityData.draw(activity);
			BuildMenu.MenuButton enter = city.menu.firstButton;
			CityData.tap(activity, enter);
			runUntil("the officers", () -> activity.windowManager.getCurrentWindow() instanceof OfficerPage);
			OfficerPage officers = (OfficerPage) activity.windowManager.getCurrentWindow();
			runUntil("two rows", () -> officers.itemViews.size() == 2);
			FromCity.tap(officers.itemViews.get(0));
			runUntil("the recruit page", () -> activity.windowManager.getCurrentWindow() instanceof ConscribeOfficerPage);
			ConscribeOfficerPage recruit = (ConscribeOfficerPage) activity.windowManager.getCurrentWindow();
			assertEquals(officers.officerInfo.items.get(0).name, recruit.titleText.getText().toString());
			assertEquals("lv." + officers.officerInfo.items.get(0).ownerId, recruit.levelText.getText().toString());
			assertTrue(recruit.conscribeButton.isEnabled());
			runUntil("shown", () -> recruit.levelText.getWidth() > 0);
			GameStart.writeScreen(activity, new File("target/recruit.png"));
		} finally {
			standIns.close();
			GameSession.INSTANCE.resetConnection();
		}
	}
}
