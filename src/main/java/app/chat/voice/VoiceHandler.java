package app.chat.voice;

import android.os.Handler;
import android.os.Message;

import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;

/**
 * Handler for the results of a voice download.
 * <p>
 * msg.what == 1 plays the local file whose path is in msg.obj;
 * msg.what == 0 reports an error.
 */
public class VoiceHandler extends Handler {

    /** The ChatVoiceRecorder to delegate playback commands to. */
    public final ChatVoiceRecorder recorder;

    /**
     * Construct a VoiceHandler with a reference to the ChatVoiceRecorder.
     *
     * @param param The ChatVoiceRecorder instance to delegate playback to.
     */
    public VoiceHandler(ChatVoiceRecorder param) {
        // The no-argument super binds to the creating thread's Looper, so messages and adapter
        // calls run on that thread.
        super();
        this.recorder = param;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // what 0 is a failed download and what 1 carries the local path in obj. Other codes are
        // ignored.
        int code = msg.what;
        switch (code) {
            case 0: {
                recorder.message.voiceState = 0;
                recorder.adapter.notifyDataSetChanged();
                BattleHud hud = BattleHud.getInstance();
                hud.toast.show(R.string.voice_error);
                return;
            }
            case 1: {
                String url = (String) msg.obj;
                // A false return gets the same reset and toast as a failed download.
                if (!recorder.startPlayback(url)) {
                    recorder.message.voiceState = 0;
                    recorder.adapter.notifyDataSetChanged();
                    BattleHud hud = BattleHud.getInstance();
                    hud.toast.show(R.string.voice_error);
                }
                return;
            }
        }
    }
}
