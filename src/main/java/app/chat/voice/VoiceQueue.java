package app.chat.voice;

import java.util.ArrayList;

/**
 * A simple FIFO queue used by {@link ChatVoiceRecorder} to cap the number of
 * cached voice files. When the queue holds five entries, the oldest file is
 * deleted and removed.
 */
public class VoiceQueue {

    /** The queue entries storing remote-name-to-local-path mappings. */
    public ArrayList<StringPair> entries = new ArrayList<StringPair>();

    /** Current number of entries in the queue. */
    public int size = 0;

}
