package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.server.LoopbackServers.logged;
import static standin.server.LoopbackServers.runUntil;
import static standin.server.LoopbackServers.write;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.battle.hud.BattleHud;
import app.image.request.ServerConfig;
import app.image.request.field.CreepTile;
import app.alert.GameAlertManager;
import app.game.client.image.request.field.MapData;
import app.image.request.GameSession;
import app.image.request.field.FieldTile;
import app.map.zone.CreepPanel;
import app.map.zone.FieldTileInfo;
import app.intel.army.ArmyInfoView;
import app.map.zone.MoveToCityDialog;
import app.map.zone.OccupiedZoneDialog;
import app.map.zone.ZoneDetailView;
import app.melvetec.MelvetecActionDialog;
import app.melvetec.MelvetecAdapter;
import app.melvetec.MelvetecWindow;
import app.ui.expedition.ExpeditionWindow;
import app.ui.dialog.SoldierLineInfoView;
import app.dialog.NumberInputDialog;
import start.FromCity;
import start.GameStart;
import standin.server.StandIns;
import war.victory.client.io.net.map.CityTile;

/**
 * The world map from the city's scene bar by its map button (its military button goes back): the
 * tiles of the 15001 reply are drawn, and a tap on a tile asks for it (15002) and opens the window of
 * its kind, whose stratagem button opens the stratagems (23001), used with an officer picked in the
 * window's slot (23004). Every control is pressed as a finger does (FromCity.tap; on the map, touches
 * sent to the window's root).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorldMapTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private FromCity city;
	private StandIns standIns;
	private File data;

	@Before
	public void setUp() throws Exception {
		data = GameStart.adultData(folder.getRoot());
	}

	@After
	public void tearDown() throws Exception {
		// as the surface's end stops it: the map of this start takes no tiles of the next
		GameActivity.instance.gameView.stopRendering();
		if (city != null) city.close();
	}

	/** From the city to the map by the HUD's scene button, dragged so that it asks for the tiles in view. */
	private MapView openMap(String... tiles) throws Exception {
		write(new File(data, "game/15001.txt"), tiles);
		// tiles a former start's map left queued: this start makes its own
		MapView.pendingTileArrays.clear();
		city = new FromCity(data);
		standIns = city.standIns;
		FromCity.tap(BattleHud.getInstance().tipPanel.mapButton.clickView);
		runUntil("the map", () -> city.activity.getCurrentScene() instanceof MapView);
		MapView map = (MapView) city.activity.getCurrentScene();
		touch(MotionEvent.ACTION_DOWN, 640, 360);
		touch(MotionEvent.ACTION_MOVE, 600, 340);
		touch(MotionEvent.ACTION_UP, 600, 340);
		runUntil("the tiles", () -> map.tileObjects.size() > 0);
		return map;
	}

	/** A finger on the game surface at (x, y): sent to the window's root where the surface lies. */
	private static void touch(int action, int x, int y) {
		View surface = GameActivity.instance.gameView;
		int[] at = new int[2];
		surface.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		surface.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + x, at[1] + y, 0));
	}

	/** A tap in the middle of the tile (col, row), col + row even, where the map draws it. */
	private static void tap(MapView map, int col, int row) {
		int w = Math.round(map.zoom * 214), h = Math.round(map.zoom * 108);
		int x = (col - row) / 2 * w + w / 2 + map.zoomOffsetX - Math.round((map.cameraX - map.originX) * map.zoom);
		int y = (col + row) / 2 * h + h / 2 + map.zoomOffsetY - Math.round((map.cameraY - map.originY) * map.zoom);
		assertTrue("the tile on the screen", x > 0 && x < 1280 && y > 0 && y < 720);
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private static final String[] CITY_AND_CREEP = {
			"byte 1", "int 2",
			// a city at (2, 0): type, col, row, flags; name, image, alliance, plate, fire state and level, shield
			"byte 1", "int 2", "int 0", "int 0", "string Alice", "string b1", "string Knights", "int 0", "byte 0",
			"int 0", "byte 0",
			// a creep at (1, 1): id, animation, level, rank, state, countdown, hp, max hp
			"byte 6", "int 1", "int 1", "int 0", "int 7", "string creep", "int 3", "byte 1", "int 0", "long 0",
			"int 50", "int 100" };

	@Test
	public void mapShowsTheTilesAndCitiesOfTheReply() throws Exception {
		MapView map = openMap(CITY_AND_CREEP);
		runUntil("both tiles", () -> map.tileObjects.size() == 2);
		CityTile city = (CityTile) map.tileObjects.get(2);
		assertEquals("Alice", city.name);
		assertEquals("Knights", city.allianceName);
		assertEquals(50, ((CreepTile) map.tileObjects.get(64 + 1)).hp);
		// one frame of the map, drawn as the game's surface draws it
		Bitmap screen = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		map.update2();
		map.draw2(new Canvas(screen), new Paint());
		assertTrue(map.creepViews.get(64 + 1) != null);
		screen.compress(Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream("target/worldmap.png"));
		// the map button checked while the map shows; the military button takes the city back, checked in its turn
		assertTrue(BattleHud.getInstance().tipPanel.mapButton.clickView.isSelected());
		FromCity.tap(BattleHud.getInstance().tipPanel.militaryButton.clickView);
		runUntil("the city", () -> GameActivity.instance.getCurrentScene().getType() == 0);
		assertTrue(BattleHud.getInstance().tipPanel.militaryButton.clickView.isSelected());
	}

	@Test
	public void anAllianceMarkOnAnEmptyTileIsDrawnWithNoGroupIcons() throws Exception {
		// the alliance's map mark (5062) on the empty tile (3, 0): x, y, name, icon, score; the data's 6 lists no group icons
		write(new File(data, "game/5062.txt"), "byte 1", "int 1", "int 3", "int 0", "string Rally", "string r1", "long 0");
		MapView map = openMap(CITY_AND_CREEP);
		map.update2();
		map.draw2(new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888)), new Paint());
	}

	@Test
	public void tapOnACityOpensItsWindowAndItsStratagems() throws Exception {
		MapView map = openMap(CITY_AND_CREEP);
		write(new File(data, "game/15002.txt"), "byte 1", "int 1",
				// the city tile: type, x, y, flags; id, key, name, owner, icon, relation, score, level, empty
				"byte 1", "int 2", "int 0", "int 0", "long 5", "long 9", "string Alice", "string Bob", "string 1",
				"int 2", "int 300", "string 4", "byte 0",
				// position, city, area, camp, target (x, y, button flags, id)
				"int 2", "int 0", "byte 1", "byte 1", "byte 1", "int 2", "int 0", "int 9", "long 5");
		// the stratagems (23001): flares; id, name, flares, cap, factor, effect, level, kind, text; capacity
		write(new File(data, "game/23001.txt"), "byte 1", "int 2", "int 2",
				"int 1", "string Fire", "int 1", "string 60", "string 1.5", "string +%s", "int 1", "int 1", "string d",
				"int 2", "string Smoke", "int 1", "string 60", "string 1.5", "string +%s", "int 9", "int 1", "string d",
				"int 2");
		// the officers (11027), Ben the stronger: listed first
		write(new File(data, "game/11027.txt"), "byte 1", "int 2", officer(7001, "Ava", 40), officer(7002, "Ben", 50));
		write(new File(data, "game/23004.txt"), "byte 1", "string -", "int 0", "long 0");
		tap(map, 2, 0);
		runUntil("the city window", () -> GameActivity.instance.windowManager.getCurrentWindow() instanceof OccupiedZoneDialog);
		assertTrue(logged(standIns.game.log, "request 15002 group"));
		OccupiedZoneDialog window = (OccupiedZoneDialog) GameActivity.instance.windowManager.getCurrentWindow();
		assertEquals("Bob", window.cityInfo.ownerName);
		// the stratagem button, shown by the target's flag 8
		assertEquals(View.VISIBLE, window.collectButton.getVisibility());
		FromCity.tap(window.collectButton);
		runUntil("the stratagems", () -> GameActivity.instance.windowManager.getCurrentWindow() instanceof MelvetecWindow);
		MelvetecWindow stratagems = (MelvetecWindow) GameActivity.instance.windowManager.getCurrentWindow();
		View screen = city.activity.getWindow().getDecorView();
		// Use stays off until the officer slot, a finger's size, picks an officer from its list
		assertTrue(stratagems.officerImage.getWidth() >= 48 && stratagems.officerImage.getHeight() >= 48);
		FromCity.tap(stratagems.officerImage);
		runUntil("the officers", () -> FromCity.text(screen, "Ben") != null);
		FromCity.tap(FromCity.text(screen, "Ben"));
		runUntil("the officer picked", () -> GameActivity.instance.windowManager.getCurrentWindow() == stratagems);
		MelvetecAdapter.MelvetecViewHolder fire = (MelvetecAdapter.MelvetecViewHolder) FromCity.row(screen, R.id.melvetec_name, "Fire");
		MelvetecAdapter.MelvetecViewHolder smoke = (MelvetecAdapter.MelvetecViewHolder) FromCity.row(screen, R.id.melvetec_name, "Smoke");
		// Smoke asks for a level above Ben's
		assertTrue(fire.useButton.isEnabled() && !smoke.useButton.isEnabled());
		FromCity.tap(fire.useButton);
		FromCity.tap(((MelvetecActionDialog) GameAlertManager.getContent()).primaryButton.button);
		// stratagem 1 at the city's 2, 0 by officer 7002
		runUntil("the use", () -> city.requested(23004, "000000010000000200000000" + "0000000000001b5a"));
	}

	/** An officer of the 11027 reply: id, name, level 5, one star, political strength. */
	private static String officer(long id, String name, int political) {
		return String.join("\n", "long " + id, "string " + name, "int 3", "int 5", "int 1", "int 0", "int 0",
				"int " + political, "int 0", "int 0", "int 0", "int 0", "int 0", "int 0", "int 0", "short 0", "short 0",
				"short 0", "int 0", "int 0", "int 0", "int 0", "int 0", "int 0", "int 0", "byte 0", "int 0");
	}

	/** The tail of a 15002 reply: position, city, area, camp, target (x, y, button flags, id). */
	private static final String[] AT_1_1 = { "int 1", "int 1", "byte 1", "byte 1", "byte 1", "int 1", "int 1", "int 0", "long 0" };

	private static String[] join(String[]... parts) {
		java.util.List<String> all = new java.util.ArrayList<String>();
		for (String[] part : parts) all.addAll(java.util.Arrays.asList(part));
		return all.toArray(new String[0]);
	}

	@Test
	public void tapsOnACreepAndOnAFieldOpenTheirWindows() throws Exception {
		MapView map = openMap("byte 1", "int 2", "byte 6", "int 1", "int 1", "int 0", "int 7", "string creep", "int 3",
				"byte 1", "int 0", "long 0", "int 50", "int 100", "byte 5", "int 2", "int 0", "int 0", "string field",
				"int 0", "int 2", "byte 0");
		// the creep: type, x, y, flags; id, name, animation, level, state, gathering time, power and its maximum
		write(new File(data, "game/15002.txt"), join(new String[] { "byte 1", "int 1", "byte 6", "int 1", "int 1",
				"int 0", "int 7", "string Wolves", "string creep", "int 3", "int 0", "long 0", "int 10", "int 20" }, AT_1_1));
		// what the creep drops (15017): none
		write(new File(data, "game/15017.txt"), "byte 1", "int 0", "int 0");
		tap(map, 1, 1);
		runUntil("the creep window", () -> GameActivity.instance.windowManager.getCurrentWindow() instanceof CreepPanel);
		assertTrue(logged(standIns.game.log, "request 15017 group"));
		GameActivity.instance.windowManager.closeAll();
		// the field: type, x, y, flags; id, kind, name, image, level, owner id and name, stock, speed
		write(new File(data, "game/15002.txt"), join(new String[] { "byte 1", "int 1", "byte 5", "int 2", "int 0",
				"int 0", "int 4", "int 1", "string Mine", "string field", "int 2", "long 0", "string -", "int 900",
				"int 60" }, AT_1_1));
		tap(map, 2, 0);
		runUntil("the field window", () -> GameActivity.instance.windowManager.getCurrentWindow() instanceof FieldTileInfo);
		assertEquals(900, ((FieldTile) ((FieldTileInfo) GameActivity.instance.windowManager.getCurrentWindow()).tile).stock);
	}

	/**
	 * The player's two cities (2001): id, name, x, y, category, expiry, current, status, storage,
	 * garrison and its maximum, image, colonial, army, enabled, score.
	 */
	private static final String[] HOME_CITIES = { "byte 1", "int 0", "int 0", "int 2",
			"long 0", "string Home", "int 1", "int 3", "int 0", "long 0", "int 1", "int 0", "int 0", "int 0",
			"int 0", "string 1", "int 0", "long 0", "int 1", "int 0",
			"long 1", "string Fort", "int 20", "int 20", "int 0", "long 0", "int 0", "int 0", "int 0", "int 0",
			"int 0", "string 1", "int 0", "long 0", "int 1", "int 0" };

	/** The zone at (1, 1) on the map, free, with the move button. */
	private MapView openFreeZone() throws Exception {
		write(new File(data, "game/2001.txt"), HOME_CITIES);
		MapView map = openMap("byte 1", "int 2", "byte 0", "int 1", "int 1", "int 0", "byte 0", "int 3", "int 1", "int 0");
		write(new File(data, "game/15002.txt"), "byte 1", "int 1",
				// a free zone: type, x, y, flags; target, city, building, owner, amount, state, state code,
				// status, move state, timer type, timer
				"byte 0", "int 1", "int 1", "int 0", "long 0", "int 0", "int 0", "string -", "int 0", "int 0",
				"int 0", "int 0", "int 0", "int 0", "long 0",
				// position, city, area, camp, target with the move button's flag 1024
				"int 1", "int 1", "byte 1", "byte 1", "byte 1", "int 1", "int 1", "int 1024", "long 0");
		tap(map, 1, 1);
		return map;
	}

	@Test
	public void tapOnLandOpensItsZoneWhoseMoveMovesTheCityThere() throws Exception {
		write(new File(data, "game/2004.txt"), "byte 1", "int 1", "int 1");
		MapView map = openFreeZone();
		runUntil("the zone window", () -> GameActivity.instance.windowManager.getCurrentWindow() instanceof ZoneDetailView);
		ZoneDetailView zone = (ZoneDetailView) GameActivity.instance.windowManager.getCurrentWindow();
		FromCity.tap(zone.secondButton);
		assertTrue(GameAlertManager.getContent() instanceof MoveToCityDialog);
		FromCity.tap(((MoveToCityDialog) GameAlertManager.getContent()).primaryButton.button);
		// x 1, y 1, mode 1 (a free tile)
		runUntil("the move", () -> logged(standIns.game.log, "request 2004 group") && map.focusX == 1 && map.focusY == 1);
		assertTrue(logged(standIns.game.log, "payload 000000010000000101"));
	}

	/** A move the server refuses (error code 0) leaves the city and the map's focus where they were. */
	@Test
	public void aRefusedMoveLeavesTheCityWhereItIs() throws Exception {
		write(new File(data, "game/2004.txt"), "byte 0");
		MapView map = openFreeZone();
		runUntil("the zone window", () -> GameActivity.instance.windowManager.getCurrentWindow() instanceof ZoneDetailView);
		int focusX = map.focusX, focusY = map.focusY;
		FromCity.tap(((ZoneDetailView) GameActivity.instance.windowManager.getCurrentWindow()).secondButton);
		FromCity.tap(((MoveToCityDialog) GameAlertManager.getContent()).primaryButton.button);
		runUntil("the refusal read", () -> logged(standIns.game.log, "reply 2004 group")
				&& GameActivity.instance.loadingView.getVisibility() != View.VISIBLE);
		assertFalse(city.toast(R.string.map_move_to_city_success));
		assertEquals(focusX, map.focusX);
		assertEquals(focusY, map.focusY);
	}

	/** The zone's share alert, which has a close button, closed by it: the move's confirm then has none. */
	@Test
	public void anAlertAfterAClosedShareShowsNoCloseButton() throws Exception {
		openFreeZone();
		runUntil("the zone window", () -> GameActivity.instance.windowManager.getCurrentWindow() instanceof ZoneDetailView);
		ZoneDetailView zone = (ZoneDetailView) GameActivity.instance.windowManager.getCurrentWindow();
		FromCity.tap(zone.shareIcon);
		assertTrue(GameAlertManager.getContent().closeable);
		FromCity.tap(GameAlertManager.instance.closeButton);
		FromCity.tap(zone.secondButton);
		assertTrue(GameAlertManager.getContent() instanceof MoveToCityDialog);
		assertEquals(View.GONE, GameAlertManager.instance.closeButton.getVisibility());
	}

	/** A march of the 15015 reply from (1, 1) to (3, 3), an hour long. */
	private static String[] march(long id, String player) {
		return new String[] { "long " + id, "long 1", "string " + player, "string -", "int 0", "int 1", "int 1", "int 0",
				"int 0", "int 1", "long 0", "int 1", "int 1", "int 3", "int 3", "long 0", "long 0", "long 3600",
				"long 3600", "long 3600", "int 1", "int 1", "int 0", "string -", "string #FFFFFF", "string -" };
	}

	/** A tap on the first march's soldier, where the map draws it, opens its window. */
	private static SoldierLineInfoView openMarch(MapView map) throws Exception {
		SoldierMarch soldier = map.movingUnits.get(0).animation;
		int x = Math.round((soldier.posX + map.originX - map.cameraX) * map.zoom) + map.zoomOffsetX;
		int y = Math.round((soldier.posY + map.originY - map.cameraY) * map.zoom) + map.zoomOffsetY;
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		runUntil("the march window", () -> GameActivity.instance.windowManager.getCurrentWindow() instanceof SoldierLineInfoView);
		return (SoldierLineInfoView) GameActivity.instance.windowManager.getCurrentWindow();
	}

	@Test
	public void aMarchsRecallAndInfoCarryItsId() throws Exception {
		java.util.List<String> marches = new java.util.ArrayList<String>(java.util.Arrays.asList("byte 1", "int 2"));
		marches.addAll(java.util.Arrays.asList(march(4294976298L, "Alice")));
		marches.addAll(java.util.Arrays.asList(march(9003, "Bob")));
		write(new File(data, "game/15015.txt"), marches.toArray(new String[0]));
		MapView map = openMap("byte 1", "int 1", "byte 0", "int 1", "int 1", "int 0");
		runUntil("the marches", () -> ((MapData) GameSession.INSTANCE.createTask(15015)).expeditions.size() == 2);
		runUntil("the marches drawn", () -> {
			map.draw2(new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888)), new Paint());
			return map.movingUnits.size() == 2;
		});
		SoldierLineInfoView window = openMarch(map);
		assertEquals(4294976298L, window.expeditionInfo.id);
		// the march's details (19002): count, status, captain, officer, icon, level, state, type, alliance,
		// from x, place, y, to place, units, reinforcing, to x, y, resources, capacity, state, carry mode,
		// total, state and travel time left, ambush flag, target, ambush type, unit counts, unit lists
		write(new File(data, "game/19002.txt"), "byte 1", "int 40", "int 1", "string Alice", "string -", "string 1",
				"int 1", "int 0", "int 1", "string -", "int 1", "string A", "int 1", "string B", "int 40", "int 0",
				"int 3", "int 3", "int 0", "int 0", "byte 1", "int 0", "int 40", "long 0", "long 3600", "int 0",
				"int 0", "int 0", "byte 0", "byte 0", "byte 0", "int 0", "int 0", "int 0");
		FromCity.tap(window.infoButton);
		runUntil("the info", () -> GameActivity.instance.windowManager.getCurrentWindow() instanceof ArmyInfoView);
		// closed, and the march's window opened again, whose Recall sends 19004
		FromCity.tap(GameActivity.instance.windowManager.exitButton);
		FromCity.tap(openMarch(map).recallButton);
		runUntil("the recall", () -> logged(standIns.game.log, "request 19004 group"));
		// both carry the whole id, above the int range
		assertTrue(city.requested(19002, "000000010000232a"));
		assertTrue(city.requested(19004, "000000010000232a"));
	}

	/** A recall that the server refuses (19004, code 0) ends the loading, and nothing follows it. */
	@Test
	public void aRefusedRecallIsNotShownAsDone() throws Exception {
		java.util.List<String> marches = new java.util.ArrayList<String>(java.util.Arrays.asList("byte 1", "int 1"));
		marches.addAll(java.util.Arrays.asList(march(9003, "Alice")));
		write(new File(data, "game/15015.txt"), marches.toArray(new String[0]));
		write(new File(data, "game/19004.txt"), "byte 0");
		MapView map = openMap("byte 1", "int 1", "byte 0", "int 1", "int 1", "int 0");
		runUntil("the march drawn", () -> {
			map.draw2(new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888)), new Paint());
			return map.movingUnits.size() == 1;
		});
		FromCity.tap(openMarch(map).recallButton);
		runUntil("the refusal handled", () -> logged(standIns.game.log, "from 19004.txt: 00") && !city.activity.isLoading);
		assertFalse(logged(standIns.game.log, "request 11027 "));
		assertFalse(city.toast(R.string.S10075));
	}

	@Test
	public void troopsSentFromATileCarryTheirFormation() throws Exception {
		MapView map = openAttackableZone();
		write(new File(data, "game/3007.txt"), ARMY_TABLE);
		write(new File(data, "game/19003.txt"), "byte 1", "int 0", "int 0", "string -");
		tap(map, 1, 1);
		runUntil("the zone window", () -> GameActivity.instance.windowManager.getCurrentWindow() instanceof ZoneDetailView);
		FromCity.tap(((ZoneDetailView) GameActivity.instance.windowManager.getCurrentWindow()).fifthButton);
		sendForty();
		runUntil("the send", () -> logged(standIns.game.log, "request 19003 group"));
		// target 1, 1, no formation (-1), no officer (-1), an attack (3), one army: 1, 40 of them
		assertTrue(logged(standIns.game.log, "payload 0000000100000001ffffffffffffffffffffffff0000000301010000002800000000"));
	}

	/** The army table of the player's side (3007): speed, load, weight of each troop type. */
	private static final String[] ARMY_TABLE = { "byte 1", "int 1", "int " + ServerConfig.playerSide, "int 2",
			"int 1", "string Foot", "int 10", "int 5", "double 1.0", "int 2", "string Horse", "int 10", "int 5", "double 1.0" };

	/** The zone at (1, 1) on the map, with the attack button, and what the expedition window reads. */
	private MapView openAttackableZone() throws Exception {
		write(new File(data, "game/2001.txt"), HOME_CITIES);
		MapView map = openMap("byte 1", "int 1", "byte 0", "int 1", "int 1", "int 0");
		write(new File(data, "game/15002.txt"), "byte 1", "int 1", "byte 0", "int 1", "int 1", "int 0", "long 0", "int 0",
				"int 0", "string -", "int 0", "int 0", "int 0", "int 0", "int 0", "int 0", "long 0",
				// the target's flag 1 shows the attack button
				"int 1", "int 1", "byte 1", "byte 1", "byte 1", "int 1", "int 1", "int 1", "long 0");
		// marches, stratagems, bonuses, the city's armies (army 1: 100 stand), horns, officers
		write(new File(data, "game/19005.txt"), "byte 1", "int 0", "int 0");
		write(new File(data, "game/23002.txt"), "byte 1", "int 0", "int 0", "int 0", "int 0");
		write(new File(data, "game/19001.txt"), "byte 1", "int 0", "int 0", "int 0", "int 0", "int 0", "int 0", "int 0",
				"int 0", "int 0", "int 0", "int 0", "int 0");
		write(new File(data, "game/19009.txt"), "byte 1", "int 2", "int 1", "int 100", "int 2", "int 0");
		write(new File(data, "game/8018.txt"), "byte 1", "int 0", "int 0");
		write(new File(data, "game/11027.txt"), "byte 1", "int 0");
		return map;
	}

	/** In the expedition window that opens: 40 of army 1, typed through its slider, sent. */
	private ExpeditionWindow sendForty() throws Exception {
		runUntil("the expedition", () -> GameActivity.instance.windowManager.getCurrentWindow() instanceof ExpeditionWindow);
		ExpeditionWindow expedition = (ExpeditionWindow) GameActivity.instance.windowManager.getCurrentWindow();
		FromCity.tap(expedition.armyItems.get(1).seekBar.inputButton);
		((NumberInputDialog) GameAlertManager.getContent()).numberEdit.setText("40");
		FromCity.tap(((NumberInputDialog) GameAlertManager.getContent()).primaryButton.button);
		FromCity.tap(expedition.executeCommandButton);
		return expedition;
	}

	@Test
	public void refusalsOfTheServerLeaveTheMapUsable() throws Exception {
		MapView map = openAttackableZone();
		// the marches and the HUD's gift lists answered, so that no request of theirs times out (a timeout
		// ends the loading too)
		write(new File(data, "game/15015.txt"), "byte 1", "int 0");
		write(new File(data, "game/1035.txt"), "byte 1", "int 0");
		write(new File(data, "game/1036.txt"), "byte 1", "int 0", "int 0");
		// the server first refuses the army tables (error code 0): the loading ends, the zone window stays
		write(new File(data, "game/3007.txt"), "byte 0");
		tap(map, 1, 1);
		runUntil("the zone window", () -> GameActivity.instance.windowManager.getCurrentWindow() instanceof ZoneDetailView);
		ZoneDetailView zone = (ZoneDetailView) GameActivity.instance.windowManager.getCurrentWindow();
		FromCity.tap(zone.fifthButton);
		runUntil("the loading ended", () -> logged(standIns.game.log, "reply 3007 group")
				&& GameActivity.instance.loadingView.getVisibility() != View.VISIBLE);
		assertEquals(zone, GameActivity.instance.windowManager.getCurrentWindow());
		// then it refuses the march (error code 0)
		write(new File(data, "game/3007.txt"), ARMY_TABLE);
		write(new File(data, "game/19003.txt"), "byte 0");
		FromCity.tap(zone.fifthButton);
		ExpeditionWindow expedition = sendForty();
		runUntil("the refusal", () -> logged(standIns.game.log, "reply 19003 group"));
		long sent = System.currentTimeMillis();
		runUntil("the refusal read", () -> System.currentTimeMillis() > sent + 1000
				&& GameActivity.instance.loadingView.getVisibility() != View.VISIBLE);
		assertEquals(expedition, GameActivity.instance.windowManager.getCurrentWindow());
	}
}
