package app.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.server.LoopbackServers.runUntil;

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

import app.game.CityData;
import start.FromCity;
import start.GameStart;

/**
 * The newbie guide from the start: a player on the first login (1017's loginCount 0) with tasks in
 * 10006 sees the guide's first step over the city; its start button moves it to the next step, which
 * points at the city's empty slot, and a press on that spot runs the step there (the slot's list, 17009).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuideTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aNewPlayersGuideShowsItsStepAndMovesOnAtAPress() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		FromCity.reply(data, 10006, "byte 1", "byte 4", "int 2", "int 51", "string Build", "byte 0", "byte 0", "int 0",
				"byte 0", "int 72", "string Train", "byte 0", "byte 0", "int 0", "byte 0", "string");
		FromCity city = new FromCity(data);
		try {
			GameActivity activity = city.activity;
			CityData.draw(activity);
			GuideView guide = GuideView.instance;
			assertTrue(guide.startText.isShown());
			assertEquals(activity.getString(R.string.G003500), guide.startText.getText().toString());
			FromCity.tap(guide.startButton);
			runUntil("the next step", () -> guide.startText.getText().toString().equals(activity.getString(R.string.G000100)));
			assertTrue(guide.startText.isShown());

			FromCity.tap(guide.startButton);
			runUntil("the step's hint", () -> guide.stepTipText.isShown());
			assertEquals(activity.getString(R.string.G000101), guide.stepTipText.getText().toString());
			CityData.tap(activity, (int) (guide.maskView.holeLeft + guide.maskView.holeRight) / 2,
					(int) (guide.maskView.holeTop + guide.maskView.holeBottom) / 2);
			runUntil("the slot's list asked for", () -> city.requested(17009, "00000000"));
		} finally {
			city.close();
		}
	}
}
