/*
 * Renders and drives an isometric world map made of 214 by 108 pixel tile boxes: terrain from a
 * packaged grid file, server tile data in tileObjects, animated march lines, and creep, battle,
 * boss and event effects. Drags move scrollX and scrollY. A second after the finger lifts, or on
 * moveTo, the visible tile list goes into pendingTileLists; update2 hands it to tileRequestTask,
 * which requests unknown tiles with task 15001, and refreshTask asks task 15015 for the marches
 * around the screen centre. onTaskComplete turns server answers into flags and effect objects,
 * draw2 rebuilds the march list when needsRefresh is set and paints tiles row by row through
 * drawTileRow, and the Observer callback update counts down timers and later reloads tiles where
 * marches ended. Drawing and hit testing both turn screen pixels into tiles through origin,
 * camera, zoom and zoomOffset, so these values must change together.
 */
package app.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.util2.UiUtils;
import app.view.host.Scene;
import app.ui.listener.gesture.GestureHandler;
import app.ui.listener.gesture.ScaleGestureDetector;
import war.victory.client.game.map.action.LegionRequestHandler;
import war.battle.render.overlay.FireEffect;
import war.battle.render.overlay.MapAttackEffect;
import war.battle.render.overlay.MapBuildingEffect;
import war.battle.render.overlay.MapBossDeadEffect;
import war.battle.render.overlay.MapResultEffect;
import war.battle.render.overlay.MapSprite;
import war.battle.render.overlay.StepTable;
import app.image.request.model.ExpeditionInfo;
import app.ui.dialog.SoldierLineInfoView;
import timer.SlowTimer;
import war.victory.client.game.ui.hud.MainHud;
import war.victory.client.game.ui.menu.tile.TileMenu;
import app.crypto.store.PrefsStore;
import app.image.ImageCache;
import app.image.ImageLoader;
import belleria.util.SdkUtil;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import war.victory.client.io.net.city.CityInfo;
import app.game.client.image.request.base.AllianceInfo;
import app.game.client.image.request.basic.TorvaNorConfig;
import app.game.client.image.request.march.BuildRequest;
import app.game.client.image.request.march.CityDetailEvent;
import war.victory.client.io.net.map.CityTile;
import app.resource.Coordinates;
import app.image.request.field.CreepTile;
import war.victory.client.io.net.map.EventTile;
import war.victory.client.io.net.map.LandTile;
import war.victory.client.io.net.map.LegionTile;
import war.victory.client.io.net.map.MapTile;
import app.game.client.image.request.field.MapData;
import war.victory.client.io.net.map.MarchInfo;
import app.game.client.image.request.field.CreepAttackRequest;
import app.game.client.image.request.field.RegionList;
import war.victory.client.io.net.map.ResourceTile;
import war.victory.client.io.net.map.TileType;
import app.net.packet.EntryListPacket;
import app.net.packet.EntryListPacket2;
import app.net.packet.IndexedEntry;
import app.net.packet.TimedEntry;
import war.victory.client.io.net.tag.MapTag;
import app.net.legacy.RankMapPacket;
import war.victory.client.loader.AssetReader;
import app.ui.util2.BitmapUtils;
import app.ui.util2.ScreenMetrics;
import app.ui.util2.SoundManager;
import app.util.TextHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * World map scene: draws the isometric tile map, the marches on it and the battle effects.
 */
public class MapView implements Scene, RequestCallback, Observer {
    /**
     * Filled over the whole canvas at the start of each drawn frame, so any spot no tile bitmap
     * covers, inside or outside the map, shows this colour.
     */
    public static final int BACKGROUND_COLOR = Color.rgb(151, 140, 56);

    /**
     * Drawable id that drawTileRow loads through getResourceBitmap into legionLevelBitmap the
     * first time a legion tile is drawn.
     */
    public static final int legionLevelRes = R.drawable.legion_level;

    /**
     * Vertical bounce of the selection marker in pixels, added to its top. draw2 takes one entry
     * per frame through animFrame and wraps after the eighth, so the marker sinks by up to 8
     * pixels and rises again.
     */
    public static final int[] frameOffsets = {0, 2, 4, 6, 8, 6, 4, 2};

    /**
     * Static queue of visible-tile lists, each a flat run of column, row pairs from
     * collectVisibleTiles; update2 and moveTo add lists, and every tileRequestTask run polls the
     * oldest one.
     */
    public static final LinkedList<Vector<Integer>> pendingTileLists = new LinkedList<>();

    /**
     * Static queue of tile batches that this class only polls: update2 merges one batch per call
     * and the task 15001 answer merges one per pending key, each through putTiles after the
     * 200-entry trim check.
     */
    public static final LinkedList<MapTile[]> pendingTileArrays = new LinkedList<>();

    /**
     * Open march dialogs by march id: onPointerMove adds one when a march sprite is tapped, and
     * after a march refresh draw2 hands the new ExpeditionInfo to each dialog whose id matches.
     */
    public static HashMap<Long, SoldierLineInfoView> marchViews = new HashMap<>();
    /**
     * Holds the same map object as marchViews, so an entry added or removed under either name is
     * seen under both.
     */
    public static HashMap<Long, SoldierLineInfoView> armyPins = marchViews;

    /**
     * Upper zoom bound, applied to pinch results in isHit and again when draw2 reads the combined
     * matrix; the lower bound is minZoom.
     */
    public static float maxZoom = 2.0F;

    /**
     * Row of the focus tile. draw2 derives it from the camera point every frame and moveTo sets it
     * directly, in both cases through setFocus, which clamps it into the map.
     */
    public int focusY;

    /**
     * Column of the home tile, set through setTile, which load calls with the player's city; it is
     * only passed on to the minimap.
     */
    public int tileX;

    /**
     * A single sprite reused for every land tile with a stationed army, created on first need in
     * drawTerrain and recycled by release.
     */
    public MapSprite armyStayView;

    /**
     * Row of the home tile; see tileX.
     */
    public int tileY;

    /**
     * The shared stationed-army sprite for tiles whose terrainType is 8 or 9.
     */
    public MapSprite oceanArmyStayView;

    /**
     * Top-left of the selected tile box in map pixels, from toPixelX; draw2 adds originX and
     * subtracts cameraX to place the marker on screen.
     */
    public int markerX;

    /**
     * Overlay decoded the first time a land tile with nuked set to 1 is drawn, then kept for later
     * frames.
     */
    public Bitmap atomicBitmap;

    /**
     * Map-pixel y of the selected tile box, from toPixelY; see markerX.
     */
    public int markerY;

    /**
     * Background drawn under a map tag's icon and text; drawTileRow decodes it together with
     * tagLightBitmap whenever either of the two is still null.
     */
    public Bitmap tagTitleBitmap;

    /**
     * Next index into frameOffsets; reset to 0 once it passes the last entry.
     */
    public int animFrame;

    /**
     * Glow drawn behind a map tag, above the tile's label line.
     */
    public Bitmap tagLightBitmap;

    /**
     * Screen x of the map origin before the camera offset: a tile's screen x is toPixelX plus
     * originX minus cameraX. adjustOrigin resets it from baseOriginX and may shift it by one tile
     * width near map corners.
     */
    public int originX;

    /**
     * Screen y of the map origin, handled like originX but shifted by one tile height.
     */
    public int originY;

    /**
     * Origin x that centres one 214-pixel tile box on screen, set by loadMap; adjustOrigin always
     * starts from it, so corner shifts never pile up.
     */
    public int baseOriginX;

    /**
     * Origin y that centres one 108-pixel tile box on screen; see baseOriginX.
     */
    public int baseOriginY;

    /**
     * Set at the end of load and cleared by release; draw2 returns at once while it is false.
     */
    public boolean ready;

    /**
     * Wall-clock milliseconds at the start of the last draw2 pass; with drawEndTime it brackets
     * the pass.
     */
    public long drawStartTime;

    /**
     * Terrain index per cell as terrain[row][column], read from the packaged map file;
     * getTerrainBitmap turns an index below 66 into a bitmap.
     */
    public byte[][] terrain;

    /**
     * Wall-clock milliseconds at the end of the last draw2 pass that got past the ready check, set
     * even when the map was not loaded yet.
     */
    public long drawEndTime;

    /**
     * Row count from the map file header; besides bounds checks it is the multiplier in the keys
     * of the sprite, effect and tag tables.
     */
    public int mapRows;

    /**
     * Column that load jumps to when pendingAction is 30326.
     */
    public int jumpCol;

    /**
     * Column count from the map file header, and the multiplier in every tileObjects key.
     */
    public int mapCols;

    /**
     * Row that load jumps to when pendingAction is 30326.
     */
    public int jumpRow;

    public Bitmap legionLevelBitmap;

    /**
     * Selection marker image, fetched from the image cache on the first draw2 pass that finds it
     * null.
     */
    public Bitmap markerBitmap;

    /**
     * Set on every ACTION_MOVE and cleared when draw2 rebuilds the march list.
     */
    public boolean dragging;

    /**
     * Lower zoom bound, fixed at 1 by init; it is also the zoom written to preferences when none
     * was stored.
     */
    public float minZoom;

    /**
     * Camera target in map pixels, moved by drags in onPointerDown, by moveTo and by tapping a
     * march; draw2 and collectVisibleTiles copy it into cameraX.
     */
    public int scrollX;

    /**
     * Half the screen width: the pivot for canvas and pinch scaling and the base of zoomOffsetX.
     */
    public int screenHalfWidth;

    /**
     * Camera target y in map pixels; see scrollX.
     */
    public int scrollY;

    /**
     * Half the screen height: the pivot for scaling and the base of zoomOffsetY.
     */
    public int screenHalfHeight;

    /**
     * Copy of scrollX made by collectVisibleTiles and by each draw2 pass. Drawing and hit testing
     * read this copy instead of scrollX, so a drag becomes visible on the next frame.
     */
    public int cameraX;

    /**
     * Copy of scrollY; see cameraX.
     */
    public int cameraY;

    /**
     * Raised on ACTION_UP. update2 waits until a second has passed since touchUpTime, then queues
     * the visible tiles, asks for marches and lowers it.
     */
    public boolean touchReleased;

    /**
     * Wall-clock milliseconds of the last ACTION_UP.
     */
    public long touchUpTime;

    /**
     * Shift caused by scaling the canvas about the screen centre, round((1 - zoom) *
     * screenHalfWidth); onPointerMove subtracts it to undo the scaling. Zoom 2 with a 640 half
     * width gives -640.
     */
    public int zoomOffsetX;

    /**
     * True once loadMap has run; until then draw2 only fills the background.
     */
    public boolean mapLoaded;

    /**
     * Vertical counterpart of zoomOffsetX, based on screenHalfHeight.
     */
    public int zoomOffsetY;

    /**
     * Column of the focus tile; see focusY.
     */
    public int focusX;

    /**
     * Counts calls to update; at 30 the queued march targets are reloaded and marches refreshed.
     * requestRefresh sets it to 0, and an expired march sets it to 25, so that flush comes five
     * calls later.
     */
    public int idleCounter;

    /**
     * Raised when task 15015 answers with errorCode 1; the next draw2 rebuilds movingUnits from
     * the answer and lowers it. While it is raised, the march tap test and the march countdowns in
     * update are skipped.
     */
    public boolean needsRefresh;

    /**
     * Column and row of the last tapped tile that had data.
     */
    public int[] selectedTile;

    /**
     * Current map scale, restored by init and kept between minZoom and maxZoom; it sets the canvas
     * scale, the touch mapping and the visible tile span.
     */
    public float zoom;

    /**
     * Scale matrix set to zoom by init; draw2 multiplies it by zoomMatrix and reads the product's
     * x scale as the new zoom.
     */
    public Matrix baseMatrix;

    /**
     * Collects pinch scaling about the screen centre; init sets it back to identity.
     */
    public Matrix zoomMatrix;

    /**
     * Scratch product of baseMatrix and zoomMatrix, rebuilt on each draw2 pass.
     */
    public final Matrix tempMatrix;

    /**
     * Values of tempMatrix; index 0 is the x scale that becomes zoom.
     */
    public final float[] matrixValues;

    /**
     * Values of zoomMatrix alone, filled by isHit to compare against a new scale.
     */
    public final float[] tempMatrixValues;

    /**
     * Timer for the delayed zoom save; isHit cancels and replaces it on each scale change, and the
     * scheduled task sets it back to null.
     */
    public Timer zoomTimer;

    /**
     * Posted to handler by update2 while pendingTileLists is not empty; requests those tiles of
     * the oldest list that tileObjects lacks.
     */
    public final Runnable tileRequestTask;

    /**
     * Posted by requestRefresh; asks task 15015 for the marches around the screen centre.
     */
    public final Runnable refreshTask;

    /**
     * Read once by load: 26471 centres the map on the player's city, 30326 on jumpCol and jumpRow,
     * and any other value leaves the view where it is; load then puts 26471 back.
     */
    public int pendingAction;

    /**
     * Scratch rectangle rewritten both by drawNamePlate and by the legion drawing in drawTileRow;
     * at any moment it holds whatever the last of them set, and the legion code sizes its badge
     * from that.
     */
    public final Rect labelRect;

    /**
     * Column, row pairs of tiles where a march expired; update reloads them once the battle result
     * effects there have stopped playing.
     */
    public Vector<Integer[]> tileStates;

    /**
     * Visible span across, in tiles: whole tiles per screen width divided by zoom, plus 2.5 *
     * zoom, rounded. A 1280-pixel screen holds 5 whole tiles, so zoom 1 gives round(7.5) = 8.
     */
    public int viewWidth;

    /**
     * Visible span down, in tiles, built like viewWidth: a 720-pixel screen holds 6 whole
     * 108-pixel rows, so zoom 1 gives round(8.5) = 9.
     */
    public int viewHeight;

    /**
     * Terrain bitmaps for indexes 0 to 65, filled on first use by getTerrainBitmap.
     */
    public final Bitmap[] tileCache;

    /**
     * Marker icons in MapIconTables.MARKER_ICONS order; drawing picks fixed indexes for levels,
     * creep ranks and highlights.
     */
    public final Bitmap[] iconBitmaps;

    /**
     * Flag images in MapIconTables.FLAG_ICONS order, indexed by the ids in a tile's markIds.
     */
    public final Bitmap[] resBitmaps;

    /**
     * Bitmaps by name for cities, legions and the protect overlay, filled by the load callback in
     * getNamedBitmap.
     */
    public final HashMap<String, Bitmap> namedBitmaps;

    /**
     * Per effect key, 15001 while a tile reload after an ended march is outstanding; the task
     * 15001 answer handles those keys and sets them to 0.
     */
    public final SparseIntArray pendingRequests;

    /**
     * Legion icons scaled to the name plate height, cached by icon id.
     */
    public final SparseArray<Bitmap> levelBadges;

    /**
     * Drawables by resource id, filled by getResourceBitmap.
     */
    public final SparseArray<Bitmap> resIcons;

    /**
     * One shared bold 17-pixel anti-aliased paint. Drawing code changes its size and colour as it
     * goes, so each user sets what it needs before drawing text.
     */
    public final Paint paint;

    /**
     * Text of the numbers 0 to 19, measured once into digitWidths.
     */
    public final String[] digitStrings;

