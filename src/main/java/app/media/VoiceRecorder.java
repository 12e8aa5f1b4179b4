/*
 * Holds a MediaRecorder session plus the Timer that polls its amplitude, and after recording
 * stops, uploads voice.amr from tempDir as a multipart POST on a new thread. stopRecording turns
 * recording off, frees the recorder and timer, sets uploading and starts that thread; run clears
 * uploading in its finally block. While uploading is true, stopRecording does nothing. Results
 * reach the listener on the UI thread as RECORD_UPLOADED, carrying the server's first response
 * line, or an empty string on failure.
 */
package app.media;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.belleria.war2victory.activity.GameActivity;

import app.ui.window.base.WebWindow;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class VoiceRecorder implements MediaRecorder.OnInfoListener, Runnable
{
    public String tempDir = null;
    public File file = null;
    public MediaRecorder mediaRecorder = null;

    public boolean recording = false;
    public boolean uploading = false;

    public Timer timer = null;
    public TimerTask timerTask = null;

    public String uploadUrl = null;
    /**
     * Both ids stay -1 until set and are sent as decimal text in the playerid and serverid form
     * fields.
     */
    public long playerId = -1;
    public int serverId = -1;

    public WebWindow listener = null;

    /**
     * Uses the cache dir on API 24 and later, the files dir below that, for record_temp; the
     * folder is not created here.
     */
    public VoiceRecorder(WebWindow listener)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            this.tempDir = new File(GameActivity.instance.getCacheDir(), "record_temp").getAbsolutePath();
        }else{
            this.tempDir = new File(GameActivity.instance.getFilesDir(), "record_temp").getAbsolutePath();
        }

        this.listener = listener;
    }

    /**
     * Only reports whether RECORD_AUDIO is granted; it does not request the permission.
     */
    public boolean hasRecordPermission()
    {
        int hasPermission = ContextCompat.checkSelfPermission(GameActivity.instance, Manifest.permission.RECORD_AUDIO);
        return hasPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The three guards make repeated or overlapping calls harmless: nothing happens unless a
     * session is live and no upload is running.
     */
    public void stopRecording()
    {
        if (!this.recording)
            return;
        if (this.mediaRecorder == null)
            return;
        if (uploading)
            return;

        // Cleared first so a pending amplitude poll treats recording as over and does not read the
        // recorder that is being released.
        recording = false;

        try
        {
            // stop and release errors are swallowed so a recorder that failed to stop is still
            // released and nulled.
            this.mediaRecorder.stop();
        }catch (Exception e)
        {}

        try
        {
            this.mediaRecorder.release();
        }catch (Exception e)
        {}
        this.mediaRecorder = null;

        if (this.timer != null)
        {
            try
            {
                this.timer.cancel();
            }catch (Exception e)
            {}
            this.timer = null;
            try
            {
                this.timerTask.cancel();
            }catch (Exception e)
            {}
            this.timerTask = null;
        }

        // Set before the thread starts so a second stopRecording arriving in between returns
        // early.
        this.uploading = true;
        new Thread(this).start();
    }


    @Override
    public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
        // Code 800 is MediaRecorder's max-duration-reached notice, so reaching the duration limit
        // stops and uploads the recording just like a manual stop.
        if (what == 800)
            stopRecording();
    }

    @Override
    public void run()
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("playerid", new StringBuilder("").append(playerId).toString());
        params.put("serverid", "" + this.serverId);

        HttpURLConnection connection = null;
        DataOutputStream ds = null;
        try
        {
            // Each part opens with "--" plus the boundary and CRLF, and the body ends with "--"
            // boundary "--" CRLF, matching the boundary named in the Content-Type header.
            final String BOUNDARY = "---------7d4a6d158c9";
            final String END_MP_BOUNDARY = "--" + BOUNDARY + "--\r\n";
            String fileName = "voice.amr";
            String fileType = "application/octet-stream";

            URL url = new URL(this.uploadUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

            // Builds the text fields and then the headers of the file part, so all header text
            // goes out in one write before the file bytes.
            StringBuilder sb = new StringBuilder();
            for(Map.Entry<String, String> entry : params.entrySet())
            {
                sb.append("--");
                sb.append(BOUNDARY);
                sb.append("\r\n");
                sb.append("Content-Disposition: form-data; " + "name=\"" + entry.getKey() + "\"\r\n\r\n");
                sb.append(entry.getValue());
                sb.append("\r\n");
            }
            sb.append("--").append(BOUNDARY).append("\r\n");
            StringBuilder mSb = sb;
            StringBuilder fSb = new StringBuilder();
            fSb.append("Content-Disposition: form-data; name=\"file\"; filename=\"");
            fSb.append(fileName);
            fSb.append("\"\r\n");
            fSb.append("Content-Type: ");
            fSb.append(fileType);
            fSb.append("\r\n\r\n");
            mSb.append(fSb.toString());
            ds = new DataOutputStream(connection.getOutputStream());
            ds.write(mSb.toString().getBytes());
            // The uploaded bytes are read from voice.amr under tempDir.
            File iFile = new File(this.tempDir, fileName);
            FileInputStream fis = null;
            // A missing or unreadable file is caught here, so the request still finishes with an
            // empty or partial file part and the closing boundary.
            try {
                fis = new FileInputStream(iFile);
                byte[] buffer = new byte[1024];
                int length = 0;
                while((length = fis.read(buffer)) != -1)
                {
                    ds.write(buffer, 0, length);
                }
                ds.writeBytes("\r\n");
            } catch (Exception e)
            {

            } finally {
                if (fis != null)
                    try { fis.close(); } catch (Exception e) {}
            }
            ds.writeBytes(END_MP_BOUNDARY);
            ds.flush();
            // getInputStream sends the body, and for an HTTP error status it throws, which lands
            // in the outer catch and reports an empty response.
            InputStream is = connection.getInputStream();
            BufferedReader br = null;
            String response = "";
            try {
                InputStreamReader isr = new InputStreamReader(is, "utf-8");
                br = new BufferedReader(isr);
                // Only the first line is kept; on an empty body readLine gives null, and that null
                // becomes the event payload.
                response = br.readLine();
            } catch (Exception e)
            {
                throw e;
            } finally {
                try { is.close(); } catch (Exception e) {}
            }
            final String finalResponse = response;
            GameActivity.instance.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    WebWindow l = listener;
                    if (l != null)
                        l.sendEvent("RECORD_UPLOADED", finalResponse);
                }
            });
        }catch (Exception e)
        {
            e.printStackTrace();

            GameActivity.instance.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    WebWindow l = listener;
                    if (l != null)
                        l.sendEvent("RECORD_UPLOADED", "");
                }
            });
        }finally {
            // Runs on every path, so uploading is cleared and stopRecording works again after both
            // success and failure.
            if (ds != null)
                try { ds.close(); } catch (Exception e) {}
            if (connection != null)
                connection.disconnect();
            uploading = false;
        }
    }
}
