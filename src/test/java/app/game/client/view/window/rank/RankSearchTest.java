package app.game.client.view.window.rank;

import static standin.server.LoopbackServers.logged;
import static standin.server.LoopbackServers.runUntil;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.alert.GameAlertManager;
import app.rank.main.RankMainPage;
import app.torvanor.ui.RankPlayerTab;
import app.ui.scene.menu.ScienceMenuItem;
import app.image.request.GameSession;
import standin.server.LoopbackServers;
import standin.server.StandIns;
import start.FromCity;
import start.GameStart;

/**
 * The ranking's search by name sends 24010 with the rank type, the typed name and the sub type,
 * and the player found opens; the search by rank sends 24009 with the typed rank, and the page
 * holding it is fetched. A page pull that the server refuses ends the pull.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RankSearchTest {
	/**
	 * A fresh folder per test keeps the reply files one test writes away from the other.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Two players ranked, in the detail layout of the personal ranking (24001 and 24010). */
	static final String[] PLAYERS = { "long 7", "int 1", "int 0", "string Bob", "int 1", "string lv 9",
			"byte 0", "long 0", "byte 1", "int 0", "long 8", "int 2", "int 0", "string Cid", "int 1",
			"string lv 8", "byte 0", "long 0", "byte 1", "int 0" };

	/**
	 * Joins a reply's head fields to its rows in order; a 5-entry head and the 20-entry PLAYERS
	 * give 25 lines, head first.
	 */
	static String[] concat(String[] head, String[] tail) {
		// copyOf pads the new slots with null, and arraycopy then fills exactly those slots with
		// the tail.
		String[] all = java.util.Arrays.copyOf(head, head.length + tail.length);
		System.arraycopy(tail, 0, all, head.length, tail.length);
		return all;
	}

	@Test
	public void aFailedPagePullEndsThePull() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		// Every other ranking request gets a success reply with empty content, so each tab the
		// window opens is answered.
		for (String id : new String[] { "24001", "24016", "24008", "24017", "24004", "24013", "24015", "24006" }) {
			LoopbackServers.write(new File(data, "game/" + id + ".txt"), "byte 1", "long 0", "int 0", "int 0", "int 0");
		}
		// page 2 of 2, one group
		LoopbackServers.write(new File(data, "game/24007.txt"), "byte 1", "int 0", "int 2", "int 2", "int 1",
				"long 0", "int 5", "int 1", "string Red", "int 3", "int 1", "int 100");
		FromCity city = new FromCity(data);
		try {
			GameActivity activity = city.activity;
			city.menu(ScienceMenuItem.class);
			runUntil("the ranking", () -> activity.windowManager.getCurrentWindow() instanceof RankMainPage);
			RankMainPage page = (RankMainPage) activity.windowManager.getCurrentWindow();
			// The tab button is picked by the event tab's index in page.children, so this needs
			// tabWidgetLayout to hold its buttons in that same order.
			FromCity.tap(page.tabWidgetLayout.getChildAt(page.children.indexOf(page.eventTab)));
			PullToRefreshListView pull = page.eventTab.controller.tabView.pullListView;
			// the page before fails
			LoopbackServers.write(new File(data, "game/24007.txt"), "byte 0");
			// Only log entries after this index are searched at the next wait, so a 24007 sent
			// when the tab opened cannot satisfy it.
			int before = city.standIns.game.log.size();
			// a finger pulls the list down from its start
			int[] at = new int[2];
			pull.getLocationInWindow(at);
			// The finger starts centred across the list and 10 px below its top edge, in window
			// coordinates because the event goes to the root view.
			float x = at[0] + pull.getWidth() / 2f;
			float y = at[1] + 10;
			long t = SystemClock.uptimeMillis();
			View root = pull.getRootView();
			root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			// Ten moves of 20 px, 10 ms apart, drag the finger 200 px down, and the up event lands
			// at that same point (y + 200).
			for (int i = 1; i <= 10; i++) {
				root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * 20, 0));
			}
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 200, 0));
			runUntil("the page before asked", () -> city.standIns.game.log.subList(before, city.standIns.game.log.size())
					.toString().contains("request 24007 "));
			// Waits for isRefreshing to turn false once the refused 24007 reply has been read.
			runUntil("the pull ended", () -> !pull.isRefreshing());
		} finally {
			city.close();
		}
	}

	@Test
	public void searchesSendTheTypedNameAndRank() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		LoopbackServers.write(new File(data, "game/24001.txt"), concat(new String[] { "byte 1", "long 0", "int 1", "int 10", "int 2" }, PLAYERS));
		for (String id : new String[] { "24016", "24008", "24017", "24004", "24013", "24015", "24006" }) {
			LoopbackServers.write(new File(data, "game/" + id + ".txt"), "byte 1", "int 0", "int 0", "int 0");
		}
		// Written after the loop, this reply with its extra long field replaces the shorter one
		// the loop gave 24016.
		LoopbackServers.write(new File(data, "game/24016.txt"), "byte 1", "long 0", "int 0", "int 0", "int 0");
		LoopbackServers.write(new File(data, "game/24007.txt"), "byte 1", "int 0", "int 0", "int 0", "int 0");
		LoopbackServers.write(new File(data, "game/24010.txt"), concat(new String[] { "byte 1", "byte 0", "int 7", "int 0", "int 2" }, PLAYERS));
		LoopbackServers.write(new File(data, "game/24009.txt"), "byte 1", "byte 0", "int 1");
		FromCity city = new FromCity(data);
		StandIns standIns = city.standIns;
		try {
			GameActivity activity = city.activity;
			city.menu(ScienceMenuItem.class);
			runUntil("the ranking", () -> activity.windowManager.getCurrentWindow() instanceof RankMainPage);

			FromCity.tap(activity.windowManager.windowView.findViewById(R.id.find_by_name));
			NameSearchDialog byName = (NameSearchDialog) GameAlertManager.getContent();
			byName.nameInput.setText("Bob");
			FromCity.tap(byName.primaryButton.button);
			// rank type 0, "Bob", sub type -1, then the fixed 10
			runUntil("the name sent", () -> logged(standIns.game.log, "request 24010 group")
					&& logged(standIns.game.log, "000003426f62ff0000000a"));
			runUntil("the player found", () -> activity.windowManager.getCurrentWindow() instanceof RankPlayerTab);
			FromCity.tap(activity.windowManager.backButton);

			// As at 623, a 24001 logged when the ranking first opened is excluded, so only a fetch
			// after the rank search matches.
			int before = standIns.game.log.size();
			FromCity.tap(activity.windowManager.windowView.findViewById(R.id.find_by_rank));
			RankSearchDialog byRank = (RankSearchDialog) GameAlertManager.getContent();
			byRank.rankInput.setText("12");
			FromCity.tap(byRank.primaryButton.button);
			// rank type 0, rank 12, sub type -1, then the fixed 10
			runUntil("the rank sent", () -> logged(standIns.game.log, "request 24009 group")
					&& logged(standIns.game.log, "000000000cff0000000a"));
			runUntil("its page fetched", () -> standIns.game.log.subList(before, standIns.game.log.size())
					.toString().contains("request 24001 "));
		} finally {
			standIns.close();
			GameSession.INSTANCE.resetConnection();
		}
	}
}
