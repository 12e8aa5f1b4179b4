package app.reward;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.server.LoopbackServers.logged;
import static standin.server.LoopbackServers.runUntil;
import static start.FromCity.reply;

import android.view.View;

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

import app.alert.GameAlertManager;
import app.market.diamond.DiamondMarketPage;
import app.ui.scene.menu.ArmyMenuItem;
import standin.server.LoopbackServers;
import standin.server.StandIns;
import start.FromCity;
import start.GameStart;

/**
 * A gem pack bought in the shop's recharge market registers its order with the order server, sends
 * it to the gateway (19) and opens the billing SDK, whose stand-in answers unpaid: no success
 * dialog shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PurchaseControllerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A pack of the recharge market's list (7), in stock, with no countdown or favourables. */
	static String pack(int id, String title, int gems, int price) {
		return "int 0\nstring\nint 0\nlong 0\nstring " + title + "\nint " + gems + "\nint " + price + "\nint 0\nint 0\nint "
				+ id + "\nstring\nstring";
	}

	@Test
	public void unpaidPurchaseShowsNoSuccess() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		reply(data, 7009, "byte 1", "int 1", "int 7", "string Items");
		reply(data, 7004, "byte 1", "int 7", "int 0", "int 0", "string");
		reply(data, 7, "byte 1", "int 2", pack(1, "60 Gems", 60, 6), pack(2, "300 Gems", 300, 30), "string Gems", "int 0", "int 0");
		LoopbackServers.write(new File(data, "account/register.json"), "{\"state_code\": 1, \"order_id\": \"order-77\"}");
		LoopbackServers.write(new File(data, "gateway/19.txt"), "byte 1", "string order-data");
		FromCity city = new FromCity(data);
		StandIns standIns = city.standIns;
		try {
			GameActivity activity = city.activity;
			FromCity.menu(ArmyMenuItem.class);
			runUntil("the shop", () -> activity.windowManager.windowView.findViewById(R.id.button_pay) != null);
			FromCity.tap(activity.windowManager.windowView.findViewById(R.id.button_pay));
			runUntil("the market", () -> activity.windowManager.getCurrentWindow() instanceof DiamondMarketPage);
			runUntil("the packs", () -> FromCity.shows(activity.windowManager.windowView, "300 Gems"));
			View pack = (View) FromCity.text(activity.windowManager.windowView, "60 Gems").getParent();
			FromCity.tap(pack.findViewById(R.id.market_diamond_button));

			runUntil("the order sent to the gateway", () -> logged(standIns.gateway.log, "request 19 "));
			// the pack tapped: its price 6 and id 1
			assertTrue(logged(standIns.account.log, "POST /order/register ")
					&& logged(standIns.account.log, "%22price%22%3A6%2C%22item_id%22%3A1%2C"));
			// the billing answer hides the loading view; unpaid shows no success dialog
			runUntil("the billing answer", () -> activity.loadingView.getVisibility() == View.GONE);
			assertFalse(GameAlertManager.isShowing);
		} finally {
			city.close();
		}
	}
}
