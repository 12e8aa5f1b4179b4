/*
 * Holds the crashing thread and its throwable as the payload of one crash message.
 */
package app.crash.report;

public class CrashInfo
{

    public CrashInfo(Thread t, Throwable e)
    {
        this.thread = t;
        this.throwable = e;
    }

    public final Thread thread;
    public final Throwable throwable;
}
