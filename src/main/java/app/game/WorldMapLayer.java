/*
 * Shows the scrollable world map with 35 item slots placed at fixed reference coordinates, which
 * are scaled to the screen. The constructor sizes the content from the background bitmap, creates
 * and fits the items, scrolls to the origin, and then applies states from the cached 17001 packet.
 * onResume requests ids 4001 and 17001, and a finished 17001 request reapplies those states. load
 * and release turn drawing on and off, notify the overlays, and free or reload bitmaps. drawItems
 * draws the background, the sea when the current city's status is 1, and the wave and ship when
 * its mode is also 1.
 */
package app.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;

import app.city.panel.CityCard;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.net.alliance.AllianceEntry;
import app.ui.util2.UiUtils;
import app.util.TextHelper;
import game.net.packet.EntityListPacket;

import java.util.ArrayList;

public class WorldMapLayer extends ScrollableMapView implements RequestCallback {
    /**
     * Static and filled once when the class loads, with 35 points in unscaled background pixels.
     * getPoint scales them for the screen.
     */
    public static ArrayList<Point> positions = new ArrayList<Point>();
    public int seaOffsetX;
    public int shipOffsetX;
    public Bitmap seaBitmap;
    public Bitmap shipBitmap;
    public WaveAnimation waveAnimation;
    public Bitmap background;

    static {
        TextHelper.addPoint(394, 514, positions);
        TextHelper.addPoint(913, 564, positions);
        TextHelper.addPoint(1455, 512, positions);
        TextHelper.addPoint(1988, 529, positions);
        TextHelper.addPoint(337, 792, positions);
        TextHelper.addPoint(681, 679, positions);
        TextHelper.addPoint(1137, 679, positions);
        TextHelper.addPoint(1731, 667, positions);
        TextHelper.addPoint(913, 792, positions);
        TextHelper.addPoint(1407, 829, positions);
        TextHelper.addPoint(2027, 809, positions);
        TextHelper.addPoint(1191, 941, positions);
        TextHelper.addPoint(1692, 977, positions);
        TextHelper.addPoint(1466, 1090, positions);
        TextHelper.addPoint(2313, 977, positions);
        TextHelper.addPoint(2007, 1135, positions);
        TextHelper.addPoint(2599, 1131, positions);
        TextHelper.addPoint(1771, 1250, positions);
        TextHelper.addPoint(2302, 1284, positions);
        TextHelper.addPoint(354, 1350, positions);
        TextHelper.addPoint(1070, 1294, positions);
        TextHelper.addPoint(654, 1501, positions);
        TextHelper.addPoint(1043, 1608, positions);
        TextHelper.addPoint(1299, 1410, positions);
        TextHelper.addPoint(1527, 1530, positions);
        TextHelper.addPoint(2069, 1410, positions);
        TextHelper.addPoint(2514, 1393, positions);
        TextHelper.addPoint(2284, 1515, positions);
        TextHelper.addPoint(832, 1718, positions);
        TextHelper.addPoint(1347, 1760, positions);
        TextHelper.addPoint(622, 1826, positions);
        TextHelper.addPoint(1130, 1876, positions);
        TextHelper.addPoint(1568, 1876, positions);
        TextHelper.addPoint(2105, 1815, positions);
        TextHelper.addPoint(2539, 2027, positions);
    }

    public WorldMapLayer() {
        this.background = ImageLoader.loadAssetBitmap("m_bg", 8, ".png");
        // The content size is set from the background before the fitting, bounds and scroll calls
        // that follow.
        this.contentWidth = this.background.getWidth();
        this.contentHeight = this.background.getHeight();
        initPositions();
        fitToScreen();
        updateBounds();
        scrollTo(0, 0);
        initBuildings();
    }

    public static Point getPoint(int index) {
        // Out-of-range indexes throw from ArrayList. A new Point is returned, so the shared
        // reference list is never scaled in place.
        Point refer = positions.get(index);
        int x = UiUtils.scaleValue(refer.x);
        int y = UiUtils.scaleValue(refer.y);
        return new Point(x, y);
    }

    public void initPositions() {
        int[] xx = new int[35];
        int[] yy = new int[35];
        int j = 0;
        // Fills indexes 0 to 33 only. Slot 34 is placed by initBuildings at getPoint(34).
        while (j <= 33) {
            Point point = getPoint(j);
            xx[j] = point.x;
            yy[j] = point.y;
            j += 1;
        }
        createItems(35, xx, yy, 0);
    }

    public void initBuildings() {
        // Requires the 17001 packet to be cached and to be an EntityListPacket.
        applyItemStates(((EntityListPacket) GameSession.INSTANCE.getCachedPacket(17001)).entries);
        Point point = getPoint(34);
        Building building = new Building(this, point.x, point.y, 0);
        building.model.typeId = 26;
        building.model.subType = 34;
        // Replaces whatever createItems left in the last slot with a building whose typeId is 26
        // and subType is 34.
        items[34] = building;
        items[34].refreshState(building);
    }

    public void refreshBuildings() {
        int k = 0;
        // Every slot must hold an item, because each one is refreshed against itself.
        while (k < items.length) {
            items[k].refreshState(items[k]);
            k += 1;
        }
    }

