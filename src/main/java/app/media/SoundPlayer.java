/*
 * Holds a MediaPlayer slot and the WebWindow that the sound start tasks notify.
 */
package app.media;

import android.media.MediaPlayer;

import app.ui.window.base.WebWindow;

public class SoundPlayer
{
    public MediaPlayer player = null;

    public WebWindow listener = null;

    public SoundPlayer(WebWindow listener)
    {
        this.listener = listener;
    }
}
