package app.chat.voice;

import com.belleria.war2victorylib.R;

/**
 * Static resources of the voice chat.
 *
 * <p>The {@link #voicePath} field must be set before a
 * {@link ChatVoiceRecorder} is created.</p>
 */
public class VoiceResources {

    /** Volume level icons, from lowest to highest. */
    public static final int[] volumeIcons = {
            R.drawable.voice_volume1,
            R.drawable.voice_volume2,
            R.drawable.voice_volume3,
            R.drawable.voice_volume4,
            R.drawable.voice_volume5,
            R.drawable.voice_volume6,
            R.drawable.voice_volume7
    };

    /** Absolute path to the voice storage directory on the device. */
    public static String voicePath;

}
