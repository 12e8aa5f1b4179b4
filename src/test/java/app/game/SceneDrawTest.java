// Each scene, taken from ScreenHolder2 after the game's own start, draws one frame (update2, draw2) on a Canvas:
// its background must reach the screen's centre.
package app.game;

import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.dorrevik.GameActivityDorrevik;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.ui.util2.ScreenMetrics;
import app.battle.map.StageSelectScreen;
import app.view.host.Scene;
import standin.server.LoopbackServers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SceneDrawTest {

    @Before
    public void setUp() {
        // the game's own start: onCreate, then the network callback and the main HUD that the scenes use
        // the gateway address the game keeps for the process: loopback
        LoopbackServers.prepare();
        Robolectric.buildActivity(GameActivityDorrevik.class).setup();
        GameActivity.instance.onEvent();
        GameActivity.instance.initMainUi();
    }

    private static ScreenHolder2 scenes() {
        return GameActivity.instance.getSceneData();
    }

    /** Enters the scene as GameSurfaceView.setScene does (load), runs one frame and reads the screen's centre. */
    private static int drawCenter(Scene scene) {
        Bitmap bitmap = Bitmap.createBitmap(ScreenMetrics.SCREEN_W, ScreenMetrics.SCREEN_H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        scene.load();
        scene.update2();
        scene.draw2(canvas, new Paint());
        return bitmap.getPixel(ScreenMetrics.SCREEN_W / 2, ScreenMetrics.SCREEN_H / 2);
    }

    @Test
    public void lobbyDrawsItsBackground() {
        assertNotEquals(Color.BLACK, drawCenter(scenes().getLobbyScreen()));
    }

    @Test
    public void resourceAreaDrawsItsBackground() {
        assertNotEquals(Color.BLACK, drawCenter(scenes().getMapScreen()));
    }

    @Test
    public void cityDrawsItsBackground() {
        assertNotEquals(Color.BLACK, drawCenter(scenes().getCityScene()));
    }

    @Test
    public void worldMapDrawsTerrainFromTheMapFile() {
        assertNotEquals(Color.BLACK, drawCenter(scenes().getMapView()));
    }

    @Test
    public void stageSelectDrawsItsBackground() {
        // entered the way the 14009 reply enters it (LobbyRequestHandler)
        StageSelectScreen stage = scenes().getStageScreen();
        stage.enterStage(1, 0);
        assertNotEquals(Color.BLACK, drawCenter(stage));
    }

    @Test
    public void battleDrawsItsField() {
        assertNotEquals(Color.BLACK, drawCenter(scenes().getBattleView()));
    }
}
