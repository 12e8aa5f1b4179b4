/*
 * Builds the animation frames for one building. The constructor picks a bitmap set and grid
 * offsets from the owner's model type id. getFrame then maps a running frame counter onto a
 * 50-step cycle. Type id 1 and type id 7 each have their own branch, and every other id takes the
 * default set. Each instance also draws its own random phaseOffset once.
 */
package app.game;

import android.graphics.Bitmap;

import app.image.ImageLoader;
import app.ui.util2.UiUtils;

import java.util.Random;

public class BuildingAnimator {
    /**
     * Set back to 0 by getFrame whenever it is asked for frame 50 or higher.
     */
    public int loopIndex = 0;
    public int phaseOffset = 0;
    public Building owner;
    public Bitmap[] frames;
    public int offsetX1;
    public int offsetY1;
    public int offsetX2;
    public int offsetY2;
    public int offsetX3;
    public int offsetY3;

    public BuildingAnimator(Building owner) {
        this.owner = owner;
        // nextInt(40) yields 0 to 39, drawn once per animator, so animators built together usually
        // get different values.
        this.phaseOffset = new Random().nextInt(40);
        this.frames = new Bitmap[6];
        int index = owner.model.typeId;
        switch (index) {
            case 1:
                this.frames[0] = ImageLoader.loadCachedBitmap("s_building_anim1", 2);
                this.frames[1] = ImageLoader.loadCachedBitmap("s_building_anim2", 2);
                this.frames[2] = ImageLoader.loadCachedBitmap("s_building_anim3", 2);
                this.frames[3] = ImageLoader.loadCachedBitmap("s_building_anim4", 2);
                this.frames[4] = ImageLoader.loadCachedBitmap("s_building_anim5", 2);
                this.frames[5] = ImageLoader.loadCachedBitmap("s_building_anim6", 2);
                // Type 1 fills offsetX1 and offsetY1 from grid index 1, while the default branch
                // uses grid index 0 for the same fields.
                this.offsetX1 = UiUtils.getGridWidth(1);
                this.offsetY1 = UiUtils.getGridHeight(1);
                break;
            case 7:
                // Only slot 0 is loaded for type 7; slots 1 to 5 stay null. Offsets 2 and 3 are
                // set here instead of offset 1.
                this.frames[0] = ImageLoader.loadCachedBitmap("c_building_anim", 2);
                this.offsetX2 = UiUtils.getGridWidth(2);
                this.offsetY2 = UiUtils.getGridHeight(2);
                this.offsetX3 = UiUtils.getGridWidth(3);
                this.offsetY3 = UiUtils.getGridHeight(3);
                break;
            default:
                this.frames[0] = ImageLoader.loadCachedBitmap("building_anim1", 2);
                this.frames[1] = ImageLoader.loadCachedBitmap("building_anim2", 2);
                this.frames[2] = ImageLoader.loadCachedBitmap("building_anim3", 2);
                this.frames[3] = ImageLoader.loadCachedBitmap("building_anim4", 2);
                this.frames[4] = ImageLoader.loadCachedBitmap("building_anim5", 2);
                this.frames[5] = ImageLoader.loadCachedBitmap("building_anim6", 2);
                this.offsetX1 = UiUtils.getGridWidth(0);
                this.offsetY1 = UiUtils.getGridHeight(0);
        }
    }

    // Frames 0-5 play forward, hold on the last frame, play back, then hold on the first frame.
    public final Bitmap getFrame(int frame) {
        if(frame < 6) {
            return this.frames[frame];
        } else if(frame <9) {
            // Frames 6 to 8 repeat frames[5], a hold of three ticks.
            return this.frames[5];
        } else if(frame <15) {
            // Plays backwards: frame 9 gives index 5-0=5 and frame 14 gives 5-5=0.
            return this.frames[5-(frame-9)];
        } else if(frame <50) {
            // Frames 15 to 49 hold frames[0] for 35 ticks.
            return this.frames[0];
        } else {
            // Any frame of 50 or more resets loopIndex and returns frame 0, so one full cycle is
            // 50 ticks long.
            this.loopIndex = 0;
            return getFrame(0);
        }
    }
}
