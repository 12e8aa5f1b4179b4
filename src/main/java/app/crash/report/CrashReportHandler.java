/*
 * Handles crash messages: when what equals CRASH it can broadcast the crash log and a screenshot,
 * then saves the log. The crash is passed to the previous default handler and the process is
 * killed only if the save step throws.
 */
package app.crash.report;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class CrashReportHandler extends Handler
{

    public CrashReportHandler(Context appContext,
            Thread.UncaughtExceptionHandler defaultHandler, boolean broadcast)
    {
        this.appContext = appContext;
        this.defaultHandler = defaultHandler;
        this.broadcastEnabled = broadcast;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case CRASH:
            CrashInfo crashInfo = (CrashInfo) msg.obj;
            Thread t = crashInfo.thread;
            Throwable e = crashInfo.throwable;
            e.printStackTrace();

            try
            {
                // 广播
                if (broadcastEnabled)
                {
                    // Failures while building or broadcasting the log are swallowed here, so
                    // saveCrashLog still runs.
                    try
                    {
                        JSONArray crashLog = buildCrashLog(t, e);
                        Intent intent = new Intent(CRASH_BROADCAST_ACTION);
                        // FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in apps that are in the
                        // stopped state also get the broadcast.
                        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        // 将CrashLog放到Intent中。
                        intent.putExtra("log", crashLog.toString());
                        // 截图
                        String screennShot = captureScreenshot();
                        // A null or empty screenshot string adds no screenShot extra, while the
                        // log extra is always set.
                        if (!TextUtils.isEmpty(screennShot))
                        {
                            intent.putExtra("screenShot", screennShot);
                        }
                        appContext.sendBroadcast(intent);
                    }
                    catch (Exception exception)
                    {
                    }
                }
                // 保存CrashLog
                saveCrashLog(t, e);
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
                // Fallback when saving fails: the previous default handler gets the original
                // thread and throwable, then the process is killed.
                defaultHandler.uncaughtException(t, e);
                Process.killProcess(Process.myPid());
            }
        default:
            break;
        }
    }

    /**
     * 截屏
     * 
     */
    public String captureScreenshot()
    {
        throw null;
    }

    public void saveCrashLog(Thread t, Throwable e) throws JSONException
    {
        throw null;
    }

    public JSONArray buildCrashLog(Thread t, Throwable e)
            throws JSONException
    {
        throw null;
    }

    /**
     * Default handler that was in place before install; within this class it is used only in the
     * failure path.
     */
    public final Thread.UncaughtExceptionHandler defaultHandler;
    public final Context appContext;
    public final boolean broadcastEnabled;

    public static final String CRASH_BROADCAST_ACTION = "com.widemo.crashhandler.ACTION_CRASH";
    private final static int CRASH = 134887;
}