    /**
     * Width of each number 0 to 19 at the base 17-pixel size. Level labels clamp their value to 19
     * only to look up a width for centring, and still draw the real number.
     */
    public final int[] digitWidths;

    /**
     * Built with this scene as listener; onTouchEvent forwards every event to it.
     */
    public final GestureHandler touchHandler;

    /**
     * Handler on the thread that built the view; tile and march requests are posted through it
     * rather than run in place.
     */
    public final Handler handler;

    /**
     * The same table as tileObjects, under the name GameActivity and TitleWindow read.
     */
    public Hashtable<Integer, MapTile> tiles;

    /**
     * Server tile data for the map. Once a merge would bring it to 200 entries, trimCache empties
     * it and keeps only the visible tiles held in cachedTiles.
     */
    public final Hashtable<Integer, MapTile> tileObjects;

    /**
     * Tiles of the last visible list that were already known, rebuilt by each tileRequestTask run;
     * trimCache refills tileObjects from it.
     */
    public final Hashtable<Integer, MapTile> cachedTiles;

    /**
     * Creep animations by effect key, made when a creep tile is first drawn; trimCache removes
     * those no longer on screen.
     */
    public final SparseArray<MapBuildingEffect> creepViews;

    /**
     * Sprites for resource tiles by effect key; trimCache removes those no longer on screen.
     */
    public final SparseArray<MapSprite> armyViews;

    /**
     * Sprites for event tiles by effect key; update counts their timers down.
     */
    public final SparseArray<MapSprite> heroViews;

    /**
     * Attack effects by effect key, started by task 26007 entries and drawn over creep tiles.
     */
    public final SparseArray<MapAttackEffect> effectViews;

    /**
     * The private setting preferences; keys 16 to 19 give the four display flags sent with each
     * march request.
     */
    public SharedPreferences prefs;

    /**
     * March lines on screen, rebuilt by draw2 after a march refresh and shortened by update as
     * their labels expire.
     */
    public ArrayList<MarchLine> movingUnits;

    /**
     * 1 or 0 from preference key 16. Besides going out with task 15015, a 0 makes onTaskComplete
     * ignore the attack and battle result lists.
     */
    public byte showTroopMarks;

    /**
     * 1 or 0 from preference key 17, sent with each task 15015 request.
     */
    public byte showLabels;

    /**
     * 1 or 0 from preference key 18, sent with each task 15015 request.
     */
    public byte showHints;

    /**
     * 1 or 0 from preference key 19, sent with each task 15015 request.
     */
    public byte showSquads;

    /**
     * Radius sent with task 15015, three less than viewHeight as first computed; load and zoom
     * changes leave it unchanged.
     */
    public int viewRadius;

    /**
     * Frame index for the collect glow; draw2 advances it once per pass and wraps it at the length
     * of StepTable.STEPS.
     */
    public StepTable collectAnimator;

    /**
     * Fire animation shared by every burning city; draw2 advances its frame once per pass, so all
     * fires run in step.
     */
    public FireEffect flashAnimator;

    /**
     * Win or lose effects by effect key from task 26008; a march with the same id is hidden while
     * its target's effect plays.
     */
    public final SparseArray<MapResultEffect> battleResultViews;

    /**
     * Boss death effects by effect key, started for battle results with level 1.
     */
    public final SparseArray<MapBossDeadEffect> bombViews;

    /**
     * Tag icons by name. It stays null unless task 6 lists names, and a tag whose icon has not
     * loaded is not drawn.
     */
    public HashMap<String, Bitmap> tagBitmaps;

