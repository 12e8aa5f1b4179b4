package game.ui.bourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.server.LoopbackServers.logged;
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
import java.nio.file.Files;

import app.alert.GameAlertManager;
import app.dialog.NumberInputDialog;
import app.game.BuildMenu;
import app.game.Building;
import app.game.CityData;
import app.game.WorldMapLayer;
import app.game.client.module.ui.bourse.BourseSiftWindow;
import app.image.request.GameSession;
import start.FromCity;
import start.GameStart;
import standin.server.LoopbackServers;
import standin.server.StandIns;

/**
 * The exchange from its building's Enter (type 11, the tabOrder of its windows): its window opens
 * on the market (16006), and selling a resource takes an amount above 0 and up to what is held
 * (16003).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExchangeTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void theExchangeOpensAndSellsUpToWhatIsHeld() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		CityData.write(data);
		File game = new File(data, "game");
		// the exchange, level 2, in slot 9: id, type, level, slot, rank, times
		LoopbackServers.write(new File(game, "17001.txt"), "byte 1", "byte 1", "long 50004", "int 11", "int 2",
				"int 9", "int 0", "long 60000", "long 0", "long 0", "byte 0");
		// 500 of the first resource held
		File assets = new File(game, "2026.txt");
		// String.replace leaves the file unchanged if it holds no exact "# amountA\nint 0", so a
		// change to that file's layout would quietly leave 0 held and break the 500 expected
		// below.
		LoopbackServers.write(assets, new String(Files.readAllBytes(assets.toPath()), "UTF-8")
				.replace("# amountA\nint 0", "# amountA\nint 500"));
		// the market's first page and the player's trades: none
		LoopbackServers.write(new File(game, "16006.txt"), "byte 1", "int 0", "int 1", "int 1", "int 0", "int 0");
		LoopbackServers.write(new File(game, "16001.txt"), "byte 1", "int 0", "int 0");
		LoopbackServers.write(new File(game, "16003.txt"), "byte 1");
		StandIns standIns = GameStart.startStandIns(data);
		try {
			// Returns once the city is the current scene, accepting the privacy policy on the way,
			// or fails after 90 seconds.
			GameActivity activity = GameStart.runToCity(90000);
			WorldMapLayer city = (WorldMapLayer) activity.gameView.getCurrScene();
			// Slot 9 matches the slot in the 17001 reply written above.
			Building exchange = city.items[9];
			CityData.tap(activity, exchange);
			BuildMenu.MenuButton enter = city.menu.firstButton;
			CityData.tap(activity, enter);
			runUntil("the exchange", () -> activity.windowManager.getCurrentWindow() instanceof BourseOrderPage);
			assertTrue(logged(standIns.game.log, "request 16006 group"));

			// the selling tab, its first resource
			BourseOrderPage page = (BourseOrderPage) activity.windowManager.getCurrentWindow();
			// Tab index 4 is taken as the selling tab.
			FromCity.tap(page.tabWidgetLayout.getChildAt(4));
			android.view.View selling = page.getSelectedChild().getContentView();
			FromCity.tap(selling.findViewById(R.id.res_item_layout1));
			runUntil("the sale", () -> activity.windowManager.getCurrentWindow() instanceof BourseBuyPage);
			BourseBuyPage sale = (BourseBuyPage) activity.windowManager.getCurrentWindow();
			// With the amount still at 0 the sale cannot be confirmed.
			assertFalse(sale.confirmButton.isEnabled());
			// The seek bar's maximum is the 500 held, taken from the edited 2026 reply.
			assertEquals(500, sale.amountSeekBar.getMax());
			FromCity.tap(sale.amountSeekBar.inputButton);
			NumberInputDialog input = (NumberInputDialog) GameAlertManager.getContent();
			// 600 exceeds the 500 held; the payload checked below shows the amount sent is capped
			// at 500.
			input.numberEdit.setText("600");
			FromCity.tap(input.primaryButton.button);
			assertTrue(sale.confirmButton.isEnabled());
			FromCity.tap(sale.confirmButton);
			// 500 of the first resource, none of the others
			runUntil("the sale sent", () -> logged(standIns.game.log, "request 16003 group"));
			// 000001f4 is 500 as a 4-byte int, followed by three zero ints for the other
			// resources.
			assertTrue(logged(standIns.game.log, "payload 000001f4000000000000000000000000"));
		} finally {
			GameSession.INSTANCE.resetConnection();
			standIns.close();
		}
	}

	@Test
	public void aSearchAsksForItsTypeSellerPageAndNameAndItsPageKeepsThem() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		CityData.write(data);
		File game = new File(data, "game");
		LoopbackServers.write(new File(game, "17001.txt"), "byte 1", "byte 1", "long 50004", "int 11", "int 2",
				"int 9", "int 0", "long 60000", "long 0", "long 0", "byte 0");
		LoopbackServers.write(new File(game, "16006.txt"), "byte 1", "int 0", "int 1", "int 1", "int 0", "int 0");
		LoopbackServers.write(new File(game, "16001.txt"), "byte 1", "int 0", "int 0");
		StandIns standIns = GameStart.startStandIns(data);
		try {
			GameActivity activity = GameStart.runToCity(90000);
			WorldMapLayer city = (WorldMapLayer) activity.gameView.getCurrScene();
			CityData.tap(activity, city.items[9]);
			CityData.tap(activity, city.menu.firstButton);
			runUntil("the exchange", () -> activity.windowManager.getCurrentWindow() instanceof BourseOrderPage);
			BourseOrderPage page = (BourseOrderPage) activity.windowManager.getCurrentWindow();
			// The buy_list_unio control at the bottom of the selected tab opens the search form.
			FromCity.tap(page.getSelectedChild().getBottomView().findViewById(R.id.buy_list_unio));
			runUntil("the search", () -> activity.windowManager.getCurrentWindow() instanceof BourseSiftWindow);
			android.view.View search = activity.windowManager.getCurrentWindow().getContentView();
			// The tap turns the seller filter on; the name typed next is the seller's.
			FromCity.tap(search.findViewById(R.id.seller_toggle));
			((android.widget.TextView) search.findViewById(R.id.seller_name)).setText("Zed");
			FromCity.tap(activity.windowManager.getCurrentWindow().getBottomView().findViewById(R.id.bourse_bottom_button));
			// all types (-1), no union filter, the seller filter, page 1, the name "Zed"
			runUntil("the search sent", () -> logged(standIns.game.log, "payload ff00000000000000010000000100035a6564"));
			// The results open as a new BourseOrderPage, so the check also excludes the first
			// page, which is still a BourseOrderPage.
			runUntil("the found page", () -> activity.windowManager.getCurrentWindow() instanceof BourseOrderPage
					&& activity.windowManager.getCurrentWindow() != page);
			// the found page keeps the search: its search form opens on all types and the seller filter
			BourseOrderPage found = (BourseOrderPage) activity.windowManager.getCurrentWindow();
			FromCity.tap(found.getSelectedChild().getBottomView().findViewById(R.id.buy_list_unio));
			runUntil("the search again", () -> activity.windowManager.getCurrentWindow() instanceof BourseSiftWindow);
			BourseSiftWindow again = (BourseSiftWindow) activity.windowManager.getCurrentWindow();
			// typeCode -1 is the "all types" value sent in the search.
			assertEquals(-1, again.typeCode);
			assertTrue(again.sellerToggle.isChecked());
		} finally {
			GameSession.INSTANCE.resetConnection();
			standIns.close();
		}
	}
}
