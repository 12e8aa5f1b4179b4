/*
 * Loads four wave frames, wave_001 to wave_004, through the image cache with group 2; frameIndex
 * and tick start at zero and are not changed here.
 */
package app.game;

import android.graphics.Bitmap;

import app.image.ImageLoader;

public class WaveAnimation {
    public Bitmap[] waveFrames;
    public int frameIndex = 0;
    public int tick = 0;

    public WaveAnimation() {
        this.waveFrames = new Bitmap[4];
        this.waveFrames[0] = ImageLoader.loadCachedBitmap("wave_001", 2);
        this.waveFrames[1] = ImageLoader.loadCachedBitmap("wave_002", 2);
        this.waveFrames[2] = ImageLoader.loadCachedBitmap("wave_003", 2);
        this.waveFrames[3] = ImageLoader.loadCachedBitmap("wave_004", 2);
    }
}
