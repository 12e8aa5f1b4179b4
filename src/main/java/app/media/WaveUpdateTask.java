/*
 * Carries one amplitude sample from AmplitudePollTask to the recorder's listener as a
 * RECORDING_WAVE_UPDATE event whose payload is the number in decimal, for example "0" when the
 * read failed.
 */
package app.media;

import app.ui.window.base.WebWindow;

public class WaveUpdateTask implements Runnable {
    public final int amplitude;
    public final VoiceRecorder recorder;

    public WaveUpdateTask(VoiceRecorder voiceRecorder, int i) {
        this.recorder = voiceRecorder;
        this.amplitude = i;
    }

    @Override // java.lang.Runnable
    public void run() {
        WebWindow webWindow = this.recorder.listener;
        if (webWindow != null) {
            webWindow.sendEvent("RECORDING_WAVE_UPDATE", String.valueOf(this.amplitude));
        }
    }
}
