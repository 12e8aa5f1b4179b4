/*
 * Sends SOUND_PLAY_START to the owner's listener with the fixed index -1 instead of a real one, so
 * the payload reads "-1#" followed by the file's absolute path.
 */
package app.media;

import app.ui.window.base.WebWindow;

import java.io.File;

public class SoundStartTaskMinus1 implements Runnable {
    public final SoundPlayer owner;
    public final File file;

    public SoundStartTaskMinus1(SoundPlayer soundPlayer, File file) {
        this.file = file;
        this.owner = soundPlayer;
    }

    @Override // java.lang.Runnable
    public void run() {
        WebWindow webWindow = this.owner.listener;
        if (webWindow != null) {
            webWindow.sendEvent("SOUND_PLAY_START", new StringBuilder("-1#").append(this.file.getAbsolutePath()).toString());
        }
    }
}
