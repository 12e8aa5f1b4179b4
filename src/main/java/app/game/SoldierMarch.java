/*
 * Sets up a unit moving along a march route. From the total and remaining seconds it places the
 * unit at the share of the route already covered. It then derives a per-millisecond velocity
 * toward the end point. Finally it loads a bottom icon and a grid of animation frames chosen by
 * unitType and route direction. setAttacking switches the attack state, resetting fadeState and
 * playing the attack sound on each change.
 */
package app.game;

import android.graphics.Bitmap;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.image.request.model.ExpeditionInfo;
import app.ui.util2.SoundManager;
import ui.ServerTimeView;

public class SoldierMarch {
    public Bitmap icon;
    public Bitmap[][] frames;
    public float posX;
    public float posY;
    public long createdAt;
    public ExpeditionInfo soldierInfo;
    public long startTime;
    public boolean attacking;
    public ValueHolder fadeState;
    public float velocityY;
    public float velocityX;
    public float dirY;
    public float dirX;
    public float travelled;
    public float distance;
    public float speed;
    public int frameCount;
    public String[] lineBottomNames;
    public String[] iconPrefixes;
    public MarchLine route;

    public SoldierMarch(MarchLine route, ExpeditionInfo info, float startX, float startY, float endX, float endY, int offsetX, int offsetY) {
        this.attacking = false;
        // Both name arrays are indexed by unitType 0 to 5, and index 6 is used when groupCount is
        // -1.
        this.lineBottomNames = new String[]{"soldier_line_bottom_red", "soldier_line_bottom_red", "soldier_line_bottom_yellow", "soldier_line_bottom_blue", "soldier_line_bottom_yellow", "soldier_line_bottom_red", "soldier_line_bottom_white"};
        this.iconPrefixes = new String[]{"soldier_", "soldier_", "truck_", "plane_", "jeep_", "soldier_", "soldier_line_icon_x"};
        this.route = route;
        this.soldierInfo = info;
        this.startTime = info.totalSeconds + 1L;
        // The start point is moved by the caller's offsets before the travelled share is added.
        this.posX = startX - (float) offsetX;
        this.posY = startY - (float) offsetY;
        float dx = endX - startX;
        float dy = endY - startY;
        this.distance = (float) Math.hypot(dx, dy);
        // These form the unit direction vector. Start and end must differ, or distance is 0 and
        // both components become NaN.
        this.dirY = dy / this.distance;
        this.dirX = dx / this.distance;
        // Part of the route already covered when this march is created
        this.travelled = (float) (this.startTime - (1L + this.soldierInfo.remainingSeconds)) * this.distance / (float) this.startTime;
        // Example: totalSeconds 99, remainingSeconds 49 and distance 500 give startTime 100 and
        // travelled (100 - 50) * 500 / 100 = 250, so the unit starts halfway and posX gains dx /
        // 2.
        this.posX += dx * this.travelled / this.distance;
        this.posY += dy * this.travelled / this.distance;
        // Speed is distance per millisecond over what is left; in the example it is (500 - 250) /
        // 49000, about 0.0051. A remainingSeconds of 0 makes it infinite.
        this.speed = (this.distance - this.travelled) / (float) (this.soldierInfo.remainingSeconds * 1000L);
        this.velocityX = this.dirX * this.speed;
        this.velocityY = this.speed * this.dirY;
        this.createdAt = ServerTimeView.currentServerTime();
        GameActivity.instance.getAssets();
        if (this.soldierInfo.groupCount == -1) {
            this.icon = ImageLoader.loadCachedBitmap(this.lineBottomNames[6], 18);
            this.frames = new Bitmap[1][1];
            this.frames[0][0] = ImageLoader.loadCachedBitmap(this.iconPrefixes[6], 18);
        } else {
            this.icon = ImageLoader.loadCachedBitmap(this.lineBottomNames[this.soldierInfo.unitType], 18);
            int framesPerGroup;
            switch (this.soldierInfo.unitType) {
                case 0:
                case 1:
                    framesPerGroup = 8;
                    break;
                case 2:
                    framesPerGroup = 2;
                    break;
                case 3:
                    framesPerGroup = 16;
                    break;
                case 4:
                    framesPerGroup = 2;
                    break;
                case 5:
                    framesPerGroup = 8;
                    break;
                default:
                    framesPerGroup = 1;
            }
            // There is one row per group, and every row receives the same image names, so
            // groupCount only sets the row count.
            this.frames = new Bitmap[this.soldierInfo.groupCount][framesPerGroup];
            for (int row = 0; row < this.frames.length; ++row) {
                for (int col = 0; col < framesPerGroup; ++col) {
                    // Other types load prefix + direction + "_" + col, so type 2 loads "truck_" +
                    // direction + "_0" and "_1".
                    if (this.soldierInfo.unitType != 3) {
                        this.frames[row][col] = ImageLoader.loadCachedBitmap(this.iconPrefixes[this.soldierInfo.unitType] + this.route.direction + "_" + col, 18);
                    } else if (col < 4) {
                        this.frames[row][col] = ImageLoader.loadCachedBitmap(this.iconPrefixes[this.soldierInfo.unitType] + this.route.direction + "_0", 18);
                    } else if (col >= 4 && col < 8) {
                        this.frames[row][col] = ImageLoader.loadCachedBitmap(this.iconPrefixes[this.soldierInfo.unitType] + this.route.direction + "_1", 18);
                    } else if (col >= 8 && col < 12) {
                        this.frames[row][col] = ImageLoader.loadCachedBitmap(this.iconPrefixes[this.soldierInfo.unitType] + this.route.direction + "_0", 18);
                    } else if (col >= 12 && col < 16) {
                        this.frames[row][col] = ImageLoader.loadCachedBitmap(this.iconPrefixes[this.soldierInfo.unitType] + this.route.direction + "_2", 18);
                    }
                }
            }
        }
    }

    /**
     * Does nothing when the state is unchanged. Any real change, including back to false, creates
     * or resets fadeState and plays the attack sound.
     */
    public void setAttacking(boolean attacking) {
        if (this.attacking == attacking) {
            return;
        }
        if (this.fadeState == null) {
            this.fadeState = new ValueHolder();
        } else {
            this.fadeState.value = 0;
        }
        SoundManager.getInstance().playEffect(R.raw.battle_attack);
        this.attacking = attacking;
    }
}
