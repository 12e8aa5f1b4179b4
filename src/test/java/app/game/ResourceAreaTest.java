package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.server.LoopbackServers.runUntil;

import com.belleria.war2victory.activity.GameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.battle.hud.BattleHud;
import game.ui.building.BuildingLevelUpWindow;
import start.FromCity;
import start.GameStart;

/**
 * The resource area from the city's scene bar: its tiles (17002) and main node lie on the screen, a
 * tile's Upgrade opens its level-up window (17007), and the main node leads back to the city.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResourceAreaTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private File data;
	private FromCity from;
	private GameActivity activity;

	@Before
	public void setUp() throws Exception {
		data = GameStart.adultData(folder.getRoot());
		CityData.write(data);
		// three stages open: a level-2 farm (type 3) on tile 1, a type-2 field on tile 2, tile 0 empty
		FromCity.reply(data, 17002, "byte 1", "int 3", "byte 2", CityData.building(60001, 3, 2, 1, 0) + "\nbyte 0",
				CityData.building(60002, 2, 1, 2, 0) + "\nbyte 0");
		FromCity.reply(data, 17007, CityData.nextLevel(3, 1));
	}

	@After
	public void tearDown() throws Exception {
		if (from != null) from.close();
	}

	/** From the city to the resource area by the HUD's scene button. */
	private MapScreen openArea() throws Exception {
		from = new FromCity(data);
		activity = from.activity;
		FromCity.tap(BattleHud.getInstance().tipPanel.reszoneButton.clickView);
		runUntil("the resource area", () -> activity.getCurrentScene() instanceof MapScreen);
		return (MapScreen) activity.getCurrentScene();
	}

	@Test
	public void tilesOnTheScreenUpgradeAndTheMainNodeLeadsBack() throws Exception {
		MapScreen area = openArea();
		assertTrue(BattleHud.getInstance().tipPanel.reszoneButton.checked);
		// the farm's menu (Demolish, Upgrade); every tap is where the frame drew its target, on the screen
		CityData.tap(activity, area.items[1]);
		BuildMenu menu = area.menu;
		assertEquals("Building 3", menu.title.text);
		BuildMenu.MenuButton upgrade = menu.secondButton;
		assertEquals("Upgrade", upgrade.label.text);
		CityData.tap(activity, upgrade);
		runUntil("the level-up window", () -> activity.windowManager.getCurrentWindow() instanceof BuildingLevelUpWindow);
		// the farm: id 60001, type 3, tile 1
		assertTrue(from.requested(17007, "000000000000ea610000000300000001"));
		FromCity.tap(activity.windowManager.exitButton);
		CityData.tap(activity, area.mainNode);
		runUntil("the city", () -> GameStart.inCity(activity));
		assertTrue(BattleHud.getInstance().tipPanel.militaryButton.checked);
	}

	@Test
	public void moreStagesOpenThanTilesStillDrawTheArea() throws Exception {
		// 45 stages open, beyond the area's 39 tiles
		FromCity.reply(data, 17002, "byte 1", "int 45", "byte 0");
		openArea();
		CityData.draw(activity);
	}

}
