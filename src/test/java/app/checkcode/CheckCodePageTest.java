package app.checkcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static standin.server.LoopbackServers.runUntil;
import static start.FromCity.reply;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.belleria.war2victorylib.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import start.FromCity;
import start.GameStart;

/**
 * The game server's check push (26015), its time already up, opens the check page with the
 * push's picture; an empty code is refused and sends nothing, a typed code goes out in 1034.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckCodePageTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void pushOpensThePageAndTheTypedCodeGoesOut() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		reply(data, 1034, "byte 1", "int 0");
		// the check is due: status, start and end the same (no time left), title, the picture (a 60x20 red PNG)
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap picture = Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		List<String> lines = new ArrayList<String>(List.of("byte 1", "long 5000", "long 5000", "string check", "int " + png.size()));
		for (byte b : png.toByteArray()) {
			lines.add("byte " + b);
		}
		File push = folder.newFile("26015.txt");
		standin.server.LoopbackServers.write(push, lines.toArray(new String[0]));
		FromCity city = new FromCity(data);
		try {
			city.standIns.game.push(push);
			runUntil("the check page", () -> city.activity.windowManager.getCurrentWindow() instanceof CheckCodePage
					&& !city.activity.getWindow().getDecorView().isLayoutRequested());
			CheckCodePage page = (CheckCodePage) city.activity.windowManager.getCurrentWindow();
			Bitmap shown = ((BitmapDrawable) page.codeImage.getDrawable()).getBitmap();
			assertEquals(60, shown.getWidth());
			assertEquals(Color.RED, shown.getPixel(30, 10));
			View submit = page.bottomView.findViewById(R.id.bourse_bottom_button);
			FromCity.tap(submit);
			runUntil("the empty code refused", () -> city.toast(R.string.nv01s845));
			page.codeInput.setText("AB12");
			FromCity.tap(submit);
			runUntil("the code sent", () -> city.requested(1034, "000441423132"));
			// the empty code went out as no 1034 before it
			assertFalse(city.requested(1034, "0000"));
			runUntil("the code accepted", () -> city.toast(R.string.nv01s843) && !city.activity.windowManager.hasWindow);
		} finally {
			city.close();
		}
	}
}
