/*
 * Routes uncaught exceptions to a crash-report handler. install records its own thread, wraps the
 * previous default handler and registers itself as the default. Each crash then becomes a
 * CrashInfo message that is either handled directly or queued.
 */
package app.crash;

import android.content.Context;
import android.os.Message;

import app.crash.report.CrashInfo;
import app.crash.report.CrashReportHandler;

/**
 * 未捕获异常的处理类<br>
 * 如果设置了本处理类,则未捕获异常将会进入CrashReportHandler处理，<br>
 * 本实现类在捕获未处理的异常后，抛到安装时所在的线程中处理
 * 
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{

    public CrashReportHandler reporter;

    public long ownerThreadId;

    public final void install(Context appContext)
    {
        // 获取当前线程的id
        ownerThreadId = Thread.currentThread().getId();
        // 在初始化一个CrashReportHandler
        Thread.UncaughtExceptionHandler defaultHandler = Thread
                .getDefaultUncaughtExceptionHandler();
        reporter = new app.core.CrashReportHandler(appContext, defaultHandler);
        // 设置自己成为未捕获异常的处理类
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 未捕获异常时候会进入这里，将异常抛到安装时所在的线程中
     * 
     */
    @Override
    public final void uncaughtException(Thread t, Throwable e)
    {
        e.printStackTrace();
        // 创建一个CrashInfo将crash信息保存
        CrashInfo info = new CrashInfo(t, e);
        // 将CrashInfo通过Handler抛给安装线程，msg.what = CRASH
        Message msg = reporter.obtainMessage(CRASH, info);
        // 如果捕获异常的是在安装线程中则直接处理
        if (Thread.currentThread().getId() == ownerThreadId)
        {
            reporter.handleMessage(msg);
        }
        // 抛给安装线程
        else
        {
            reporter.sendMessage(msg);
        }
    }

    /**
     * Must equal CRASH in CrashReportHandler, whose handleMessage ignores every other what value.
     */
    private static final int CRASH = 134887;

}
