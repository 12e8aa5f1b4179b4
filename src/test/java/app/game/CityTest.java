package app.game;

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

import app.city.panel.CityListWindow;
import app.image.request.ServerConfig;
import app.battle.hud.BattleHud;
import game.ui.building.BuildingLevelUpWindow;
import standin.server.StandIns;
import start.GameStart;

/**
 * The city from the start with a data folder of its own (CityData): the current city that the
 * replies name, and a building upgraded from its menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private File data;
	private StandIns standIns;
	private GameActivity activity;

	@Before
	public void setUp() throws Exception {
		data = GameStart.adultData(folder.getRoot());
		CityData.write(data);
		standIns = GameStart.startStandIns(data);
		activity = GameStart.runToCity(90000);
	}

	@After
	public void tearDown() throws Exception {
		standIns.close();
	}

	@Test
	public void theCurrentCityIsTheOneTheRepliesNameAndChangesOnEnteringAnother() throws Exception {
		assertEquals(30001, ServerConfig.lastHeartbeat);
		assertEquals("Northgate", BattleHud.getInstance().sceneController.title.getText().toString());

		activity.windowManager.show(new CityListWindow(R.string.nv01s201));
		ArrayList<Button> enter = new ArrayList<Button>();
		runUntil("the city list", () -> views(activity.getWindow().getDecorView(), R.id.btn_enter_city, enter) == 2);
		assertFalse(enter.get(0).isEnabled());
		assertTrue(enter.get(1).isEnabled());
		CityData.playerCity(data, 30002);
		enter.get(1).performClick();
		runUntil("the other city entered", () -> logged(standIns.game.log, "request 2002 ")
				&& BattleHud.getInstance().sceneController.title.getText().toString().equals("Southport"));
		assertTrue(logged(standIns.game.log, "payload 0000000000000000000000000000000000007532"));
		assertEquals(30002, ServerConfig.lastHeartbeat);
	}

	@Test
	public void upgradeFromTheBuildingMenuStartsTheUpgrade() throws Exception {
		WorldMapLayer city = (WorldMapLayer) activity.gameView.getCurrScene();
		Building hall = city.items[5];
		CityData.draw(activity);
		CityData.tap(activity, hall.drawX + hall.drawWidth / 2, hall.drawY + hall.drawHeight / 2);
		BuildMenu.MenuButton upgrade = null;
		for (BuildMenu.MenuButton button : new BuildMenu.MenuButton[] { city.menu.firstButton,
				city.menu.secondButton, city.menu.thirdButton }) {
			CityData.draw(activity);
			if (button.label.text.equals("Upgrade")) {
				upgrade = button;
			}
		}
		CityData.tap(activity, upgrade.left + upgrade.width / 2, upgrade.top + upgrade.height / 2);
		runUntil("the upgrade window", () -> activity.windowManager.getCurrentWindow() instanceof BuildingLevelUpWindow);
		BuildingLevelUpWindow window = (BuildingLevelUpWindow) activity.windowManager.getCurrentWindow();
		assertEquals("Upgrade", window.buildButton.getText().toString());
		window.buildButton.performClick();
		runUntil("the upgrade started", () -> hall.model.rank == 1);
		assertTrue(new ArrayList<String>(standIns.game.log).stream().anyMatch(line -> line.contains("request 17006 ")
				&& line.endsWith("payload 000000000000c351")));
	}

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
