package app.factory.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.server.LoopbackServers.logged;
import static standin.server.LoopbackServers.runUntil;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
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

import app.alert.GameAlertManager;
import app.game.BuildMenu;
import app.game.Building;
import app.game.CityData;
import app.game.WorldMapLayer;
import app.dialog.NumberInputDialog;
import app.image.request.GameSession;
import app.pve.challenge.PveExpeditionTest;
import standin.server.LoopbackServers;
import standin.server.StandIns;
import start.FromCity;
import start.GameStart;

/**
 * Training from the barracks' Enter (11027, 19009, 3006): the first tab lists the city's armies, the troop records name each type with its
 * count held, and the dialog trains a count in range (3001) and takes no count above it. A need of
 * trait 14 is met by the camp's own level.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrainingTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A troop record of 3006: name, count held, training ms, population, 13 attributes, 5 costs, no needs. */
	static String troop(String name, int count, int food, int wood) {
		return "string " + name + "\nint " + count + "\nint 10000\nint 1\n" + "int 7\n".repeat(13)
				+ "int " + food + "\nint " + wood + "\nint 0\nint 0\nint 0\nbyte 0\nbyte 0\nbyte 0";
	}

	@Test
	public void barracksTrainATroopCountInRange() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		CityData.write(data);
		File game = new File(data, "game");
		// 100 food and wood, room for 50
		File assets = new File(game, "2026.txt");
		LoopbackServers.write(assets, new String(Files.readAllBytes(assets.toPath()), "UTF-8")
				.replace("# rateF\nint 0", "# rateF\nint 50").replace("# amountA\nint 0", "# amountA\nint 100")
				.replace("# amountB\nint 0", "# amountB\nint 100"));
		LoopbackServers.write(new File(game, "3006.txt"), "byte 1", "int 0", "int 2", "int 1", "int 2",
				"int 2", "int 0", "int 1", "int 2", "long 0", "int 0", "int 2", "int 1", "int 2", "int 0",
				"int 2", "int 1", "int 2", troop("Militia", 10, 10, 5), troop("Mortar Team", 20, 40, 20));
		LoopbackServers.write(new File(game, "11027.txt"), "byte 1");
		// the city's armies: type 1, 50 of them; type 2, 20
		PveExpeditionTest.armies(game);
		LoopbackServers.write(new File(game, "3001.txt"), "byte 1");
		StandIns standIns = GameStart.startStandIns(data);
		try {
			GameActivity activity = GameStart.runToCity(90000);
			WorldMapLayer city = (WorldMapLayer) activity.gameView.getCurrScene();
			Building barracks = city.items[9];
			CityData.tap(activity, barracks);
			BuildMenu.MenuButton enter = city.menu.firstButton;
			assertEquals("Enter", enter.label.text);
			CityData.tap(activity, enter);
			runUntil("the training page", () -> activity.windowManager.getCurrentWindow() instanceof TrainingPage);
			TrainingPage page = (TrainingPage) activity.windowManager.getCurrentWindow();
			// the first tab lists the city's two armies
			ViewGroup armies = (ViewGroup) activity.findViewById(R.id.army_list_layout);
			assertEquals(2, armies.getChildCount());
			assertEquals("20", ((TextView) armies.getChildAt(1).findViewById(R.id.army_num)).getText().toString());
			FromCity.tap(page.tabWidgetLayout.getChildAt(1));
			// both troop rows drawn where a finger reaches them
			View pager = page.armyPage.pager.rootView;
			View mortar = FromCity.text(pager, "x 20");
			assertTrue(mortar.isShown() && mortar.getGlobalVisibleRect(new Rect()));
			View row = (View) FromCity.text(pager, "Militia").getParent();
			assertEquals("x 10", ((TextView) row.findViewById(R.id.cityinfo_list_army_num)).getText().toString());
			FromCity.tap(row);
			runUntil("the training dialog", () -> activity.windowManager.getCurrentWindow() instanceof TrainingDialog);
			TrainingDialog dialog = (TrainingDialog) activity.windowManager.getCurrentWindow();
			// 100 food / 10 a unit and 100 wood / 5: ten at most
			assertEquals(1, dialog.trainSeekBar.minValue);
			assertEquals(10, dialog.trainSeekBar.getMax());
			assertTrue(dialog.trainButton.isEnabled());
			FromCity.tap(dialog.trainSeekBar.inputButton);
			NumberInputDialog input = (NumberInputDialog) GameAlertManager.getContent();
			input.numberEdit.setText("99");
			FromCity.tap(input.primaryButton.button);
			assertEquals(10, dialog.trainNum);
			FromCity.tap(dialog.trainButton);
			// the barracks' slot 9, troop type 1, ten of them
			runUntil("the training request", () -> logged(standIns.game.log, "request 3001 ")
					&& logged(standIns.game.log, "payload 00000009000000010000000a"));
			assertFalse(logged(standIns.game.log, "payload 000000090000000100000063"));
		} finally {
			standIns.close();
			GameSession.INSTANCE.resetConnection();
		}
	}

	@Test
	public void aTroopNeedingTheCampsOwnLevelTrains() throws Exception {
		// the militia needs trait 14, the training camp's own level, at 2: the camp is level 2
		FromCity from = new FromCity(campData(troop("Militia", 10, 0, 5).replace("byte 0\nbyte 0\nbyte 0",
				"byte 1\nint 14\nint 2\nint 2\nbyte 0\nbyte 0")));
		try {
			assertTrue(openMilitia(from.activity).trainButton.isEnabled());
		} finally {
			from.close();
		}
	}

	@Test
	public void aTroopCostingNoFoodTrainsUpToItsOtherCosts() throws Exception {
		FromCity from = new FromCity(campData(troop("Militia", 10, 0, 5)));
		try {
			TrainingDialog dialog = openMilitia(from.activity);
			// no food cost: 100 wood / 5 a unit, twenty at most
			assertEquals(20, dialog.trainSeekBar.getMax());
			assertTrue(dialog.trainButton.isEnabled());
		} finally {
			from.close();
		}
	}

	/** The city with 100 wood, room for 50, and the training camp's troops (3006): the given militia, a mortar team. */
	private File campData(String militia) throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		CityData.write(data);
		File game = new File(data, "game");
		File assets = new File(game, "2026.txt");
		LoopbackServers.write(assets, new String(Files.readAllBytes(assets.toPath()), "UTF-8")
				.replace("# rateF\nint 0", "# rateF\nint 50").replace("# amountB\nint 0", "# amountB\nint 100"));
		LoopbackServers.write(new File(game, "3006.txt"), "byte 1", "int 0", "int 2", "int 1", "int 2",
				"int 2", "int 0", "int 1", "int 2", "long 0", "int 0", "int 2", "int 1", "int 2", "int 0",
				"int 2", "int 1", "int 2", militia, troop("Mortar Team", 20, 40, 20));
		LoopbackServers.write(new File(game, "11027.txt"), "byte 1");
		PveExpeditionTest.armies(game);
		return data;
	}

	/** The training camp's menu, its second tab, the militia pressed: the training dialog. */
	private TrainingDialog openMilitia(GameActivity activity) throws Exception {
		WorldMapLayer city = (WorldMapLayer) activity.gameView.getCurrScene();
		CityData.tap(activity, city.items[9]);
		CityData.tap(activity, city.menu.firstButton);
		runUntil("the training page", () -> activity.windowManager.getCurrentWindow() instanceof TrainingPage);
		TrainingPage page = (TrainingPage) activity.windowManager.getCurrentWindow();
		FromCity.tap(page.tabWidgetLayout.getChildAt(1));
		FromCity.tap((View) FromCity.text(page.armyPage.pager.rootView, "Militia").getParent());
		runUntil("the training dialog", () -> activity.windowManager.getCurrentWindow() instanceof TrainingDialog);
		return (TrainingDialog) activity.windowManager.getCurrentWindow();
	}
}
