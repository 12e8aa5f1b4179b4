package app.blacklist;

import static standin.server.LoopbackServers.runUntil;

import com.belleria.war2victorylib.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.alert.GameAlertManager;
import app.game.CityData;
import start.FromCity;
import start.GameStart;

/** The rename tab from the commander's head: a name of "ID", a letter and digits goes out as 1006. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerNameTabTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aNameOfIdALetterAndDigitsIsSent() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		CityData.write(data);
		FromCity city = new FromCity(data);
		try {
			FromCity.tap(city.hud(R.id.commander_head_view));
			runUntil("the player's windows", () -> city.activity.windowManager.getCurrentWindow() instanceof PlayerInfoGroup);
			FromCity.tap(city.activity.findViewById(R.id.btn_left_title_motify));
			runUntil("the rename tab", () -> city.activity.windowManager.getCurrentWindow() instanceof PlayerNameTab);
			PlayerNameTab tab = (PlayerNameTab) city.activity.windowManager.getCurrentWindow();
			// The name is set straight on the input view; no keyboard input is simulated.
			tab.nameInput.setText("IDx12");
			FromCity.tap(tab.applyButton);
			// Applying does not send the rename by itself: it first needs the confirmation dialog
			// shown through GameAlertManager.
			runUntil("the confirmation", () -> GameAlertManager.getContent() instanceof NameConfirmDialog);
			// The dialog's primary button is a wrapper, so its inner button view is the one
			// tapped.
			FromCity.tap(((NameConfirmDialog) GameAlertManager.getContent()).primaryButton.button);
			// the name "IDx12"
			runUntil("the rename sent", () -> city.requested(1006, "00054944783132"));
		} finally {
			// Closing in finally releases the city's servers and activity even when a wait times
			// out.
			city.close();
		}
	}
}
