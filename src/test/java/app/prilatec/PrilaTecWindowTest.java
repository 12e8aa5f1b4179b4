package app.prilatec;

import static org.junit.Assert.assertTrue;
import static standin.server.LoopbackServers.runUntil;
import static start.FromCity.reply;

import com.belleria.war2victorylib.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import start.FromCity;
import start.GameStart;

/** The auto-training window opens with the population and training states the server saved. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PrilaTecWindowTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void savedStatesShown() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		// the training card (activity item 21) runs until 2027
		reply(data, 1015, "byte 1", "int 1", "long 1800000000000", "int 21", "int 0", "string card", "int 0", "int 0");
		// saved plan, population on until 2027, no mayor, then distribute, restore and training on
		reply(data, 1050, "byte 1", "string []", "byte 1", "long 1800000000000", "long 0", "string", "byte 0", "byte 0", "byte 0", "int 1");
		FromCity city = new FromCity(data);
		try {
			FromCity.tap(city.hud(R.id.icon_prilatec));
			runUntil("the auto-training window", () -> city.activity.windowManager.getCurrentWindow() instanceof PrilaTecWindow);
			PrilaTecWindow window = (PrilaTecWindow) city.activity.windowManager.getCurrentWindow();
			assertTrue(window.populationOnCheck.isChecked() && !window.populationOffCheck.isChecked());
			assertTrue(window.trainingOnCheck.isChecked() && !window.trainingOffCheck.isChecked());
		} finally {
			city.close();
		}
	}
}
