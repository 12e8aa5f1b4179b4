/*
 * Uploads a crash report as a URL-encoded form POST and reports the outcome back through an
 * Android Handler. UploadTask is a Runnable that checks its CrashData when constructed. When run,
 * it turns the sixteen report fields into form pairs, posts them with the shared UploadClient and
 * wraps any reply in an UploadResponse. It then sends ResultHandler either message 1 carrying that
 * response, or message 0 with no payload when nothing came back. ResultHandler handles the message
 * on the thread whose Looper it was created on.
 */
package app.crash2;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.belleria.war2victory.activity.GameCrashActivity;

import app.crash.callback.CrashCallback;
import app.core.client.crash.report.data.CrashData;
import app.core.client.crash.report.response.UploadClient;
import app.crash.response.UploadResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class CrashReporter {
    public static ExecutorService executor;

    /**
     * The no-argument Handler constructor binds to the creating thread's Looper, so this must be
     * created on a thread that has one, and messages are handled there.
     */
    public static class ResultHandler extends Handler {
        public CrashCallback callback;

        public ResultHandler(CrashCallback callback) {
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            // Only message 1 carries an UploadResponse in obj; message 0 has no payload and is
            // ignored, as is any message when no callback was given.
            if (msg.what == 1 && this.callback != null) {
                int status = ((UploadResponse) msg.obj).statusCode;
                Objects.requireNonNull((GameCrashActivity) this.callback);
            }
        }
    }

    public static class UploadTask implements Runnable {
        public CrashData data;
        public ResultHandler handler;

        /**
         * Fails fast: null data, or a null or empty url, throws NullPointerException here, so run
         * starts with a url; a null handler is allowed and just means no result message.
         */
        public UploadTask(CrashData data, ResultHandler handler) {
            Objects.requireNonNull(data, "DataCollection CAN NOT be null!");
            if (TextUtils.isEmpty(data.url)) {
                throw new NullPointerException("DataCollection's url CAN NOT be empty!");
            }
            this.data = data;
            this.handler = handler;
        }

        @Override
        public void run() {
            String url = data.url;
            // The order of these adds is the order of the fields in the form body, and each value
            // is sent as the CrashData holds it.
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("Time", data.time));
            params.add(new BasicNameValuePair("CrashThread", data.crashThread));
            params.add(new BasicNameValuePair("CrashProgress", data.crashProgress));
            params.add(new BasicNameValuePair("StackTrace", data.stackTrace));
            params.add(new BasicNameValuePair("PackageName", data.packageName));
            params.add(new BasicNameValuePair("VersionCode", data.versionCode));
            params.add(new BasicNameValuePair("VersionName", data.versionName));
            params.add(new BasicNameValuePair("Manufacturer", data.manufacturer));
            params.add(new BasicNameValuePair("ModelNumber", data.modelNumber));
            params.add(new BasicNameValuePair("AndroidVersion", data.androidVersion));
            params.add(new BasicNameValuePair("APIVersion", data.apiVersion));
            params.add(new BasicNameValuePair("NetworkType", data.networkType));
            params.add(new BasicNameValuePair("Resolution", data.resolution));
            params.add(new BasicNameValuePair("GameServerID", data.gameServerId));
            params.add(new BasicNameValuePair("UserID", data.userId));
            params.add(new BasicNameValuePair("PlayerID", data.playerId));
            UploadResponse uploadResponse = null;
            // With an empty url no request is made, uploadResponse stays null and the handler gets
            // message 0.
            if (!TextUtils.isEmpty(url)) {
                HttpPost post = new HttpPost(url);
                List<NameValuePair> cleanParams = new ArrayList<>();
                int size = params.size();
                for (int i = 0; i < size; i++) {
                    NameValuePair pair = params.get(i);
                    if (pair != null) {
                        cleanParams.add(pair);
                    }
                }
                try {
                    // If encoding fails, the exception is only printed and the post goes out
                    // without an entity.
                    post.setEntity(new UrlEncodedFormEntity(cleanParams, "UTF-8"));
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
                HttpResponse response = null;
                try {
                    // Any failure to execute the request is printed and leaves response null,
                    // which later becomes message 0.
                    response = UploadClient.getClient().execute(post);
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
                if (response != null) {
                    int statusCode = response.getStatusLine().getStatusCode();
                    String body = null;
                    // The body is read only for status 200; any other status, e.g. 500, still
                    // yields an UploadResponse with that status and a null body.
                    if (statusCode == 200) {
                        HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            try {
                                body = EntityUtils.toString(entity);
                            } catch (IOException ex3) {
                                ex3.printStackTrace();
                            }
                        }
                    }
                    uploadResponse = new UploadResponse();
                    uploadResponse.statusCode = statusCode;
                    uploadResponse.body = body;
                }
            }
            if (this.handler != null) {
                // Message 1 with obj set means a reply arrived; message 0 means the request failed
                // or was never made.
                Message msg = uploadResponse != null ? this.handler.obtainMessage(1, uploadResponse) : this.handler.obtainMessage(0);
                this.handler.sendMessage(msg);
            }
        }
    }
}
