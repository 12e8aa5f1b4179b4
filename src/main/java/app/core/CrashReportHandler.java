/*
 * Extends the base crash handler with game-specific crash output: a screenshot of the running
 * game, a hand-off of crash details to GameCrashActivity, and a sectioned JSON crash log. All
 * three read shared static game state rather than parameters, namely GameActivity.instance,
 * ServerConfig and GameUiUtils, plus the appContext field inherited from the base class.
 * captureScreenshot paints the current scene and window into a bitmap and saves it as a JPEG.
 * saveCrashLog packs details into intent extras and ends the process. buildCrashLog gathers crash,
 * app, device, server and player sections into one JSONArray.
 */
package app.core;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.activity.GameCrashActivity;

import app.image.request.GameSession;
import app.image.request.ServerConfig;
import app.game.client.image.request.game.PlayerInfo;
import app.ui.util.GameUiUtils;
import app.ui.util2.ScreenMetrics;
import app.view.host.Scene;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 崩溃处理器
 * <p>
 * <p>用于捕获程序运行时产生的异常，并收集异常产生时的设备和程序参数
 *
 */
public class CrashReportHandler extends app.crash.report.CrashReportHandler {

    /**
     * 初始化对象上下文以及原始异常处理器
     *
     * @param context      设备上下文
     * @param uncaughtExceptionHandler 原始异常处理器
     */
    public CrashReportHandler(Context context, Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        super(context, uncaughtExceptionHandler, false);
    }

    /**
     * Builds a screen-sized bitmap of the game, saves it as a JPEG and returns its path. It
     * returns null when storage isn't mounted, and also when any step throws, including a null
     * GameActivity.instance or a file that won't open, so callers must accept a missing
     * screenshot.
     */
    @Override
    public String captureScreenshot() {
        String screenshotPath = null;
        try {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return null;
            }
            // A fixed file name in the external storage root, so each crash overwrites the
            // previous screenshot.
            screenshotPath = Environment.getExternalStorageDirectory() + "/crash_screenshot.jpg";
            int width = ScreenMetrics.width;
            int height = ScreenMetrics.height;
            // The size comes from ScreenMetrics, not the view; ARGB_4444 uses 2 bytes per pixel,
            // so 1280 by 720 takes 1,843,200 bytes.
            Bitmap screenshot = Bitmap.createBitmap(0 + width, height, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(screenshot);
            Paint paint;
            Scene scene = GameActivity.instance.getCurrentScene();
            // When a scene is active it is painted first, the game SurfaceView is then set GONE,
            // and the window's decor view is drawn onto the same canvas on top of the scene.
            if (scene != null) {
                SurfaceView surface = GameActivity.instance.gameView;
                paint = new Paint();
                paint.setAntiAlias(true);
                scene.draw2(canvas, paint);
                surface.setVisibility(View.GONE);
            }
            Activity activity = GameActivity.instance;
            activity.getWindow().getDecorView().draw(canvas);
            File crashScreenshot = new File(screenshotPath);
            FileOutputStream fos = new FileOutputStream(crashScreenshot);
            // The stream is closed even if compress throws; the outer catch then still returns
            // null, leaving whatever part of the file was written.
            try {
                screenshot.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } finally {
                fos.close();
            }
        } catch (Exception ignored) {
            return null;
        }
        return screenshotPath;
    }

