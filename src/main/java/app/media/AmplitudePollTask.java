/*
 * Fires on a Timer thread and moves to the UI thread to read the recorder's peak amplitude, which
 * it passes on as a WaveUpdateTask. Once the recorder's recording flag is false, the poll cancels
 * and clears the recorder's timer and timer task itself, so polling also ends when recording stops
 * by another path.
 */
package app.media;

import com.belleria.war2victory.activity.GameActivity;

import java.util.TimerTask;

public class AmplitudePollTask extends TimerTask {
    public final VoiceRecorder recorder;

    public AmplitudePollTask(VoiceRecorder voiceRecorder) {
        this.recorder = voiceRecorder;
    }

    public void run() {
        GameActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
                VoiceRecorder r = recorder;
                if (r.recording) {
                    int i = 0;
                    try {
                        // If getMaxAmplitude throws, the sample sent is 0.
                        i = r.mediaRecorder.getMaxAmplitude();
                    } catch (Exception e) {
                    }
                    GameActivity.instance.runOnUiThread(new WaveUpdateTask(r, i));
                } else if (r.timer != null) {
                    try {
                        r.timer.cancel();
                    } catch (Exception e2) {
                    }
                    r.timer = null;
                    try {
                        r.timerTask.cancel();
                    } catch (Exception e3) {
                    }
                    r.timerTask = null;
                }
            }
        });
    }
}
