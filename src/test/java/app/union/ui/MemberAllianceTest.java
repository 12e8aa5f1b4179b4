package app.union.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.server.LoopbackServers.logged;
import static standin.server.LoopbackServers.runUntil;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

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
import java.nio.file.Files;

import app.alert.GameAlertManager;
import app.alliance.tech.detail.AllianceTechGridFragment;
import app.menu.RewardAlert;
import app.battle.hud.BattleHud;
import app.battle.map.CityMarker;
import app.battle.map.LobbyScreen;
import app.image.request.GameSession;
import app.ui.dialog.AlertDialog2;
import app.ui.util2.PrimaryButtonDialog;
import app.ui.util2.UiUtils;
import app.ui.scene.menu.ProductionMenuItem;
import standin.server.LoopbackServers;
import standin.server.StandIns;
import app.game.CityData;
import start.FromCity;
import start.GameStart;

/**
 * The alliance as a member of one meets it: from the city, the HUD's alliance item opens the
 * member's pages, each showing the data folder's rows and sending its request; and as one who
 * joins it from the list of alliances.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberAllianceTest {
	/** A member record of 5032: id, name, an officer of the alliance. */
	static final String MEMBER = "long %d\nstring %s\nint 1\nbyte 1\nstring Officer\nint 0\nbyte 0\nlong 0\nbyte 0\nlong 60000\nint 0\nint 5";

	/**
	 * A fresh temporary folder for each test, under which GameStart.adultData builds the data
	 * folder; JUnit deletes it after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private StandIns standIns;
	/**
	 * The data folder of the current test, set by startAsMember or by the test itself; openGoals
	 * and refusedMarkListKeepsTheMarks write into it after the start, so it must be set before
	 * they run.
	 */
	private File data;

	/**
	 * The player Alice, member (1017 joinState 1, unionId 501) at position slot (0 the master) of
	 * alliance 501 "Iron" led by Bob; replies lists further reply files, name then lines.
	 */
	private GameActivity startAsMember(int slot, String... replies) throws Exception {
		// Builds the data folder the game start reads, under this test's temporary folder.
		data = GameStart.adultData(folder.getRoot());
		// Alice's player record, reply 1017, read whole as UTF-8 so its fields can be edited as
		// plain text.
		File player = new File(data, "game/1017.txt");
		String text = new String(Files.readAllBytes(player.toPath()), "UTF-8");
		// Each replace needs the field's exact text, its comment line included; if the record
		// differs, replace changes nothing and the player keeps the old values. Slot 0 makes Alice
		// the master, while a test passing 2 gets a member's panel with withdraw shown and disband
		// hidden.
		LoopbackServers.write(player, text.replace("# joinState\nint 0\n# unionId\nint 0", "# joinState\nint 1\n# unionId\nint 501")
				.replace("# slot\nint 0", "# slot\nint " + slot));
		// replies comes in pairs, a name and then a body, so the loop steps by two; an odd count
		// reads past the end and throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < replies.length; i += 2) {
			// The body is split on newlines, so a string such as byte 1 then int 2 becomes a reply
			// file with one typed value per line.
			LoopbackServers.write(new File(data, "game/" + replies[i] + ".txt"), replies[i + 1].split("\n"));
		}
		// The alliance record 5001 is written after the extra replies, so a 5001 passed in replies
		// would be overwritten; it describes alliance 501, Iron, led by Bob, which
		// memberSeesHisAlliance checks on the war panel.
		LoopbackServers.write(new File(data, "game/5001.txt"), "byte 1", "byte 1",
				"int 501", "int 3", "int 2", "string Iron", "string Bob", "long 900", "int 12", "byte 1",
				"string Carl", "long 1700000000000", "int 30", "int 1", "int 4", "int 0", "int 1",
				"byte 0", "byte 0", "long 60000", "long 0",
				"int 0", "int 0", "int 100", "int 0");
		standIns = GameStart.startStandIns(data);
		// Runs the game until the city shows, with 90000 as the limit GameStart takes, and returns
		// the activity the tests tap.
		return GameStart.runToCity(90000);
	}

	/**
	 * Runs after every test, including failing ones.
	 */
	@After
	public void tearDown() throws Exception {
		if (standIns != null) {
			LoopbackServers.stop(standIns);
		}
		GameSession.INSTANCE.resetConnection();
	}

	/**
	 * Opens the alliance hub through the production menu item of the city and returns it once the
	 * window manager shows it; tests tap its tabs by index.
	 */
	private AllianceMainPage openHub(GameActivity activity) throws Exception {
		FromCity.menu(ProductionMenuItem.class);
		// The hub's window appears later, so without this wait the cast below could fail.
		runUntil("the alliance hub", () -> activity.windowManager.getCurrentWindow() instanceof AllianceMainPage);
		return (AllianceMainPage) activity.windowManager.getCurrentWindow();
	}

	/** The alert's confirm button, once the alert shows. */
	private static void confirm() throws Exception {
		// Both checks are needed: the manager can already hold the dialog before its button is
		// shown on screen.
		runUntil("the alert", () -> GameAlertManager.getContent() instanceof AlertDialog2
				&& ((AlertDialog2) GameAlertManager.getContent()).primaryButton.button.isShown());
		// Reads the content again instead of keeping a reference, so the tap goes to the
		// AlertDialog2 shown now.
		FromCity.tap(((AlertDialog2) GameAlertManager.getContent()).primaryButton.button);
	}

	/**
	 * Leaves the window on top, such as the capital or positions page, for the one beneath it.
	 */
	private static void back(GameActivity activity) {
		// The back button is looked up in the window manager's window view, so it belongs to the
		// window currently shown.
		FromCity.tap(activity.windowManager.windowView.findViewById(R.id.back_button));
	}

	/** The control id of the row, in the current window, that shows text. */
	private static View inRow(GameActivity activity, String text, int id) throws Exception {
		// Rows fill in only after their reply arrives, so the text is awaited before the walk
		// below.
		runUntil("a row of " + text, () -> FromCity.text(activity.windowManager.windowView, text) != null);
		// Climbs from the text view through its parents and returns the control found in the
		// nearest one; the loop ends at a parent that is not a View.
		for (View view = FromCity.text(activity.windowManager.windowView, text); view != null;
				view = view.getParent() instanceof View ? (View) view.getParent() : null) {
			// If the row itself lacks the id, the walk reaches the list, and findViewById there
			// returns the first matching control in the list, which may belong to another row.
			if (view.findViewById(id) != null) {
				return view.findViewById(id);
			}
		}
		// Reached only when no ancestor up to the root holds the id.
		throw new AssertionError("no " + text + " row");
	}

	/** A finger's tap at the centre of the alliance city's node i, where the scene places it. */
	private static void tapNode(GameActivity activity, LobbyScreen city, int i) throws Exception {
		// the scene drawn once, as the screen shows it: drawing places its nodes
		GameStart.writeScreen(activity, new File("target/alliancecity.png"));
		// hitX, hitY, width and height are the node's hit box in scene coordinates.
		CityMarker node = city.mainNodes[i];
		// A scaled scene multiplies its coordinates by city.scale to give screen pixels; otherwise
		// they are used as they are.
		float scale = city.scaled ? city.scale : 1;
		// Centre of the hit box: for hitX 100, width 60 and scale 2, x is (100 + 30) * 2 = 260.
		int x = (int) ((node.hitX + node.width / 2f) * scale);
		int y = (int) ((node.hitY + node.height / 2f) * scale);
		// 1280 by 720 matches the Config qualifiers at mdpi, where one dp is one pixel; a node
		// that was never laid out keeps zero size and fails here instead of tapping nothing.
		assertTrue("a finger cannot reach node " + i + ": " + node.width + "x" + node.height + " at " + x + "," + y,
				node.width > 0 && node.height > 0 && x >= 0 && y >= 0 && x < 1280 && y < 720);
		// CityData.tap sends the touch at these screen pixels.
		CityData.tap(activity, x, y);
	}

	@Test
	public void memberSeesHisAlliance() throws Exception {
		GameActivity activity = startAsMember(0);
		assertTrue(GameStart.inCity(activity));
		AllianceMainPage hub = openHub(activity);
		// A member's hub has nine tabs, indexed 0 to 8 by the tests below; a player outside any
		// alliance gets two.
		assertEquals(9, hub.getChildCount());
		UnionWarPanel panel = (UnionWarPanel) hub.getCurrentTab();
		// The panel sets armyNameView only after the 5001 reply arrives, so it is null until then.
		runUntil("the alliance's record", () -> panel.armyNameView != null);
		assertEquals("Iron", panel.armyNameView.getText().toString());
		assertEquals("Bob", panel.leadNameView.getText().toString());
		// logged looks for a log line containing the text; the trailing space keeps 5001 from
		// matching a longer id.
		assertTrue(logged(standIns.game.log, "request 5001 "));
	}

	@Test
	public void memberWithdrawsAfterTheServersTextAndResigns() throws Exception {
		// Slot 2 makes Alice an ordinary member; 14032 supplies the server's text shown before
		// leaving, and 5022 and 5023 answer the resignation and the quit with success.
		GameActivity activity = startAsMember(2, "14032", "byte 1\nint 1\nstring Leave Iron?", "5023", "byte 1", "5022", "byte 1");
		UnionWarPanel panel = (UnionWarPanel) openHub(activity).getCurrentTab();
		// The panel's buttons are created only when its data arrives, hence the wait before
		// reading them.
		runUntil("the panel's buttons", () -> panel.withdrawButton != null);
		assertTrue(panel.withdrawButton.isShown());
		// A member sees withdraw and not disband; masterViewsTheCapitalAndDisbands checks the
		// reverse for the master.
		assertFalse(panel.disbandButton.isShown());
		// giving up the position
		FromCity.tap(panel.demissionButton);
		confirm();
		// then the alliance again (5001, after the start's and the hub's)
		runUntil("the resignation", () -> logged(standIns.game.log, "request 5022 ")
				&& new java.util.ArrayList<String>(standIns.game.log).stream().filter(l -> l.contains("request 5001 ")).count() == 3
				&& !activity.findViewById(R.id.loading).isShown());
		// Tapped only after the resignation's reload has finished: three 5001 requests (start,
		// hub, reload) and the loading view hidden.
		FromCity.tap(panel.withdrawButton);
		confirm();
		// The first confirm asks the server for its text (14032), and the dialog shown next must
		// carry that text before the second confirm sends the quit.
		runUntil("the server's text", () -> GameAlertManager.getContent() instanceof AlertDialog2
				&& "Leave Iron?".equals(((AlertDialog2) GameAlertManager.getContent()).messageView.getText().toString()));
		confirm();
		// The quit is 5023, the same request masterViewsTheCapitalAndDisbands sends to disband.
		runUntil("the quit request", () -> logged(standIns.game.log, "request 5023 "));
	}

	@Test
	public void masterGivesItemsToAMember() throws Exception {
		// 5057 lists two items, 7 Banner and 8 Drum; 5032 lists two members built from MEMBER,
		// Alice 90001 and Dan 90002; 5058 accepts the gift.
		GameActivity activity = startAsMember(0,
				"5057", "byte 1\nint 2\nbyte 1\nint 7\nstring Banner\nstring A banner\nint 4\nint 1\nbyte 1\nint 8\nstring Drum\nstring A drum\nint 2\nint 1",
				"5032", "byte 1\nbyte 0\nbyte 0\nint 2\n" + String.format(MEMBER, 90001, "Alice") + "\n" + String.format(MEMBER, 90002, "Dan"),
				"5058", "byte 1");
		AllianceMainPage hub = openHub(activity);
		// Tab 1 of a member's hub is the members page.
		FromCity.tap(hub.tabWidgetLayout.getChildAt(1));
		UnionMemberPage members = (UnionMemberPage) hub.getCurrentTab();
		// The adapter exists only after 5032 arrives, so both null and the count are checked.
		runUntil("the members", () -> members.adapter != null && members.adapter.getCount() == 2);
		// Builds Dan's row straight from the adapter, with a throwaway ListView as parent, to read
		// its texts without scrolling.
		View row = members.adapter.getView(1, null, new ListView(activity));
		assertEquals("Dan", ((TextView) row.findViewById(R.id.union_member_name)).getText().toString());
		// The last int of MEMBER, 5, is the contribution shown.
		assertEquals("5", ((TextView) row.findViewById(R.id.union_member_contribution)).getText().toString());
		// Dan's own distribution button, found by walking up from his name.
		FromCity.tap(inRow(activity, "Dan", R.id.union_member_distribution));
		runUntil("the items to give", () -> activity.windowManager.getCurrentWindow() instanceof ArmyListPage);
		ArmyListPage give = (ArmyListPage) activity.windowManager.getCurrentWindow();
		runUntil("the drum's row", () -> FromCity.shows(give.listHolder.listView, "Drum"));
		View drumRow = FromCity.text(give.listHolder.listView, "Drum");
		// Climbs from the Drum text to the row view whose tag is the holder; a row without such a
		// tag would end in a NullPointerException at the root.
		while (!(drumRow.getTag() instanceof ArmyListPage.ArmyListAdapter.ArmyViewHolder)) {
			drumRow = (View) drumRow.getParent();
		}
		ArmyListPage.ArmyListAdapter.ArmyViewHolder drum = (ArmyListPage.ArmyListAdapter.ArmyViewHolder) drumRow.getTag();
		// The maximum, 2, is the int that follows the drum's description in 5057 (the banner's is
		// 4).
		assertEquals(2, drum.seekBar.getMax());
		// the drum's slider dragged by a finger to its end
		View slider = drum.seekBar.getSeekBar();
		// Window position of the slider; the touch starts one pixel inside its left edge, at half
		// its height.
		int[] at = new int[2];
		slider.getLocationInWindow(at);
		float y = at[1] + slider.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// The events go through the root view so the normal touch dispatch reaches the slider; the
		// move ends 40 pixels past its right end, and the seek bar clamps the progress to its
		// maximum.
		slider.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 1, y, 0));
		slider.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, at[0] + slider.getWidth() + 40, y, 0));
		slider.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, at[0] + slider.getWidth() + 40, y, 0));
		// The drag set the progress to the maximum, 2.
		assertEquals(2, drum.seekBar.getSeekBar().getProgress());
		FromCity.tap(give.getBottomView().findViewById(R.id.find_by_name));
		// The payload checked next is in hex, sixteen digits for a long and eight for an int:
		// 0x15f92 is 90002, then 1, 8 and 2.
		confirm();
		// member 90002, one item: item 8, twice
		runUntil("the gift", () -> logged(standIns.game.log, "request 5058 group")
				&& logged(standIns.game.log, "payload 0000000000015f92000000010000000800000002"));
	}

	@Test
	public void masterSeesApplicationsAndInvitesAPlayerByName() throws Exception {
		// 5016 lists two applicants, Fay and Gus; 5003 lists two invitations, to Eve and Zed; 5015
		// accepts the new invitation.
		GameActivity activity = startAsMember(0, "5016", "byte 1\nint 2\nstring Fay\nint 30\nlong 0\nint 21\nlong 0\nbyte 0\nlong 0"
				+ "\nstring Gus\nint 31\nlong 0\nint 22\nlong 0\nbyte 0\nlong 0",
				"5003", "byte 1\nint 2\nint 2\nint 1\nstring Eve\nint 40\nstring Alice\nint 11\nint 1\nstring Zed\nint 90\nstring Alice\nint 12",
				"5015", "byte 1");
		UnionWarPanel panel = (UnionWarPanel) openHub(activity).getCurrentTab();
		runUntil("the panel's buttons", () -> panel.manageButton != null);
		// The manage button opens the management tabs as a window of their own.
		FromCity.tap(panel.manageButton);
		runUntil("the management tabs", () -> activity.windowManager.getCurrentWindow() instanceof UnionTabsFragment);
		UnionTabsFragment tabs = (UnionTabsFragment) activity.windowManager.getCurrentWindow();
		// Tab 1 of the management tabs holds the applications and tab 0 the invitations.
		FromCity.tap(tabs.tabWidgetLayout.getChildAt(1));
		UnionApplyPage applications = (UnionApplyPage) tabs.getCurrentTab();
		runUntil("the applications", () -> applications.adapter != null && applications.adapter.getCount() == 2);
		FromCity.tap(tabs.tabWidgetLayout.getChildAt(0));
		UnionInvitePage invites = (UnionInvitePage) tabs.getCurrentTab();
		// Asserted without a wait: the invitations' list is expected to be filled by the time the
		// applications have loaded.
		assertEquals(2, invites.inviteAdapter.getCount());
		FromCity.tap(invites.getBottomView().findViewById(R.id.union_invite));
		// The invite button opens the by-name dialog at once, so its content is cast without
		// waiting.
		UnionInviteByNameDialog dialog = (UnionInviteByNameDialog) GameAlertManager.getContent();
		dialog.nameInput.setText("Zed");
		// In the payload awaited below, 0003 is the length and 5a6564 the three bytes of Zed.
		FromCity.tap(dialog.primaryButton.button);
		// the name as the request writes it, then the invitations again
		runUntil("the invitation", () -> logged(standIns.game.log, "request 5015 group")
				&& logged(standIns.game.log, "payload 00035a6564"));
		// A second 5003 request shows the invitations reloaded after the invite.
		runUntil("the invitations again", () -> new java.util.ArrayList<String>(standIns.game.log).stream().filter(l -> l.contains("request 5003 ")).count() == 2);
	}

	@Test
	public void playerWithoutAllianceSeesTheAllianceList() throws Exception {
		// No startAsMember here: the player record stays as the data folder has it, and only the
		// alliance list 5008 is added, with Iron (501) and Oak (502).
		data = GameStart.adultData(folder.getRoot());
		LoopbackServers.write(new File(data, "game/5008.txt"), "byte 1", "byte 0", "int 1", "int 1", "int 2",
				"int 501", "int 1", "int 2", "string Iron", "string Bob", "long 900", "int 12", "byte 1",
				"int 502", "int 2", "int 3", "string Oak", "string Cy", "long 800", "int 9", "byte 0");
		standIns = GameStart.startStandIns(data);
		GameActivity activity = GameStart.runToCity(90000);
		AllianceMainPage hub = openHub(activity);
		// Outside an alliance the hub has only two tabs.
		assertEquals(2, hub.getChildCount());
		FromCity.tap(hub.tabWidgetLayout.getChildAt(1));
		TorvaNorListPage list = (TorvaNorListPage) hub.getCurrentTab();
		runUntil("the alliances", () -> list.adapter.getCount() == 2);
		// Row 1 is Oak; its holder's rankTexts show the name at 1, the leader at 2 and the member
		// count, 9, at 4.
		View row = list.adapter.getView(1, null, new ListView(activity));
		TorvaNorListPage.TorvaNorAdapter.RankItemHolder holder = (TorvaNorListPage.TorvaNorAdapter.RankItemHolder) row.getTag();
		assertEquals("Oak", holder.rankTexts[1].getText().toString());
		assertEquals("Cy", holder.rankTexts[2].getText().toString());
		assertEquals("9", holder.rankTexts[4].getText().toString());
	}

	@Test
	public void memberFindsHisAllianceInTheList() throws Exception {
		// Slot 2, a member; tab 5 is the list of alliances, whose button for the own alliance asks
		// 5010.
		GameActivity activity = startAsMember(2);
		AllianceMainPage hub = openHub(activity);
		FromCity.tap(hub.tabWidgetLayout.getChildAt(5));
		// The button exists only after the list loads, and the loading view must also be hidden
		// before the tap.
		runUntil("the list's buttons", () -> hub.torvaNorListTab.myTorvaNorButton != null && !activity.findViewById(R.id.loading).isShown());
		FromCity.tap(hub.torvaNorListTab.myTorvaNorButton);
		runUntil("the own alliance asked", () -> logged(standIns.game.log, "request 5010 "));
	}

	@Test
	public void playerWithoutAllianceJoinsAnOpenOneAndTheLoadingEnds() throws Exception {
		// Alice in no alliance (torvaNorId -1), as the data's 5001 says
		data = GameStart.adultData(folder.getRoot());
		// Rewrites the player record so torvaNorId is -1, agreeing with the data's 5001.
		File player = new File(data, "game/1017.txt");
		LoopbackServers.write(player, new String(Files.readAllBytes(player.toPath()), "UTF-8")
				.replace("# torvaNorId\nint 0", "# torvaNorId\nint -1"));
		// the alliances (5008): Iron, open to join (id, rank, icon, name, leader, reputation, members, join)
		LoopbackServers.write(new File(data, "game/5008.txt"), "byte 1", "byte 0", "int 1", "int 1", "int 1",
				"int 501", "int 1", "int 1", "string Iron", "string Bob", "long 900", "int 12", "byte 1");
		// 5043 answers the join with success.
		LoopbackServers.write(new File(data, "game/5043.txt"), "byte 1");
		standIns = GameStart.startStandIns(data);
		GameActivity activity = GameStart.runToCity(90000);
		AllianceMainPage hub = openHub(activity);
		// Tab 1 here is the list of alliances, whose rows carry join buttons.
		FromCity.tap(hub.tabWidgetLayout.getChildAt(1));
		FromCity.tap(inRow(activity, "Iron", R.id.union_join_btn));
		// The notice must be a PrimaryButtonDialog with the joined text nv01s196, not just any
		// alert.
		runUntil("the joined notice", () -> GameAlertManager.getContent() instanceof PrimaryButtonDialog
				&& activity.getString(R.string.nv01s196).equals(((PrimaryButtonDialog) GameAlertManager.getContent()).messageView.getText().toString()));
		// Checked right after the notice with no wait, so the join's own reply must hide the
		// loading view.
		assertFalse(activity.findViewById(R.id.loading).isShown());
	}

	@Test
	public void memberPagesShowTheirRows() throws Exception {
		// Each list reply holds two rows, so every tab below waits for a count of 2; 5052 answers
		// the gift claim and 5061 the mark deletion.
		GameActivity activity = startAsMember(0,
				"5062", "byte 1\nint 2\nint 10\nint 20\nstring Ford\nstring\nlong 2\nint 30\nint 40\nstring Hill\nstring\nlong 1",
				"5057", "byte 1\nint 2\nbyte 1\nint 7\nstring Banner\nstring A banner\nint 4\nint 1\nbyte 1\nint 8\nstring Drum\nstring A drum\nint 2\nint 1",
				"5051", "byte 1\nint 2\nint 1\nstring Bob\nstring Gold\nint 1\nstring\nint 0\nlong 600000"
						+ "\nint 2\nstring Cy\nstring Food\nint 1\nstring\nint 0\nlong 600000\nint 1\nint 1",
				"5052", "byte 1\nint 1\nint 7\nint 3\nint 1", "5061", "byte 1",
				"5013", "byte 1\nint 2\nint 1\nint 2\nbyte 0\nstring Bob joined\nlong 0\nbyte 0\nstring Cy left\nlong 0",
				"14001", "byte 1\nint 2\nint 2\nstring Bob\nstring Hello\nlong 0\nbyte 0\nlong 1"
						+ "\nstring Cy\nstring Hi\nlong 0\nbyte 0\nlong 2",
				"5044", "byte 1\nint 1\nint 1\nstring Wall\nbyte 0\nstring\nint 1\nint 0\nint 0"
						+ "\nint 1\nlong 1\nlong 0\nint 2\nstring Farm\nbyte 0\nstring\nint 1\nint 0\nint 0");
		AllianceMainPage hub = openHub(activity);
		// Tab 2 is the gifts; tabs 3 to 8 follow below, all but 5, the list of alliances.
		FromCity.tap(hub.tabWidgetLayout.getChildAt(2));
		runUntil("the gifts", () -> hub.giftTab.adapter != null && hub.giftTab.adapter.getCount() == 2);
		// Cy's gift claimed
		FromCity.tap(inRow(activity, "Food", R.id.btn_union_present_get));
		// 0000000000000002 is the long 2, the id before Cy's name in 5051, so the claim names the
		// Food gift and not Bob's.
		runUntil("the claim", () -> logged(standIns.game.log, "request 5052 ") && logged(standIns.game.log, "payload 0000000000000002"));
		runUntil("the reward", () -> GameAlertManager.getContent() instanceof RewardAlert);
		// The reward alert is dismissed before the next tab is tapped.
		FromCity.tap(((RewardAlert) GameAlertManager.getContent()).confirmButton);
		FromCity.tap(hub.tabWidgetLayout.getChildAt(3));
		runUntil("the treasures", () -> hub.treasureTab.adapter != null && hub.treasureTab.adapter.getCount() == 2);
		FromCity.tap(hub.tabWidgetLayout.getChildAt(4));
		runUntil("the events", () -> hub.eventTab.eventAdapter != null && hub.eventTab.eventAdapter.getCount() == 2);
		FromCity.tap(hub.tabWidgetLayout.getChildAt(6));
		runUntil("the board", () -> hub.messageBoardTab.messageAdapter != null && hub.messageBoardTab.messageAdapter.getCount() == 2);
		FromCity.tap(hub.tabWidgetLayout.getChildAt(7));
		runUntil("the help asked", () -> hub.helpTab.helpData != null && hub.helpTab.helpAdapter.getCount() == 2);
		FromCity.tap(hub.tabWidgetLayout.getChildAt(8));
		runUntil("the map marks", () -> hub.markTab.adapter != null && hub.markTab.adapter.getCount() == 2);
		// Writes the marks page as a picture under target.
		GameStart.writeScreen(activity, new File("target/unionmarks.png"));
		// Hill's mark deleted
		FromCity.tap(inRow(activity, "Hill", R.id.mark_delete));
		// 0000001e00000028 is the two ints before Hill's name in 5062: 0x1e is 30 and 0x28 is 40.
		runUntil("the deletion", () -> logged(standIns.game.log, "request 5061 ") && logged(standIns.game.log, "payload 0000001e00000028"));
	}

	/** The map marks asked for again on the server's 26014 and refused (5062) stay listed. */
	@Test
	public void refusedMarkListKeepsTheMarks() throws Exception {
		// The first 5062 reply, read at the start, lists two marks; right after, the file is
		// rewritten to a refusal, byte 0 and int 0, so any later request for marks is refused.
		GameActivity activity = startAsMember(0,
				"5062", "byte 1\nint 2\nint 10\nint 20\nstring Ford\nstring\nlong 2\nint 30\nint 40\nstring Hill\nstring\nlong 1");
		LoopbackServers.write(new File(data, "game/5062.txt"), "byte 0", "int 0");
		File push = folder.newFile("26014.txt");
		LoopbackServers.write(push, "byte 1", "int 0");
		standIns.game.push(push);
		runUntil("the refusal", () -> logged(standIns.game.log, "from 5062.txt: 00"));
		AllianceMainPage hub = openHub(activity);
		FromCity.tap(hub.tabWidgetLayout.getChildAt(8));
		// Two rows are still listed, the ones from the first reply.
		runUntil("the map marks", () -> hub.markTab.adapter != null && hub.markTab.adapter.getCount() == 2);
	}

	@Test
	public void giftsTabShownAgainWhileItsListIsLoading() throws Exception {
		// no 5051 reply: the gift list stays loading
		GameActivity activity = startAsMember(0);
		AllianceMainPage hub = openHub(activity);
		FromCity.tap(hub.tabWidgetLayout.getChildAt(2));
		// Waits for the request so the gift tab is loading when it is left.
		runUntil("the gift request", () -> logged(standIns.game.log, "request 5051 "));
		FromCity.tap(hub.tabWidgetLayout.getChildAt(1));
		FromCity.tap(hub.tabWidgetLayout.getChildAt(2));
		// Compared by identity: the hub keeps one giftTab, which must be current again after the
		// switch.
		assertTrue(hub.getCurrentTab() == hub.giftTab);
	}

	@Test
	public void giftReloadedAfterItsTimeRanOutShowsItsNewTime() throws Exception {
		// Bob's gold, 3 s left, in every reply
		GameActivity activity = startAsMember(0, "5051", "byte 1\nint 1\nint 1\nstring Bob\nstring Gold\nint 1\nstring\nint 0\nlong 3000\nint 1\nint 1");
		AllianceMainPage hub = openHub(activity);
		FromCity.tap(hub.tabWidgetLayout.getChildAt(2));
		// One gift, Bob's, from the first 5051 reply.
		runUntil("the gift", () -> hub.giftTab.adapter != null && hub.giftTab.adapter.getCount() == 1);
		// its time runs out and the list is asked again
		runUntil("the reload", () -> new java.util.ArrayList<String>(standIns.game.log).stream().filter(l -> l.contains("request 5051 ")).count() >= 2);
		// After the reload's loading ends, the shown time must be the reply's 3000 formatted by
		// UiUtils.formatHms.
		runUntil("the new time", () -> !hub.giftTab.loading && FromCity.shows(activity.windowManager.windowView, UiUtils.formatHms(3000)));
	}

	@Test
	public void helpRowOfTheOwnRequestReusedForAnotherShowsTheHelpButton() throws Exception {
		// Wall, the player's own request (kind 0), then Farm, one to help (kind 1)
		GameActivity activity = startAsMember(0, "5044", "byte 1\nint 1\nint 1\nstring Wall\nbyte 0\nstring\nint 1\nint 0\nint 0"
				+ "\nint 1\nlong 1\nlong 0\nint 2\nstring Farm\nbyte 0\nstring\nint 1\nint 0\nint 0");
		AllianceMainPage hub = openHub(activity);
		FromCity.tap(hub.tabWidgetLayout.getChildAt(7));
		runUntil("the help asked", () -> hub.helpTab.helpData != null && hub.helpTab.helpAdapter.getCount() == 2);
		// One ListView is the parent for both calls so the second can reuse the first row.
		ListView list = new ListView(activity);
		View row = hub.helpTab.helpAdapter.getView(0, null, list);
		// The adapter hides the own request's help button with INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.help_btn).getVisibility());
		// the same row view bound to Farm
		hub.helpTab.helpAdapter.getView(1, row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.help_btn).getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // rows measured as the device draws them
	public void memberOpensTheAllianceWarPage() throws Exception {
		// goals of activity 7 (22017): claimed, reached, not reached
		String goal = "\nint %d\nstring %s\nint %d\nlong %d\nlong 10\nint 1\nstring Gold\nstring g\nint 3\nint 50";
		// Slot 2; 5055 gives two war parts, 22001 the war state naming activity 7 and 60000, 22017
		// the goals built from goal, and 22018 the claim's success.
		GameActivity activity = startAsMember(2, "5055", "byte 1\nshort 2\nint 1\nstring Walls\nbyte 0\nint 5\nint 10\nbyte 1"
				+ "\nint 2\nstring Drums\nbyte 0\nint 10\nint 5\nbyte 0",
				"22001", "byte 1\nbyte 0\nstring 1\nbyte 1\nint 7\nbyte 1\nlong 60000\nint 0",
				"22017", "byte 1\nint 7\nstring Gather\nint 0\nint 3" + String.format(goal, 1, "Ten marches", 1, 10)
						+ String.format(goal, 2, "Ten wins", 0, 10) + String.format(goal, 3, "Ten cities", 0, 3),
				"22018", "byte 1");
		// the HUD's alliance war icon
		FromCity.tap(BattleHud.getInstance().juntuanIcon);
		runUntil("the war page", () -> activity.windowManager.getCurrentWindow() instanceof UnionWarPage);
		UnionWarPage war = (UnionWarPage) activity.windowManager.getCurrentWindow();
		// redTip exists only after the war data arrives.
		runUntil("its footer", () -> war.redTip != null);
		// the second reward can be taken: level 0 with its cost reached
		assertEquals(View.VISIBLE, war.redTip.getVisibility());
		// The countdown shows some text derived from 22001; its exact form is not checked.
		assertTrue(war.countdownView.getText().toString().length() > 0);
		// After each goal's id and name come a flag and a count against 10: Ten marches is 1 and
		// 10, claimed; Ten wins is 0 and 10, reached; Ten cities is 0 and 3, not reached.
		RewardPage progress = openGoals(activity, war);
		View list = progress.getContentView();
		RewardPage.TaskListAdapter.TaskItemHolder claimed = (RewardPage.TaskListAdapter.TaskItemHolder) FromCity.row(list, R.id.item_title, "Ten marches");
		RewardPage.TaskListAdapter.TaskItemHolder reached = (RewardPage.TaskListAdapter.TaskItemHolder) FromCity.row(list, R.id.item_title, "Ten wins");
		assertFalse(claimed.rewardButton.isShown());
		assertTrue(claimed.rewardedIcon.isShown());
		// one goal to claim (Ten cities is not reached): the tab's mark
		assertTrue(progress.rightIconView.isShown());
		// Claims Ten wins.
		FromCity.tap(reached.rewardButton);
		// activity 7, goal 2
		runUntil("the claim", () -> logged(standIns.game.log, "request 22018 group") && logged(standIns.game.log, "payload 0000000700000002"));
		// Success turns the row to claimed, icon shown and button hidden; the tab's mark goes
		// because no other goal can be claimed.
		runUntil("the goal claimed", () -> reached.rewardedIcon.isShown());
		assertFalse(reached.rewardButton.isShown());
		assertFalse(progress.rightIconView.isShown());
	}

	/** The war page's preview, its goals tab (4th), asking 5055 for all its parts (kind -1): no rows, the rule text. */
	private RewardPage openGoals(GameActivity activity, UnionWarPage war) throws Exception {
		// Rewrites 5055 before the preview asks it: three empty parts, short 0 each, then Alice
		// and the rule texts.
		LoopbackServers.write(new File(data, "game/5055.txt"), "byte 1", "short 0", "short 0", "short 0", "string Alice", "string Rules", "string r");
		FromCity.tap(war.previewButton);
		runUntil("the preview", () -> activity.windowManager.getCurrentWindow() instanceof UnionWarMenuPage);
		UnionWarMenuPage preview = (UnionWarMenuPage) activity.windowManager.getCurrentWindow();
		// Tab 3, the fourth, is the goals page.
		FromCity.tap(preview.tabWidgetLayout.getChildAt(3));
		return (RewardPage) preview.getCurrentTab();
	}

	@Test
	public void aRefusedGoalClaimEndsTheLoading() throws Exception {
		// 5055 is a single empty part; 22017 holds one goal, Ten wins, at 10 of 10, so its button
		// shows.
		GameActivity activity = startAsMember(2, "5055", "byte 1\nshort 0",
				"22001", "byte 1\nbyte 0\nstring 1\nbyte 1\nint 7\nbyte 1\nlong 60000\nint 0",
				"22017", "byte 1\nint 7\nstring Gather\nint 0\nint 1\nint 2\nstring Ten wins\nint 0\nlong 10\nlong 10"
						+ "\nint 1\nstring Gold\nstring g\nint 3\nint 50",
				// the server refuses the claim (code 0)
				"22018", "byte 0");
		FromCity.tap(BattleHud.getInstance().juntuanIcon);
		runUntil("the war page", () -> activity.windowManager.getCurrentWindow() instanceof UnionWarPage);
		UnionWarPage war = (UnionWarPage) activity.windowManager.getCurrentWindow();
		runUntil("its footer", () -> war.previewButton != null);
		RewardPage progress = openGoals(activity, war);
		RewardPage.TaskListAdapter.TaskItemHolder reached = (RewardPage.TaskListAdapter.TaskItemHolder) FromCity.row(progress.getContentView(), R.id.item_title, "Ten wins");
		FromCity.tap(reached.rewardButton);
		// the refusal ends the loading at once (later requests of the city would end it too)
		long until = SystemClock.uptimeMillis() + 1000;
		// Waits about a second of uptime at most; after that runUntil returns and the assert below
		// fails if the loading still shows.
		runUntil("the refusal", () -> !activity.findViewById(R.id.loading).isShown() || SystemClock.uptimeMillis() > until);
		assertFalse(activity.findViewById(R.id.loading).isShown());
		// After the refusal the goal's button is still shown.
		assertTrue(reached.rewardButton.isShown());
	}

	@Test
	public void masterViewsTheCapitalAndDisbands() throws Exception {
		// tech builds one tech record from an id and a name.
		String tech = "\nint %d\nstring %s\nint 1\nbyte 0\nbyte 0\nint 0\nint 10\nint 0\nstring\nstring\nstring";
		// 14014 gives the capital two techs, 14032 the disband text, and 5023 the disband's
		// success.
		GameActivity activity = startAsMember(0,
				"14014", "byte 1\nint 0\nint 5\nint 2" + String.format(tech, 1, "Walls") + String.format(tech, 2, "Gates"),
				"14032", "byte 1\nint 1\nstring Disband Iron?", "5023", "byte 1");
		UnionWarPanel panel = (UnionWarPanel) openHub(activity).getCurrentTab();
		runUntil("the panel's buttons", () -> panel.disbandButton != null);
		// The master sees disband and not withdraw, the reverse of a member at slot 2.
		assertTrue(panel.disbandButton.isShown());
		assertFalse(panel.withdrawButton.isShown());
		// the capital of level 4 (5001) with its two techs
		FromCity.tap(panel.unionCapitalViewButton);
		runUntil("the capital", () -> activity.windowManager.getCurrentWindow() instanceof CapitalLevelPage);
		CapitalLevelPage capital = (CapitalLevelPage) activity.windowManager.getCurrentWindow();
		View capitalView = capital.getContentView();
		// Level 4 comes from the alliance record 5001 that startAsMember writes.
		assertEquals("4", ((TextView) capitalView.findViewById(R.id.union_capital_level)).getText().toString());
		// The two techs of 14014, Walls and Gates.
		assertEquals(2, capital.techData.techs.size());
		// Back to the hub, whose panel still holds the disband button.
		back(activity);
		// disbanding, after the server's text
		FromCity.tap(panel.disbandButton);
		confirm();
		runUntil("the server's text", () -> GameAlertManager.getContent() instanceof AlertDialog2
				&& "Disband Iron?".equals(((AlertDialog2) GameAlertManager.getContent()).messageView.getText().toString()));
		confirm();
		// Disbanding sends 5023, the same request as a member's quit.
		runUntil("the disbanding", () -> logged(standIns.game.log, "request 5023 "));
	}

	@Test
	public void masterHandsTheAllianceOver() throws Exception {
		// 5032 lists Alice and Dan; 5021 accepts the new master.
		GameActivity activity = startAsMember(0,
				"5032", "byte 1\nbyte 0\nbyte 0\nint 2\n" + String.format(MEMBER, 90001, "Alice") + "\n" + String.format(MEMBER, 90002, "Dan"),
				"5021", "byte 1");
		UnionWarPanel panel = (UnionWarPanel) openHub(activity).getCurrentTab();
		runUntil("the panel's buttons", () -> panel.changeMasterButton != null);
		// a new master: Dan, chosen in the members' list
		FromCity.tap(panel.changeMasterButton);
		runUntil("the members to choose", () -> activity.windowManager.getCurrentWindow() instanceof UnionMasterPage);
		UnionMasterPage master = (UnionMasterPage) activity.windowManager.getCurrentWindow();
		// Dan's choice box, found by walking up from his name.
		FromCity.tap(inRow(activity, "Dan", R.id.union_member_check));
		FromCity.tap(master.getBottomView().findViewById(R.id.change_master_button));
		// 000344616e is the length 3 followed by the three bytes of Dan.
		runUntil("the new master", () -> logged(standIns.game.log, "request 5021 group") && logged(standIns.game.log, "payload 000344616e"));
	}

	@Test
	public void memberSeesTheDiplomacyList() throws Exception {
		// Passed in replies, this 5008 lists Oak 502 and Elm 503, which the diplomacy page shows.
		GameActivity activity = startAsMember(2, "5008", "byte 1\nbyte 1\nint 1\nint 1\nint 2"
				+ "\nint 502\nint 2\nint 3\nstring Oak\nstring Cy\nlong 800\nint 9\nbyte 0"
				+ "\nint 503\nint 4\nint 3\nstring Elm\nstring Di\nlong 700\nint 8\nbyte 0");
		UnionWarPanel panel = (UnionWarPanel) openHub(activity).getCurrentTab();
		runUntil("the panel's buttons", () -> panel.diplomacyButton != null);
		FromCity.tap(panel.diplomacyButton);
		runUntil("the diplomacy tabs", () -> activity.windowManager.getCurrentWindow() instanceof UnionTabGroup);
		// The diplomacy page is the current tab of the group when it opens.
		UnionDiplomacyPage diplomacy = (UnionDiplomacyPage) ((UnionTabGroup) activity.windowManager.getCurrentWindow()).getCurrentTab();
		runUntil("the alliances", () -> diplomacy.adapter != null && diplomacy.adapter.getCount() == 2);
		// Row 1 is Elm, led by Di.
		View elm = diplomacy.adapter.getView(1, null, new ListView(activity));
		assertEquals("Elm", ((TextView) elm.findViewById(R.id.union)).getText().toString());
		assertEquals("Di", ((TextView) elm.findViewById(R.id.commander)).getText().toString());
	}

	@Test
	public void memberEntersTheAllianceCityAndItsBuildings() throws Exception {
		String tech = "\nint %d\nstring %s\nint 1\nbyte 0\nbyte 0\nint 0\nint 10\nint 0\nstring\nstring\nstring";
		// 14008 names 90001 and alliance 501; 14011 and 14013 answer further city requests; 14014
		// gives two techs.
		GameActivity activity = startAsMember(2, "14008", "byte 1\nint 90001\nint 1\nint 501",
				// the city, open, with the board (2) and the techs (6) opened
				"14010", "byte 1\nstring Iron\nstring 10\nint 20\nint 0\nint 0\nstring 1\nint 2\nint 0\nstring\nstring"
						+ "\nint 0\nlong 0\nint 10\nint 20\nstring\nint 2\nint 2\nint 6",
				"14011", "byte 1\nstring\nstring\nint 0\nint 0",
				"14013", "byte 1\nint 0\nint 0\nlong 0\nlong 0\nlong 0\nlong 0\nlong 0\nlong 0\nlong 0\nlong 0\nlong 0\nlong 0\nint 0",
				"14014", "byte 1\nint 0\nint 5\nint 2" + String.format(tech, 1, "Walls") + String.format(tech, 2, "Gates"));
		UnionWarPanel panel = (UnionWarPanel) openHub(activity).getCurrentTab();
		runUntil("the panel's buttons", () -> panel.capitalButton != null);
		FromCity.tap(panel.capitalButton);
		// The lobby screen is taken before the tap takes effect, and the wait compares the game
		// view's scene to it by identity.
		LobbyScreen city = activity.screenHolder.getLobbyScreen();
		runUntil("the alliance city", () -> activity.gameView.getCurrScene() == city);
		// a building the city has not opened only says so
		tapNode(activity, city, 5);
		// Checked at once after the tap: a closed building must not open an empty page window.
		assertFalse(activity.windowManager.getCurrentWindow() instanceof AllianceEmptyPage);
		// the techs building
		tapNode(activity, city, 6);
		runUntil("the alliance techs", () -> activity.windowManager.getCurrentWindow() instanceof AllianceTechGridFragment);
		// The tech grid holds the two techs of 14014.
		assertEquals(2, ((AllianceTechGridFragment) activity.windowManager.getCurrentWindow()).alliance.techs.size());
	}

	@Test
	public void masterSeesThePositionsAndSetsTheBadge() throws Exception {
		// 5030 lists badges 41 and 42 among its values; 5031 accepts the new badge.
		GameActivity activity = startAsMember(0, "5030", "byte 1\nint 2\nint 2\nint 41\nint 42\nint 1\nint 41\nint 1\nint 0",
				"5031", "byte 1");
		UnionWarPanel panel = (UnionWarPanel) openHub(activity).getCurrentTab();
		runUntil("the panel's buttons", () -> panel.positionInfoButton != null);
		FromCity.tap(panel.positionInfoButton);
		runUntil("the positions", () -> activity.windowManager.getCurrentWindow() instanceof UnionPositionPage);
		back(activity);
		FromCity.tap(panel.changeBadgeButton);
		runUntil("the badges", () -> activity.windowManager.getCurrentWindow() instanceof UnionBadgePage);
		UnionBadgePage badges = (UnionBadgePage) activity.windowManager.getCurrentWindow();
		// Called so the badge page's content exists before inRow searches it.
		badges.getContentView();
		// badge 42 in place of 41
		FromCity.tap((View) inRow(activity, activity.getString(R.string.S09447) + " 2", R.id.union_bradge_name).getParent());
		FromCity.tap(badges.getBottomView().findViewById(R.id.union_badge_set));
		confirm();
		// 0000002a is 42 in hex, the badge chosen.
		runUntil("the badge set", () -> logged(standIns.game.log, "request 5031 group") && logged(standIns.game.log, "0000002a"));
	}
}
