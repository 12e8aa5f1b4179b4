/*
 * Feeds the mail list (9001) and the send reply (9004) from files, opens the mail window from the
 * city menu, fills the compose tab and sends. The test then checks the bytes of the 9004 request
 * and waits for the acceptance toast with no window left open.
 */
package app.mail;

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

import app.ui.scene.menu.CityMenuItem;
import start.FromCity;
import start.GameStart;

/**
 * A mail written in the mail window's compose tab goes to the game server as 9004 with its
 * recipient, title and text; the server's acceptance closes the windows and says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MailWritePageTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void mailIsSent() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		// One mail row: an int, a timestamp, the title filled in by String.format and the sender
		// Bob.
		String mail = "int 0\nlong 1700000000000\nstring %s\nstring Bob";
		reply(data, 9001, "byte 1", "int 3", "byte 0", "int 1", "int 1", "int 2", "long 1\n" + String.format(mail, "Hello"),
				"long 2\n" + String.format(mail, "Again"), "byte 1", "int 1", "int 1", "int 0", "byte 2", "int 1", "int 1", "int 0");
		reply(data, 9004, "byte 1", "string sent");
		FromCity city = new FromCity(data);
		try {
			city.menu(CityMenuItem.class);
			runUntil("the mail window", () -> city.activity.windowManager.getCurrentWindow() instanceof MailWindow);
			MailWritePage compose = ((MailWindow) city.activity.windowManager.getCurrentWindow()).composeTab;
			FromCity.tap(compose.tabView);
			compose.titleEdit.setText("Hi");
			compose.receiverEdit.setText("Carol");
			compose.contentEdit.setText("Body");
			FromCity.tap(compose.sendButton);
			// type 0, recipient, title, text, mail type 0
			runUntil("the mail sent", () -> city.requested(9004, "0000000000054361726f6c000248690004426f647900000000"));
			runUntil("the mail's acceptance", () -> city.toast(R.string.S10051) && !city.activity.windowManager.hasWindow);
		} finally {
			city.close();
		}
	}
}
