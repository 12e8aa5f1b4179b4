/*
 * Full-screen window that hosts a WebView and exchanges messages with the loaded page.
 * createContentView builds and configures the WebView and registers a WebViewInterface under the
 * JavaScript name "w2bridge" for calls from the page, then loads url. sendEvent sends the other
 * way by evaluating a call to the page's w2jsbridge.sendJSEvent. destroyWebView tears the WebView
 * down on the UI thread, and onResume triggers it.
 */
package app.ui.window.base;

import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.game.h5.WebViewInterface;
import com.belleria.war2victorylib.R;

import app.util.StringUtils;
import app.ui.window.AbstractWindow;
import app.ui.support.KeyboardAvoider;

/**
 * Frameless window hosting a WebView that talks to the page through the "w2bridge" interface.
 * It is shown by the one WindowHost that GameActivity builds.
 */
public class WebWindow extends AbstractWindow {

    public WebView webView;
    public WebViewInterface webViewInterface;
    public String url;
    public KeyboardAvoider webBridge;
    public boolean systemReady;

    public WebWindow(GameActivity activity, String url) {
        super(activity, null);
        this.url = url;
        systemReady = false;
        fullScreen = true;
    }

    @Override
    public View createBottomView() {
        return null;
    }

    @Override
    public void onShow() {
    }

    public void sendEvent(String event, String data) {
        // Events are dropped while the content view is not VISIBLE; createContentView starts its
        // root INVISIBLE.
        if (getContentView().getVisibility() != View.VISIBLE) {
            return;
        }
        // Null data is sent to the page as an empty string.
        if (data == null) {
            data = "";
        }
        // Escape backslashes and single quotes for the quoted JS arguments, and line breaks in the data
        String escapedEvent = event.replaceAll("[\\\\']", "\\\\$0");
        // Example: data a'b followed by a newline becomes a\'b\n, so the page receives the
        // original text inside the single-quoted literal.
        String escapedData = data.replaceAll("[\\\\']", "\\\\$0").replace("\r", "\\r").replace("\n", "\\n");
        String script = StringUtils.newBuilder("javascript:globalThis.w2jsbridge.sendJSEvent('")
                .append(escapedEvent)
                .append("', '")
                .append(escapedData)
                .append("');")
                .toString();
        // No result callback is passed, so whatever sendJSEvent returns is ignored.
        webView.evaluateJavascript(script, null);
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onSuspend() {
    }

    @Override
    public void onRefresh() {
    }

    /**
     * WindowHost calls onResume when it tears the window down (closeWindow, goBack).
     */
    @Override
    public void onResume() {
        destroyWebView();
    }

    public final void destroyWebView() {
        Looper mainLooper = Looper.getMainLooper();
        Looper myLooper = Looper.myLooper();

        // A WebView must be used on the UI thread, so a call from any other thread re-posts this
        // method there and returns.
        if (myLooper != mainLooper) {
            GameActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    destroyWebView();
                }
            });
            return;
        }

        // The null check makes repeated calls harmless, because the first call clears webView.
        // webViewInterface is created together with webView, so it is set whenever webView is.
        if (webView != null) {
            webView.stopLoading();
            webView.removeJavascriptInterface("w2bridge");
            webViewInterface.destroy();
            webViewInterface = null;
            // The steps run in this order: loading stops, and the page loses its bridge before
            // about:blank replaces it. The clients are then cleared so no further callbacks
            // arrive, and the view is detached from its parent before destroy.
            webView.loadUrl("about:blank");
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public View createContentView() {
        View root = View.inflate(activity, R.layout.h5_game_layout, null);
        // Starts hidden, so sendEvent drops events until this root becomes VISIBLE.
        root.setVisibility(View.INVISIBLE);
        RelativeLayout containerLayout = (RelativeLayout) root.findViewById(R.id.h5GameWebView);
        WebView webView = new WebView(GameActivity.instance);
        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        containerLayout.addView(webView);
        this.webView = webView;
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Requests focus on the WebView 300 ms later through its own message queue rather than at
        // once.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The window may already have been destroyed
                if (WebWindow.this.webView != null) {
                    WebWindow.this.webView.requestFocus();
                }
            }
        }, 300);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        // Content access and automatic image loading are set only on Android 10 (Q) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            settings.setAllowContentAccess(true);
            settings.setLoadsImagesAutomatically(true);
            settings.setBlockNetworkImage(false);
        }
        this.webViewInterface = new WebViewInterface(GameActivity.instance.getApplicationContext(), this);
        // Page scripts reach webViewInterface through the name w2bridge. destroyWebView removes
        // the interface by the same name, so both strings must match.
        webView.addJavascriptInterface(this.webViewInterface, "w2bridge");
        webView.setWebViewClient(GameActivity.instance.webViewClient);
        // -1 is LOAD_DEFAULT, so cached resources are used according to their HTTP cache headers.
        settings.setCacheMode(-1);
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(this.activity.getApplicationContext().getCacheDir().getPath());
        webView.loadUrl(this.url);
        this.webBridge = new KeyboardAvoider(GameActivity.instance, webView);
        return root;
    }
}
