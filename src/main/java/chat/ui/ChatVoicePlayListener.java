/*
 * Plays a voice message when its button is tapped, through ChatPanel's shared ChatVoiceRecorder. A
 * message that is already playing or waiting is first reset to state 0, and tapping that same
 * message again only stops it. Otherwise the message becomes the recorder's current one and its
 * url is looked up in the recorder's cache. A cached file is played directly; when there is none
 * or playing fails, the state goes to 2 and a download is scheduled.
 */
package chat.ui;

import android.text.TextUtils;
import android.view.View;

import app.ui.chat.ChatPanel;
import app.chat.voice.ChatVoiceRecorder;
import app.chat.voice.StringPair;
import app.chat.voice.VoiceDownloader;
import app.chat.voice.VoiceHandler;
import app.chat.voice.VoiceQueue;
import app.ui.util.GameUiUtils;
import app.image.LoadExecutor;

import java.util.concurrent.TimeUnit;

public class ChatVoicePlayListener implements View.OnClickListener {

    public final ChatMessage message;

    public ChatVoicePlayListener(
        ChatMessageAdapter.ChatMessageViewHolder chatMessageViewHolder, ChatMessage message) {
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        GameUiUtils.playButtonSound((byte) 0);
        ChatVoiceRecorder recorder = ChatPanel.getInstance().voiceRecorder;
        String voiceUrl = message.voiceUrl;
        ChatMessage playing = recorder.message;
        if (playing != null && playing.voiceState != 0) {
            playing.voiceState = 0;
            recorder.adapter.notifyDataSetChanged();
            // Clicking the message that is already playing only stops it
            if (TextUtils.equals(recorder.message.voiceUrl, voiceUrl)) {
                recorder.stopPlaying();
                return;
            }
        }
        recorder.message = message;
        VoiceQueue cache = recorder.cache;
        String path = null;
        if (!TextUtils.isEmpty(voiceUrl)) {
            // Only the first cache.size entries are scanned; an empty url skips the scan and
            // always leads to a download.
            for (int i = 0; i < cache.size; i++) {
                StringPair entry = cache.entries.get(i);
                if (voiceUrl.equals(entry.key)) {
                    path = entry.value;
                    break;
                }
            }
        }
        // Download the voice file when it is not cached or cannot be played
        if (TextUtils.isEmpty(path) || !recorder.playFile(path)) {
            VoiceHandler handler = new VoiceHandler(recorder);
            recorder.message.voiceState = 2;
            recorder.adapter.notifyDataSetChanged();
            LoadExecutor executor = LoadExecutor.getInstance();
            VoiceDownloader downloader = new VoiceDownloader(recorder, voiceUrl, handler);
            // A zero delay schedules the download to run at once on the executor's scheduler.
            executor.scheduler.schedule(downloader, 0L, TimeUnit.SECONDS);
        }
    }
}
