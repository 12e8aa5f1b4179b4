/*
 * Closes a piped output stream and ignores errors, so a reader waiting on the paired input ends
 * with no data.
 */
package app.ui.support;

import java.io.PipedOutputStream;

public class StreamCloser implements Runnable {
    public final PipedOutputStream pipe;

    public StreamCloser(WebCacheClient client, PipedOutputStream pipe) {
        this.pipe = pipe;
    }

    @Override
    public void run() {
        try {
            pipe.close();
        } catch (Exception e) {}
    }
}
