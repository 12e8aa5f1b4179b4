/*
 * Tells the owning SoundPlayer's listener that playback of a file began, with payload
 * index#absolutePath, so index 3 gives "3#" followed by the path.
 */
package app.media;

import app.ui.window.base.WebWindow;

import java.io.File;

public class IndexedSoundStartTask implements Runnable {
    public final SoundPlayer owner;
    public final int index;
    public final File file;

    public IndexedSoundStartTask(SoundPlayer soundPlayer, int i, File file) {
        this.owner = soundPlayer;
        this.index = i;
        this.file = file;
    }

    @Override // java.lang.Runnable
    public void run() {
        WebWindow webWindow = this.owner.listener;
        if (webWindow != null) {
            webWindow.sendEvent("SOUND_PLAY_START", String.valueOf(this.index) + "#" + this.file.getAbsolutePath());
        }
    }
}
