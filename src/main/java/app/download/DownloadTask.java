/*
 * Downloads one URL into a file under a private temp folder on a worker thread and reports the
 * result to a WebWindow. The caller sets url and fileName before each run, and run clears both
 * once the path check is done, so a reused task needs them set again. The target path is checked
 * to lie under tempDir before anything is written. On HTTP 200 the body is streamed to disk and
 * RESOURCE_SAVED_SUCCESS carries the absolute path; another status or any exception sends
 * RESOURCE_DOWNLOAD_FAILED, and every event is posted through GameActivity.instance.runOnUiThread.
 */
package app.download;

import android.os.Build;

import com.belleria.war2victory.activity.GameActivity;

import app.ui.window.base.WebWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask implements Runnable
{
    public String url = null;
    public String fileName = null;
    public String tempDir = null;
    public WebWindow listener = null;

    /**
     * Both paths are made canonical, so ".." segments are resolved, and only files strictly below
     * tempDir pass: appending the separator stops a sibling such as download_temp2 from matching
     * and rejects tempDir itself. An IOException while resolving counts as outside.
     */
    private boolean isInsideTempDir(File file)
    {
        try
        {
            String base = new File(this.tempDir).getCanonicalPath();
            return file.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e)
        {
            return false;
        }
    }

    /**
     * On API 24 and later the temp folder sits in the cache dir, otherwise in the files dir; the
     * folder itself is only created later by run.
     */
    public DownloadTask(WebWindow listener)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            this.tempDir = new File(GameActivity.instance.getCacheDir(), "download_temp").getAbsolutePath();
        }else{
            this.tempDir = new File(GameActivity.instance.getFilesDir(), "download_temp").getAbsolutePath();
        }

        this.listener = listener;
    }

    @Override
    public void run()
    {

        // Copied locally and cleared so the task can be reused; a later run with no new url fails
        // at new URL(null) and reports failure.
        String url = this.url;
        this.url = null;
        HttpURLConnection httpConnection = null;

        final File file = new File(this.tempDir, this.fileName);
        // A fileName that escapes tempDir, for example "../x", is refused before anything on disk
        // is touched and reported as a failure.
        if (!isInsideTempDir(file))
        {
            this.fileName = null;
            GameActivity.instance.runOnUiThread(new DownloadFailureTask(this));
            return;
        }
        // An earlier file of the same name is removed, and mkdirs creates tempDir plus any
        // subfolders named inside fileName.
        if (file.exists()) file.delete();
        file.getParentFile().mkdirs();

        this.fileName = null;

        try
        {
            URL u = new URL(url);
            httpConnection = (HttpURLConnection) u.openConnection();
            httpConnection.setDoInput(true);
            httpConnection.setDoOutput(false);

            // Only status 200 counts as success; any other code sends the failure event, and since
            // the old file was deleted above, no file is left.
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                InputStream inputStream = httpConnection.getInputStream();
                byte[] buffer = new byte[4096];
                int temp;
                FileOutputStream outputStream = null;
                // A read or write error passes through this finally to the outer catch, which
                // deletes the partial file.
                try
                {
                    outputStream = new FileOutputStream(file);
                    // read returns -1 at end of stream; zero-length reads are skipped rather than
                    // written.
                    while ((temp = inputStream.read(buffer)) >= 0)
                    {
                        if (temp > 0)
                            outputStream.write(buffer, 0, temp);
                    }
                } finally
                {
                    // Each stream closes in its own try so a failure closing the output still lets
                    // the input close; close errors are ignored.
                    try
                    {
                        if (outputStream != null)
                            outputStream.close();
                    } catch (Exception e)
                    {
                    }
                    try
                    {
                        inputStream.close();
                    } catch (Exception e)
                    {
                    }
                }

                // The path is only sent after both streams are closed, so the listener is told
                // about a fully written file.
                GameActivity.instance.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        WebWindow l = DownloadTask.this.listener;
                        if (l != null)
                            l.sendEvent("RESOURCE_SAVED_SUCCESS", file.getAbsolutePath());
                    }
                });
            } else
            {
                GameActivity.instance.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        WebWindow l = DownloadTask.this.listener;
                        if (l != null)
                            l.sendEvent("RESOURCE_DOWNLOAD_FAILED", "");
                    }
                });
            }
        } catch (Exception e)
        {
            // Partial output is removed so a failed download leaves no file; this branch returns
            // early, which is why the connection is disconnected here as well as below.
            if (file.exists()) file.delete();
            if (httpConnection != null)
            {
                try
                {
                    httpConnection.disconnect();
                } catch (Exception ignored)
                {
                }
            }
            GameActivity.instance.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    WebWindow l = DownloadTask.this.listener;
                    if (l != null)
                        l.sendEvent("RESOURCE_DOWNLOAD_FAILED", "");
                }
            });
            return;
        }

        // Reached after both the 200 and the non-200 branches, so the connection is released in
        // either case.
        if (httpConnection != null)
        {
            try
            {
                httpConnection.disconnect();
            } catch (Exception e)
            {
            }
        }
    }
}
