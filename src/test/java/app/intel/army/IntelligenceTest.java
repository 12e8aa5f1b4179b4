package app.intel.army;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static standin.server.LoopbackServers.logged;
import static standin.server.LoopbackServers.runUntil;
import static start.FromCity.reply;

import android.os.Looper;
import android.view.View;

import com.belleria.war2victorylib.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.ui.scene.menu.ResearchMenuItem;
import game.ui.scenemenu.TaskPanel;
import start.FromCity;
import start.GameStart;

/** The intelligence window lists the reports of 20002, and a report pressed shows its detail (20011). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntelligenceTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** One report of 20002 (ShopItem, layout 2). */
	static String report(long id, String name) {
		return "long " + id + "\nbyte 0\nint 1\nstring Owner\nstring " + name
				+ "\nint 0\nint 0\nstring target\nint 0\nint 0\nlong 0\nstring ext\nint 0\nint 1\nstring tag\nint 1\nstring icon";
	}

	@Test
	public void reportsListedAndDetailShown() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		reply(data, 15006, "byte 1", "int 0", "int 0");
		reply(data, 19007, "byte 1", "int 1", "int 1", "int 0", "int 0");
		reply(data, 19008, "byte 1", "int 1", "int 1", "int 0", "int 0", "int 0", "int 0", "int 0", "int 0", "int 0", "int 0");
		reply(data, 11027, "byte 1", "int 0");
		// status, the list's leading byte, rows, columns, two reports
		reply(data, 20002, "byte 1", "byte 0", "int 1", "int 1", "int 2", report(41, "Scout A"), report(42, "Scout B"));
		reply(data, 20011, "byte 1", "string <p>Report body</p>", "string x", "byte 0", "byte 0", "byte 0", "int 0");
		FromCity city = new FromCity(data);
		try {
			View screen = city.activity.getWindow().getDecorView();
			city.menu(ResearchMenuItem.class);
			runUntil("the two reports", () -> FromCity.row(screen, R.id.txt_departure_name, "Scout A") != null
					&& FromCity.row(screen, R.id.txt_departure_name, "Scout B") != null);
			View row = FromCity.text(screen, "Scout B");
			while (!(row.getTag() instanceof IntelItemViews)) {
				row = (View) row.getParent();
			}
			FromCity.tap(row);
			runUntil("the report's detail", () -> city.requested(20011, "000000000000002a")
					&& city.activity.windowManager.getCurrentWindow() instanceof IntelligenceDetailView);
			assertEquals("<p>Report body</p>", ((IntelligenceDetailView) city.activity.windowManager.getCurrentWindow()).content);
		} finally {
			city.close();
		}
	}

	/** A march of 19008's list 0 whose kind is unknown (-1) is listed on the way, from the armies panel. */
	@Test
	public void aMarchOfNoKindIsListedOnTheWay() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		reply(data, 15006, "byte 1", "int 0", "int 0");
		reply(data, 19007, "byte 1", "int 1", "int 1", "int 0", "int 0");
		reply(data, 11027, "byte 1", "int 0");
		reply(data, 20013, "byte 1", "int 0", "int 0", "int 0");
		// page 1 of 1, list 0 with one march of kind -1 to [3,4], page info 1 of 1, the rest empty
		reply(data, 19008, "byte 1", "int 1", "int 1", "int 1", "int 0", "int 1", "byte 0", "byte 0", "string March",
				"long 7", "int 0", "int 3", "int 4", "int 0", "string Depot", "string icon", "byte -1", "byte 0", "int 0",
				"int 0", "int 0", "byte 0", "long 60", "long 0", "long 0", "string x", "long 0", "string tag", "long 0",
				"byte 0", "string Owner", "int 0", "string p", "int 0", "string p", "int 2", "int 1", "int 1", "int 0",
				"int 0", "int 0", "int 0", "int 0", "int 0");
		FromCity city = new FromCity(data);
		try {
			View screen = city.activity.getWindow().getDecorView();
			FromCity.tap(city.hud(R.id.icon_fightshow));
			runUntil("the armies panel", () -> city.activity.windowManager.getCurrentWindow() instanceof TaskPanel);
			FromCity.tap(city.activity.findViewById(R.id.btn_on_way_battle));
			runUntil("the march on the way", () -> city.activity.windowManager.getCurrentWindow() instanceof OnWayListPage
					&& FromCity.shows(screen, "Depot"));
		} finally {
			city.close();
		}
	}

	/** A task of type 3, which has no status label, is listed on the armies panel's task tab. */
	@Test
	public void aTaskOfAnotherTypeIsListed() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		reply(data, 15006, "byte 1", "int 0", "int 0");
		reply(data, 19007, "byte 1", "int 1", "int 1", "int 0", "int 0");
		// page 1 of 1, no march
		reply(data, 19008, "byte 1", "int 1", "int 1", "int 0", "int 2", "int 1", "int 1", "int 0", "int 0", "int 0", "int 0",
				"int 0", "int 0");
		reply(data, 11027, "byte 1", "int 0");
		// page 1 of 1, one task: type 3, id 9, subType 1, status 0, progress 1 of 2, reward 5, a minute left
		reply(data, 20013, "byte 1", "int 1", "int 1", "int 1", "byte 3", "long 9", "byte 1", "byte 0", "string Hold the pass",
				"int 1", "int 2", "string icon", "int 5", "long 60000");
		FromCity city = new FromCity(data);
		try {
			View screen = city.activity.getWindow().getDecorView();
			FromCity.tap(city.hud(R.id.icon_fightshow));
			runUntil("the task listed", () -> city.activity.windowManager.getCurrentWindow() instanceof TaskPanel
					&& FromCity.shows(screen, "Hold the pass"));
		} finally {
			city.close();
		}
	}

	/** The server refusing the task list (20013, error code 0) ends the loading of the armies panel's requests. */
	@Test
	public void aRefusedTaskListEndsTheLoading() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		reply(data, 15006, "byte 1", "int 0", "int 0");
		reply(data, 19007, "byte 1", "int 1", "int 1", "int 0", "int 0");
		reply(data, 19008, "byte 1", "int 1", "int 1", "int 0", "int 0", "int 0", "int 0", "int 0", "int 0", "int 0", "int 0");
		reply(data, 11027, "byte 1", "int 0");
		reply(data, 20013, "byte 0");
		FromCity city = new FromCity(data);
		try {
			FromCity.tap(city.hud(R.id.icon_fightshow));
			runUntil("the refusal", () -> logged(city.standIns.game.log, "reply 20013 "));
			// the reply's own handling, before any other request's timeout could end the loading
			for (int i = 0; i < 50 && city.activity.isLoading; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertFalse("the loading ended", city.activity.isLoading);
		} finally {
			city.close();
		}
	}
}
