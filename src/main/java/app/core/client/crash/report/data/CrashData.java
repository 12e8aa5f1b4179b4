/*
 * Holds one crash report as eighteen public final String fields, set once by the constructor and
 * never changed afterwards. Even values that look numeric, such as versionCode, apiVersion or the
 * server, user and player ids, are kept as text, so anything numeric has to be turned into a
 * string before the report is built.
 */
package app.core.client.crash.report.data;

/**
 * One crash report as the crash screen collects it from its intent and the uploader posts it: the
 * crash, the device and the game account, and the url it is posted to.
 */
public class CrashData {
    public final String time;
    public final String crashThread;
    public final String crashMessage;
    public final String crashProgress;
    public final String stackTrace;
    public final String packageName;
    public final String versionCode;
    public final String versionName;
    public final String manufacturer;
    public final String modelNumber;
    public final String androidVersion;
    public final String apiVersion;
    public final String networkType;
    public final String resolution;
    public final String gameServerId;
    public final String userId;
    public final String playerId;
    /**
     * The destination for the post is carried inside each report rather than kept elsewhere, so
     * two reports can name different targets.
     */
    public final String url;

    /**
     * All eighteen parameters are Strings passed by position in the same order as the fields, so
     * swapping two arguments still compiles and silently stores values in the wrong fields.
     */
    public CrashData(String time, String crashThread, String crashMessage, String crashProgress, String stackTrace,
            String packageName, String versionCode, String versionName, String manufacturer, String modelNumber,
            String androidVersion, String apiVersion, String networkType, String resolution, String gameServerId,
            String userId, String playerId, String url) {
        this.time = time;
        this.crashThread = crashThread;
        this.crashMessage = crashMessage;
        this.crashProgress = crashProgress;
        this.stackTrace = stackTrace;
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.manufacturer = manufacturer;
        this.modelNumber = modelNumber;
        this.androidVersion = androidVersion;
        this.apiVersion = apiVersion;
        this.networkType = networkType;
        this.resolution = resolution;
        this.gameServerId = gameServerId;
        this.userId = userId;
        this.playerId = playerId;
        this.url = url;
    }
}
