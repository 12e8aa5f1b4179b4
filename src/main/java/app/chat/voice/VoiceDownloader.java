/*
 * Runnable that fetches one voice file and reports the outcome to a Handler. run builds the URL
 * from the baseUrl of the 6001 task and the remote name. It streams the body into a file under
 * voicePath/voice/, named from the current server time. For a .zip remote name it unzips the file
 * to .aac and deletes the archive. On success the local path goes into the recorder's five-entry
 * cache and is posted as what 1, and any failure posts an empty what 0.
 */
package app.chat.voice;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.ui.util.GameUiUtils;
import app.image.request.GameSession;
import app.game.client.image.request.chat.ServerItem;
import ui.ServerTimeView;
import app.ui.util2.UiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runnable that downloads a single voice file from the server.
 *
 * <p>Downloads the .amr file (or a .zip that is then unzipped to .aac), saves
 * it to the voice directory, caches it in the recorder and posts the local
 * path to the handler.</p>
 */
public class VoiceDownloader implements Runnable {

    public final ChatVoiceRecorder recorder;
    public final String remoteName;
    public final Handler handler;

    public VoiceDownloader(ChatVoiceRecorder recorder, String remoteName, Handler handler) {
        this.recorder = recorder;
        this.remoteName = remoteName;
        this.handler = handler;
    }

    @Override
    public void run() {
        ServerItem ns = (ServerItem) GameSession.INSTANCE.createTask(6001);
        long now = ServerTimeView.currentServerTime();

        String filepath = VoiceResources.voicePath + "/voice/";
        String filename;
        // The local extension follows the remote name: a name containing .zip gives .zip, and
        // anything else gives .amr.
        if (remoteName.contains(".zip")) {
            filename = UiUtils.formatTimestamp(now) + ".zip";
        } else {
            filename = UiUtils.formatTimestamp(now) + ".amr";
        }
        boolean downloaded = false;
        String path = ns.baseUrl;
        String url = ns.baseUrl + remoteName;
        HttpURLConnection amrConn = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            URL amrUrl = new URL(url);
            amrConn = (HttpURLConnection) amrUrl.openConnection();
            is = amrConn.getInputStream();

            File dir = new File(filepath);
            File file = new File(filepath, filename);
            // The directory is created on demand, and an existing file with the same name is
            // deleted and recreated.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            os = new FileOutputStream(file);
            // The body is copied in 4096-byte chunks until read returns -1. downloaded becomes
            // true only after the whole stream has been written and closed.
            byte[] b = new byte[4096];
            int n = -1;
            while ((n = is.read(b)) != -1) {
                os.write(b, 0, n);
            }
            os.flush();
            os.close();
            is.close();
            downloaded = true;
        } catch (Exception e) {
            e.printStackTrace();
            downloaded = false;
        } finally {
            // The finally block closes both streams again and disconnects. Errors from a second
            // close are ignored, so the outcome rests only on downloaded.
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception ignored) {
            }
            if (amrConn != null) {
                amrConn.disconnect();
            }
        }
        if (downloaded) {
            if (filename.contains(".zip")) {
                // For example, "T.zip" is unzipped to "T.aac" in the same directory. If unzipping
                // throws, tempName becomes null, and the empty check below sends what 0 without
                // caching anything.
                String tempName = filename.replace(".zip", ".aac");
                try {
                    GameUiUtils.unzipFile(filepath, filename, tempName);
                    File ziped = new File(filepath + filename);
                    ziped.delete();
                } catch (Exception e) {
                    tempName = null;
                }
                filename = tempName;
                if (TextUtils.isEmpty(filename)) {
                    handler.sendEmptyMessage(0);
                    return;
                }
            }
            // cache the voice files to queue
            recorder.enqueue(remoteName, filepath + filename);
            Message msg = handler.obtainMessage();
            // play the downloaded file
            msg.what = 1;
            msg.obj = filepath + filename;
            handler.sendMessage(msg);
        } else {
            handler.sendEmptyMessage(0);
        }
    }

}
