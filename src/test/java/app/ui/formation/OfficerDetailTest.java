package app.ui.formation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.server.LoopbackServers.logged;
import static standin.server.LoopbackServers.runUntil;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.game.BuildMenu;
import app.game.Building;
import app.game.CityData;
import app.game.WorldMapLayer;
import app.image.request.GameSession;
import app.net.session.packet.CityListPacket;
import app.net.session.packet.SlotEquipPacket;
import app.officer.equipment.EquipListPage;
import app.officer.equipment.OfficerEquipmentView;
import app.officer.points.OfficerPromotionPage;
import app.ui.chat.ChatPanel;
import app.ui.dialog.AlertDialog2;
import app.ui.officer.panel.PanelHost;
import app.ui.util2.TextTwoButtonDialog;
import chat.ui.ChatMessageAdapter;
import standin.server.LoopbackServers;
import standin.server.StandIns;
import start.FromCity;
import start.GameStart;

/**
 * Officer detail as a user meets it: the formation building's window lists the officers, and an
 * officer opens in the detail window with its info, equipment and medal tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfficerDetailTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private StandIns standIns;

	private static String officer(long id, String name) {
		return "long " + id + "\nstring " + name + "\nint 3\nint 0\nint 1\nint 10\nint 11\nint 12\nint 50\nint 60\nint 1"
				+ "\nint 0\nint 100\nint 0\nint 0\nshort 1\nshort 2\nshort 3\nint 5\nint 200\nint 0\nint 0\nint 0\nint 0\nint 0\nbyte 0\nint 0";
	}

	/** The officer at another cityLevel (officer() gives 1): 0 holds no post; of 2 and of 11 one each is kept. */
	private static String atLevel(String officer, int level) {
		return officer.replace("\nint 60\nint 1\n", "\nint 60\nint " + level + "\n");
	}

	/** The promotion info (11057) that officers at level 0, 2 and 11 are opened with. */
	private static final String[] PROMOTION = { "11057", "byte 1\nint 0\nstring\nint 0\nint 0\nint 0\nstring\nint 0" };

	/** An item that fits a slot (11044): name and id. */
	private static final String SLOT = "int 5\nstring %s\nbyte 2\nint 1\nint 2\nint 0\nint 0\nint 0\nint 1\nint 0\nstring\nint 0\nint %d";

	/** An equipment item in the officer's slot: the slot is its cost. */
	private static String equipment(int slot, String name) {
		return "long " + (100 + slot) + "\nstring " + name + "\nint 3\nint " + slot + "\nbyte 5\nint 0\nint 1\nint 0\nint 0"
				+ "\nint 0\nint 0\nint 0\nstring\nbyte 0\nbyte 0\nint 0\nstring\nstring";
	}

	private static String medal(int id, String name) {
		return "int 1\nstring " + name + "\nbyte 2\nint 0\nint 0\nint " + id;
	}

	/** Ben's detail (11002): level (the owner field) 0, two pieces of equipment. */
	private static final String BEN = "byte 1\nlong 7002\nint 0\nstring Ben\nint 3\nint 0\nint 1\nint 4\nint 9\nint 10\nint 11\nint 12"
			+ "\nint 50\nint 60\nint 70\nint 1\nint 100\nint 0\nint 0\nint 2\n" + equipment(0, "Helm") + "\n"
			+ equipment(1, "Mail") + "\nint 0\nshort 1\nshort 2\nshort 3"
			+ "\nshort 4\nshort 5\nshort 6\nbyte 0\nint 0\nbyte 0\nbyte 0\nint 0";

	@After
	public void tearDown() throws Exception {
		if (standIns != null) {
			LoopbackServers.stop(standIns);
		}
		GameSession.INSTANCE.resetConnection();
	}

	/** The row of the current window that shows text, the view that takes its tap. */
	private static View row(GameActivity activity, String text) throws Exception {
		runUntil("a row of " + text, () -> FromCity.text(activity.windowManager.windowView, text) != null);
		View view = FromCity.text(activity.windowManager.windowView, text);
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** From the city, the formation building's window and its officer Ben opened, with the replies and more. */
	private PanelHost openBen(String[]... more) throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		String[][] replies = {
				// the city's buildings: the formation building (type 10, idle) and the hall
				{ "17001", "byte 1\nbyte 2\nlong 1\nint 10\nint 3\nint 5\nint 0\nlong 0\nlong 0\nlong 0\nbyte 0"
						+ "\nlong 2\nint 1\nint 5\nint 1\nint 1\nlong 0\nlong 0\nlong 0\nbyte 0" },
				{ "11045", "byte 1\nint 0" },
				{ "11027", "byte 1\nint 2\n" + officer(7001, "Ava") + "\n" + officer(7002, "Ben") },
				{ "11002", BEN },
				{ "11042", "byte 1\nint 0\nint 0" },
				{ "11020", "byte 1\nint 0\nint 0" },
				{ "12012", "byte 1\nstring Widen the bar?\nint 2\nint 1\nint 0\nint 0\nint 1\nint 1\nint 0\nint 4\nint 2\nint 2\n"
						+ medal(31, "Star") + "\n" + medal(32, "Moon") + "\nint 0\nint 0\nint 0\nint 0\nint 0\nint 0" },
				{ "12002", "byte 1" },
				{ "11044", "byte 1\nint 2\n" + String.format(SLOT, "Helm", 301) + "\n" + String.format(SLOT, "Cap", 302) + "\nint 1\nint 1" },
				{ "12005", "byte 1\nint 0\nint 0\nint 0\nint 0\nint 0\nint 0\nint 0\nint 0" } };
		StringBuilder names = new StringBuilder("byte 1\nint 10");
		for (int i = 1; i <= 10; i++) {
			names.append("\nint ").append(i).append("\nstring Building ").append(i).append("\nstring");
		}
		LoopbackServers.write(new File(data, "game/17011.txt"), names.toString().split("\n"));
		for (String[][] list : new String[][][] { replies, more }) {
			for (String[] reply : list) {
				LoopbackServers.write(new File(data, "game/" + reply[0] + ".txt"), reply[1].split("\n"));
			}
		}
		standIns = GameStart.startStandIns(data);
		GameActivity activity = GameStart.runToCity(90000);
		WorldMapLayer city = (WorldMapLayer) activity.gameView.getCurrScene();
		Building formation = null;
		for (Building building : city.items) {
			if (building != null && building.model != null && building.model.typeId == 10) {
				formation = building;
			}
		}
		// the formation building tapped where it is drawn, then its menu's Enter
		CityData.tap(activity, formation);
		runUntil("its menu", () -> city.menu != null && BuildMenu.activeBuilding.model.typeId == 10);
		CityData.draw(activity);
		BuildMenu.MenuButton enter = city.menu.firstButton;
		assertEquals("Enter", enter.label.text);
		CityData.tap(activity, enter);
		runUntil("the formations", () -> activity.windowManager.getCurrentWindow() instanceof FormationTabsPage);
		FromCity.tap(row(activity, "Ben"));
		runUntil("the officer", () -> activity.windowManager.getCurrentWindow() instanceof PanelHost);
		assertTrue(logged(standIns.game.log, "payload 0000000000001b5a"));
		return (PanelHost) activity.windowManager.getCurrentWindow();
	}

	@Test
	public void officerOpensWithItsTabs() throws Exception {
		PanelHost officer = openBen();
		GameActivity activity = GameActivity.instance;
		assertEquals(2, ((CityListPacket) GameSession.INSTANCE.getPacket(11027)).entries.size());
		assertEquals("Ben", officer.officerPanel.nameText.getText().toString());
		FromCity.tap(officer.tabWidgetLayout.getChildAt(1));
		runUntil("the equipment", () -> officer.equipmentPage.equipmentItemHolders != null);
		assertEquals("Helm", officer.equipmentPage.equipmentItemHolders.get(0).nameText.getText().toString());
		assertEquals("Mail", officer.equipmentPage.equipmentItemHolders.get(1).nameText.getText().toString());
		// the empty third slot: the equipment that fits it
		GameStart.writeScreen(activity, new File("target/officerequipment.png"));
		FromCity.tap(officer.equipmentPage.suitIconHolders.get(2).icon);
		runUntil("the fitting equipment", () -> activity.windowManager.getCurrentWindow() instanceof OfficerEquipmentView);
		assertTrue(logged(standIns.game.log, "payload 020000000000001b5a"));
		assertEquals(2, ((SlotEquipPacket) GameSession.INSTANCE.getPacket(11044)).slots.size());
		FromCity.tap(activity.windowManager.windowView.findViewById(R.id.back_button));
		FromCity.tap(officer.tabWidgetLayout.getChildAt(2));
		runUntil("the medals", () -> officer.medalPage.adapter != null);
		assertEquals(2, officer.medalPage.adapter.medals.size());
		// widening the medal bar: the confirm, then 12002 for this officer and the medals again
		FromCity.tap(officer.medalPage.getBottomView().findViewById(R.id.expand));
		FromCity.tap(((AlertDialog2) GameAlertManager.getContent()).primaryButton.button);
		runUntil("the widening", () -> logged(standIns.game.log, "request 12002 group")
				&& new java.util.ArrayList<String>(standIns.game.log).stream().filter(l -> l.contains("request 12012 ")).count() == 2);
	}

	/** Ben at level 0 (no post) offers the appointment; a refusal (11010 status 0) ends the loading. */
	@Test
	public void refusedAppointmentEndsLoading() throws Exception {
		PanelHost officer = openBen(new String[] { "11027", "byte 1\nint 2\n" + officer(7001, "Ava") + "\n"
				+ atLevel(officer(7002, "Ben"), 0) }, PROMOTION, new String[] { "11010", "byte 0" });
		GameActivity activity = GameActivity.instance;
		FromCity.tap(officer.officerPanel.mayorButton);
		runUntil("the refusal", () -> logged(standIns.game.log, "reply 11010 "));
		// the reply's own handling, before any other request's timeout could end the loading
		for (int i = 0; i < 50 && activity.isLoading; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse("the loading ended", activity.isLoading);
	}

	/** Two officers at level 2: the list keeps the last, Ben, and lists and opens him. */
	@Test
	public void twoOfficersAtLevel2ListTheLast() throws Exception {
		PanelHost officer = openBen(new String[] { "11027", "byte 1\nint 2\n" + atLevel(officer(7001, "Ava"), 2) + "\n"
				+ atLevel(officer(7002, "Ben"), 2) }, PROMOTION);
		assertEquals("Ben", officer.officerPanel.nameText.getText().toString());
	}

	/**
	 * A formation asked for (11039) and refused (status 0) ends the loading. The row's edit button
	 * has the same reply handling; its image has no size here, so the add button is pressed.
	 */
	@Test
	public void refusedFormationRequestEndsLoading() throws Exception {
		openBen(new String[] { "11039", "byte 0" });
		GameActivity activity = GameActivity.instance;
		FromCity.tap(activity.windowManager.backButton);
		runUntil("the formations", () -> activity.windowManager.getCurrentWindow() instanceof FormationTabsPage);
		FromCity.tap(((FormationTabsPage) activity.windowManager.getCurrentWindow()).tabWidgetLayout.getChildAt(1));
		FromCity.tap(activity.windowManager.windowView.findViewById(R.id.add_formation));
		runUntil("the refusal", () -> logged(standIns.game.log, "reply 11039 "));
		for (int i = 0; i < 50 && activity.isLoading; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse("the loading ended", activity.isLoading);
	}

	/** Ben at level 0 (owner field 100) may be promoted; a refused promotion (11058 status 0) asks for nothing more. */
	@Test
	public void refusedPromotionIsNotShownAsDone() throws Exception {
		PanelHost officer = openBen(new String[] { "11027", "byte 1\nint 2\n" + officer(7001, "Ava") + "\n"
				+ atLevel(officer(7002, "Ben"), 0) }, new String[] { "11002", BEN.replace("string Ben\nint 3\nint 0\n", "string Ben\nint 3\nint 100\n") },
				new String[] { "11057", "byte 1\nint 1\nstring\nint 0\nint 0\nint 0\nstring\nint 0" }, new String[] { "11058", "byte 0" });
		GameActivity activity = GameActivity.instance;
		FromCity.tap(officer.officerPanel.contentViews.promotionButton);
		runUntil("the promotion", () -> activity.windowManager.getCurrentWindow() instanceof OfficerPromotionPage);
		FromCity.tap(activity.windowManager.getCurrentWindow().getBottomView().findViewById(R.id.union_badge_set));
		long details = new java.util.ArrayList<String>(standIns.game.log).stream().filter(l -> l.contains("request 11002 ")).count();
		FromCity.tap(((TextTwoButtonDialog) GameAlertManager.getContent()).primaryButton.button);
		runUntil("the refusal", () -> logged(standIns.game.log, "reply 11058 "));
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(details, new java.util.ArrayList<String>(standIns.game.log).stream().filter(l -> l.contains("request 11002 ")).count());
	}

	/**
	 * Ben opened from a chat line's link (1009 type 2) has the suit button; a suit whose activation
	 * the server refuses (11050 status 0) keeps the suit window open and ends the loading.
	 */
	@Test
	public void refusedSuitKeepsItsWindow() throws Exception {
		File data = GameStart.adultData(folder.getRoot());
		File push = new File(data, "push/6003.txt");
		push.getParentFile().mkdirs();
		// one private line of Bob's that links entity 77
		LoopbackServers.write(push, "byte 1", "int 1", "byte 0", "byte 0", "long 11", "long 0", "string officer",
				"string #FFFFFF", "string Guild", "string", "string Bob", "string", "long 11", "long 0", "byte 0",
				"byte 0", "string", "long 0", "int 1", "string", "byte 0", "byte 1", "long 77", "byte 0", "string",
				"byte 0", "byte 0");
		String[][] replies = { { "1009", "byte 1\nbyte 2\n" + BEN.substring("byte 1\n".length()) },
				{ "11042", "byte 1\nint 0\nint 0" },
				{ "12012", "byte 1\nstring Widen the bar?\nint 2\nint 1\nint 0\nint 0\nint 1\nint 1\nint 0\nint 4\nint 2\nint 2\n"
						+ medal(31, "Star") + "\n" + medal(32, "Moon") + "\nint 0\nint 0\nint 0\nint 0\nint 0\nint 0" },
				{ "11049", "byte 1\nint 1\nint 5\nstring Iron\nstring The iron suit" }, { "11050", "byte 0" } };
		for (String[] reply : replies) {
			LoopbackServers.write(new File(data, "game/" + reply[0] + ".txt"), reply[1].split("\n"));
		}
		standIns = GameStart.startStandIns(data);
		GameActivity activity = GameStart.runToCity(90000);
		standIns.game.push(push);
		runUntil("the line", () -> FromCity.shows(BattleHud.getInstance().messageBar.container, "Text S09933: Bob:officer"));
		FromCity.tap(BattleHud.getInstance().messageBar.container);
		runUntil("the chat window", () -> activity.windowManager.getCurrentWindow() instanceof ChatPanel);
		ChatPanel chat = (ChatPanel) activity.windowManager.getCurrentWindow();
		runUntil("the line in the chat", () -> FromCity.text(chat.messageList, "officer") != null);
		View row = FromCity.text(chat.messageList, "officer");
		while (!(row.getTag() instanceof ChatMessageAdapter.ChatMessageViewHolder)) {
			row = (View) row.getParent();
		}
		FromCity.tap(row.findViewById(R.id.message_view_btn));
		runUntil("the officer", () -> activity.windowManager.getCurrentWindow() instanceof PanelHost);
		PanelHost officer = (PanelHost) activity.windowManager.getCurrentWindow();
		FromCity.tap(officer.tabWidgetLayout.getChildAt(1));
		runUntil("the equipment", () -> officer.equipmentPage.wearButton != null);
		FromCity.tap(officer.equipmentPage.wearButton);
		runUntil("the suits", () -> activity.windowManager.getCurrentWindow() instanceof EquipListPage);
		EquipListPage suits = (EquipListPage) activity.windowManager.getCurrentWindow();
		FromCity.tap(((ViewGroup) suits.getChild(0).getBottomView()).getChildAt(0));
		runUntil("the refusal", () -> logged(standIns.game.log, "reply 11050 "));
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse("the loading ended", activity.isLoading);
		assertTrue(activity.windowManager.getCurrentWindow() == suits);
	}
}
