package app.pve.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.server.LoopbackServers.runUntil;

import android.view.View;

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
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.dialog.NumberInputDialog;
import app.game.CityData;
import app.image.request.GameSession;
import standin.server.LoopbackServers;
import standin.server.StandIns;
import start.FromCity;
import start.GameStart;

/**
 * The PvE challenge from the HUD: the expedition panel lists the city's two armies (19009) by
 * their names (3007), and a stage is attacked with an officer and a chosen count of one army (21006);
 * more troops than the officer leads are refused and not sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PveExpeditionTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The army tables (3007): table 0 with rifles and tanks, as the start loads them. */
	public static void armies(File game) throws IOException {
		LoopbackServers.write(new File(game, "3007.txt"), "byte 1", "int 1", "int 0", "int 2",
				"int 1", "string Rifleman", "int 10", "int 5", "double 1.0",
				"int 2", "string Tank", "int 6", "int 20", "double 4.0");
		LoopbackServers.write(new File(game, "19009.txt"), "byte 1", "int 2", "int 1", "int 50", "int 2", "int 20");
		LoopbackServers.write(new File(game, "19001.txt"), "byte 1", "int 0", "int 0", "int 0", "int 0",
				"int 0", "int 0", "int 0", "int 0", "int 0", "int 0", "int 0", "int 0");
	}

	@Test
	public void aStageIsAttackedWithAChosenArmy() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		CityData.write(data);
		File game = new File(data, "game");
		armies(game);
		// more tanks on hand than an officer leads
		LoopbackServers.write(new File(game, "19009.txt"), "byte 1", "int 2", "int 1", "int 50", "int 2", "int 1000000");
		File challenge = new File(game, "21008.txt");
		// the challenge on until 2286, so the HUD shows its entry
		String state = new String(Files.readAllBytes(challenge.toPath()), "UTF-8").replaceFirst("long 0\nlong 0\nlong 0", "long 0\nlong 0\nlong 9999999999999");
		LoopbackServers.write(challenge, state.substring(0, state.lastIndexOf("long 0")) + "long -1");
		LoopbackServers.write(new File(game, "11027.txt"), "byte 1", "int 1", "long 80001", "string Reyes",
				"int 1", "int 10", "int 3", "int 0", "int 50", "int 20", "int 0", "int 0", "int 0", "int 0",
				"int 0", "int 0", "int 0", "short 0", "short 0", "short 0", "int 10", "int 0", "int 0", "int 0",
				"int 0", "int 0", "int 0", "byte 0", "int 0");
		LoopbackServers.write(new File(game, "21006.txt"), "byte 1", "long 99");
		StandIns standIns = GameStart.startStandIns(data);
		try {
			GameActivity activity = GameStart.runToCity(90000);
			FromCity.tap(BattleHud.getInstance().rankIcon);
			runUntil("the challenge", () -> activity.windowManager.getCurrentWindow() instanceof PveChallengePage);
			FromCity.tap(((PveChallengePage) activity.windowManager.getCurrentWindow()).enterButton);
			runUntil("the expedition", () -> activity.windowManager.getCurrentWindow() instanceof PveExpeditionPanel);
			PveExpeditionPanel panel = (PveExpeditionPanel) activity.windowManager.getCurrentWindow();
			assertEquals(2, panel.armyRows.size());
			assertEquals("Tank", panel.seekBars.get(2).topLabelLeft1.getText().toString());

			FromCity.tap(panel.officerIconView);
			runUntil("the officers", () -> activity.getWindow().getDecorView().findViewById(R.id.tv_officer_name) != null);
			FromCity.tap((View) activity.getWindow().getDecorView().findViewById(R.id.tv_officer_name).getParent());
			runUntil("the officer chosen", () -> panel.selectedOfficer != null);
			assertEquals(panel, activity.windowManager.getCurrentWindow());
			// more tanks than the officer may lead: refused with its notice, nothing sent
			FromCity.tap(panel.seekBars.get(2).inputButton);
			NumberInputDialog over = (NumberInputDialog) GameAlertManager.getContent();
			over.numberEdit.setText(String.valueOf(panel.maxCount + 1));
			FromCity.tap(over.primaryButton.button);
			FromCity.tap(panel.ruleButton);
			assertTrue(FromCity.shows(BattleHud.getInstance().toast, activity.getString(R.string.nv01s1023)));
			FromCity.tap(panel.seekBars.get(2).inputButton);
			NumberInputDialog input = (NumberInputDialog) GameAlertManager.getContent();
			input.numberEdit.setText("12");
			FromCity.tap(input.primaryButton.button);
			FromCity.tap(panel.ruleButton);
			// start time, challenge count, one army: type 2, twelve of it, then the officer
			runUntil("the attack", () -> new ArrayList<String>(standIns.game.log).stream().anyMatch(line ->
					line.contains("request 21006 ") && line.endsWith("payload 0000000000000000000000000102"
							+ "0000000c0000000000013881")));
			// the battle of the challenge the 21006 reply names, 99
			runUntil("the battle asked for", () -> LoopbackServers.logged(standIns.game.log, "payload 000000000000006300"));
			assertEquals(1, new ArrayList<String>(standIns.game.log).stream().filter(line -> line.contains("request 21006 ")).count());
		} finally {
			standIns.close();
			GameSession.INSTANCE.resetConnection();
		}
	}
}
