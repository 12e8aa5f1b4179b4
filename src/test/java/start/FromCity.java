package start;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.menu.AnimMenuItemView;
import com.belleria.war2victory.layout.view.SimpleAnimMenu;
import app.ui.scene.menu.MenuHolder;
import standin.server.LoopbackServers;
import standin.server.StandIns;

/**
 * What the feature tests share: the start to the city on a test's own data folder, the HUD's and
 * the menu's controls as the program holds them, and what the HUD's toasts and the game stand-in's
 * log show.
 */
public final class FromCity {
	public final StandIns standIns;
	public final GameActivity activity;

	/** Starts the stand-ins on data (see GameStart.adultData) and runs to the city. */
	public FromCity(File data) throws Exception {
		standIns = GameStart.startStandIns(data);
		activity = GameStart.runToCity(90000);
		if (!GameStart.inCity(activity)) {
			standIns.close();
			throw new AssertionError("the city was not reached");
		}
	}

	/** Writes the game server's reply (or push) file for a protocol id. */
	public static void reply(File data, int id, String... lines) throws Exception {
		LoopbackServers.write(new File(data, "game/" + id + ".txt"), lines);
	}

	/** A control of the HUD; the HUD is one per process, as the program keeps it. */
	public View hud(int id) {
		return BattleHud.getInstance().mainView.findViewById(id);
	}

	/** Opens the game menu with its button, as a finger does, and presses its item of the given class. */
	public static void menu(Class<?> item) throws Exception {
		SimpleAnimMenu menu = MenuHolder.instance.menu;
		if (!menu.expanded) {
			tap(menu.menuButton);
		}
		LoopbackServers.runUntil("the menu open", () -> menu.expanded && !menu.animating);
		for (AnimMenuItemView view : menu.menuItems) {
			if (item.isInstance(view)) {
				tap(view.itemView);
				return;
			}
		}
		throw new AssertionError("no menu item " + item.getSimpleName());
	}

	/**
	 * A finger's tap: a touch down and up at the centre of where view is drawn, sent to its window's
	 * root; fails where that centre is not on the window (a control with no size or off the screen).
	 */
	public static void tap(View view) {
		View root = view.getRootView();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0 || x < 0 || y < 0
				|| x >= root.getWidth() || y >= root.getHeight()) {
			throw new AssertionError("a finger cannot reach " + view + ": " + view.getWidth() + "x"
					+ view.getHeight() + " at " + at[0] + "," + at[1] + " in a window of " + root.getWidth() + "x"
					+ root.getHeight() + (view.isShown() ? "" : ", not shown"));
		}
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/** True once the HUD shows the toast of a string resource. */
	public boolean toast(int resId) {
		return shows(BattleHud.getInstance().toast, activity.getString(resId));
	}

	/** True where a view under root shows text. */
	public static boolean shows(View root, String text) {
		return text(root, text) != null;
	}

	/** The text view under root that shows text, or null. */
	public static TextView text(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = text(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The tag (a list row's holder) of the row whose view nameId shows text, or null. */
	public static Object row(View root, int nameId, String text) {
		if (root.getId() == nameId && shows(root, text)) {
			for (View view = root; view != null; view = (View) view.getParent()) {
				if (view.getTag() != null) {
					return view.getTag();
				}
			}
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			Object tag = row(((ViewGroup) root).getChildAt(i), nameId, text);
			if (tag != null) {
				return tag;
			}
		}
		return null;
	}

	/** True once the game stand-in logged a request of this id and hex payload. */
	public boolean requested(int id, String payload) {
		for (String line : new ArrayList<String>(standIns.game.log)) {
			if (line.contains("request " + id + " ") && line.endsWith("payload " + payload)) {
				return true;
			}
		}
		return false;
	}

	/** One reward record as RewardItem.read reads it, with its name and count. */
	public static String reward(int id, String name, int count) {
		String[] fields = ("int 0;string t;string i;int 0;byte 0;string n;int 0;string i;int 0;string v;byte 0;int 0;int 0;"
				+ "int 0;string k;int 0;int 0;string e;byte 0;string x;int 0;byte 0;int 0;int 0;int 0;int 0;byte 0;int 0;"
				+ "string c;int 0;string d;string t;string i;byte 0;int 0;string r;string d;int 0;byte 0;int 0;int 0;int 0;"
				+ "int 0;int 0;byte 0;byte 0;string t;string c;int 0;int 0;byte 0").split(";");
		fields[0] = "int " + id;
		fields[5] = "string " + name;
		fields[6] = "int " + count;
		return String.join("\n", fields);
	}

	public void close() throws Exception {
		standIns.close();
		// the next test's game connection starts as the first one did
		GameSession.INSTANCE.resetConnection();
	}
}
