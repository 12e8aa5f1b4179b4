/*
 * Runs on the UI thread to send RESOURCE_DOWNLOAD_FAILED, with an empty payload, to the download
 * task's listener when one is set.
 */
package app.download;

import app.ui.window.base.WebWindow;

public class DownloadFailureTask implements Runnable
{
    public final DownloadTask task;
    public DownloadFailureTask(DownloadTask task)
    {
        this.task = task;
    }
    @Override
    public void run()
    {
        WebWindow l = this.task.listener;
        if (l != null)
            l.sendEvent("RESOURCE_DOWNLOAD_FAILED", "");
    }
}