    /**
     * Sends the crash details to GameCrashActivity as intent extras and then kills this process,
     * so the activity launch must come before the kill.
     */
    @Override
    public void saveCrashLog(Thread thread, Throwable throwable) throws JSONException {
        Context context = appContext;
        Intent crashIntent = new Intent(context, GameCrashActivity.class);
        // Android requires NEW_TASK when startActivity is called on a Context that is not an
        // Activity, and appContext is only typed as Context.
        crashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without an account name the crash screen opens with no extras at all, so
        // GameCrashActivity must cope with every key below being absent.
        if (TextUtils.isEmpty(ServerConfig.accountName)) {
            context.startActivity(crashIntent);
            Process.killProcess(Process.myPid());
            return;
        }

        // The crash time is taken from the clock when this runs, not from when the throwable was
        // created.
        crashIntent.putExtra("time", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
        crashIntent.putExtra("crashMessage", throwable.getMessage());
        crashIntent.putExtra("crashThread", thread.getName());
        Context crashContext = appContext;
        crashIntent.putExtra("crashProgress", GameUiUtils.getProcessName(crashContext));
        // printStackTrace writes the full trace, including any cause chain, into the StringWriter;
        // closing the PrintWriter ends the write before the text is read.
        Writer result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        throwable.printStackTrace(printWriter);
        printWriter.close();
        String stacktrace = result.toString();
        crashIntent.putExtra("stackTrace", stacktrace);
        crashIntent.putExtra("packageName", GameUiUtils.processName);

        // The version code is GameUiUtils.pendingRewardCount as text, with a DEV suffix when
        // isOldVersion is set, e.g. 42 becomes 42DEV.
        if (GameActivity.isOldVersion) {
            crashIntent.putExtra("versionCode", Integer.toString(GameUiUtils.pendingRewardCount) + "DEV");
        } else {
            crashIntent.putExtra("versionCode", Integer.toString(GameUiUtils.pendingRewardCount));
        }
        crashIntent.putExtra("versionName", GameUiUtils.subscriberId);
        // These device fields go out as empty strings; the full device details are gathered only
        // by buildCrashLog.
        crashIntent.putExtra("manufacturer", "");
        crashIntent.putExtra("modelNumber", "");
        crashIntent.putExtra("androidVersion", "");
        crashIntent.putExtra("apIVersion", "");
        crashIntent.putExtra("networkType", "");
        crashIntent.putExtra("resolution", "");
        //Server
        crashIntent.putExtra("gameServerID", Integer.toString(ServerConfig.gatewayPort));
        crashIntent.putExtra("userID", Long.toString(ServerConfig.userId));
        crashIntent.putExtra("playerID", Long.toString(ServerConfig.retryDeadline));
        // url carries ServerConfig.accountName, whose emptiness would already have sent the method
        // down the early branch, so it is never empty here.
        crashIntent.putExtra("url", ServerConfig.accountName);

        context.startActivity(crashIntent);
        Process.killProcess(Process.myPid());
    }

    /**
     * Returns a JSONArray of five section objects in the order Crash Info, App Info, Device Info,
     * Server Info, Player Info, each made by buildPropertyJson from a title and its property
     * array. If appContext is found null at any of the repeated checks, a NullPointerException is
     * thrown and no partial log is returned.
     */
    @Override
    public JSONArray buildCrashLog(Thread thread, Throwable throwable) throws JSONException {
        JSONArray contents = new JSONArray();
        JSONArray array = new JSONArray();
        // appendJsonProperty's return value is assigned back each time, so the array variable
        // always holds the latest result.
        array = GameUiUtils.appendJsonProperty("Crash Time", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString(), array);
        array = GameUiUtils.appendJsonProperty("Thread Name", thread.getName(), array);
        array = GameUiUtils.appendJsonProperty("Thread Priority", Integer.toString(thread.getPriority()), array);
        Context context = appContext;
        String progressName = GameUiUtils.getProcessName(context);
        array = GameUiUtils.appendJsonProperty("Progress Name", progressName, array);
        Writer result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        throwable.printStackTrace(printWriter);
        printWriter.close();
        array = GameUiUtils.appendJsonProperty("Stack Trace", result.toString(), array);
        contents.put(GameUiUtils.buildPropertyJson("Crash Info", array));

        // A fresh array starts each section, so entries of one section never leak into the next.
        array = new JSONArray();
        context = appContext;
        // processName holds the package name here and is reused below as a scratch string for each
        // Build field, the /proc/version line and the Android ID.
        String processName = context.getPackageName();
        array = GameUiUtils.appendJsonProperty("Package Name", processName, array);
        // Version Code and Version Name each stay N/A when getPackageInfo returns null; package
        // info is looked up separately for each.
        String versionCode = "N/A";
        if (context == null) {
            throw new NullPointerException("Shit!!! Context is NULL!!!");
        } else {
            PackageInfo packageInfo = GameUiUtils.getPackageInfo(context);
            if (packageInfo != null) {
                versionCode = GameUiUtils.valueOrNA(Integer.toString(packageInfo.versionCode));
            }
            array = GameUiUtils.appendJsonProperty("Version Code", versionCode, array);
            context = appContext;
            String versionName = "N/A";
            if (context == null) {
                throw new NullPointerException("Shit!!! Context is NULL!!!");
            } else {
                PackageInfo packageInfo1 = GameUiUtils.getPackageInfo(context);
                if (packageInfo1 != null) {
                    versionName = GameUiUtils.valueOrNA(packageInfo1.versionName);
                }
                array = GameUiUtils.appendJsonProperty("Version Name", versionName, array);
                contents.put(GameUiUtils.buildPropertyJson("App Info", array));

                array = new JSONArray();
                processName = Build.MANUFACTURER;
                array = GameUiUtils.appendJsonProperty("Manufacturer", GameUiUtils.valueOrNA(processName), array);
                processName = Build.MODEL;
                array = GameUiUtils.appendJsonProperty("Model Number", GameUiUtils.valueOrNA(processName), array);
                processName = Build.DISPLAY;
                array = GameUiUtils.appendJsonProperty("Build Number", GameUiUtils.valueOrNA(processName), array);
                processName = Build.VERSION.RELEASE;
                array = GameUiUtils.appendJsonProperty("Android Version", GameUiUtils.valueOrNA(processName), array);
                Integer SDK_INT = Build.VERSION.SDK_INT;
                array = GameUiUtils.appendJsonProperty("API Version", GameUiUtils.valueOrNA(SDK_INT.toString()), array);
                // Stays N/A when /proc/version cannot be read or its first line doesn't match the
                // whole pattern.
                String kernelVersion = "N/A";
                BufferedReader reader;
                try {
                    // Only the first line is read, with a 256-char buffer, and the reader is
                    // closed even if readLine throws.
                    reader = new BufferedReader(new FileReader("/proc/version"), 256);
                    try {
                        processName = reader.readLine();
                    } finally {
                        reader.close();
                    }
                    Pattern p = Pattern.compile("\\w+\\s+\\w+\\s+([^\\s]+)\\s+\\(([^\\s@]+(?:@[^\\s.]+)?)[^)]*\\)\\s+\\((?:[^(]*\\([^)]*\\))?[^)]*\\)\\s+([^\\s]+)\\s+(?:PREEMPT\\s+)?(.+)");
                    Matcher m = p.matcher(processName);
                    boolean matched = m.matches();
                    if (matched) {
                        int groupCount = m.groupCount();
                        if (groupCount >= 4) {
                            // The groups are joined with three spaces, one space and three spaces,
                            // giving 3.4.0   me@box #1   SMP for the example above.
                            StringBuilder builder = new StringBuilder(m.group(1));
                            builder = builder.append("   ").append(m.group(2));
                            kernelVersion = builder.append(" ").append(m.group(3)).append("   ").append(m.group(4)).toString();
                            kernelVersion = GameUiUtils.valueOrNA(kernelVersion);
                        }
                    }
                } catch (IOException e) {
                    // 读取失败时内核版本保持为 "N/A"
                }
                array = GameUiUtils.appendJsonProperty("Kernel Version", kernelVersion, array);

                context = appContext;
                if (context == null) {
                    throw new NullPointerException("Shit!!! Context is NULL!!!");
                }
                ContentResolver contentResolver = context.getContentResolver();
                processName = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
                processName = GameUiUtils.valueOrNA(processName);
                array = GameUiUtils.appendJsonProperty("Android ID", processName, array);

                context = appContext;
                if (context == null) {
                    throw new NullPointerException("Shit!!! Context is NULL!!!");
                }
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String macAddress = wifiInfo.getMacAddress();
                macAddress = GameUiUtils.valueOrNA(macAddress);
                array = GameUiUtils.appendJsonProperty("Mac", macAddress, array);

                context = appContext;
                if (context == null) {
                    throw new NullPointerException("Shit!!! Context is NULL!!!");
                }

                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                String activeNetworkTypeName = "N/A";
                // The type name is taken only for an active network that reports itself available;
                // otherwise the entry stays N/A.
                if (activeNetwork != null) {
                    if (activeNetwork.isAvailable()) {
                        activeNetworkTypeName = activeNetwork.getTypeName();
                    }
                }
                activeNetworkTypeName = GameUiUtils.valueOrNA(activeNetworkTypeName);
                array = GameUiUtils.appendJsonProperty("Network Type", activeNetworkTypeName, array);

                context = appContext;
                if (context == null) {
                    throw new NullPointerException("Shit!!! Context is NULL!!!");
                }

                TelephonyManager telephonyManager = GameUiUtils.getTelephonyManager(context);
                String networkOperator = telephonyManager.getNetworkOperator();
                networkOperator = GameUiUtils.valueOrNA(networkOperator);
                array = GameUiUtils.appendJsonProperty("Network Operator", networkOperator, array);

                context = appContext;
                if (context == null) {
                    throw new NullPointerException("Shit!!! Context is NULL!!!");
                }

                DisplayMetrics displayMetrics = context.getResources()
                        .getDisplayMetrics();
                int widthPixels = displayMetrics.widthPixels;
                int heightPixels = displayMetrics.heightPixels;
                // Width comes first, joined by " * ", e.g. 720 by 1280 pixels gives 720 * 1280.
                String resolution = new StringBuilder(String.valueOf(widthPixels)).append(" * ").append(heightPixels).toString();
                resolution = GameUiUtils.valueOrNA(resolution);
                array = GameUiUtils.appendJsonProperty("Resolution", resolution, array);

                context = appContext;
                if (context == null) {
                    throw new NullPointerException("Shit!!! Context is NULL!!!");
                }

                TelephonyManager telephony = GameUiUtils.getTelephonyManager(context);
                String IMEI = telephony.getSubscriberId();
                IMEI = GameUiUtils.valueOrNA(IMEI);
                array = GameUiUtils.appendJsonProperty("IMEI", IMEI, array);

                context = appContext;
                if (context == null) {
                    throw new NullPointerException("Shit!!! Context is NULL!!!");
                }

                TelephonyManager imsiTelephony = GameUiUtils.getTelephonyManager(context);
                String IMSI = imsiTelephony.getSubscriberId();
                IMSI = GameUiUtils.valueOrNA(IMSI);
                array = GameUiUtils.appendJsonProperty("IMSI", IMSI, array);

                context = appContext;
                if (context == null) {
                    throw new NullPointerException("Shit!!! Context is NULL!!!");
                }

                TelephonyManager simTelephony = GameUiUtils.getTelephonyManager(context);
                String sim = simTelephony.getSimSerialNumber();
                sim = GameUiUtils.valueOrNA(sim);
                array = GameUiUtils.appendJsonProperty("SIM Serial Number", sim, array);
                contents.put(GameUiUtils.buildPropertyJson("Device Info", array));

                array = new JSONArray();
                // Ports are written as decimal strings, and the property labels are kept exactly
                // as they stand.
                array = GameUiUtils.appendJsonProperty("Game Server Name", ServerConfig.gateway, array);
                array = GameUiUtils.appendJsonProperty("Game Server ID", Integer.toString(ServerConfig.gatewayPort), array);
                array = GameUiUtils.appendJsonProperty("Game Server Url", ServerConfig.backupHost, array);
                array = GameUiUtils.appendJsonProperty("Game Server Prot", Integer.toString(ServerConfig.backupPort), array);
                array = GameUiUtils.appendJsonProperty("Select Server Url", ServerConfig.addChoiceHost, array);
                array = GameUiUtils.appendJsonProperty("Select Server Prot", Integer.toString(ServerConfig.addChoicePort), array);
                contents.put(GameUiUtils.buildPropertyJson("Server Info", array));

                array = new JSONArray();
                array = GameUiUtils.appendJsonProperty("User ID", Long.toString(ServerConfig.userId), array);
                array = GameUiUtils.appendJsonProperty("User Name", ServerConfig.sessionKey, array);
                array = GameUiUtils.appendJsonProperty("User Email", ServerConfig.sessionToken, array);
                // Packet 1017 from GameSession is cast to PlayerInfo. With status 1 the section
                // lists the player ID and nickname; otherwise it holds a single Player Info entry
                // with a null value.
                PlayerInfo playerInfo = (PlayerInfo) GameSession.instance.getPacket(1017);
                if (playerInfo.status == 1) {
                    array = GameUiUtils.appendJsonProperty("Player ID", Long.toString(ServerConfig.retryDeadline), array);
                    array = GameUiUtils.appendJsonProperty("Nick Name", playerInfo.nickName, array);
                } else {
                    array = GameUiUtils.appendJsonProperty("Player Info", null, array);
                }
                contents.put(GameUiUtils.buildPropertyJson("Player Info", array));
                return contents;
            }
        }
    }


}
