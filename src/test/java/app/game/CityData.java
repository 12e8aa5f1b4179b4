package app.game;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belleria.war2victory.activity.GameActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import standin.server.LoopbackServers;

/**
 * A city of real ids for the tests that start the game (GameStart.adultData first): the login and
 * the player data name city 30001 of two, the 17011 names, five buildings (a research lab of type 8
 * in slot 0, barracks of type 7 in slot 1, a level-1 town hall of type 1 in slot 5, a training camp
 * of type 15 in slot 9 (type 11 is the exchange), a farm upgrading in the build queue), and the
 * replies the town hall's upgrade and the research lab's demolition meet.
 */
public class CityData {
	public static void write(File data) throws IOException {
		File game = new File(data, "game");
		StringBuilder names = new StringBuilder("byte 1\nint 27");
		for (int type = 1; type <= 27; type++) {
			names.append("\nint ").append(type).append("\nstring ")
					.append(type == 1 ? "Town hall" : type == 7 ? "Barracks" : type == 8 ? "Research Lab"
							: type == 15 ? "Training camp" : "Building " + type).append("\nstring");
		}
		LoopbackServers.write(new File(game, "17011.txt"), names.toString());
		LoopbackServers.write(new File(game, "17001.txt"), "byte 1", "byte 5",
				building(50004, 8, 2, 0, 0) + "\nbyte 0", building(50005, 7, 2, 1, 0) + "\nbyte 0",
				building(50001, 1, 1, 5, 0) + "\nbyte 0", building(50002, 15, 2, 9, 0) + "\nbyte 0",
				// the farm's upgrade: one minute left of two
				building(50003, 3, 1, 6, 1).replaceFirst("long 0$", "long 120000") + "\nbyte 0");
		LoopbackServers.write(new File(game, "2001.txt"), "byte 1", "int 0", "int 0", "int 2",
				city(30001, "Northgate", 40, 60), city(30002, "Southport", 90, 12));
		LoopbackServers.write(new File(game, "17007.txt"), nextLevel(1, 5));
		LoopbackServers.write(new File(game, "17006.txt"), "byte 1", building(50001, 1, 1, 5, 1));
		LoopbackServers.write(new File(game, "17005.txt"), "byte 1", building(50004, 8, 2, 0, 2));
		LoopbackServers.write(new File(game, "2002.txt"), "byte 1");
		LoopbackServers.write(new File(game, "8005.txt"), "byte 1", "int 0", "int 0", "int 0", "int 0", "int 0");
		File login = new File(game, "1001.txt");
		LoopbackServers.write(login, new String(Files.readAllBytes(login.toPath()), "UTF-8")
				.replaceFirst("long 0", "long 30001"));
		playerCity(data, 30001);
	}

	/** The player data (1005) naming the current city, as the server answers once the city changes. */
	public static void playerCity(File data, long id) throws IOException {
		File player = new File(data, "game/1005.txt");
		LoopbackServers.write(player, new String(Files.readAllBytes(player.toPath()), "UTF-8")
				.replaceFirst("(# startTime[^\\n]*\\n)long \\d+", "$1long " + id));
	}

	/** The 17007 reply of the building of a type in a slot: its next level, no requirement unmet, one minute. */
	public static String[] nextLevel(int type, int slot) {
		return new String[] { "byte 1", "int " + type, "int 0", "long 60000", "long 0", "int " + slot,
				"string Leads the city", "byte 1", "int 0", "int 0", "int 0", "int 0", "int 0", "int -1", "byte 0",
				"byte 0", "byte 0", "string Leads more troops", "long 60000", "byte 0" };
	}

	static String building(long id, int type, int level, int slot, int rank) {
		return "long " + id + "\nint " + type + "\nint " + level + "\nint " + slot + "\nint " + rank
				+ "\nlong 60000\nlong 0\nlong 0";
	}

	static String city(long id, String name, int x, int y) {
		return "long " + id + "\nstring " + name + "\nint " + x + "\nint " + y
				+ "\nint 0\nlong 0\nint 1\nint 0\nint 100\nint 0\nint 10\nstring\nint 0\nlong 0\nint 1\nint 0";
	}

	/**
	 * A finger's tap on the game surface at (x, y): sent to the window's root where the surface lies,
	 * so that a view over the city takes it as on a device; fails where that point is off the window.
	 */
	public static void tap(GameActivity activity, int x, int y) {
		View root = activity.getWindow().getDecorView();
		int[] at = new int[2];
		activity.gameView.getLocationInWindow(at);
		if (at[0] + x < 0 || at[1] + y < 0 || at[0] + x >= root.getWidth() || at[1] + y >= root.getHeight()) {
			throw new AssertionError("a finger cannot reach " + (at[0] + x) + "," + (at[1] + y) + " in a window of "
					+ root.getWidth() + "x" + root.getHeight());
		}
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/** A finger's tap at the centre of a building (or tile) where the frame drew it; lays out the menu it opens. */
	public static void tap(GameActivity activity, Building building) {
		draw(activity);
		tap(activity, building.drawX + building.drawWidth / 2, building.drawY + building.drawHeight / 2);
		draw(activity);
	}

	/** A finger's tap at the centre of a building menu's button. */
	public static void tap(GameActivity activity, BuildMenu.MenuButton button) {
		tap(activity, button.left + button.width / 2, button.top + button.height / 2);
	}

	/** One frame of the current scene, as the surface's drawing thread draws it. */
	public static void draw(GameActivity activity) {
		Bitmap frame = Bitmap.createBitmap(activity.gameView.getWidth(), activity.gameView.getHeight(),
				Bitmap.Config.ARGB_8888);
		activity.gameLock.lock();
		try {
			activity.gameView.getCurrScene().draw2(new Canvas(frame), new Paint());
		} finally {
			activity.gameLock.unlock();
		}
	}
}
