/*
 * Sends SOUND_PLAY_START to the owner's listener with the fixed index -2, so the payload is "-2#"
 * followed by the file's absolute path.
 */
package app.media;

import app.ui.window.base.WebWindow;

import java.io.File;

public class SoundStartTaskMinus2 implements Runnable
{
    public final SoundPlayer owner;
    public final File file;

    public SoundStartTaskMinus2(SoundPlayer owner, File file)
    {
        this.file = file;
        this.owner = owner;
    }

    @Override
    public void run()
    {
        WebWindow l = this.owner.listener;
        if (l != null)
            l.sendEvent("SOUND_PLAY_START", new StringBuilder("-2#").append(file.getAbsolutePath()).toString());
    }
}
