/*
 * Downloads an APK from the "URL" extra into the app's files directory, shows progress in one
 * notification, then opens the package installer. onStartCommand prepares the target file and the
 * notification and starts DownloadTask on a new thread. The task calls downloadFile and posts a
 * result code to handler, which runs on the thread that created the service and either launches
 * the install or shows a failure, then stops the service. The fields are shared by all three
 * steps, so onStartCommand must set them before DownloadTask runs. Every post uses the same
 * notification id, so each one replaces the last.
 */
package com.belleria.war2victory.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;


import app.ui.util.GameUiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import com.belleria.war2victorylib.R;

public class UpdateService extends Service {
    public String downloadUrl;// 下载链接地址
    public String appTitle;
    public PendingIntent contentIntent;
    public File saveDir = null;
    public File apkFile = null;
    public NotificationManager notificationManager = null;
    public Notification notification = null;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // The system can deliver a null intent when it restarts the service; with nothing to
            // download, the service stops and asks not to be restarted.
            if (intent == null) {
                stopSelf();
                return START_NOT_STICKY;
            }
            downloadUrl = intent.getExtras().getString("URL");
            appTitle = getString(R.string.app_name);

            saveDir = new File(getFilesDir().getAbsolutePath());

            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }

            // The file name is fixed, so each run overwrites the previous download.
            apkFile = new File(saveDir.getPath(), "war2victory.apk");

            // Deleting and recreating leaves an empty file before any bytes arrive.
            if (apkFile.exists()) {
                apkFile.delete();
            }
            apkFile.createNewFile();


            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            contentIntent = PendingIntent.getActivity(this,
                    0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);

            long when = System.currentTimeMillis();

            Notification.Builder builder = new Notification.Builder(this);
            builder.setContentTitle(appTitle);
            builder.setContentText("0%");
            builder.setSmallIcon(R.drawable.icon);
            builder.setContentIntent(contentIntent);
            notification = builder.getNotification();
            // FLAG_ONGOING_EVENT stops the user from swiping the progress notification away while
            // the download runs.
            notification.flags = Notification.FLAG_ONGOING_EVENT;

            notification.icon = R.drawable.icon;
            notificationManager.notify(113685, notification);

            // 开启线程下载
            new Thread(new DownloadTask()).start();

        } catch (IOException e) {
            // Only IOException from creating the file lands here; the user gets a toast and the
            // service stops.
            e.printStackTrace();
            GameUiUtils.showUpdateToast(this, R.string.download_file_fail);
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    public class DownloadTask implements Runnable {
        /**
         * The Message is taken from handler when the task is built, and handler, as an instance
         * field, already exists by then.
         */
        public Message message = handler.obtainMessage();

        @Override
        public void run() {
            // The success code 0 is preset, and the catch below changes it to 1.
            message.what = 0;
            try {

                // The folder and file are checked again on the worker thread in case they were
                // removed after onStartCommand.
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }

                if (!apkFile.exists()) {
                    apkFile.createNewFile();
                }

                long downloadSize = downloadFile(downloadUrl, apkFile);

                // A download that wrote no bytes sends no message, so neither the install branch
                // nor the failure branch runs.
                if (downloadSize > 0) {
                    handler.sendMessage(message);
                }

            } catch (Exception e) {
                // Any exception, including the one downloadFile throws for a non-200 response, is
                // reported as code 1.
                message.what = 1;
                handler.sendMessage(message);
            }
        }

    }

    // what == 0: download finished, install the APK; what == 1: download failed
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String path = apkFile.getAbsolutePath();
                    try {
                        // Mode 644 lets other processes read the file; if exec fails, the error is
                        // only printed and the install still goes ahead.
                        String command = "chmod 644 " + path;
                        Runtime runtime = Runtime.getRuntime();
                        runtime.exec(command);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Uri uri = Uri.fromFile(apkFile);
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                    // Service context, not from an Activity.
                    installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    startActivity(installIntent);

                    notificationManager.cancel(113685);

                    stopSelf();
                    break;

                case 1:
                    String text = getString(R.string.download_file_fail);
                    long when = System.currentTimeMillis();

                    Notification.Builder builder = new Notification.Builder(UpdateService.this);
                    builder.setContentTitle(appTitle);
                    builder.setContentText(text);
                    builder.setSmallIcon(R.drawable.icon);
                    builder.setContentIntent(contentIntent);
                    notification = builder.getNotification();
                    // FLAG_AUTO_CANCEL replaces the ongoing flag, so the failure notice can be
                    // dismissed.
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notification.icon = R.drawable.icon;
                    notificationManager.notify(113685, notification);
                    GameUiUtils.showUpdateToast(UpdateService.this, R.string.update_server_fail);
                    stopSelf();
                    break;
                default:
                    stopSelf();
            }
        }

    };

    /**
     * Streams the response body into saveFile and returns the number of bytes written; any status
     * other than 200 throws.
     */
    public long downloadFile(String url, File saveFile) throws Exception {
        long downloadSize = 0;
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL _url = new URL(url);
            conn = (HttpURLConnection) _url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);

            // getContentLength returns -1 when the server sends no length, and the percentage then
            // stays at 0.
            int fileSize = conn.getContentLength(); // 文件大小

            if (conn.getResponseCode() == 200) {
                is = conn.getInputStream();
                fos = new FileOutputStream(saveFile, false);
                byte[] buf = new byte[4096];

                int ch = 0;
                while ((ch = is.read(buf)) > 0) {
                    fos.write(buf, 0, ch);
                    downloadSize += ch;

                    // The math is done in long because downloadSize is long; e.g. 500,000 of
                    // 2,000,000 bytes gives 500,000 * 100 / 2,000,000 = 25, shown as "25%".
                    long downloadCount = fileSize > 0 ? downloadSize * 100 / fileSize : 0;

                    // A new notification is built and posted after every chunk of up to 4096
                    // bytes.
                    Notification.Builder builder = new Notification.Builder(this);
                    builder.setContentTitle(appTitle);
                    builder.setContentText(downloadCount + "%");
                    builder.setSmallIcon(R.drawable.icon);
                    builder.setContentIntent(contentIntent);
                    notification = builder.getNotification();
                    notification.flags = Notification.FLAG_ONGOING_EVENT;
                    notificationManager.notify(113685, notification);
                }

            } else {
                throw new Exception("fail!");
            }
        } finally {
            // The finally block runs on success and on failure, so the connection and both streams
            // are released either way.
            if (conn != null) {
                conn.disconnect();
            }

            if (is != null) {
                is.close();
            }

            if (fos != null) {
                fos.close();
            }
        }
        return downloadSize;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
