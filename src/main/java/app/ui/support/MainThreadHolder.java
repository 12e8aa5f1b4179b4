/*
 * Holds a single main-looper Handler that background code uses to post UI work.
 */
package app.ui.support;

import android.os.Handler;
import android.os.Looper;

/** 持有主线程 Handler，供后台线程回调 UI */
public class MainThreadHolder {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
}
