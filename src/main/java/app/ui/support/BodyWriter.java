/*
 * Writes a cached entry's body into a pipe, then closes the pipe even if writing failed, so the
 * pipe's reader reaches end of stream.
 */
package app.ui.support;

import java.io.PipedOutputStream;

public class BodyWriter implements Runnable {
    public final PipedOutputStream pipe;
	public final WebCacheClient.CacheEntry entry;
    public BodyWriter(WebCacheClient client, PipedOutputStream pipe, WebCacheClient.CacheEntry entry) {
        this.pipe = pipe;
        this.entry = entry;
    }
    @Override
    public void run() {
        try {
            pipe.write(entry.body);
        } catch (Throwable e) {}
        try {
            pipe.close();
        } catch (Exception e) {}
    }
}
