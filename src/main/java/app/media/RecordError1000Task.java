/*
 * Sends RECORD_FAILED with code "1000" to the recorder's listener when one is set; the sibling
 * tasks differ only in the code string.
 */
package app.media;

import app.ui.window.base.WebWindow;

public class RecordError1000Task implements Runnable {
    public final VoiceRecorder recorder;

    public RecordError1000Task(VoiceRecorder voiceRecorder) {
        this.recorder = voiceRecorder;
    }

    @Override // java.lang.Runnable
    public void run() {
        WebWindow webWindow = this.recorder.listener;
        if (webWindow != null) {
            webWindow.sendEvent("RECORD_FAILED", "1000");
        }
    }
}
