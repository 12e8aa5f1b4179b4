/*
 * Tests the item shop and the buff list against canned replies. The first test gives the player
 * 100 gold and lists two items. It buys 2 of the cheap one and checks the request and the new
 * balance, then checks that the expensive one cannot be bought. The second test opens a buff's
 * items from the HUD, uses one in stock and buys one not in stock. Both tests wait for the logged
 * 8021 request and for a toast. Rows are found by their name text through FromCity.row.
 */
package app.shop.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static standin.server.LoopbackServers.runUntil;
import static start.FromCity.reply;
import static start.FromCity.row;

import android.view.View;
import android.widget.ListView;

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
import app.treasure.ui.StockpileAdapter;
import app.ui.scene.menu.ArmyMenuItem;
import app.wargame.client.game.ui.speedup.BuildingSpeedPanel;
import start.FromCity;
import start.GameStart;

/**
 * The item shop sells the item chosen, in the count chosen, and refuses an item the gold does not
 * cover; a buff is used from stock and bought.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest {
	/**
	 * A new temporary data folder per test keeps each test's reply files apart.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Builds one shop entry. The id, name, price and sort order are substituted into fixed fields.
	 * For example, shopItem(501, "Cheap", 30, 1) puts "int 501", "string Cheap", "int 30" and "int
	 * 1" in their places.
	 */
	static String shopItem(int id, String name, int price, int sortOrder) {
		return "byte 0\nbyte 2\nint 0\nint " + id + "\nbyte 0\nstring " + name + "\nstring info\nint " + price
				+ "\nbyte 0\nint 0\nint 0\nint 1\nint " + sortOrder + "\nint 0\nstring\nbyte 2";
	}

	/**
	 * Builds one buff item record. The id is written twice and the owned count twice; buff(302,
	 * "Sold", 0) gives an item with none in stock.
	 */
	static String buff(int id, String name, int owned) {
		return "int " + id + "\nint " + id + "\nint 0\nint 0\nint 0\nstring " + name + "\nstring d\nint " + owned + "\nint "
				+ owned + "\nint 1\nint 1\nint 1\nint 5\nint 5\nint 0\nint 0\nint 0\nint 0\nint 0\nint 0";
	}

	@Test
	public void chosenItemAndCountBoughtTooLittleGoldRefused() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		File player = new File(data, "game/1005.txt");
		// 100 gold (1005's level)
		reply(data, 1005, new String(Files.readAllBytes(player.toPath()), "UTF-8").replace("int 0\nint 1\n", "int 0\nint 100\n"));
		reply(data, 7009, "byte 1", "int 1", "int 7", "string Items");
		// Cheap costs 30 and Dear costs 500, one within the 100 gold and one above it.
		reply(data, 7004, "byte 1", "int 7", "int 0", "int 2", shopItem(501, "Cheap", 30, 1), shopItem(502, "Dear", 500, 9), "string");
		// The purchase reply carries 40, the balance the chest page must then show.
		reply(data, 7001, "byte 1", "int 0", "int 40");
		reply(data, 8005, "byte 1", "int 0", "int 0", "int 0", "int 0", "int 0");
		FromCity city = new FromCity(data);
		try {
			View screen = city.activity.getWindow().getDecorView();
			city.menu(ArmyMenuItem.class);
			// Rows are built after the menu opens, so the wait is for the row named Cheap to exist
			// before its holder is cast.
			runUntil("the shop's rows", () -> row(screen, R.id.shop_item_name, "Cheap") != null);
			FromCity.tap(((ItemViewHolder) row(screen, R.id.shop_item_name, "Cheap")).actionButton);
			MarketChestPage cheap = (MarketChestPage) city.activity.windowManager.getCurrentWindow();
			// The count is entered through NumberInputDialog, set to 2 and confirmed before the
			// buy button is tapped.
			FromCity.tap(cheap.inputButton);
			((NumberInputDialog) GameAlertManager.getContent()).numberEdit.setText("2");
			FromCity.tap(((NumberInputDialog) GameAlertManager.getContent()).primaryButton.button);
			FromCity.tap(cheap.buyButton);
			// item 501, count 2, slot -1, no note
			runUntil("the purchase", () -> city.requested(7001, "000001f500000002ffffffff00"));
			// The balance text changes only once the 7001 reply is handled, so the test waits for
			// it.
			runUntil("the new balance", () -> cheap.playerDiamondText.getText().toString().equals("40"));

			// Back to the shop list, where the Dear row is still bound and can be found again by
			// its name.
			FromCity.tap(city.activity.windowManager.backButton);
			FromCity.tap(((ItemViewHolder) row(screen, R.id.shop_item_name, "Dear")).actionButton);
			MarketChestPage dear = (MarketChestPage) city.activity.windowManager.getCurrentWindow();
			assertEquals("500", dear.priceText.getText().toString());
			// The price of 500 is above the 100 gold set in 1005, so the buy button is disabled
			// rather than the request being refused.
			assertFalse(dear.buyButton.isEnabled());
		} finally {
			city.close();
		}
	}

	@Test
	public void buffUsedAndBought() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		// One buff, "Faster training", whose row the list shows.
		reply(data, 8020, "byte 1", "int 1", "int 101", "int 1", "int 1", "string Faster training", "long 0");
		reply(data, 8022, "byte 1", "int 0", "int 0");
		// The stock list holds one item, Stocked with 2 owned. A second list holds both Stocked
		// and Sold, and Sold has none owned.
		reply(data, 8007, "byte 1", "int 1", buff(301, "Stocked", 2), "int 0", "int 2", buff(301, "Stocked", 2), buff(302, "Sold", 0));
		// One accepted reply for 8021 serves both using the stocked item and buying the other.
		reply(data, 8021, "byte 1");
		FromCity city = new FromCity(data);
		try {
			View screen = city.activity.getWindow().getDecorView();
			FromCity.tap(city.hud(R.id.icon_player_buff));
			runUntil("the buffs", () -> city.activity.windowManager.getCurrentWindow() instanceof BuffListPanel);
			// the first buff after the chat buff's row
			FromCity.tap(((ListView) city.activity.windowManager.getCurrentWindow().getContentView()).getChildAt(1));
			// Waiting for Sold, the last row, means both rows are bound before either is tapped.
			runUntil("the buff's items", () -> row(screen, R.id.functional_stockpile_item_name, "Sold") != null);

			FromCity.tap(((StockpileAdapter.ItemViewHolder) row(screen, R.id.functional_stockpile_item_name, "Stocked")).useButton);
			// A stocked item is used at once: its 8021 request and the nv01s673 toast both appear.
			runUntil("the stocked buff used", () -> city.requested(8021, "0000012d") && city.toast(R.string.nv01s673));

			// Sold has none in stock, so its use button opens a SpeedOptionItem dialog, and
			// confirming it buys the item.
			FromCity.tap(((StockpileAdapter.ItemViewHolder) row(screen, R.id.functional_stockpile_item_name, "Sold")).useButton);
			FromCity.tap(((BuildingSpeedPanel.SpeedOptionItem) GameAlertManager.getContent()).primaryButton.button);
			// The purchase sends an 8021 request with a payload different from the stocked one's,
			// and the S109 toast marks the purchase.
			runUntil("the buff bought", () -> city.requested(8021, "0000012e") && city.toast(R.string.S109));
		} finally {
			city.close();
		}
	}
}
