package app.core.client.crash.report.response;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The one HTTP client the crash uploads share. It is the client HttpTransport uses too: Android's
 * own org.apache.http.conn.ssl classes stand before the library's, whose newer TLS factory
 * (HttpClients.createDefault) cannot load beside them.
 */
public class UploadClient {
    private static HttpClient client;

    public static synchronized HttpClient getClient() {
        if (client == null) {
            client = new DefaultHttpClient();
        }
        return client;
    }
}