    /**
     * Builds every table and cache, restores zoom through init before the view span divides by it,
     * reads the terrain grid through loadMap, and registers for SlowTimer calls and for the
     * answers to tasks 26007 and 26008.
     */
    public MapView() {
        int i = 0;
        this.idleCounter = 0;
        this.needsRefresh = false;
        this.selectedTile = new int[2];
        this.zoom = 1.0f;
        this.baseMatrix = new Matrix();
        this.zoomMatrix = new Matrix();
        this.tempMatrix = new Matrix();
        this.matrixValues = new float[9];
        this.tempMatrixValues = new float[9];
        this.zoomTimer = null;
        this.tileRequestTask = new Runnable() {
            public void run() {
                // Takes the oldest queued list; with the queue empty, nothing happens.
                Vector<Integer> visibleTiles = pendingTileLists.poll();
                if (visibleTiles != null) {
                    // cachedTiles is rebuilt from scratch, so it holds exactly the known part of
                    // the latest list.
                    cachedTiles.clear();
                    Vector<Integer> missingTiles = new Vector<Integer>();
                    Integer tileKey;
                    // Pairs are column then row. len = size - 2 makes i stop on the last full
                    // pair, so a 6-value list visits 0, 2 and 4.
                    for (int i = 0, len = visibleTiles.size() - 2; i <= len; i += 2) {
                        // Same key as tileObjects: with 120 columns, column 7 of row 5 is 7 + 5 *
                        // 120 = 607.
                        tileKey = visibleTiles.get(i) + visibleTiles.get(i + 1) * mapCols;
                        if (!tileObjects.containsKey(tileKey)) {
                            missingTiles.add(tileKey);
                        } else {
                            cachedTiles.put(tileKey, tileObjects.get(tileKey));
                        }
                    }

                    // Unknown tiles go out together in one task 15001 request with this view as
                    // callback; when every tile is known, nothing is sent.
                    if (missingTiles.size() > 0) {
                        ((RegionList) GameSession.INSTANCE.createTask(15001)).tileIndices = missingTiles;
                        GameSession.INSTANCE.sendIdsWithFlag(false, MapView.this, 15001);
                    }
                }
            }
        };
        this.refreshTask = new Runnable() {
            public void run() {
                // The screen centre is turned into map pixels by adding the camera and removing
                // the origin, the inverse of how draw2 places tiles; the column is then taken one
                // lower.
                int centerCol = MapView.this.toTileColumn((0 + ScreenMetrics.width) / 2 + MapView.this.cameraX - MapView.this.originX, (0 + ScreenMetrics.height) / 2 + MapView.this.cameraY - MapView.this.originY, 214, 108) - 1;
                int centerRow = MapView.this.toTileRow((0 + ScreenMetrics.width) / 2 + MapView.this.cameraX - MapView.this.originX, (0 + ScreenMetrics.height) / 2 + MapView.this.cameraY - MapView.this.originY, 214, 108);
                // Fills the shared task 15015 object with the centre, radius and display flags and
                // sends it; the answer reaches onTaskComplete, which only raises needsRefresh.
                GameSession session = GameSession.INSTANCE;
                MapData request = (MapData) session.createTask(15015);
                request.centerCol = centerCol;
                request.centerRow = centerRow;
                request.radius = MapView.this.viewRadius;
                request.showTroopMarks = MapView.this.showTroopMarks;
                request.showLabels = MapView.this.showLabels;
                request.showHints = MapView.this.showHints;
                request.showSquads = MapView.this.showSquads;
                session.sendIdsWithFlag(false, MapView.this, 15015);
            }
        };
        // Default action for load: centre on the player's city.
        this.pendingAction = 26471;
        this.labelRect = new Rect();
        this.tileStates = new Vector<Integer[]>();
        // init restores zoom, which the span below divides by, so it must run first.
        init();
        // Both operands are int, so only whole 214-pixel tiles count before the value becomes
        // float.
        float ratio = (0 + ScreenMetrics.width) / 214;
        this.viewWidth = Math.round((ratio / this.zoom) + (this.zoom * 2.5f));
        ratio = (0 + ScreenMetrics.height) / 108;
        this.viewHeight = Math.round((ratio / this.zoom) + (this.zoom * 2.5f));
        // One slot per terrain index 0 to 65; getTerrainBitmap returns null for anything higher.
        this.tileCache = new Bitmap[66];
        this.iconBitmaps = new Bitmap[MapIconTables.MARKER_ICONS.length];
        int len = MapIconTables.MARKER_ICONS.length;
        // Loads each marker icon from the image cache up front; a slot can stay null, and the
        // drawing code checks isUsable before drawing these icons.
        while (i < len) {
            this.iconBitmaps[i] = ImageLoader.getCached(MapIconTables.MARKER_ICONS[i], 18);
            i++;
        }

        // Flag images come from drawables, in the same order as MapIconTables.FLAG_ICONS.
        this.resBitmaps = new Bitmap[MapIconTables.FLAG_ICONS.length];
        for (int flag = 0; flag < MapIconTables.FLAG_ICONS.length; flag++) {
            this.resBitmaps[flag] = ImageLoader.getDrawable(MapIconTables.FLAG_ICONS[flag]);
        }
        this.namedBitmaps = new HashMap<String, Bitmap>();
        this.pendingRequests = new SparseIntArray();
        this.levelBadges = new SparseArray<Bitmap>();
        this.resIcons = new SparseArray<Bitmap>();
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setTypeface(Typeface.create("BOLD", Typeface.BOLD));
        this.paint.setTextSize(17.0F);
        // Numbers 0 to 19 as text, kept so they are measured only once.
        this.digitStrings = new String[20];
        for (int digit = 0; digit < 20; ++digit) {
            this.digitStrings[digit] = Integer.toString(digit);
        }

        this.digitWidths = new int[20];
        // Measured with paint at 17 pixels, the size level text uses unless it is highlighted.
        for (int digit = 0; digit < 20; ++digit) {
            this.digitWidths[digit] = (int) this.paint.measureText(this.digitStrings[digit]);
        }

        // The gesture handler gets this scene, whose touch callbacks follow below.
        this.touchHandler = new GestureHandler(this);
        this.handler = new Handler();
        // Initial capacity 201 sits just above the 200 entries at which update2 and the 15001
        // answer trim the table.
        this.tileObjects = new Hashtable<Integer, MapTile>(201);
        this.tiles = this.tileObjects;
        this.cachedTiles = new Hashtable<Integer, MapTile>();
        this.creepViews = new SparseArray<MapBuildingEffect>();
        this.armyViews = new SparseArray<MapSprite>();
        this.heroViews = new SparseArray<MapSprite>();
        this.effectViews = new SparseArray<MapAttackEffect>();
        this.prefs = GameActivity.instance.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        this.movingUnits = new ArrayList<MarchLine>();
        // Each flag reads as true when unset and is stored as a byte, 1 or 0.
        this.showTroopMarks = (byte) (this.prefs.getBoolean("16", true) ? 1
                : 0);
        this.showLabels = (byte) (this.prefs.getBoolean("17", true) ? 1
                : 0);
        this.showHints = (byte) (this.prefs.getBoolean("18", true) ? 1
                : 0);
        this.showSquads = (byte) (this.prefs.getBoolean("19", true) ? 1
                : 0);
        // Set from the span computed above; later span changes do not touch it.
        this.viewRadius = this.viewHeight - 3;

        this.collectAnimator = new StepTable();
        this.flashAnimator = new FireEffect();
        // Registers for SlowTimer notifications, which arrive in update; each call there takes
        // 1000 ms off every countdown.
        SlowTimer.getInstance().registerObserver(44, this);
        // loadMap fills terrain, mapRows, mapCols and the origins; until it runs they are 0 or
        // null.
        this.loadMap();

        ((EntryListPacket) GameSession.INSTANCE
                .createTask(26007)).listener = this;
        ((EntryListPacket2) GameSession.INSTANCE
                .createTask(26008)).listener = this;

        this.battleResultViews = new SparseArray<MapResultEffect>();
        this.bombViews = new SparseArray<MapBossDeadEffect>();
        // Task 6 lists the tag icon names; with none, tagBitmaps stays null and no tag is drawn.
        TorvaNorConfig armies = (TorvaNorConfig) GameSession.INSTANCE
                .createTask(6);
        if (armies.count > 0) {
            this.tagBitmaps = new HashMap<String, Bitmap>();
            Bitmap loaded;
            for (i = 0; i < armies.count; i++) {
                final String name = armies.names.get(i);
                // A bitmap delivered later arrives through the callback, and one available now is
                // returned and stored below; both land under the same name.
                loaded = ImageLoader.load(name, 37, new ImageLoader.BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bmp, String id) {
                        if (bmp != null) {
                            tagBitmaps.put(name, bmp);
                        }
                    }
                });

                if (loaded != null) {
                    this.tagBitmaps.put(name, loaded);
                }
            }
        }
    }

    // barycentric test of the point against the triangle given by xs and ys
    public static final boolean isInTriangle(int x, int y, int[] xs, int[] ys) {
        boolean inside = false;
        // Vectors from the first vertex: (px, py) to the point, (ux, uy) to the second vertex and
        // (vx, vy) to the third.
        float px = x - xs[0];
        float py = y - ys[0];
        float ux = xs[1] - xs[0];
        float uy = ys[1] - ys[0];
        float vx = xs[2] - xs[0];
        float vy = ys[2] - ys[0];
        // Dot products for writing the point as a * v + b * u, solved by Cramer's rule.
        float vv = vy * vy + vx * vx;
        float uv = vy * uy + vx * ux;
        float vp = vy * py + vx * px;
        float uu = uy * uy + ux * ux;
        float up = uy * py + ux * px;
        // For three vertices on one line the denominator is 0, so inverse is infinite, a and b
        // become infinite or NaN, and the test below cannot pass.
        float inverse = 1.0F / (vv * uu - uv * uv);
        // Example, triangle (0, 0), (107, 0), (0, 54) and point (10, 10): a = 540 / 2916, about
        // 0.19, and b = 1070 / 11449, about 0.09; both are positive and their sum is below 1, so
        // the point is inside.
        float a = (uu * vp - uv * up) * inverse;
        float b = (vv * up - uv * vp) * inverse;
        // Strict comparisons leave points on an edge outside, so a tap exactly on a tile border
        // keeps the box's own tile in onPointerMove.
        return a > 0.0F && b > 0.0F && a + b < 1.0F ? true : inside;
    }

    /**
     * Lists the map tiles the screen can show as a flat Vector of column, row pairs. Strips are
     * walked from top to bottom, so pairs come out in screen order.
     */
    public final Vector<Integer> collectVisibleTiles() {
        // Side effect: the camera is synced to scrollX and scrollY here, so isVisible and
        // findCreep update it too.
        int x = this.cameraX = this.scrollX;
        int y = this.cameraY = this.scrollY;
        int left = x - this.originX;
        int top = y - this.originY;
        // Two extra strips down and three extra positions across cover partly visible tiles at the
        // screen edges.
        int steps = this.viewHeight + 2;
        int span = this.viewWidth + 3;
        Vector<Integer> tiles = new Vector<>();
        // Row + 1 with column - 1 keeps pixel y and moves x 214 to the left, so the walk starts
        // one tile box left of the tile under the top-left corner.
        int row = toTileRow(left, top, 214, 108) + 1;
        int col = toTileColumn(left, top, 214, 108) - 1;
        int step = 0;
        while (step < steps) {
            // Each position moves 214 pixels right (row - n, column + n); its second tile, column
            // + n + 1, lies half a box right and down, filling the staggered gap. Each strip lies
            // 108 pixels below the one before.
            for (int n = 0; n < span; n++) {
                int tileRow = row - n;
                int tileCol = col + n;
                // Only cells inside the map are added, so a view partly or fully off the map gives
                // a shorter or empty list.
                if (tileRow >= 0 && tileRow < this.mapRows && tileCol >= 0 && tileCol < this.mapCols) {
                    tiles.add(Integer.valueOf(tileCol));
                    tiles.add(Integer.valueOf(tileRow));
                }
                tileCol++;
                if (tileRow >= 0 && tileRow < this.mapRows && tileCol >= 0 && tileCol < this.mapCols) {
                    tiles.add(Integer.valueOf(tileCol));
                    tiles.add(Integer.valueOf(tileRow));
                }
            }
            step++;
            row++;
            col++;
        }
        return tiles;
    }

    /**
     * Inverse of toPixelX and toPixelY: x / 107 and y / 54 count half-box steps, and their mean is
     * the column, so x 321 and y 162 give (3 + 3) * 0.5 = 3. Integer division truncates toward
     * zero, so negative pixels are not floored.
     */
    public final int toTileColumn(int x, int y, int width, int height) {
        int rowPart = y / (height >> 1);
        return (int) ((x / (width >> 1) + rowPart) * 0.5F);
    }

    /**
     * Indexes below 66 are cached in tileCache on the first hit; a miss in the image cache returns
     * null and is looked up again on the next call, and any higher index returns null.
     */
    public Bitmap getTerrainBitmap(int index) {
        Bitmap bitmap;
        if (index < 66) {
            Bitmap cached = this.tileCache[index];
            if (cached != null) {
                return cached;
            }
            bitmap = ImageLoader.getCached(Integer.toString(index), 18);
            if (bitmap != null) {
                this.tileCache[index] = bitmap;
            }
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Row is half the difference of the down and across half-box steps: for x 321 and y 162 it is
     * (3 - 3) * 0.5 = 0, so that point is column 3 of row 0.
     */
    public final int toTileRow(int x, int y, int width, int height) {
        return (int) ((y / (height >> 1) - x / (width >> 1)) * 0.5F);
    }

    /**
     * Looks the drawable up in resIcons first, and otherwise loads it and stores the result.
     */
    public Bitmap getResourceBitmap(int id) {
        Bitmap bitmap = this.resIcons.get(id);
        if (bitmap == null) {
            bitmap = ImageLoader.getDrawable(id);
            this.resIcons.put(id, bitmap);
        }
        return bitmap;
    }

    /**
     * Stores the first count tiles of the array in tileObjects, replacing entries with the same
     * key; callers run the 200-entry trim check first.
     */
    public final void putTiles(int count, MapTile[] tiles) {
        for (int n = 0; n < count; n++) {
            MapTile tile = tiles[n];
            int key = tile.row * this.mapCols + tile.col;
            this.tileObjects.put(key, tile);
        }
    }

    /**
     * Restores the saved zoom, or writes minZoom when the stored value is 0 or cannot be read,
     * then sets baseMatrix to that zoom and zoomMatrix to identity, so earlier pinch scaling is
     * folded away.
     */
    public final void init() {
        this.minZoom = 1.0F;
        float saved = 0.0F;
        try {
            saved = PrefsStore.getZoomScale(SdkUtil.appContext, -1L, 1);
        } catch (Exception e) {
            // keep the default zoom
        }
        if (saved == 0.0F) {
            float zoom = this.zoom = this.minZoom;
            PrefsStore.saveZoomScale(SdkUtil.appContext, -1L, 1, zoom);
        } else {
            this.zoom = saved;
        }
        // Screen halves are the scaling pivot, so they are refreshed along with the matrices.
        this.screenHalfWidth = ScreenMetrics.width / 2;
        this.screenHalfHeight = ScreenMetrics.height / 2;
        this.baseMatrix.setScale(this.zoom, this.zoom);
        this.zoomMatrix.setScale(1.0F, 1.0F);
        this.tempMatrix.set(this.baseMatrix);
        updateZoomOffset();
    }

    /**
     * Builds the full visible list on every call and scans its pairs, so the cost grows with the
     * screen span; it also syncs the camera to the scroll position.
     */
    public boolean isVisible(int col, int row) {
        Vector<Integer> tiles = collectVisibleTiles();
        int size = tiles.size();
        for (int n = 0; n < size; n += 2) {
            if (tiles.get(n).intValue() == col && tiles.get(n + 1).intValue() == row) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the terrain grid: a big-endian short row count, a short column count, then one byte
     * per cell, row by row. It then sets the origins that centre a tile box and marks the map
     * loaded.
     */
    public final void loadMap() {
        GameActivity activity = GameActivity.instance;
        if (AssetReader.instance == null) {
            AssetReader.instance = new AssetReader(activity);
        }
        AssetReader reader = AssetReader.instance;
        // mapType 1 picks world.bin, any other value map.bin.
        String path = ServerConfig.mapType == 1 ? "map/world.bin" : "map/map.bin";
        byte[][] data = null;
        DataInputStream stream;
        try {
            stream = new DataInputStream(reader.assets.open(path));
        } catch (IOException e) {
            e.printStackTrace();
            stream = null;
        }
        short rows = 0;
        short cols = 0;
        try {
            rows = stream.readShort();
            cols = stream.readShort();
            data = new byte[rows][cols];
            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < cols; col++) {
                    data[row][col] = stream.readByte();
                }
            }
        } catch (IOException e) {
            // a short or truncated file leaves the map as far as it was read
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
            // The asset reader is released whether the read finished or not.
            reader.release();
        }
        // The header sizes are kept even after a short read, so cells that were not read stay 0.
        this.mapRows = rows;
        this.mapCols = cols;
        this.terrain = data;
        // Shift binds looser than minus, so this is (width - 214) / 2, the x that centres one tile
        // box; a 1280-pixel screen gives 533.
        int x = this.baseOriginX = ScreenMetrics.width + 0 - 214 >> 1;
        int y = this.baseOriginY = ScreenMetrics.height + 0 - 108 >> 1;
        this.originX = x;
        this.originY = y;
        this.mapLoaded = true;
    }

    /**
     * Zoom 1.5 with a half height of 360 gives round(-0.5 * 360) = -180; at zoom 1 both offsets
     * are 0.
     */
    public final void updateZoomOffset() {
        float halfWidth = this.screenHalfWidth;
        this.zoomOffsetX = Math.round((1.0F - this.zoom) * halfWidth);
        float halfHeight = this.screenHalfHeight;
        this.zoomOffsetY = Math.round((1.0F - this.zoom) * halfHeight);
    }

    /**
     * Zeroes idleCounter so the timed flush in update waits another 30 calls, then posts
     * refreshTask instead of running it here.
     */
    public void requestRefresh() {
        this.idleCounter = 0;
        this.handler.post(this.refreshTask);
    }

    /**
     * Clamps the focus into the map, so column -3 becomes 0 and column mapCols becomes mapCols -
     * 1, then sends the home and focus tiles to the minimap.
     */
    public final void setFocus(int col, int row) {
        if (col < 0) {
            col = 0;
        }
        if (col >= this.mapCols) {
            col = this.mapCols - 1;
        }
        if (row < 0) {
            row = 0;
        }
        if (row >= this.mapRows) {
            row = this.mapRows - 1;
        }
        this.focusX = col;
        this.focusY = row;
        MainHud.getInstance().miniMap.update(this.tileX, this.tileY, this.focusX, this.focusY, this.mapRows, this.mapCols);
    }

    /**
     * Takes row first; for row 0 and column 3 the marker box starts at map pixels (321, 162).
     */
    public final void setMarker(int row, int col) {
        this.markerX = toPixelX(row, col, 214);
        this.markerY = toPixelY(row, col, 108);
    }

    /**
     * Clamps like setFocus, but for the home tile, then updates the minimap.
     */
    public void setTile(int col, int row) {
        if (col < 0) {
            col = 0;
        }
        if (col >= this.mapCols) {
            col = this.mapCols - 1;
        }
        if (row < 0) {
            row = 0;
        }
        if (row >= this.mapRows) {
            row = this.mapRows - 1;
        }
        this.tileX = col;
        this.tileY = row;
        MainHud.getInstance().miniMap.update(this.tileX, this.tileY, this.focusX, this.focusY, this.mapRows, this.mapCols);
    }

    /**
     * Does nothing for coordinates outside the map. The request holds one key and is sent only
     * when tileObjects already has that tile, so it reloads data the view already holds.
     */
    public void requestTile(int col, int row) {
        if (row >= 0 && row < this.mapRows && col >= 0 && col < this.mapCols) {
            Vector<Integer> tiles = new Vector<>();
            int key = row * this.mapCols + col;
            if (this.tileObjects.containsKey(key)) {
                tiles.add(Integer.valueOf(key));
            }
            if (tiles.size() > 0) {
                ((RegionList) GameSession.INSTANCE.createTask(15001)).tileIndices = tiles;
                GameSession.INSTANCE.sendIdsWithFlag(false, this, 15001);
            }
        }
    }

    /**
     * Pinch callback: clamps the new zoom, schedules its save and applies the ratio to zoomMatrix;
     * draw2 turns the matrix into zoom on its next pass. Zoom 1.6 with a factor of 1.5 gives 2.4,
     * clamped to 2.
     */
    @Override
    public boolean isHit(ScaleGestureDetector gesture) {
        float scale = gesture.getScaleFactor() * this.zoom;
        if (scale < this.minZoom) {
            scale = this.minZoom;
        }
        if (scale > maxZoom) {
            scale = maxZoom;
        }
        this.zoomMatrix.getValues(this.tempMatrixValues);
        // Nothing changes when the clamped value equals the scale already in zoomMatrix.
        if (scale != this.tempMatrixValues[0]) {
            final float target = scale;
            // the chosen zoom is saved once scaling has paused for a second
            TimerTask saveTask = new TimerTask() {
                @Override
                public void run() {
                    synchronized (MapView.this.zoomTimer) {
                        Timer timer = MapView.this.zoomTimer;
                        if (timer != null) {
                            timer.cancel();
                        }
                        MapView.this.zoomTimer = null;
                    }
                    PrefsStore.saveZoomScale(SdkUtil.appContext, -1L, 1, target);
                }
            };
            // Any earlier save is cancelled and a new one scheduled, so a continuous pinch writes
            // only its last value.
            Timer timer = this.zoomTimer;
            if (timer != null) {
                synchronized (timer) {
                    Timer current = this.zoomTimer;
                    if (current != null) {
                        current.cancel();
                    }
                    (this.zoomTimer = new Timer()).schedule(saveTask, 1000L);
                }
            } else {
                (this.zoomTimer = new Timer()).schedule(saveTask, 1000L);
            }
            // Posts the ratio to the current zoom about the screen centre; going from 1.2 to 1.8
            // is a factor of 1.5.
            float factor = scale / this.zoom;
            this.zoomMatrix.postScale(factor, factor, this.screenHalfWidth, this.screenHalfHeight);
        }
        return false;
    }

    /**
     * Handles four answers: 26007 starts attack effects, 15015 marks marches stale, 15001 merges
     * tiles and updates creeps for pending keys, and 26008 starts win, lose and boss effects.
     * Lists 26007 and 26008 are ignored unless showTroopMarks is set, and every branch acts only
     * on errorCode 1.
     */
    @Override
    public void onTaskComplete(RequestTask task) {
        int id = task.protocolId;
        if (id == 26007) {
            if (this.showTroopMarks != 0 && task.errorCode == 1) {
                EntryListPacket packet = (EntryListPacket) task;
                // Entries are removed as they are handled, so the packet's list ends empty.
                while (packet.entries.size() > 0) {
                    TimedEntry entry = packet.entries.remove(0);
                    long marchId = entry.offset;
                    // Every march line with this id is hidden, whether or not its tile is on
                    // screen.
                    for (int i = 0; i < this.movingUnits.size(); i++) {
                        MarchLine line = this.movingUnits.get(i);
                        if (line.unitId == marchId) {
                            line.visible = false;
                        }
                    }
                    if (isVisible(entry.colValue, entry.rowValue)) {
                        // Key row * mapRows + column; an effect that already exists is reused and
                        // restarted.
                        MapAttackEffect effect = this.effectViews.get(entry.rowValue * this.mapRows + entry.colValue);
                        if (effect == null) {
                            effect = new MapAttackEffect(marchId);
                            this.effectViews.put(entry.rowValue * this.mapRows + entry.colValue, effect);
                        }
                        effect.playing = true;
                        effect.frame = -1;
                        effect.finished = false;
                    }
                }
            }
        } else if (id == 15015) {
            // Only marks the march data stale; draw2 rebuilds the lines on its next pass.
            if (task.errorCode == 1) {
                this.needsRefresh = true;
            }
        } else if (id == 15001) {
            if (task.errorCode == 1) {
                // Walks every key still holding 15001, which update stores when a march target
                // needs a reload.
                for (int i = 0; i < this.pendingRequests.size(); i++) {
                    Integer request = this.pendingRequests.valueAt(i);
                    if (request != null && request.intValue() == 15001) {
                        LinkedList<MapTile[]> arrays = pendingTileArrays;
                        if (arrays.size() > 0) {
                            MapTile[] tiles = arrays.poll();
                            if (tiles != null) {
                                int length = tiles.length;
                                // Same trim rule as update2: trim when the merge would reach 200
                                // entries.
                                if (this.tileObjects.size() + length >= 200) {
                                    trimCache();
                                }
                                putTiles(length, tiles);
                            }
                        }
                        int key = this.pendingRequests.keyAt(i);
                        // Turns the effect key back into a tileObjects key: with 100 rows and 120
                        // columns, key 507 (row 5, column 7) becomes 5 * 120 + 7 = 607.
                        MapTile tile = this.tileObjects.get(key / this.mapRows * this.mapCols + key % this.mapRows);
                        MapBuildingEffect creep = this.creepViews.get(key);
                        if (creep != null) {
                            // Absent tile data, or a tile that is no longer a creep type, hides
                            // the effect but keeps it in creepViews.
                            if (tile == null) {
                                creep.hidden = true;
                            } else {
                                TileType type = tile.type;
                                if (type != TileType.CREEP && type != TileType.SPCREEP
                                        && type != TileType.TSPCREEP) {
                                    creep.hidden = true;
                                } else {
                                    CreepTile creepTile = (CreepTile) tile;
                                    // State 1 counts as awake; the old idle frames are dropped and
                                    // reloaded so the frames match the new state.
                                    creep.awake = (creep.state = creepTile.state) == 1;
                                    creep.idleFrame = 0;
                                    creep.countdown = creepTile.countdown;
                                    creep.play(creepTile.animName, creep.suffixFor(creep.direction), false);
                                    if (creep.idleFrames != null) {
                                        for (int f = 0; f < creep.idleFrames.length; f++) {
                                            creep.idleFrames[f] = null;
                                        }
                                        creep.idleFrames = null;
                                    }
                                    creep.loadFrames();
                                    creep.hidden = false;
                                    // A creep with no hp left plays once (loopMode 1); otherwise
                                    // -1 lets drawTileRow restart the animation when it ends.
                                    creep.loopMode = creepTile.hp <= 0 ? 1 : -1;
                                }
                            }
                        }
                        // 0 marks the key done, so a later answer skips it.
                        this.pendingRequests.put(key, 0);
                    }
                }
            }
        } else if (id == 26008 && this.showTroopMarks != 0 && task.errorCode == 1) {
            // Each entry becomes a result effect when its tile is on screen; rateA is the row and
            // rateB the column, level is the outcome and amount the march id.
            EntryListPacket2 packet = (EntryListPacket2) task;
            while (packet.entries.size() > 0) {
                IndexedEntry entry = packet.entries.remove(0);
                if (isVisible(entry.rateB, entry.rateA)) {
                    MapResultEffect result = this.battleResultViews.get(entry.rateA * this.mapRows + entry.rateB);
                    if (result == null) {
                        result = new MapResultEffect(entry.level, entry.rateB, entry.rateA, entry.amount);
                        this.battleResultViews.put(entry.rateA * this.mapRows + entry.rateB, result);
                    }
                    result.result = entry.level;
                    result.marchId = entry.amount;
                    result.playing = true;
                    result.pending = true;
                    result.col = entry.rateB;
                    result.row = entry.rateA;
                    // Level 0 plays the lose animation and 1 the win animation; any other level
                    // gets a null name.
                    result.play(entry.level == 0 ? "map_lose" : entry.level == 1 ? "map_win" : null, "1", true);
                    // A win also stops the creep from looping and starts a boss death effect: tag
                    // 0 or 1 picks the land animation, 2 the sea one, and any other none.
                    if (entry.level == 1) {
                        MapBuildingEffect creep = this.creepViews.get(entry.rateA * this.mapRows + entry.rateB);
                        if (creep != null) {
                            creep.loopMode = 1;
                        }
                        MapBossDeadEffect bomb = this.bombViews.get(entry.rateA * this.mapRows + entry.rateB);
                        if (bomb == null) {
                            bomb = new MapBossDeadEffect(entry.tag, entry.rateB, entry.rateA, entry.level);
                            this.bombViews.put(entry.rateA * this.mapRows + entry.rateB, bomb);
                        }
                        byte bossType = entry.tag;
                        bomb.result = entry.level;
                        bomb.col = entry.rateB;
                        bomb.row = entry.rateA;
                        bomb.playing = true;
                        bomb.play(bossType != 0 && bossType != 1 ? bossType != 2 ? null : "map_boss_dead_sea" : "map_boss_dead_land", "1",
                                true);
                    }
                }
            }
        }
    }

    /**
     * Per-frame work besides drawing: sends the visible tiles a second after a touch ends, posts
     * tile requests, merges one queued tile batch, and hides or shows marches against battle
     * results.
     */
    @Override
    public void update2() {
        if (this.touchReleased) {
            // A release counts only after 1000 ms with no later release, so a series of drags
            // sends one request; the minimap is updated every frame while waiting.
            if (System.currentTimeMillis() - this.touchUpTime > 1000L) {
                pendingTileLists.add(collectVisibleTiles());
                requestRefresh();
                this.touchReleased = false;
            }
            MainHud.getInstance().miniMap.update(this.tileX, this.tileY, this.focusX, this.focusY, this.mapRows, this.mapCols);
        }
        // One run of tileRequestTask is posted per frame while lists wait; each run takes one
        // list.
        if (pendingTileLists.size() > 0) {
            this.handler.post(this.tileRequestTask);
        }
        // At most one tile batch is merged per frame.
        LinkedList<MapTile[]> arrays = pendingTileArrays;
        if (arrays.size() > 0) {
            MapTile[] tiles = arrays.poll();
            if (tiles != null) {
                int length = tiles.length;
                if (this.tileObjects.size() + length >= 200) {
                    trimCache();
                }
                putTiles(length, tiles);
            }
        }
        // A march whose target shows a result effect for the same march id is hidden while the
        // effect plays and shown again once it stops.
        for (int i = 0; i < this.movingUnits.size(); i++) {
            MarchLine line = this.movingUnits.get(i);
            ExpeditionInfo info = line.unit;
            MapResultEffect result = this.battleResultViews.get(info.toY * this.mapRows + info.toX);
            if (result != null && line.unitId == result.marchId) {
                boolean playing = result.playing;
                if (playing) {
                    line.visible = false;
                } else if (!playing || line.unit.totalSeconds * 1000L - line.label.expireMillis > 5000L) {
                    line.visible = true;
                }
            }
            // Labels are placed again every frame with the current origin and camera shift.
            line.placeLabel(this.originX - this.cameraX, this.originY - this.cameraY);
        }
    }

    /**
     * Undoes what drawing built: ready false makes draw2 return at once, image loader entries for
     * marker icons 1 to 3 and all name plates are released, and the tile and sprite tables are
     * emptied, recycling creep, resource, event, army, boss and result sprites first.
     */
    @Override
    public void release() {
        this.ready = false;
        String[] icons = MapIconTables.MARKER_ICONS;
        ImageLoader.release(icons[1]);
        ImageLoader.release(icons[2]);
        ImageLoader.release(icons[3]);
        for (int i = 0; i < MapIconTables.NAME_PLATES.length; i++) {
            ImageLoader.release(String.valueOf(MapIconTables.NAME_PLATES[i]));
        }
        this.tileObjects.clear();
        this.cachedTiles.clear();
        for (int i = 0; i < this.creepViews.size(); i++) {
            this.creepViews.valueAt(i).recycle();
        }
        this.creepViews.clear();
        for (int i = 0; i < this.armyViews.size(); i++) {
            this.armyViews.valueAt(i).recycle();
        }
        this.armyViews.clear();
        for (int i = 0; i < this.heroViews.size(); i++) {
            this.heroViews.valueAt(i).recycle();
        }
        this.heroViews.clear();
        this.effectViews.clear();
        if (this.armyStayView != null) {
            this.armyStayView.recycle();
            this.armyStayView = null;
        }
        if (this.oceanArmyStayView != null) {
            this.oceanArmyStayView.recycle();
            this.oceanArmyStayView = null;
        }
        if (this.bombViews != null && this.bombViews.size() > 0) {
            for (int i = 0; i < this.bombViews.size(); i++) {
                this.bombViews.valueAt(i).recycle();
            }
        }
        this.bombViews.clear();
        if (this.battleResultViews != null && this.battleResultViews.size() > 0) {
            for (int i = 0; i < this.battleResultViews.size(); i++) {
                this.battleResultViews.valueAt(i).recycle();
            }
        }
        this.battleResultViews.clear();
        this.touchReleased = false;
        this.movingUnits.clear();
        this.needsRefresh = false;
    }

    /**
     * Called when the scene opens: finds the player's city through task 2001 and
     * ServerConfig.cityId, makes it the home tile, jumps as pendingAction says, then restores zoom
     * and the view span.
     */
    @Override
    public void load() {
        CityInfo city = ((AllianceInfo) GameSession.INSTANCE.createTask(2001)).findCity(ServerConfig.cityId);
        if (city != null) {
            setTile(city.col, city.row);
            int action = this.pendingAction;
            // Only 26471 and 30326 move the view; moveTo queues the visible tiles and requestTile
            // reloads the target.
            if (action != 26471) {
                if (action == 30326) {
                    moveTo(this.jumpCol, this.jumpRow);
                    requestTile(this.jumpCol, this.jumpRow);
                }
            } else {
                moveTo(city.col, city.row);
                requestTile(city.col, city.row);
            }
        }
        this.pendingAction = 26471;
        this.ready = true;
        // init runs after the jump and resets pinch state to the saved zoom; the span is
        // recomputed for that zoom, but viewRadius is not.
        init();
        float ratio = (0 + ScreenMetrics.width) / 214;
        this.viewWidth = Math.round((ratio / this.zoom) + (this.zoom * 2.5f));
        ratio = (0 + ScreenMetrics.height) / 108;
        this.viewHeight = Math.round((ratio / this.zoom) + (this.zoom * 2.5f));
    }

    /**
     * Drag callback with a pixel delta: the scroll point moves against it only when the new point
     * still lands on a map tile, so a drag off the map is dropped whole rather than clamped. From
     * (321, 162) a delta of (40, 0) gives (281, 162), column 2 of row 0, so the move is accepted.
     */
    @Override
    public void onPointerDown(int dx, int dy) {
        int x = this.scrollX - dx;
        int y = this.scrollY - dy;
        int row = toTileRow(x, y, 214, 108);
        int col = toTileColumn(x, y, 214, 108);
        if (row >= 0 && row < this.mapRows && col >= 0 && col < this.mapCols) {
            this.scrollX -= dx;
            this.scrollY -= dy;
        }
    }

    /**
     * Tap callback: checks march sprites first, then turns the point into a tile and opens the
     * menu for its type.
     */
    @Override
    public void onPointerMove(int x, int y) {
        // Map pixels of the touch at the current zoom, measured from the origin; the camera part
        // is scaled so it lines up with screen pixels.
        int mapX = Math.round((this.cameraX - this.originX) * this.zoom + x);
        int mapY = Math.round((this.cameraY - this.originY) * this.zoom + y);
        int localX = mapX - this.zoomOffsetX;
        int localY = mapY - this.zoomOffsetY;
        int tileW = Math.round(this.zoom * 214.0F);
        int tileH = Math.round(this.zoom * 108.0F);
        int[] cell = {0, 0};
        // Each scaled 214 by 108 box holds one tile diamond; box (cellX, cellY) belongs to column
        // cellY + cellX and row cellY - cellX.
        int cellX = localX / tileW;
        int cellY = localY / tileH;
        // Integer division truncates toward zero, so a negative coordinate is moved down one box
        // to floor it.
        if (localX < 0) {
            cellX--;
        }
        if (localY < 0) {
            cellY--;
        }
        cell[0] = cellY + cellX;
        cell[1] = cellY - cellX;
        // Remainders are made non-negative, so the offset always lies inside the box.
        int offsetX = Math.round((float) localX % tileW);
        if (offsetX < 0) {
            offsetX += tileW;
        }
        int offsetY = Math.round((float) localY % tileH);
        if (offsetY < 0) {
            offsetY += tileH;
        }
        // At zoom 1 with no offsets, (300, 100) falls in box (1, 0), column 1 and row -1, with
        // offsets (86, 100); that offset lies in the lower-left corner triangle, so the row rises
        // to 0 and column 1 of row 0 is tapped.
        int halfW = tileW / 2;
        int halfH = tileH / 2;
        // the four corner triangles of the box belong to the neighbouring tiles
        if (isInTriangle(offsetX, offsetY, new int[]{0, halfW, 0}, new int[]{0, 0, halfH})) {
            cell[0]--;
        } else if (isInTriangle(offsetX, offsetY, new int[]{halfW, tileW, tileW}, new int[]{0, 0, halfH})) {
            cell[1]--;
        } else if (isInTriangle(offsetX, offsetY, new int[]{tileW, tileW, halfW}, new int[]{halfH, tileH, tileH})) {
            cell[0]++;
        } else if (isInTriangle(offsetX, offsetY, new int[]{0, halfW, 0}, new int[]{halfH, tileH, tileH})) {
            cell[1]++;
        }
        // While needsRefresh is raised the march list is about to be rebuilt, so march taps are
        // not tested.
        if (!this.needsRefresh) {
            for (int i = 0; i < this.movingUnits.size(); i++) {
                MarchLine line = this.movingUnits.get(i);
                if (!line.label.isExpired()) {
                    SoldierMarch sprite = line.animation;
                    int touchX = x - this.zoomOffsetX;
                    int touchY = y - this.zoomOffsetY;
                    int shiftX = this.originX - this.cameraX;
                    int shiftY = this.originY - this.cameraY;
                    float scale = this.zoom;
                    boolean hit;
                    // Hit box in scaled screen pixels: from half an icon width left of the sprite
                    // point to a full width right of it, and from two icon heights above to half a
                    // height below.
                    if (touchX >= (sprite.posX - (sprite.icon.getWidth() >> 1) + shiftX) * scale
                            && touchX <= (sprite.posX + sprite.icon.getWidth() + shiftX) * scale) {
                        hit = touchY >= (sprite.posY - sprite.icon.getHeight() * 2 + shiftY) * scale
                                && touchY <= (sprite.posY + (sprite.icon.getHeight() >> 1) + shiftY) * scale;
                    } else {
                        hit = false;
                    }
                    if (hit) {
                        SoldierMarch target = line.animation;
                        MapView mapView = GameActivity.instance.getSceneData().getMapView();
                        float targetX = target.posX;
                        float targetY = target.posY;
                        // Centres on the march by putting its point 107, 54 past the scroll point,
                        // then opens its dialog and returns, so a march tap never opens a tile
                        // menu.
                        mapView.scrollX = Math.round(targetX) - 107;
                        mapView.scrollY = Math.round(targetY) - 54;
                        mapView.adjustOrigin();
                        SoldierLineInfoView view = new SoldierLineInfoView(target.soldierInfo, line, target);
                        // Registered under the soldier id so a later march refresh in draw2 can
                        // update the dialog.
                        marchViews.put(target.soldierInfo.id, view);
                        GameActivity.instance.windowManager.show(view);
                        return;
                    }
                }
            }
        }
        // A click plays for any in-map cell; without tile data nothing else happens.
        if (cell[0] >= 0 && cell[0] < this.mapCols && cell[1] >= 0 && cell[1] < this.mapRows) {
            UiUtils.playClick((byte) 0);
            // Tile key is row * mapCols + column, as in putTiles.
            int key = cell[1] * this.mapCols + cell[0];
            MapTile tile = this.tileObjects.get(key);
            if (tile != null) {
                TileType type = tile.type;
                this.selectedTile[0] = cell[0];
                this.selectedTile[1] = cell[1];
                // Dispatch on the tile type's ordinal: 1 opens a city menu with fire state, 4
                // sends legion requests, 0, 5 to 8 and 10 open the plain menu, and any other
                // ordinal returns with no menu.
                int ordinal = type.ordinal();
                if (ordinal != 0) {
                    if (ordinal == 1) {
                        setMarker(cell[1], cell[0]);
                        TileMenu menu = new TileMenu(cell[0], cell[1]);
                        CityTile city = (CityTile) tile;
                        menu.fireState = city.fireState;
                        menu.fireLevel = city.fireLevel;
                        menu.show();
                        return;
                    }
                    if (ordinal != 10) {
                        switch (ordinal) {
                            case 4: {
                                setMarker(cell[1], cell[0]);
                                LegionRequestHandler legionHandler = new LegionRequestHandler();
                                LegionTile legion = (LegionTile) tile;
                                legionHandler.level = legion.level;
                                legionHandler.legionId = legion.legionId;
                                GameSession session = GameSession.INSTANCE;
                                ((BuildRequest) session.createTask(14009)).legionId = legionHandler.legionId;
                                ((CityDetailEvent) session.createTask(14010)).legionId = legionHandler.legionId;
                                GameActivity.instance.showLoading();
                                // Both requests are sent together with legionHandler as callback
                                // after the loading indicator is shown; no menu opens here.
                                session.sendIdsWithFlag(false, legionHandler, 14010, 14009);
                                return;
                            }
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                                break;
                            default:
                                return;
                        }
                    }
                }
                setMarker(cell[1], cell[0]);
                new TileMenu(cell[0], cell[1]).show();
            }
        }
    }

    /**
     * Draws one frame: syncs zoom from the matrices, scales about the screen centre, paints tiles
     * and the bouncing marker, then march lines, sprites and their labels. Nothing is drawn before
     * load has run, and tiles wait for loadMap.
     */
    @Override
    public void draw2(Canvas canvas, Paint layerPaint) {
        if (!this.ready) {
            return;
        }
        this.drawStartTime = System.currentTimeMillis();
        // A pinch shows up as a changed matrix scale; it is clamped, becomes zoom and is saved,
        // and the span and zoom offsets are recomputed.
        this.tempMatrix.set(this.baseMatrix);
        this.tempMatrix.postConcat(this.zoomMatrix);
        this.tempMatrix.getValues(this.matrixValues);
        float scale = this.matrixValues[0];
        if (this.zoom != scale) {
            if (scale < this.minZoom) {
                scale = this.minZoom;
            } else if (scale > maxZoom) {
                scale = maxZoom;
            }
            this.zoom = scale;
            PrefsStore.saveZoomScale(SdkUtil.appContext, -1L, 1, scale);
            float ratio = (0 + ScreenMetrics.width) / 214;
            this.viewWidth = Math.round((ratio / this.zoom) + (this.zoom * 2.5f));
            ratio = (0 + ScreenMetrics.height) / 108;
            this.viewHeight = Math.round((ratio / this.zoom) + (this.zoom * 2.5f));
            updateZoomOffset();
        }
        // Scaling about the screen centre is why zoomOffsetX and zoomOffsetY are needed to map
        // touches back.
        canvas.scale(this.zoom, this.zoom, this.screenHalfWidth, this.screenHalfHeight);
        canvas.drawColor(BACKGROUND_COLOR);
        System.currentTimeMillis();
        if (this.mapLoaded) {
            StepTable steps = this.collectAnimator;
            // The collect glow and fire animations advance one frame per drawn frame.
            if (++steps.index >= StepTable.STEPS.length) {
                steps.index = 0;
            }
            FireEffect fire = this.flashAnimator;
            if (++fire.frame >= fire.frameCount) {
                fire.frame = 0;
            }
            // The camera copy happens here, and the focus becomes the tile at the camera point,
            // clamped into the map.
            int focusRow = toTileRow(this.cameraX = this.scrollX, this.cameraY = this.scrollY, 214, 108);
            setFocus(toTileColumn(this.cameraX, this.cameraY, 214, 108), focusRow);
            System.currentTimeMillis();
            Paint tilePaint = this.paint;
            int left = this.cameraX - this.originX;
            int top = this.cameraY - this.originY;
            // Same start as collectVisibleTiles: one tile box left of the top-left tile.
            int startRow = toTileRow(left, top, 214, 108) + 1;
            int startCol = toTileColumn(left, top, 214, 108) - 1;
            int rows = this.mapRows;
            int cols = this.mapCols;
            int lower = this.viewHeight + 2;
            int upper = this.viewWidth + 3;
            // Rows are drawn in increasing order with columns increasing inside each row, so tiles
            // lower on screen come later and overlap the tall bitmaps above them. The first pass
            // widens the row span up to upper, the second narrows it again.
            for (int n = upper; n >= 0; n--) {
                drawTileRow(canvas, tilePaint, left, top, upper, startRow - n, startCol + n, upper - n, rows, cols);
            }
            for (int n = 1; n < lower; n++) {
                drawTileRow(canvas, tilePaint, left, top, upper, startRow + n, startCol + n, lower - n, rows, cols);
            }
            System.currentTimeMillis();
            Paint markerPaint = this.paint;
            if (this.markerBitmap == null) {
                this.markerBitmap = ImageLoader.getCached("ani_mf", 18);
            }
            // Bounce offset for this frame, read before animFrame wraps.
            int[] offsets = frameOffsets;
            int frame = this.animFrame;
            int next = this.animFrame = frame + 1;
            int bounce = offsets[frame];
            if (next >= offsets.length) {
                this.animFrame = 0;
            }
            // markerX + 107 is the tile box's centre; the image sits 15 left of it and 16 above
            // the box top, plus the bounce.
            int markerLeft = this.markerX + this.originX + 107 - 15;
            int markerTop = this.markerY + this.originY - 16 + bounce;
            canvas.drawBitmap(this.markerBitmap, markerLeft - this.cameraX, markerTop - this.cameraY, markerPaint);
            System.currentTimeMillis();
            Paint marchPaint = this.paint;
            // Rebuilds every march line from the task 15015 answer, converting start and end tiles
            // to screen points at tile-box centres.
            if (this.needsRefresh) {
                this.dragging = false;
                MapData request = (MapData) GameSession.INSTANCE.createTask(15015);
                if (request.expeditions.size() >= 0) {
                    this.movingUnits.clear();
                    for (int m = 0; m < request.expeditions.size(); m++) {
                        ExpeditionInfo info = request.expeditions.get(m);
                        // Screen point of a tile centre: map pixel of the box corner plus origin
                        // minus camera plus (107, 54).
                        int fromX = toPixelX(info.fromY, info.fromX, 214);
                        int fromY = toPixelY(info.fromY, info.fromX, 108);
                        int toX = toPixelX(info.toY, info.toX, 214);
                        int toY = toPixelY(info.toY, info.toX, 108);
                        int ox = this.originX;
                        int cx = this.cameraX;
                        int oy = this.originY;
                        int cy = this.cameraY;
                        MarchLine line = new MarchLine(info, fromX + ox - cx + 107, fromY + oy - cy + 54, toX + ox - cx + 107,
                                toY + oy - cy + 54, ox - cx, oy - cy);
                        line.placeLabel(this.originX - this.cameraX, this.originY - this.cameraY);
                        this.movingUnits.add(line);
                        // Open march dialogs whose march id matches get the new ExpeditionInfo and are
                        // flagged as changed.
                        Iterator<Long> iterator = marchViews.keySet().iterator();
                        while (iterator.hasNext()) {
                            SoldierLineInfoView view = marchViews.get(iterator.next());
                            ExpeditionInfo latest = request.expeditions.get(m);
                            if (latest.id == view.expeditionInfo.id) {
                                view.expeditionInfo = latest;
                                view.refreshPending = true;
                            }
                        }
                    }
                }
                this.needsRefresh = false;
            }
            // Each line is drawn with the current origin and camera shift added to its stored
            // positions.
            for (int m = 0; m < this.movingUnits.size(); m++) {
                MarchLine line = this.movingUnits.get(m);
                int shiftX = this.originX - this.cameraX;
                int shiftY = this.originY - this.cameraY;
                if (!line.label.isExpired() && line.visible) {
                    if (line.lineBitmap != null) {
                        canvas.save();
                        float angle = line.angle;
                        float startX = line.startX;
                        float dx = shiftX;
                        float startY = line.startY;
                        float dy = shiftY;
                        // The canvas is rotated about the line's start so the dash strip can be
                        // drawn horizontally.
                        canvas.rotate(angle, startX + dx, startY + dy);
                        int width = line.lineBitmap.getWidth();
                        int height = line.lineBitmap.getHeight();
                        float clipLeft = line.startX + dx;
                        float clipTop = line.startY + dy - (height >> 1);
                        float segments = line.segmentCount;
                        float segmentWidth = width;
                        // Clips to segmentCount segments of width * stretch pixels from the start,
                        // so dashes never pass the line's end.
                        canvas.clipRect(clipLeft, clipTop, segments * segmentWidth * line.stretch + clipLeft, height + clipTop);
                        // The strip scrolls 2 pixels per frame and wraps at one segment; with a
                        // 20-pixel image and stretch 1 the offset runs 0, 2, ..., 18, 0.
                        line.scrollOffset = (int) ((line.scrollOffset += 2) % (line.stretch * segmentWidth));
                        // One extra segment on each side keeps the clipped strip filled while it
                        // scrolls.
                        for (int s = -1; s < line.segmentCount + 1; s++) {
                            canvas.drawBitmap(line.lineBitmap, line.stretch * segmentWidth * s + clipLeft + line.scrollOffset, clipTop, marchPaint);
                        }
                        canvas.restore();
                        ExpeditionInfo info = line.unit;
                        // Type 5 with status 0 also draws the ambush icon at the line's ambush
                        // point.
                        if (info.type == 5 && info.status == 0) {
                            if (!BitmapUtils.isUsable(line.ambushBitmap)) {
                                line.ambushBitmap = ImageLoader.getCached("ambush", 18);
                            }
                            canvas.drawBitmap(line.ambushBitmap, line.ambushX + dx, line.ambushY - 9.0F + dy, marchPaint);
                        }
                    }
                    SoldierMarch sprite = line.animation;
                    if (sprite != null) {
                        float spriteX = sprite.posX;
                        float dx = shiftX;
                        // The sprite is drawn only when its point, shifted to the screen, lies
                        // within one icon size of the screen edges.
                        if (spriteX + dx >= -sprite.icon.getWidth() && sprite.posX + dx <= ScreenMetrics.width + 0) {
                            float spriteY = sprite.posY;
                            float dy = shiftY;
                            if (spriteY + dy >= -sprite.icon.getHeight() && sprite.posY + dy <= ScreenMetrics.height + 0) {
                                Bitmap body = sprite.icon;
                                canvas.drawBitmap(body, sprite.posX + dx - (body.getWidth() >> 1),
                                        sprite.posY + dy - (sprite.icon.getHeight() >> 1), marchPaint);
                                Bitmap[][] frames = sprite.frames;
                                int length = frames.length;
                                // Starts far below any screen position, so the first drawn top
                                // replaces it; it ends as the highest part top, where the ready
                                // animation goes.
                                float labelTop = 2.1474836E09F;
                                // sprite.frameCount >> 1 picks the image, so each image stays for two
                                // values of sprite.frameCount.
                                if (length != 1) {
                                    for (int part = 0; part < sprite.frames.length; part++) {
                                        Bitmap[][] parts = sprite.frames;
                                        float partTop;
                                        if (part == 4) {
                                            partTop = sprite.posY + dy - parts[0][sprite.frameCount >> 1].getHeight() * 2 / 3;
                                            Bitmap[] images = sprite.frames[0];
                                            int index = sprite.frameCount >> 1;
                                            canvas.drawBitmap(images[index], sprite.posX + dx - (sprite.frames[0][index].getWidth() >> 1),
                                                    partTop, marchPaint);
                                        } else {
                                            float base = sprite.posY + dy - parts[part][sprite.frameCount >> 1].getHeight();
                                            int half = sprite.frames[part][sprite.frameCount >> 1].getHeight() >> 1;
                                            // Other parts are drawn at sprite.posX - width + part *
                                            // width/2, minus another half width for odd parts,
                                            // which also drop by half their height.
                                            int odd = part % 2;
                                            partTop = base + half * odd;
                                            Bitmap[] images = sprite.frames[part];
                                            int index = sprite.frameCount >> 1;
                                            canvas.drawBitmap(images[index],
                                                    sprite.posX + dx - (sprite.frames[part][index].getWidth() >> 1) * odd
                                                    + (sprite.frames[part][sprite.frameCount >> 1].getWidth() >> 1) * part
                                                    - sprite.frames[part][sprite.frameCount >> 1].getWidth(), partTop, marchPaint);
                                        }
                                        if (partTop < labelTop) {
                                            labelTop = partTop;
                                        }
                                    }
                                } else {
                                    float partTop;
                                    if (sprite.soldierInfo.unitType == -1) {
                                        partTop = sprite.posY + dy - frames[0][0].getHeight();
                                        canvas.drawBitmap(sprite.frames[0][0], sprite.posX + dx - (sprite.frames[0][0].getWidth() >> 1), partTop, marchPaint);
                                    } else {
                                        partTop = sprite.posY + dy - frames[0][sprite.frameCount >> 1].getHeight();
                                        int index = sprite.frameCount >> 1;
                                        canvas.drawBitmap(sprite.frames[0][index], sprite.posX + dx - (sprite.frames[0][index].getWidth() >> 1), partTop,
                                                marchPaint);
                                    }
                                    if (partTop < 2.1474836E09F) {
                                        labelTop = partTop;
                                    }
                                }
                                // An attacking sprite draws the map_ready animation above its
                                // highest part, resuming from the frame kept in fadeState.
                                if (sprite.attacking) {
                                    ValueHolder readyState = sprite.fadeState;
                                    GameActivity activity = GameActivity.instance;
                                    int readyX = (int) (sprite.posX + dx);
                                    int shown = ImageCache.getInstance().draw(activity, canvas, marchPaint, readyX, (int) labelTop, "map_ready", "1", readyState.value);
                                    boolean playingReady;
                                    // ImageCache.draw returns the frame it reached. A value
                                    // below the stored frame means the animation wrapped, which
                                    // ends the ready display.
                                    if (shown < readyState.value) {
                                        playingReady = false;
                                        readyState.value = 0;
                                    } else {
                                        readyState.value = shown;
                                        playingReady = true;
                                    }
                                    sprite.setAttacking(playingReady);
                                }
                            }
                        }
                    }
                    // The label box sits 96 pixels above the label point and its time 76 above,
                    // plus half of the box height beyond 24; a non-empty tag adds a second box
                    // above it.
                    SoldierLabel timer = line.label;
                    if (timer != null) {
                        float timerX = timer.lineWidth;
                        float dx = shiftX;
                        float tmp = timerX + dx - (timer.labelIcon.getWidth() >> 1);
                        Log.e("W2V", new StringBuilder("tmp:").append(String.valueOf(tmp)).toString());
                        Bitmap background = timer.labelIcon;
                        float bgLeft = timer.lineWidth + dx - (background.getWidth() >> 1);
                        float timerY = timer.lineHeight;
                        float dy = shiftY;
                        canvas.drawBitmap(background, bgLeft, timerY + dy - 96.0F, null);
                        canvas.drawText(TextHelper.formatTime(timer.expireMillis),
                                timer.lineWidth + dx - ((int) timer.labelPaint.measureText(TextHelper.formatTime(timer.expireMillis)) >> 1),
                                timer.lineHeight + dy - 76.0F + (timer.labelIcon.getHeight() - 24 >> 1), timer.labelPaint);
                        if (timer.soldierInfo.tag.length() > 0) {
                            canvas.drawBitmap(timer.extraIcon, timer.lineWidth + dx - (timer.labelIcon.getWidth() >> 1),
                                    timer.lineHeight + dy - 96.0F - 2.0F - timer.extraIcon.getHeight(), null);
                            String label = timer.soldierInfo.tag;
                            canvas.drawText(label, timer.lineWidth + dx - ((int) timer.subPaint.measureText(label) >> 1),
                                    timer.lineHeight + dy - 76.0F + (timer.labelIcon.getHeight() - 28 >> 1) - timer.extraIcon.getHeight(), timer.subPaint);
                        }
                    }
                }
            }
        }
        this.drawEndTime = System.currentTimeMillis();
    }

    /**
     * Starts from the centred origin and moves it by one tile when the focus is within 6 rows or
     * columns of two edges at once, checked top-left, bottom-right, left-bottom, top-right. Focus
     * column 2, row 3 subtracts 108 from originY.
     */
    public final void adjustOrigin() {
        int x = this.baseOriginX;
        this.originX = x;
        int y = this.baseOriginY;
        this.originY = y;
        int row = this.focusY;
        boolean nearTop = row < 6;
        int col = this.focusX;
        boolean nearLeft = col < 6;
        boolean nearBottom = row + 6 > this.mapRows;
        boolean nearRight = col + 6 > this.mapCols;
        if (nearTop && nearLeft) {
            y -= 108;
            this.originY = y;
        } else if (nearBottom && nearRight) {
            y += 108;
            this.originY = y;
        } else if (nearLeft && nearBottom) {
            x -= 214;
            this.originX = x;
        } else if (nearTop && nearRight) {
            x += 214;
            this.originX = x;
        }
    }

    /**
     * Records drags and releases for draw2 and update2, then passes the event to touchHandler; it
     * returns true for every event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_MOVE) {
            this.dragging = true;
        }
        if (action == MotionEvent.ACTION_UP) {
            this.touchReleased = true;
            this.touchUpTime = System.currentTimeMillis();
        }
        this.touchHandler.onTouchEvent(event);
        return true;
    }

    /**
     * Runs when a merge would bring tileObjects to 200 entries: clears tile data, drops creep,
     * resource and event sprites no longer visible, clears all boss and result effects, then
     * refills tileObjects from cachedTiles.
     */
    public final void trimCache() {
        this.tileObjects.clear();
        int n = 0;
        for (int i = 0; i < this.creepViews.size(); i++) {
            MapBuildingEffect creep = this.creepViews.valueAt(i);
            if (!isVisible(creep.col, creep.row)) {
                // Removing shifts later entries down, so i steps back to read the same index
                // again.
                this.creepViews.removeAt(i);
                i--;
            }
        }
        for (int i = 0; i < this.armyViews.size(); i++) {
            MapSprite sprite = this.armyViews.valueAt(i);
            if (!isVisible(sprite.col, sprite.row)) {
                this.armyViews.removeAt(i);
                i--;
            }
        }
        for (; n < this.heroViews.size(); n++) {
            MapSprite sprite = this.heroViews.valueAt(n);
            if (!isVisible(sprite.col, sprite.row)) {
                this.heroViews.removeAt(n);
                n--;
            }
        }
        // Boss and result effects are cleared whether or not they are on screen.
        this.bombViews.clear();
        this.battleResultViews.clear();
        this.tileObjects.putAll(this.cachedTiles);
    }

    /**
     * Types 0 to 5 draw a plain icon centred on x, 25 above y; types 6 to 11 draw their own icon
     * plus the glow frame chosen by collectAnimator; any other type draws nothing.
     */
    public final void drawCollectIcon(Canvas canvas, Paint paint, int x, int y, int type) {
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5: {
                Bitmap bitmap = ImageLoader.getCached(MapIconTables.COLLECT_ICONS[type], 18);
                canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2, y - 25, paint);
                break;
            }
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11: {
                Bitmap bitmap = ImageLoader.getCached(MapIconTables.COLLECT_ICONS[type], 18);
                float left = x - bitmap.getWidth() / 2;
                float top = y - 25;
                canvas.drawBitmap(bitmap, left, top, paint);
                StepTable steps = this.collectAnimator;
                if (steps != null) {
                    Bitmap glow = ImageLoader.load(new StringBuilder("collect_anim_").append(StepTable.STEPS[steps.index])
                            .toString(), 18, null);
                    // A glow frame that cannot be loaded stops drawing with a NullPointerException
                    // carrying this message.
                    Objects.requireNonNull(glow, "Copy Lib's Assest!");
                    canvas.drawBitmap(glow, x - glow.getWidth() / 2, top, paint);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Draws a stretched nine-patch plate around white text centred on centerX. Text 60 wide at
     * centerX 200 and y 100 gives left 170, baseline 106 and plate (142, 87, 238, 112), leaving 20
     * more pixels on the left than on the right.
     */
    public final void drawNamePlate(Canvas canvas, Paint paint, int y, int centerX, Bitmap bitmap, String text) {
        int textWidth = (int) paint.measureText(text, 0, text.length());
        int left = centerX - (textWidth >> 1);
        int baseline = y + 8 - 2;
        this.labelRect.set(left - 8 - 20, baseline - 17 - 4 + 2, textWidth + left + 8, baseline + 8 - 2);
        new NinePatch(bitmap, bitmap.getNinePatchChunk(), null).draw(canvas, this.labelRect);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, 0, text.length(), left, baseline, paint);
    }

    /**
     * Draws the level icon 6 left of and 31 above the point, then the level number right of its
     * centre; a highlighted tile gets gold 21-pixel text on y itself, others white 17-pixel text 9
     * pixels higher.
     */
    public final void drawLevel(Canvas canvas, Paint paint, ResourceTile tile, Bitmap icon, int x, int y, int level, int shiftX,
            int shiftY) {
        if (BitmapUtils.isUsable(icon)) {
            canvas.drawBitmap(icon, x - 6, y - 31, paint);
        }
        if (level >= 0) {
            // Levels of 20 and above use the width of 19 only for centring; the full number is
            // still drawn.
            int index = level >= 20 ? 19 : level;
            int textX = x - (this.digitWidths[index] >> 1) + 11 + shiftX;
            int textY = y - 9;
            if (tile.highlighted != 0) {
                paint.setTextSize(21.0F);
                paint.setColor(Color.argb(255, 255, 213, 0));
            } else {
                paint.setTextSize(17.0F);
                paint.setColor(Color.WHITE);
                y = textY;
            }
            canvas.drawText(Integer.toString(level), textX, y + shiftY, paint);
        }
    }

    /**
     * Draws the terrain bitmap bottom-aligned to the box; a stationed army replaces it with the
     * army sprite, a nuked tile adds the overlay, and a collecting tile adds its icon. A null tile
     * draws bare terrain.
     */
    public final void drawTerrain(Canvas canvas, Paint paint, LandTile tile, int centerX, int row, int col, int x, int y) {
        Bitmap bitmap = getTerrainBitmap(this.terrain[row][col]);
        if (BitmapUtils.isUsable(bitmap)) {
            // Tall bitmaps are lifted so their bottom matches the box bottom: a 160-pixel image is
            // drawn 52 pixels above y.
            int lift = bitmap.getHeight() - 108;
            if (tile != null) {
                if (!tile.armyStationed) {
                    canvas.drawBitmap(bitmap, x, y - lift, paint);
                }
            } else {
                canvas.drawBitmap(bitmap, x, y - lift, paint);
            }
        }
        if (tile != null) {
            if (tile.armyStationed) {
                int terrainType = tile.terrainType;
                if (terrainType != 8 && terrainType != 9) {
                    if (this.armyStayView == null) {
                        this.armyStayView = new MapSprite("map_armyStay", tile.col, tile.row);
                    }
                    if (this.armyStayView != null && BitmapUtils.isUsable(bitmap)) {
                        int lift = bitmap.getHeight() - 108;
                        this.armyStayView.draw(canvas, paint, bitmap, x, y - lift, x, y);
                    }
                } else {
                    if (this.oceanArmyStayView == null) {
                        this.oceanArmyStayView = new MapSprite("map_oceanArmyStay", tile.col, tile.row);
                    }
                    if (this.oceanArmyStayView != null && BitmapUtils.isUsable(bitmap)) {
                        int lift = bitmap.getHeight() - 108;
                        this.oceanArmyStayView.draw(canvas, paint, bitmap, x, y - lift, x, y);
                    }
                }
            } else if (tile.nuked == 1) {
                if (this.atomicBitmap == null) {
                    this.atomicBitmap = ImageLoader.decode("atomic", 18);
                }
                if (BitmapUtils.isUsable(this.atomicBitmap)) {
                    int lift = this.atomicBitmap.getHeight() - 108;
                    canvas.drawBitmap(this.atomicBitmap, x, y - lift, paint);
                }
            }
        }
        if (tile != null && tile.collecting) {
            drawCollectIcon(canvas, paint, centerX - 6, y, tile.collectType);
        }
    }

    /**
     * Draws one map row rightward from startCol - 1. The column count comes from the smaller of
     * limit and distance: an even value gives twice it plus 2, an odd one twice it plus 1, so 4
     * draws 10 columns and 3 draws 7. Each cell draws its type's art, then tags and flags.
     */
    public final void drawTileRow(Canvas canvas, Paint paint, int left, int top, int limit, int row, int startCol, int distance, int rows, int cols) {
        if (distance <= limit) {
            limit = distance;
        }
        int odd = limit % 2;
        int doubled = limit << 1;
        int count = odd == 0 ? doubled + 2 : doubled + 1;
        int firstCol = startCol - 1;
        for (int n = 0; n < count; n++) {
            int col = firstCol + n;
            if (row >= 0 && row < rows && col >= 0 && col < cols) {
                int pixelX = toPixelX(row, col, 214);
                int pixelY = toPixelY(row, col, 108);
                int x = pixelX - left;
                int y = pixelY - top;
                // Sprite and effect keys here are row * mapRows + column; tileObjects uses row * mapCols + column.
                int key = this.mapRows * row + col;
                // A cell without tile data draws bare terrain plus any tag.
                MapTile tile = this.tileObjects.get(row * this.mapCols + col);
                int bottom = y + 108;
                int labelY = bottom - 27;
                int centerX = x + 107;
                // Task 5062 holds the map tags, looked up with the effect key.
                RankMapPacket tagList = (RankMapPacket) GameSession.INSTANCE.createTask(5062);
                if (tile == null) {
                    drawTerrain(canvas, paint, (LandTile) tile, centerX, row, col, x, y);
                    // A tag is drawn only once its icon is in tagBitmaps: glow and title centred
                    // over the label line, icon at the title's left edge, and text right of the
                    // icon.
                    if (tagList.tags.containsKey(key)) {
                        MapTag tag = tagList.tags.get(key);
                        if (this.tagLightBitmap == null || this.tagTitleBitmap == null) {
                            this.tagLightBitmap = ImageLoader.decode("map_tag_light", 18);
                            this.tagTitleBitmap = ImageLoader.decode("map_tag_title_bg", 18);
                        }
                        if (this.tagBitmaps != null && this.tagBitmaps.containsKey(tag.icon)) {
                            Bitmap light = this.tagLightBitmap;
                            canvas.drawBitmap(light, centerX - (light.getWidth() >> 1), labelY - this.tagLightBitmap.getHeight(), paint);
                            Bitmap title = this.tagTitleBitmap;
                            canvas.drawBitmap(title, centerX - (title.getWidth() >> 1), labelY - this.tagLightBitmap.getHeight(), paint);
                            canvas.drawBitmap(this.tagBitmaps.get(tag.icon), centerX - (this.tagTitleBitmap.getWidth() >> 1), labelY - this.tagLightBitmap.getHeight(), paint);
                            String text = tag.text;
                            int titleLeft = centerX - (this.tagTitleBitmap.getWidth() >> 1);
                            float textX = this.tagBitmaps.get(tag.icon).getWidth() + titleLeft + 2;
                            int titleTop = labelY - this.tagLightBitmap.getHeight();
                            canvas.drawText(text, textX, this.tagTitleBitmap.getHeight() + titleTop - 14, paint);
                        }
                    }
                } else {
                    // The shared paint is reset before any type-specific text.
                    paint.setTextSize(17.0F);
                    paint.setColor(Color.WHITE);
                    // Ordinal dispatch matching onPointerMove: 0 land, 1 city, 4 legion, 5
                    // resource, 6 to 8 creep, 10 event.
                    int ordinal = tile.type.ordinal();
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal != 10) {
                                switch (ordinal) {
                                    case 4: {
                                        // Legion: building art, a name plate chosen by level, the
                                        // legion badge left of it, and a member count under a
                                        // marker icon.
                                        LegionTile legion = (LegionTile) tile;
                                        Bitmap bitmap = getNamedBitmap(legion.imageName);
                                        canvas.drawBitmap(bitmap, x, y - (bitmap.getHeight() - 108), paint);
                                        int level = legion.level;
                                        int[] plates = MapIconTables.LEGION_LEVEL_PLATES;
                                        // Levels outside the plate table are clamped to its ends.
                                        if (level > plates.length - 1) {
                                            level = plates.length - 1;
                                        } else if (level < 0) {
                                            level = 0;
                                        }
                                        Bitmap plate = getResourceBitmap(plates[level]);
                                        String name = legion.legionName;
                                        int iconId = legion.iconId;
                                        Bitmap icon;
                                        // Badges are scaled once per icon id to the current
                                        // labelRect height, or to 25 when that height is 0, and
                                        // cached.
                                        if (this.levelBadges.indexOfKey(iconId) < 0) {
                                            Bitmap source = ImageLoader.getCached(Integer.toString(iconId), 5);
                                            if (this.labelRect.height() == 0) {
                                                icon = UiUtils.scaleBitmap(source, 25, 25);
                                            } else {
                                                icon = UiUtils.scaleBitmap(source, this.labelRect.height(), this.labelRect.height());
                                            }
                                            this.levelBadges.append(iconId, icon);
                                        } else {
                                            icon = this.levelBadges.get(iconId);
                                        }
                                        // labelRect is reset to a box twice as wide as high
                                        // centred on the tile; its width then moves the plate to
                                        // the right.
                                        int iconLeft = centerX - this.labelRect.height();
                                        int iconTop = this.labelRect.bottom + 8;
                                        int iconWidth = this.labelRect.height() * 2;
                                        int iconHeight = this.labelRect.height();
                                        this.labelRect.set(iconLeft, iconTop, iconLeft + iconWidth, iconHeight + iconTop);
                                        if (this.legionLevelBitmap == null) {
                                            this.legionLevelBitmap = getResourceBitmap(legionLevelRes);
                                        }
                                        int plateTop = y - plate.getHeight();
                                        int plateRight = this.labelRect.width() + x;
                                        drawNamePlate(canvas, paint, plateTop,
                                                icon.getWidth() + plateRight + (plate.getWidth() >> 1) + 2, plate,
                                                name);
                                        canvas.drawBitmap(icon, this.labelRect.left - icon.getWidth(),
                                                y - (plate.getHeight() >> 1) - plate.getHeight(), paint);
                                        // Level 0 uses marker icon 1, other levels icon 0.
                                        Bitmap marker;
                                        if (legion.level == 0) {
                                            marker = this.iconBitmaps[1];
                                        } else {
                                            marker = this.iconBitmaps[0];
                                        }
                                        int markerBottom = y + iconWidth + 17;
                                        int members = legion.memberCount;
                                        if (BitmapUtils.isUsable(marker)) {
                                            canvas.drawBitmap(marker, centerX - 6, markerBottom - 31, paint);
                                        }
                                        if (members >= 0) {
                                            int index = members >= 20 ? 19 : members;
                                            int textX = centerX - (this.digitWidths[index] >> 1) + 11;
                                            markerBottom -= 9;
                                            paint.setTextSize(17.0F);
                                            paint.setColor(Color.WHITE);
                                            canvas.drawText(Integer.toString(members), textX, markerBottom, paint);
                                        }
                                        break;
                                    }
                                    case 5: {
                                        // Resource: the tile sprite, a level label and, for
                                        // collectState above 1, a collect icon.
                                        Bitmap bitmap = getTerrainBitmap(this.terrain[row][col]);
                                        ResourceTile resource = (ResourceTile) tile;
                                        MapSprite sprite = this.armyViews.get(key);
                                        if (sprite == null) {
                                            sprite = new MapSprite(resource.animName, resource.col, resource.row);
                                            this.armyViews.put(key, sprite);
                                        }
                                        sprite.draw(canvas, paint, bitmap, x, y - (bitmap.getHeight() - 108), x, y);
                                        int level;
                                        Bitmap icon;
                                        // resourceType 0 gets marker icon 1 and others icon 0;
                                        // highlighted overrides both with icon 4.
                                        if (resource.resourceType == 0) {
                                            level = resource.level;
                                            icon = this.iconBitmaps[1];
                                        } else {
                                            level = resource.level;
                                            icon = this.iconBitmaps[0];
                                        }
                                        if (resource.highlighted != 0) {
                                            level = resource.level;
                                            icon = this.iconBitmaps[4];
                                        }
                                        // special 1 uses icon 7 with the text moved 1 left and 2
                                        // down.
                                        if (resource.special == 1) {
                                            int specialLevel = resource.level;
                                            drawLevel(canvas, paint, resource, this.iconBitmaps[7], centerX, labelY, specialLevel, -1, 2);
                                        } else {
                                            drawLevel(canvas, paint, resource, icon, centerX, labelY, level, 0, 0);
                                        }
                                        // collectState 0 or 1 shows nothing more, 3 shows the
                                        // glowing icon for resourceType + 6, and any other the
                                        // plain one.
                                        byte collectState = resource.collectState;
                                        if (collectState <= 1) {
                                            break;
                                        }
                                        if (collectState == 3) {
                                            drawCollectIcon(canvas, paint, centerX - 6, y, resource.resourceType + 6);
                                            break;
                                        }
                                        drawCollectIcon(canvas, paint, centerX - 6, y, resource.resourceType);
                                        break;
                                    }
                                    case 6:
                                    case 7:
                                    case 8: {
                                        Bitmap bitmap = getTerrainBitmap(this.terrain[row][col]);
                                        drawTerrain(canvas, paint, null, centerX, row, col, x, y);
                                        CreepTile creepTile = (CreepTile) tile;
                                        MapBuildingEffect creep = this.creepViews.get(key);
                                        // The creep effect is built on first sight with its
                                        // countdown, hp share and bar position, and kept in
                                        // creepViews.
                                        if (creep == null) {
                                            creep = new MapBuildingEffect(creepTile);
                                            creep.countdown = creepTile.countdown;
                                            if (creepTile.maxHp != 0) {
                                                creep.hpPercent = creepTile.hp * 100 / creepTile.maxHp;
                                            }
                                            creep.barX = centerX - 36;
                                            creep.barY = y + 5;
                                            creep.loadFrames();
                                            this.creepViews.put(key, creep);
                                        }
                                        // an awake creep of rank 1 or 2 without countdown shows no marks
                                        boolean skip = creepTile.state == 1 && creep.countdown <= 0L
                                                && (creepTile.rank == 2 || creepTile.rank == 1);
                                        if (!skip) {
                                            if (creep.state == 0) {
                                                int frameTop = y - 24;
                                                // Sleeping creeps cycle idle frames, each held for
                                                // three drawn frames; awake creeps play their
                                                // animation, restarted when it ends if loopMode is
                                                // -1.
                                                Bitmap[] idle = creep.idleFrames;
                                                if (idle != null) {
                                                    if (BitmapUtils.isUsable(idle[creep.idleFrame / 3])) {
                                                        canvas.drawBitmap(creep.idleFrames[creep.idleFrame / 3], x, frameTop, paint);
                                                    }
                                                    creep.idleFrame = (creep.idleFrame + 1) % ((creep.idleFrames.length - 1) * 3);
                                                }
                                            } else if (!creep.hidden && (creep.drawAnimation(canvas, paint, paint, bitmap, x, y, x,
                                                    y) && creep.loopMode == -1)) {
                                                creep.play(creep.spriteName, creep.suffixFor(creep.direction), true);
                                            }
                                            int level = creepTile.level;
                                            if (level >= 0 && !creep.hidden) {
                                                int index = level >= 20 ? 19 : level;
                                                int textX = centerX - (this.digitWidths[index] >> 1) + 8;
                                                int textY = labelY - 9;
                                                byte rank = creepTile.rank;
                                                int shift;
                                                Bitmap icon;
                                                // Rank picks the marker icon and its offset; ranks 3
                                                // and 5 also move the text, and any other rank draws
                                                // no icon.
                                                if (rank == 0) {
                                                    icon = this.iconBitmaps[0];
                                                    shift = -3;
                                                } else if (rank == 1) {
                                                    icon = this.iconBitmaps[5];
                                                    shift = 0;
                                                } else if (rank == 2) {
                                                    icon = this.iconBitmaps[6];
                                                    shift = -18;
                                                } else if (rank == 3) {
                                                    icon = this.iconBitmaps[7];
                                                    textY = labelY - 7;
                                                    shift = -2;
                                                } else if (rank == 4) {
                                                    icon = this.iconBitmaps[8];
                                                    shift = -4;
                                                } else if (rank == 5) {
                                                    icon = this.iconBitmaps[9];
                                                    textY = labelY - 14;
                                                    shift = -15;
                                                } else {
                                                    icon = null;
                                                    shift = 0;
                                                }
                                                if (BitmapUtils.isUsable(icon)) {
                                                    // shift / 3 moves the icon up by a third of its
                                                    // leftward shift: rank 2 goes 18 left and 6 up.
                                                    canvas.drawBitmap(icon, centerX - 6 + shift, shift / 3 + (labelY - 31),
                                                            paint);
                                                }
                                                canvas.drawText(Integer.toString(level), textX, textY, paint);
                                            }
                                            // With a nonzero maxHp the bar shows hp as a share: 30
                                            // of 120 is 25 percent, so 20 pixels of an 80-pixel
                                            // bar are drawn.
                                            int maxHp = creepTile.maxHp;
                                            if (maxHp != 0) {
                                                creep.barX = centerX - 36;
                                                creep.barY = y + 5;
                                                creep.hpPercent = creepTile.hp * 100 / maxHp;
                                                if (!creep.hidden) {
                                                    if (!BitmapUtils.isUsable(creep.hpBackground)) {
                                                        creep.hpBackground = ImageLoader.getDrawable(R.drawable.hp_bg);
                                                    }
                                                    if (!BitmapUtils.isUsable(creep.hpBar)) {
                                                        creep.hpBar = ImageLoader.getDrawable(R.drawable.hp_pro);
                                                    }
                                                    canvas.drawBitmap(creep.hpBackground, creep.barX + 20, creep.barY + 1, paint);
                                                    int width = creep.hpBar.getWidth();
                                                    int height = creep.hpBar.getHeight();
                                                    int filled = width * creep.hpPercent / 100;
                                                    int barLeft = creep.barX + 20;
                                                    int barTop = creep.barY + 1;
                                                    canvas.drawBitmap(creep.hpBar, new Rect(0, 0, filled, height),
                                                            new Rect(barLeft, barTop, filled + barLeft,
                                                            height + barTop), paint);
                                                    // A creep with time left also shows the mass icon
                                                    // and its countdown above the bar.
                                                    if (creep.countdown > 0L) {
                                                        if (creep.massIcon == null) {
                                                            creep.massIcon = ImageLoader.getDrawable(R.drawable.creep_mass);
                                                        }
                                                        Bitmap mass = creep.massIcon;
                                                        canvas.drawBitmap(mass, creep.barX - 15,
                                                                creep.barY + 1 - 2 - mass.getHeight(), paint);
                                                        canvas.drawText(TextHelper.formatTime(creep.countdown), creep.barX - 1, creep.barY + 1 - 8,
                                                                creep.textPaint);
                                                    }
                                                }
                                            }
                                        }
                                        // Effects play over the creep; draw returns true when one
                                        // ends, which clears playing. Sounds fire at fixed frames:
                                        // attack at 20, boss death at 75, win at 120, loss at 95.
                                        MapAttackEffect attack = this.effectViews.get(key);
                                        if (attack != null && attack.playing) {
                                            attack.playing = !attack.draw(canvas, paint, x, y);
                                            if (attack.frame == 20) {
                                                SoundManager.getInstance().play(R.raw.battle_begin);
                                            }
                                        }
                                        // A boss death after a win also hides the creep at frame
                                        // 75.
                                        MapBossDeadEffect bomb = this.bombViews.get(key);
                                        if (bomb != null && bomb.playing) {
                                            bomb.playing = !bomb.draw(canvas, paint, x, y);
                                            if (bomb.frame == 75) {
                                                SoundManager.getInstance().play(R.raw.creep_dead_bomb);
                                                if (bomb.result == 1) {
                                                    MapBuildingEffect dead = GameActivity.instance.getSceneData().getMapView().findCreep(bomb.col, bomb.row);
                                                    if (dead != null) {
                                                        dead.hidden = true;
                                                    }
                                                }
                                            }
                                        }
                                        MapResultEffect result = this.battleResultViews.get(key);
                                        if (result != null && result.playing) {
                                            result.playing = !result.draw(canvas, paint, x, y);
                                            int outcome = result.result;
                                            if (outcome != 0) {
                                                if (outcome == 1 && result.frame == 120) {
                                                    SoundManager.getInstance().play(R.raw.battle_win);
                                                }
                                            } else if (result.frame == 95) {
                                                SoundManager.getInstance().play(R.raw.battle_failure);
                                            }
                                            // A result that just ended marks refreshDue, which
                                            // update turns into a tile reload and a march refresh.
                                            if (!result.playing && result.pending) {
                                                result.pending = false;
                                                result.refreshDue = true;
                                            }
                                        }
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            } else {
                                // Event tile: sprite plus a phase label with countdown, and an
                                // owner box when ownerId is positive.
                                Bitmap bitmap = getTerrainBitmap(this.terrain[row][col]);
                                EventTile event = (EventTile) tile;
                                MapSprite sprite = this.heroViews.get(key);
                                if (sprite == null) {
                                    // Built once per key; the countdown is set from the phase only
                                    // here, and update counts it down afterwards.
                                    sprite = new MapSprite(event.animName, event.col, event.row);
                                    (sprite.textPaint = new Paint()).setColor(-2949375);
                                    sprite.textPaint.setFakeBoldText(true);
                                    sprite.textPaint.setAntiAlias(true);
                                    sprite.textPaint.setTextSize(20.0F);
                                    sprite.labelX = centerX - 36;
                                    sprite.labelY = y + 5;
                                    byte phase = event.phase;
                                    if (phase == 0) {
                                        sprite.countdown = event.startCountdown;
                                        sprite.textRes = R.string.nv01s800;
                                    } else if (phase == 1) {
                                        sprite.countdown = 0L;
                                        sprite.textRes = R.string.nv01s798;
                                    } else if (phase == 2) {
                                        sprite.countdown = event.endCountdown;
                                        sprite.textRes = R.string.nv01s799;
                                    } else if (phase == 3) {
                                        sprite.countdown = 0L;
                                        sprite.textRes = R.string.nv01s810;
                                    }
                                    this.heroViews.put(key, sprite);
                                }
                                sprite.draw(canvas, paint, bitmap, x, y - (bitmap.getHeight() - 108), x, y);
                                sprite.labelX = centerX - 36;
                                sprite.labelY = y + 5;
                                // The label text follows the current phase every frame, while the
                                // countdown does not.
                                byte currentPhase = event.phase;
                                if (currentPhase == 0) {
                                    sprite.textRes = R.string.nv01s800;
                                } else if (currentPhase == 1) {
                                    sprite.textRes = R.string.nv01s798;
                                } else if (currentPhase == 2) {
                                    sprite.textRes = R.string.nv01s799;
                                } else if (currentPhase == 3) {
                                    sprite.textRes = R.string.nv01s810;
                                }
                                int ownerId = event.ownerId;
                                String ownerName = event.ownerName;
                                int ownerIconId = event.ownerIconId;
                                if (sprite.background == null) {
                                    sprite.background = ImageLoader.getDrawable(R.drawable.creep_mass);
                                }
                                // With time left the label box is stretched to fit the text plus
                                // time, centred on the label point; otherwise the plain box and
                                // the phase text are drawn.
                                long countdown = sprite.countdown;
                                if (countdown > 0L) {
                                    String time = TextHelper.formatTime(countdown);
                                    String text = GameActivity.instance.getString(sprite.textRes) + time;
                                    int textWidth = (int) sprite.textPaint.measureText(text, 0, text.length());
                                    int boxLeft = sprite.labelX - 15 - (textWidth - sprite.background.getWidth()) / 2;
                                    int boxTop = sprite.labelY - sprite.background.getHeight();
                                    Rect src = new Rect(0, 0, sprite.background.getWidth(), sprite.background.getHeight());
                                    Rect dst = new Rect(boxLeft, boxTop, textWidth + boxLeft + 6, sprite.labelY);
                                    canvas.drawBitmap(sprite.background, src, dst, paint);
                                    canvas.drawText(text, boxLeft + 2, sprite.background.getHeight() + boxTop - 8, sprite.textPaint);
                                } else {
                                    Bitmap background = sprite.background;
                                    canvas.drawBitmap(background, sprite.labelX - 15, sprite.labelY - background.getHeight(), paint);
                                    canvas.drawText(GameActivity.instance.getString(sprite.textRes), sprite.labelX + 9, sprite.labelY - 8, paint);
                                }
                                // The owner box, two box heights above the label, holds a 25-pixel
                                // icon scaled once and the owner's name.
                                if (ownerId > 0) {
                                    int textWidth = (int) sprite.textPaint.measureText(ownerName, 0, ownerName.length());
                                    if (sprite.ownerIcon == null) {
                                        sprite.ownerIcon = UiUtils.scaleBitmap(ImageLoader.getCached(Integer.toString(ownerIconId), 5), 25, 25);
                                    }
                                    int width = sprite.ownerIcon.getWidth();
                                    int boxLeft = sprite.labelX + 36 - (textWidth + width >> 1);
                                    int boxTop = sprite.labelY - sprite.background.getHeight() * 2 - 4;
                                    Rect src = new Rect(0, 0, sprite.background.getWidth(), sprite.background.getHeight());
                                    Rect dst = new Rect(boxLeft, boxTop, textWidth + boxLeft + width + 6, sprite.background.getHeight() + boxTop);
                                    canvas.drawBitmap(sprite.background, src, dst, paint);
                                    canvas.drawBitmap(sprite.ownerIcon, boxLeft, boxTop, paint);
                                    canvas.drawText(ownerName, 0, ownerName.length(), boxLeft + width, sprite.background.getHeight() + boxTop - 8, sprite.textPaint);
                                }
                            }
                        } else {
                            // City: building art, fire effect, protection overlay, and a name
                            // plate with an optional alliance line.
                            CityTile city = (CityTile) tile;
                            Bitmap bitmap = getNamedBitmap(city.imageName);
                            int lift = bitmap.getHeight() - 108;
                            float cityX = x;
                            canvas.drawBitmap(bitmap, cityX, y - lift, paint);
                            // Burning cities with fireLevel 40 or more call the fire effect with
                            // false, those from 1 to 39 with true.
                            if (city.fireState == 1) {
                                int fireLevel = city.fireLevel;
                                if (fireLevel >= 40) {
                                    this.flashAnimator.draw(canvas, paint, centerX, bottom, false);
                                } else if (fireLevel >= 1) {
                                    this.flashAnimator.draw(canvas, paint, centerX, bottom, true);
                                }
                            }
                            // Any of the three protection flags draws the protect overlay.
                            if (city.shielded || city.truceProtected || city.newbieProtected) {
                                Bitmap shield = getNamedBitmap("protect");
                                canvas.drawBitmap(shield, cityX, y - (shield.getHeight() - 108), paint);
                            }
                            // showAlias swaps the name for the alias and also leaves out the
                            // alliance line.
                            if (!city.nameHidden) {
                                Bitmap plate = getResourceBitmap(MapIconTables.NAME_PLATES[city.plateIndex]);
                                String name = city.name;
                                if (city.showAlias) {
                                    name = city.alias;
                                }
                                drawNamePlate(canvas, paint, y, centerX, plate, name);
                                if (!city.showAlias && city.allianceName.length() > 0) {
                                    String alliance = city.allianceName;
                                    int textWidth = (int) paint.measureText(alliance, 0, alliance.length());
                                    int textX = centerX - (textWidth >> 1) - 10;
                                    int baseline = y + 8 - 2;
                                    Bitmap background = getResourceBitmap(R.drawable.creep_mass);
                                    int boxBottom = baseline - 17 - 4 + 2;
                                    canvas.drawBitmap(background, new Rect(0, 0, background.getWidth(), background.getHeight()),
                                            new Rect(textX - 2, boxBottom - background.getHeight(), textWidth + textX,
                                            boxBottom), paint);
                                    // Alliance text takes its colour from allianceColor, so the
                                    // shared paint leaves this branch in that colour.
                                    paint.setColor(Color.parseColor(city.allianceColor));
                                    String allianceText = city.allianceName;
                                    canvas.drawText(allianceText, 0, allianceText.length(), textX, baseline - background.getHeight(), paint);
                                }
                            }
                        }
                    } else {
                        drawTerrain(canvas, paint, (LandTile) tile, centerX, row, col, x, y);
                    }
                    // Tags draw the same way as on cells without tile data.
                    if (tagList.tags.containsKey(key)) {
                        MapTag tag = tagList.tags.get(key);
                        if (this.tagLightBitmap == null || this.tagTitleBitmap == null) {
                            this.tagLightBitmap = ImageLoader.decode("map_tag_light", 18);
                            this.tagTitleBitmap = ImageLoader.decode("map_tag_title_bg", 18);
                        }
                        if (this.tagBitmaps != null && this.tagBitmaps.containsKey(tag.icon)) {
                            Bitmap light = this.tagLightBitmap;
                            canvas.drawBitmap(light, centerX - (light.getWidth() >> 1), labelY - this.tagLightBitmap.getHeight(), paint);
                            Bitmap title = this.tagTitleBitmap;
                            canvas.drawBitmap(title, centerX - (title.getWidth() >> 1), labelY - this.tagLightBitmap.getHeight(), paint);
                            canvas.drawBitmap(this.tagBitmaps.get(tag.icon), centerX - (this.tagTitleBitmap.getWidth() >> 1), labelY - this.tagLightBitmap.getHeight(), paint);
                            String text = tag.text;
                            int titleLeft = centerX - (this.tagTitleBitmap.getWidth() >> 1);
                            float textX = this.tagBitmaps.get(tag.icon).getWidth() + titleLeft + 2;
                            int titleTop = labelY - this.tagLightBitmap.getHeight();
                            canvas.drawText(text, textX, this.tagTitleBitmap.getHeight() + titleTop - 14, paint);
                        }
                    }
                    // Up to four flags are drawn 62 pixels above the label line: one at the
                    // centre, two or three spread by one flag width, four running right from the
                    // box's left edge. More than four draw none.
                    int markCount = tile.markCount;
                    if (markCount > 0) {
                        ArrayList<Integer> marks = tile.markIds;
                        if (markCount == 1) {
                            canvas.drawBitmap(this.resBitmaps[marks.get(0).intValue()], centerX - 6, labelY - 62, paint);
                        } else if (markCount == 2) {
                            Bitmap first = this.resBitmaps[marks.get(0).intValue()];
                            centerX -= 6;
                            float firstX = centerX - this.resBitmaps[0].getWidth();
                            float markTop = labelY - 62;
                            canvas.drawBitmap(first, firstX, markTop, paint);
                            canvas.drawBitmap(this.resBitmaps[marks.get(1).intValue()], this.resBitmaps[0].getWidth() + centerX, markTop, paint);
                        } else if (markCount == 3) {
                            Bitmap first = this.resBitmaps[marks.get(0).intValue()];
                            int middle = centerX - 6;
                            float markTop = labelY - 62;
                            canvas.drawBitmap(first, middle, markTop, paint);
                            canvas.drawBitmap(this.resBitmaps[marks.get(1).intValue()], middle - this.resBitmaps[0].getWidth(), markTop, paint);
                            canvas.drawBitmap(this.resBitmaps[marks.get(2).intValue()], this.resBitmaps[0].getWidth() + middle, markTop, paint);
                        } else if (markCount == 4) {
                            Bitmap first = this.resBitmaps[marks.get(0).intValue()];
                            float firstX = this.resBitmaps[0].getWidth() + x;
                            float markTop = labelY - 62;
                            canvas.drawBitmap(first, firstX, markTop, paint);
                            canvas.drawBitmap(this.resBitmaps[marks.get(1).intValue()], this.resBitmaps[0].getWidth() * 2 + x, markTop, paint);
                            canvas.drawBitmap(this.resBitmaps[marks.get(2).intValue()], this.resBitmaps[0].getWidth() * 3 + x, markTop, paint);
                            canvas.drawBitmap(this.resBitmaps[marks.get(3).intValue()], this.resBitmaps[0].getWidth() * 4 + x, markTop, paint);
                        }
                    }
                }
            }
        }
    }

    /**
     * Observer callback from SlowTimer: each call takes 1000 ms off creep, event and march
     * countdowns, wakes creeps whose time ran out, collects the targets of ended marches and,
     * after enough idle calls, reloads those tiles and refreshes marches.
     */
    @Override
    public void update(Observable observable, Object data) {
        int size = this.creepViews.size();
        boolean refresh = true;
        if (size > 0) {
            int count = this.creepViews.size();
            for (int i = 0; i < count; i++) {
                MapBuildingEffect creep = this.creepViews.valueAt(i);
                // A sleeping creep whose countdown reaches 0 wakes: state 1, frames reloaded,
                // shown again.
                if (creep != null && (creep.countdown -= 1000L) <= 0L && creep.state == 0) {
                    creep.state = 1;
                    creep.countdown = 0L;
                    creep.awake = true;
                    if (creep.idleFrames != null) {
                        for (int f = 0; f < creep.idleFrames.length; f++) {
                            creep.idleFrames[f] = null;
                        }
                        creep.idleFrames = null;
                    }
                    creep.loadFrames();
                    creep.hidden = false;
                }
            }
        }
        if (this.heroViews.size() > 0) {
            int count = this.heroViews.size();
            for (int i = 0; i < count; i++) {
                MapSprite sprite = this.heroViews.valueAt(i);
                if (sprite != null) {
                    sprite.countdown -= 1000L;
                }
            }
        }
        // March countdowns stop while needsRefresh is raised.
        if (!this.needsRefresh) {
            for (int i = 0; i < this.movingUnits.size(); i++) {
                MarchLine line = this.movingUnits.get(i);
                SoldierLabel timer = line.label;
                long remaining = timer.expireMillis;
                if (remaining > 0L) {
                    // At 2000 ms or less left, a march of type 0 or 1 with status 0 heading for a
                    // visible creep switches to attacking.
                    if ((timer.expireMillis = remaining - 1000L) <= 2000L && !timer.march.attacking) {
                        ExpeditionInfo info = timer.soldierInfo;
                        if (info.status == 0) {
                            int type = info.type;
                            if (type == 0 || type == 1) {
                                MapView mapView = GameActivity.instance.getSceneData().getMapView();
                                ExpeditionInfo target = timer.soldierInfo;
                                if (mapView.findCreep(target.toX, target.toY) != null) {
                                    timer.march.setAttacking(true);
                                }
                            }
                        }
                    }
                } else {
                    timer.expireMillis = 0L;
                }
                // An expired march leaves the list; for type 0, 1 or 4 whose status is not 3 its
                // target goes into tileStates, and idleCounter jumps to 25.
                if (line.label.isExpired()) {
                    ExpeditionInfo info = line.unit;
                    int type = info.type;
                    if ((type == 1 || type == 0 || type == 4) && info.status != 3) {
                        Integer[] target = {info.toX, line.unit.toY};
                        this.tileStates.add(target);
                    }
                    this.movingUnits.remove(i);
                    i--;
                    this.idleCounter = 25;
                }
            }
        }
        // While any queued target's result effect plays, update stops here; effects whose
        // refreshDue is set ask for their tile and a refresh at once.
        Vector<Integer[]> states = this.tileStates;
        boolean playing;
        if (states != null && states.size() > 0) {
            playing = false;
            for (int i = 0; i < this.tileStates.size(); i++) {
                int targetCol = this.tileStates.get(i)[0];
                int key = this.tileStates.get(i)[1].intValue() * this.mapRows + targetCol;
                MapResultEffect result = this.battleResultViews.get(key);
                if (result != null) {
                    if (result.playing) {
                        playing = true;
                    }
                    if (result.refreshDue) {
                        result.refreshDue = false;
                        GameActivity.instance.getSceneData().getMapView().requestTile(result.col, result.row);
                        GameActivity.instance.getSceneData().getMapView().requestRefresh();
                    }
                }
            }
        } else {
            playing = false;
        }
        if (playing) {
            return;
        }
        // Every 30 calls queued targets are reloaded, except that a still-playing result skips its
        // reload and the general refresh; each target leaves the queue either way, and with
        // nothing queued the refresh still goes out.
        if (++this.idleCounter >= 30) {
            if (this.tileStates.size() > 0) {
                refresh = true;
                while (this.tileStates.size() > 0) {
                    int targetCol = this.tileStates.get(0)[0];
                    int targetRow = this.tileStates.get(0)[1];
                    int key = this.mapRows * targetRow + targetCol;
                    MapResultEffect result = this.battleResultViews.get(key);
                    if (result != null) {
                        if (!result.playing) {
                            // 15001 is stored under the effect key so the tile answer updates that
                            // creep.
                            this.pendingRequests.put(key, 15001);
                            requestTile(targetCol, targetRow);
                        } else {
                            refresh = false;
                        }
                    } else {
                        this.pendingRequests.put(key, 15001);
                        requestTile(targetCol, targetRow);
                    }
                    this.tileStates.remove(0);
                }
            }
            this.idleCounter = 0;
            if (refresh) {
                requestRefresh();
            }
        }
    }

    /**
     * Jumps to a tile: clamps it as focus, scrolls to its box, marks it, adjusts the origin,
     * queues its visible tiles and asks for marches.
     */
    public void moveTo(int col, int row) {
        setFocus(col, row);
        int x = toPixelX(this.focusY, this.focusX, 214);
        int y = toPixelY(this.focusY, this.focusX, 108);
        this.scrollX = x;
        this.scrollY = y;
        setMarker(this.focusY, this.focusX);
        adjustOrigin();
        pendingTileLists.add(collectVisibleTiles());
        requestRefresh();
    }

    /**
     * Returns the creep effect at a tile only when the tile is on the visible list; off-screen
     * tiles give null even when an effect exists.
     */
    public MapBuildingEffect findCreep(int col, int row) {
        if (isVisible(col, row)) {
            int key = row * this.mapRows + col;
            MapBuildingEffect creep = this.creepViews.get(key);
            if (creep != null) {
                return creep;
            }
        }
        return null;
    }

    /**
     * This and the next four methods only call moveTo.
     */
    public void centerOn(int col, int row) {
        moveTo(col, row);
    }

    public void centerOnTile(int col, int row) {
        moveTo(col, row);
    }

    public void scrollToTile(int col, int row) {
        moveTo(col, row);
    }

    public void setFocusTile(int col, int row) {
        moveTo(col, row);
    }

    public void setTargetPosition(int col, int row) {
        moveTo(col, row);
    }

    /**
     * Marks the tile without moving the view, passing the arguments to setMarker in its row-first
     * order.
     */
    public void highlightTile(int col, int row) {
        setMarker(row, col);
    }

    /**
     * Same as highlightTile.
     */
    public void setTileCursor(int col, int row) {
        setMarker(row, col);
    }

    /**
     * Same as requestTile.
     */
    public void refreshTile(int col, int row) {
        requestTile(col, row);
    }

    public void scheduleRefresh() {
        requestRefresh();
    }

    /**
     * Same as getNamedBitmap.
     */
    public Bitmap getBitmap(String name) {
        return getNamedBitmap(name);
    }

    /**
     * Row first, passed straight to getTerrainAt, as is getBitmapAt below.
     */
    public Bitmap getCityIcon(int row, int col) {
        return getTerrainAt(row, col);
    }

    public Bitmap getBitmapAt(int row, int col) {
        return getTerrainAt(row, col);
    }

    /**
     * Terrain at the position held by task 15002, as is getFieldTileBitmap below.
     */
    public Bitmap getNetBackground() {
        return getCurrentTerrainBitmap();
    }

    public Bitmap getFieldTileBitmap() {
        return getCurrentTerrainBitmap();
    }

    /**
     * Same as findCreep.
     */
    public MapBuildingEffect getBuildingEffect(int col, int row) {
        return findCreep(col, row);
    }

    /**
     * Returns the cached bitmap, or starts a load whose callback stores the result; until it
     * arrives, the cached image named 1 is returned and nothing is stored.
     */
    public Bitmap getNamedBitmap(final String name) {
        Bitmap bitmap = this.namedBitmaps.get(name);
        if (bitmap == null) {
            bitmap = ImageLoader.load(name, 14, new ImageLoader.BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap loaded, String id) {
                    MapView.this.namedBitmaps.put(name, loaded);
                }
            });
            if (bitmap == null) {
                bitmap = ImageLoader.getCached("1", 14);
            }
        }
        return bitmap;
    }

    /**
     * Position x is the column and y the row.
     */
    public Bitmap getCurrentTerrainBitmap() {
        Coordinates position = ((CreepAttackRequest) GameSession.INSTANCE.createTask(15002)).position;
        return getTerrainAt(position.y, position.x);
    }

    /**
     * Row first, with no bounds check, so both values must lie inside the map.
     */
    public Bitmap getTerrainAt(int row, int col) {
        return getTerrainBitmap(this.terrain[row][col]);
    }

    /**
     * Pixel x of a tile box's corner: (column - row) * width / 2, so row 0, column 3 gives 321 and
     * row 2, column 0 gives -214.
     */
    public final int toPixelX(int row, int col, int width) {
        return (col - row) * width >> 1;
    }

    /**
     * Pixel y of a tile box's corner: (column + row) * height / 2, so row 0, column 3 gives 162.
     */
    public final int toPixelY(int row, int col, int height) {
        return (col + row) * height >> 1;
    }

    /**
     * The empty callbacks below take no action for this scene.
     */
    @Override
    public void onSizeChanged(int x, int y) {}

    @Override
    public void addSprite(ScaleGestureDetector gesture) {}

    @Override
    public void onResume() {}

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void refresh() {}

    @Override
    public boolean removeSprite(ScaleGestureDetector gesture) {
        return false;
    }

    @Override
    public void onPointerUp(int x, int y) {}

    @Override
    public void onPause() {}
}
