package app.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.server.LoopbackServers.logged;
import static standin.server.LoopbackServers.runUntil;

import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.dorrevik.GameActivityDorrevik;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.alert.GameAlertManager;
import app.image.request.ServerConfig;
import chat.model.ChatRecord;
import standin.server.StandIns;
import standin.server.LoopbackServers;

/**
 * A gift bought in the shop registers its order with the order server, sends it to the gateway
 * (19) and opens the billing SDK, whose stand-in answers unpaid: no success dialog shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseControllerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private StandIns standIns;

	@Before
	public void setUp() throws Exception {
		File data = folder.getRoot();
		standIns = LoopbackServers.start(data);
		LoopbackServers.write(new File(data, "account/register.json"), "{\"state_code\": 1, \"order_id\": \"order-77\"}");
		LoopbackServers.write(new File(data, "gateway/19.txt"), "byte 1", "string order-data");
		// the order server's address as the code's own setting names one: no trailing slash
		ServerConfig.paymentUrl = standIns.account.getBaseUrl().replaceAll("/$", "");
	}

	@After
	public void tearDown() throws Exception {
		LoopbackServers.stop(standIns);
	}

	@Test
	public void unpaidPurchaseShowsNoSuccess() throws Exception {
		GameActivity activity = Robolectric.buildActivity(GameActivityDorrevik.class).setup().get();
		ChatRecord gift = new ChatRecord();
		gift.title = "gift";
		gift.kind = 1;
		gift.alpha = 6.0f;
		activity.serverConfig.purchase(gift);
		assertEquals(View.VISIBLE, activity.loadingView.getVisibility());

		runUntil("the order sent to the gateway", () -> logged(standIns.gateway.log, "request 19 "));
		assertTrue(logged(standIns.account.log, "POST /order/register "));
		// the billing answer hides the loading view; unpaid shows no success dialog
		runUntil("the billing answer", () -> activity.loadingView.getVisibility() == View.GONE);
		assertFalse(GameAlertManager.isShowing);
	}
}
