package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.server.LoopbackServers.logged;
import static standin.server.LoopbackServers.runUntil;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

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
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;

import app.blacklist.PlayerInfoGroup;
import app.image.request.ServerConfig;
import app.battle.hud.BattleHud;
import app.game.controller.BuildingQueueController;
import game.ui.building.BuildingLevelUpWindow;
import game.ui.building.BuildingListPage;
import game.ui.building.BuildingPanel;
import standin.server.LoopbackServers;
import start.FromCity;
import start.GameStart;

/**
 * The city from the start with a data folder of its own (CityData): the current city that the
 * replies name, and the menu of a building tapped beside the build queue: its Upgrade opens the
 * level-up window, its Demolish the demolish panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private File data;
	private FromCity from;
	private GameActivity activity;

	@Before
	public void setUp() throws Exception {
		data = GameStart.adultData(folder.getRoot());
		CityData.write(data);
		from = new FromCity(data);
		activity = from.activity;
	}

	@After
	public void tearDown() throws Exception {
		from.close();
	}

	@Test
	public void theCurrentCityIsTheOneTheRepliesNameAndChangesOnEnteringAnother() throws Exception {
		// CityData.write set the login reply's first long to 30001, so this is the city the game
		// starts in.
		assertEquals(30001, ServerConfig.cityId);
		assertEquals("Northgate", BattleHud.getInstance().cityCard.title.getText().toString());

		// the commander's head opens the player's windows; their second tab lists the cities
		FromCity.tap(from.hud(R.id.commander_head_view));
		runUntil("the player's windows", () -> activity.windowManager.getCurrentWindow() instanceof PlayerInfoGroup);
		FromCity.tap(((PlayerInfoGroup) activity.windowManager.getCurrentWindow()).tabWidgetLayout.getChildAt(1));
		ArrayList<Button> enter = new ArrayList<Button>();
		// Waits until both cities' enter buttons are shown; views adds each shown button to the
		// list.
		runUntil("the city list", () -> views(activity.getWindow().getDecorView(), R.id.btn_enter_city, enter) == 2);
		// The current city's button is disabled and only the other city can be entered.
		assertFalse(enter.get(0).isEnabled());
		assertTrue(enter.get(1).isEnabled());
		// Written before the tap, so the player data fetched after the switch names 30002.
		CityData.playerCity(data, 30002);
		FromCity.tap(enter.get(1));
		runUntil("the other city entered", () -> logged(from.standIns.game.log, "request 2002 ")
				&& BattleHud.getInstance().cityCard.title.getText().toString().equals("Southport"));
		// Hex 7532 is 30002, the city requested in the 2002 payload.
		assertTrue(logged(from.standIns.game.log, "payload 0000000000000000000000000000000000007532"));
		assertEquals(30002, ServerConfig.cityId);
	}

	@Test
	public void buildingMenuBesideTheQueueUpgradesAndDemolishes() throws Exception {
		WorldMapLayer city = (WorldMapLayer) activity.gameView.getCurrScene();
		// the farm's upgrade in the build queue, beside the city
		assertTrue(BuildingQueueController.getInstance().countdownView.isShown());
		// Slot 5 holds the level-1 town hall, id 50001.
		BuildMenu menu = menu(city, 5);
		assertEquals("Town hall", menu.title.text);
		// a level-1 town hall: Enter and Upgrade
		assertArrayEquals(new String[] { "menuenter", "menuadd" }, menu.actionKeys);
		press(menu.secondButton, "Upgrade");
		runUntil("the upgrade window", () -> activity.windowManager.getCurrentWindow() instanceof BuildingLevelUpWindow);
		FromCity.tap(((BuildingLevelUpWindow) activity.windowManager.getCurrentWindow()).buildButton);
		// The 17006 reply gives the town hall rank 1, which marks the upgrade as started.
		runUntil("the upgrade started", () -> city.items[5].model.rank == 1);
		// Hex c351 is 50001, the town hall's id.
		assertTrue(from.requested(17006, "000000000000c351"));

		// Rewritten before the lab's menu opens so that its 17007 reply describes type 8 in slot
		// 0.
		LoopbackServers.write(new File(data, "game/17007.txt"), CityData.nextLevel(8, 0));
		menu = menu(city, 0);
		assertEquals("Research Lab", menu.title.text);
		assertArrayEquals(new String[] { "menuenter", "menuadd", "menudelete" }, menu.actionKeys);
		press(menu.thirdButton, "Demolish");
		runUntil("the demolish panel", () -> activity.windowManager.getCurrentWindow() instanceof BuildingPanel);
		FromCity.tap(activity.findViewById(R.id.building_del_button));
		// The 17005 reply gives the lab, id 50004 (hex c354), rank 2.
		runUntil("the level going down", () -> city.items[0].model.rank == 2);
		assertTrue(from.requested(17005, "000000000000c354"));
	}

	@Test
	public void aHelpEntryBeforeASkillLeavesTheSkillListed() throws Exception {
		WorldMapLayer city = (WorldMapLayer) activity.gameView.getCurrScene();
		// two skills: an alliance-help entry (kind 1), which the window takes out of the list, then Masonry
		String[] level = CityData.nextLevel(1, 5);
		// Entry 16 of nextLevel is a zero count; replacing it with a count of 2 and two entries
		// supplies the skill list.
		level[16] = "byte 2\nint 0\nint 0\nstring Ask for help\nint 0\nint 0\nbyte 1\nint 0"
				+ "\nint 0\nint 0\nstring Masonry\nint 0\nint 0\nbyte 0";
		LoopbackServers.write(new File(data, "game/17007.txt"), level);
		press(menu(city, 5).secondButton, "Upgrade");
		runUntil("the upgrade window", () -> activity.windowManager.getCurrentWindow() instanceof BuildingLevelUpWindow
				&& FromCity.shows(activity.getWindow().getDecorView(), "Masonry"));
	}

	@Test
	public void anEmptyLotListsABuildingWithSixUnmetRequirements() throws Exception {
		WorldMapLayer city = (WorldMapLayer) activity.gameView.getCurrScene();
		// the barracks, unlocked, with six traits each below its minimum (2 of 3)
		StringBuilder traits = new StringBuilder("byte 6");
		// Traits 2 through 7, six in all, each with a minimum of 3 and a value of 2.
		for (int trait = 2; trait <= 7; trait++) {
			traits.append("\nint ").append(trait).append("\nint 3\nint 2");
		}
		LoopbackServers.write(new File(data, "game/17009.txt"), "byte 1", "byte 1", "int 7", "byte 1", "long 60000",
				"byte 0", "string Trains troops", "string", "int 0", "int 0", "int 0", "int 0", "int 0", "int -1",
				traits.toString(), "byte 0", "byte 0");
		// No building in the 17001 reply uses slot 2, so this tap lands on an empty lot.
		CityData.tap(activity, city.items[2]);
		runUntil("the building list", () -> activity.windowManager.getCurrentWindow() instanceof BuildingListPage
				&& FromCity.shows(activity.getWindow().getDecorView(), "Barracks"));
	}

	/** Taps a building at its centre, as a finger does, and lays out the menu it opens. */
	private BuildMenu menu(WorldMapLayer city, int slot) {
		CityData.tap(activity, city.items[slot]);
		return city.menu;
	}

	/**
	 * Checks the label before tapping, so a menu with its buttons in a different order fails here
	 * rather than opening the wrong window.
	 */
	private void press(BuildMenu.MenuButton button, String label) {
		assertEquals(label, button.label.text);
		CityData.tap(activity, button);
	}

	/**
	 * Walks the tree depth first and adds every shown view with the id, cast to Button; the count
	 * returned includes anything already in the list.
	 */
	static int views(View view, int id, ArrayList<Button> found) {
		if (view.getId() == id && view.isShown()) {
			found.add((Button) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				views(((ViewGroup) view).getChildAt(i), id, found);
			}
		}
		return found.size();
	}
}
