package app.game;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.belleria.war2victory.activity.GameActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import standin.server.LoopbackServers;

/**
 * A city of real ids for the tests that start the game (GameStart.adultData first): the login and
 * the player data name city 30001 of two, the 17011 names, three buildings (a town hall of type 1 in
 * slot 5, barracks of type 11 in slot 9, a farm), and the replies the town hall's upgrade meets.
 */
public class CityData {
	public static void write(File data) throws IOException {
		File game = new File(data, "game");
		StringBuilder names = new StringBuilder("byte 1\nint 27");
		for (int type = 1; type <= 27; type++) {
			names.append("\nint ").append(type).append("\nstring ")
					.append(type == 1 ? "Town hall" : type == 11 ? "Barracks" : "Building " + type).append("\nstring");
		}
		LoopbackServers.write(new File(game, "17011.txt"), names.toString());
		LoopbackServers.write(new File(game, "17001.txt"), "byte 1", "byte 3",
				building(50001, 1, 3, 5, 0) + "\nbyte 0", building(50002, 11, 2, 9, 0) + "\nbyte 0",
				building(50003, 3, 1, 20, 0) + "\nbyte 0");
		LoopbackServers.write(new File(game, "2001.txt"), "byte 1", "int 0", "int 0", "int 2",
				city(30001, "Northgate", 40, 60), city(30002, "Southport", 90, 12));
		// the town hall's next level: no requirement unmet, one minute
		LoopbackServers.write(new File(game, "17007.txt"), "byte 1", "int 1", "int 0", "long 60000", "long 0",
				"int 5", "string Leads the city", "byte 1", "int 0", "int 0", "int 0", "int 0", "int 0", "int -1",
				"byte 0", "byte 0", "byte 0", "string Leads more troops", "long 60000", "byte 0");
		LoopbackServers.write(new File(game, "17006.txt"), "byte 1", building(50001, 1, 3, 5, 1));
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

	static String building(long id, int type, int level, int slot, int rank) {
		return "long " + id + "\nint " + type + "\nint " + level + "\nint " + slot + "\nint " + rank
				+ "\nlong 60000\nlong 0\nlong 0";
	}

	static String city(long id, String name, int x, int y) {
		return "long " + id + "\nstring " + name + "\nint " + x + "\nint " + y
				+ "\nint 0\nlong 0\nint 1\nint 0\nint 100\nint 0\nint 10\nstring\nint 0\nlong 0\nint 1\nint 0";
	}

	/** A finger's tap on the game surface at (x, y). */
	public static void tap(GameActivity activity, int x, int y) {
		long t = SystemClock.uptimeMillis();
		activity.gameView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.gameView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/** One frame of the current scene, as the surface's drawing thread draws it. */
	public static void draw(GameActivity activity) {
		Bitmap frame = Bitmap.createBitmap(activity.gameView.getWidth(), activity.gameView.getHeight(),
				Bitmap.Config.ARGB_8888);
		activity.eventBus.lock();
		try {
			activity.gameView.getCurrScene().draw2(new Canvas(frame), new Paint());
		} finally {
			activity.eventBus.unlock();
		}
	}
}
