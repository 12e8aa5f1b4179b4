package app.chat.voice;

import android.media.MediaPlayer;
import android.text.TextUtils;

import chat.ui.ChatMessage;
import chat.ui.ChatMessageAdapter;
import audio.AudioPlayer;
import app.ui.util2.SoundManager;

import java.io.File;

/**
 * Manages voice message playback and caching.
 *
 * Cleans up stale voice files on construction, manages a FIFO cache of
 * up to five recent voice files, and controls the AudioPlayer for playback,
 * pausing the background music meanwhile.
 */
public class ChatVoiceRecorder {
    public AudioPlayer player;
    public ChatMessage message;
    public ChatMessageAdapter adapter;
    public VoiceQueue queue;
    // The voice play listener reads the queue as cache.
    public VoiceQueue cache;

    /**
     * Constructs a ChatVoiceRecorder.
     * Deletes stale voice files from the voice path and initializes the FIFO cache.
     *
     * @param adapter the ChatMessageAdapter for UI notifications
     */
    public ChatVoiceRecorder(ChatMessageAdapter adapter) {
        // A null or empty voicePath throws, so VoiceResources.voicePath must be set before
        // construction.
        String voicePath = VoiceResources.voicePath;
        if (TextUtils.isEmpty(voicePath)) {
            throw new NullPointerException("ChatVoiceRecorder Not Initialized!");
        }
        // Any failure during cleanup is swallowed, and construction still creates the queue.
        try {
            File file = new File(voicePath + "/voice/");
            file.toString();
            String[] names = file.list();
            if (null != names) {
                for (String name : names) {
                    // Matches by substring, so a name containing .amr, .zip or .aac anywhere in it
                    // is deleted, not only by its extension.
                    boolean is_amr = name.contains(".amr");
                    boolean is_zip = name.contains(".zip") || name.contains(".aac");
                    // cleanup all amr and zip/aac files
                    if (is_amr || is_zip) {
                        file = new File(voicePath + "/voice/" + name);
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
        }
        this.adapter = adapter;
        queue = new VoiceQueue();
        cache = queue;
    }

    /**
     * Enqueues a downloaded voice file into the FIFO cache.
     * If the queue is full, the oldest file is deleted from disk and
     * removed from the queue before the new entry is added.
     *
     * @param remoteName the remote filename key
     * @param localPath  the local filesystem path of the downloaded file
     */
    public void enqueue(String remoteName, String localPath) {
        VoiceQueue q = queue;
        // Caps the queue at five. The sixth enqueue deletes the oldest file first, so size never
        // exceeds five. A repeated remoteName is added as a separate entry.
        if (q.size >= 5) {
            // value holds the local path. A failed delete is ignored and the entry is still
            // removed.
            String name = q.entries.get(0).value;
            File file = new File(name);
            file.delete();
            q.entries.remove(0);
            q.size--;
        }
        StringPair sp = new StringPair();
        sp.key = remoteName;
        sp.value = localPath;
        q.entries.add(sp);
        q.size++;
    }

    /**
     * Starts playback of a voice file.
     * Stops any currently playing voice, creates or reuses the AudioPlayer,
     * and sets up a completion listener that resets the voice state and notifies the adapter.
     *
     * @param localPath the local filesystem path of the voice file
     * @return true if playback started successfully, false on error
     */
    public boolean startPlayback(String localPath) {
        if (player == null) {
            player = new AudioPlayer();
        }
        final AudioPlayer ap = player;
        // stop the current playback
        if (ap.player != null) {
            ap.player.stop();
            ap.prepared = false;
            ap.looping = false;
            ap.playing = false;
            ap.state = 0;
        }
        try {
            // A failed load returns before music is paused, so there is nothing to resume.
            if (!player.load(localPath)) return false;
            // pause sound!
            SoundManager.getInstance().pauseMusic();
            player.looping = false;
            player.play();
            // Set after play(). On completion, music resumes and the message is marked stopped.
            player.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    SoundManager.getInstance().resumeMusic();
                    // 0 = stopped
                    message.voiceState = 0;
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            // resume sound!
            SoundManager.getInstance().resumeMusic();
            // The player is dropped, so the next call builds a new AudioPlayer.
            player = null;
            return false;
        }
        // update play state (1 = playing)
        message.voiceState = 1;
        adapter.notifyDataSetChanged();
        return true;
    }

    /**
     * Stops the currently playing voice, resets the message to the stopped state,
     * and notifies the adapter.
     */
    public boolean playFile(String localPath) {
        return startPlayback(localPath);
    }

    public void stopPlaying() {
        stopPlayback();
    }

    public void stopPlayback() {
        // With no player created, nothing happens and the message state is left unchanged.
        if (player != null) {
            SoundManager.getInstance().resumeMusic();
            AudioPlayer ap = player;
            // Pauses only if playing, then stops and resets the flags as in startPlayback.
            if (ap.player != null && ap.playing) {
                ap.player.pause();
                ap.playing = false;
            }
            ap = player;
            if (ap.player != null) {
                ap.player.stop();
                ap.prepared = false;
                ap.looping = false;
                ap.playing = false;
                ap.state = 0;
            }
            message.voiceState = 0;
            adapter.notifyDataSetChanged();
        }
    }

}