    /** The city model reset after the tech info (4001) reply: the buildings take their state again. */
    public void reset() {
        refreshBuildings();
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        // Replies to other ids, such as 4001, are ignored here.
        if (task.protocolId == 17001) {
            applyItemStates(((EntityListPacket) GameSession.INSTANCE.getCachedPacket(17001)).entries);
        }
    }

    @Override
    public void update2() {
        if (this.waveAnimation != null) {
            WaveAnimation waveAnimation = this.waveAnimation;
            // frameIndex counts from 0 to 5. When it passes 5, tick moves on, so the wave changes
            // frame once every six updates.
            int animationIndex = waveAnimation.frameIndex + 1;
            this.waveAnimation.frameIndex = animationIndex;
            if (animationIndex > 5) {
                waveAnimation = this.waveAnimation;
                animationIndex = waveAnimation.tick + 1;
                waveAnimation.tick = animationIndex;
                // tick cycles 0 to 3: from 3 it becomes 4 and is wrapped back to 0, which keeps it
                // inside waveFrames.
                waveAnimation.tick = animationIndex > 3 ? 0 : animationIndex;
                this.waveAnimation.frameIndex = 0;
            }
        }
    }

    @Override
    public void release() {
        super.release();
        // Drawing is turned off before the bitmaps are recycled.
        drawEnabled = false;
        UiUtils.recycleBitmap(this.background);
        UiUtils.recycleBitmap(this.seaBitmap);
        UiUtils.recycleBitmap(this.shipBitmap);
        // Nulling the fields makes drawItems load the background, sea and ship again on the next
        // draw.
        this.background = null;
        this.seaBitmap = null;
        this.shipBitmap = null;
        int l = 0;
        while (l < this.overlays.size()) {
            this.overlays.get(l).onProgressEnd(0);
            l += 1;
        }
        // The wave images are evicted only if a wave animation was ever created.
        if (this.waveAnimation != null) {
            ImageLoader.evictBitmap("wave_001");
            ImageLoader.evictBitmap("wave_002");
            ImageLoader.evictBitmap("wave_003");
            ImageLoader.evictBitmap("wave_004");
        }
    }

    @Override
    public void onResume() {
        // Passes this layer as the callback, so the replies arrive in onTaskComplete.
        GameSession.INSTANCE.sendIdsWithFlag(false, this, 4001, 17001);
    }

    @Override
    public void load() {
        // Mirrors release: it re-enables drawing, refreshes every building and sends
        // onProgressStart to the overlays.
        markCacheDirty();
        drawEnabled = true;
        refreshBuildings();
        int k = 0;
        while (k < this.overlays.size()) {
            this.overlays.get(k).onProgressStart(0);
            k += 1;
        }
    }

    @Override
    public void draw2(Canvas canvas, Paint paint) {
        super.draw2(canvas, paint);
        // The fixed building in slot 34 is drawn after the parent's drawing, so it appears on top.
        items[34].draw(canvas, paint, drawX, drawY, true);
    }

    @Override
    public void drawItems(Canvas canvas, int x, int y, Paint paint) {
        Bitmap bitmap;

        if ((Build.VERSION.SDK_INT == 26) || (Build.VERSION.SDK_INT == 27) || (Build.VERSION.SDK_INT == 29)) {
            x = y;
        }
        // Reloads the background after a release, because release nulls it.
        if (this.background == null) {
            this.background = ImageLoader.loadAssetBitmap("m_bg", 8, ".png");
        }
        canvas.drawBitmap(this.background, x, (float)y, paint);
        AllianceEntry city = CityCard.currentCity;
        if (city != null) {

            if (city.status == 1) {
                if (this.seaBitmap == null) {
                    this.seaBitmap = ImageLoader.loadPngBitmap("m_bg_sea", 8);
                    // Computed once when the sea bitmap loads, aligning its right edge with the
                    // content's right edge.
                    this.seaOffsetX = (this.contentWidth - this.seaBitmap.getWidth());
                }
                bitmap = this.seaBitmap;
                canvas.drawBitmap(bitmap, x + this.seaOffsetX, (float)y, paint);
                if (CityCard.currentCity.mode == 1) {
                    if (this.waveAnimation == null) {
                        this.waveAnimation = new WaveAnimation();
                    }
                    // The current wave frame is centred on the scaled point (2687, 296), using the
                    // size of frame 0 for every frame.
                    canvas.drawBitmap(this.waveAnimation.waveFrames[this.waveAnimation.tick], x + UiUtils.scaleValue(2687) - this.waveAnimation.waveFrames[0].getWidth() / 2, y + UiUtils.scaleValue(296) - this.waveAnimation.waveFrames[0].getHeight() / 2, paint);
                    if (this.shipBitmap == null) {
                        this.shipBitmap = ImageLoader.loadPngBitmap("m_ship", 8);
                        // Right-aligned against the content width in the same way as the sea.
                        this.shipOffsetX = (this.contentWidth - this.shipBitmap.getWidth());
                    }
                    bitmap = this.shipBitmap;
                    canvas.drawBitmap(bitmap, x + this.shipOffsetX, (float)y, paint);
                }
            }
        }
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int getItemCount() {
        // Matches the 35 reference positions and the slot arrays built in initPositions.
        return 35;
    }
}
