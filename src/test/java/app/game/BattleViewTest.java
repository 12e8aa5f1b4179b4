package app.game;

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

import app.battle.hud.BattleHud;
import app.pve.challenge.PveChallengePage;
import app.image.request.GameSession;
import standin.server.LoopbackServers;
import standin.server.StandIns;
import start.FromCity;
import start.GameStart;

/** The battle of a challenge under way, entered from the HUD (21008, 21001): its scene draws both sides. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BattleViewTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * One unit entry of the battle reply: the type given, then six fixed ints, so the units on
	 * both sides differ only by type.
	 */
	static String unit(int type) {
		return "int " + type + "\nint 100\nint 10\nint 0\nint 0\nint 100\nint 0";
	}

	@Test
	public void theBattleIsDrawn() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		CityData.write(data);
		File game = new File(data, "game");
		File challenge = new File(game, "21008.txt");
		// the challenge on until 2286, so the HUD shows its entry
		String state = new String(Files.readAllBytes(challenge.toPath()), "UTF-8").replaceFirst("long 0\nlong 0\nlong 0", "long 0\nlong 0\nlong 9999999999999");
		// Only the last "long 0" of the state becomes 5, the battle the enter request later
		// carries; cutting at lastIndexOf leaves every earlier zero in place.
		LoopbackServers.write(challenge, state.substring(0, state.lastIndexOf("long 0")) + "long 5");
		// under way, 10 long; attackers: rifles and tanks; defenders: rifles, a special and the wall
		LoopbackServers.write(new File(game, "21001.txt"), "byte 1", "int 0", "int 10", "int 8", "int 0", "int 0",
				"string Stage 5", "int 3", "int 1", "string Pass", "int 1", "int 0", "int 0", "int 1",
				"int 2", unit(1), unit(2), "int 3", unit(1), unit(17), unit(21), "byte 0");
		StandIns standIns = GameStart.startStandIns(data);
		try {
			GameActivity activity = GameStart.runToCity(90000);
			// the test draws the frames itself, after the battle's views are laid out
			activity.gameView.stopRendering();
			FromCity.tap(BattleHud.getInstance().rankIcon);
			runUntil("the challenge", () -> activity.windowManager.getCurrentWindow() instanceof PveChallengePage);
			FromCity.tap(((PveChallengePage) activity.windowManager.getCurrentWindow()).enterButton);
			runUntil("the battle", () -> activity.gameView.getCurrScene() instanceof BattleView);
			// the challenge's battle, 5, in mode 0
			assertTrue(LoopbackServers.logged(standIns.game.log, "payload 000000000000000500"));
			BattleView battle = (BattleView) activity.gameView.getCurrScene();
			// Drawing before layout would meet a top bar of zero height, so the frames wait until
			// it has a size.
			runUntil("the battle laid out", () -> battle.topBar.getHeight() > 0);
			for (int frame = 0; frame < 10; frame++) {
				CityData.draw(activity);
			}
			assertTrue(battle.armyItemWidth > 0);
			// GameHelper.toIndex turns a unit type into an array slot: type 2 is an attacker
			// (left), type 17 a defender (right).
			assertTrue(battle.leftArmies[GameHelper.toIndex(2)].iconBitmap != null);
			assertTrue(battle.rightArmies[GameHelper.toIndex(17)].iconBitmap != null);
			// The wall has to fit in less than a quarter of the battle area's width.
			assertTrue(battle.wallBitmap.getWidth() < battle.battleArea.width() / 4);
		} finally {
			standIns.close();
			GameSession.INSTANCE.resetConnection();
		}
	}
}
