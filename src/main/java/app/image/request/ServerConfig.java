/*
 * Keeps process-wide connection, account, session and player settings as mutable static fields
 * with no methods, so any code in the process reads the values written there without their being
 * passed along.
 */
package app.image.request;

import android.util.SparseIntArray;

/**
 * 服务器配置管理
 */
public class ServerConfig {

    public static SparseIntArray messageCounts = new SparseIntArray();
    public static String regionCode;
    /**
     * Used as the first segment of image download paths in ImageLoader, so it must be set before
     * any image has to be downloaded.
     */
    public static String regionName;
    public static String accountName;
    public static String token;
    public static byte channelId;
    public static String sessionKey;
    public static byte flags;
    public static String gateway;
    public static int gatewayPort;
    public static String backupHost;
    public static int backupPort;
    public static String addChoiceHost = "game-server.example";
    public static int addChoicePort = 8082;
    /**
     * Payment-order server that OrderManager posts to.
     */
    public static String paymentUrl = "https://payment.gamepay.example";
    public static boolean debugEnabled;
    public static long lastUpdate;
    public static int playerSide;
    public static long retryDeadline;
    public static long userId;
    public static long cityId;
    public static String sessionToken;
    public static boolean reconnecting;
    public static long playerId;
    public static long roleId;
    public static String serverName;
    public static String serverId;
    public static long currentCityId;
    public static int armyTable;
    public static int armyStartId;
    public static int armyIconDir;
    public static int mapType;
    public static int settingFlag;
    public static long serverTime;
    public static String gatewayHost;
    public static String imageServerUrl;
    public static String RESOURCE_URL;
    public static SparseIntArray viewedActivities = new SparseIntArray();
}
