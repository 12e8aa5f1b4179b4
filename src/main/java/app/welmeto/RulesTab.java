/*
 * Shows a rules page whose HTML is the name field of profile 29006, with a stylesheet link put in
 * front, in a WebView. createContentView loads the HTML and starts a spinning loading image.
 * RulesWebViewClient shows and spins that image whenever a page starts and hides it when a page
 * finishes. Links the page follows load in the same WebView. onSuspend clears the cache and
 * destroys the WebView.
 */
package app.welmeto;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.protocol.group.ProfileMessage;
import app.ui.window.AbstractWindow;

public class RulesTab extends AbstractWindow {
    public View loadingView;
    public ImageView loadingImage;
    public Animation loadingAnimation;
    public WebView webView;

    public RulesTab(GameActivity activity, AbstractWindow parentWindow) {
        super(activity, parentWindow);
        this.setTitleRes(R.string.bc_rules);
    }

    @Override
    public View createBottomView() {
        return null;
    }

    @Override
    public View createContentView() {
        ProfileMessage profile = (ProfileMessage)GameSession.INSTANCE.getProfile(29006);
        View view = View.inflate(this.activity, R.layout.activity_center_custom_layout, null);
        this.webView = (WebView)view.findViewById(R.id.webview);
        this.webView.setBackgroundColor(0);
        // The name is copied into a builder so the stylesheet link can be put in front; a null
        // name makes this constructor throw NullPointerException.
        StringBuilder html = new StringBuilder(profile.name);
        // With an empty name nothing is loaded, and the spinner is hidden below.
        if (!TextUtils.isEmpty(html)) {
            // Prepended so the page body takes its styling from the stylesheet bundled in the
            // app's assets.
            html.insert(0, "<link href=\"file:///android_asset/style/style.css\" type=\"text/css\" rel=\"stylesheet\" />");
            this.webView.loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null);
        }

        this.webView.setScrollBarStyle(0);
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        this.webView.setWebViewClient(new RulesTab.RulesWebViewClient());
        this.webView.setLongClickable(true);
        this.webView.setFocusable(true);
        this.webView.setFocusableInTouchMode(true);
        this.loadingView = view.findViewById(R.id.loading_view);
        this.loadingImage = (ImageView)view.findViewById(R.id.loading_image_view);
        // Mode 1 is Animation.RELATIVE_TO_SELF, so the 0.5 pivots spin the image about its own
        // centre. It makes one full turn per second, and repeat count -1 (INFINITE) keeps it
        // turning until cleared.
        this.loadingAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
        this.loadingAnimation.setDuration(1000L);
        this.loadingAnimation.setRepeatCount(-1);
        this.loadingAnimation.setRepeatMode(Animation.RESTART);
        // This repeats the emptiness check from above. With no HTML loaded, no page callback will
        // ever hide the spinner, so it is hidden here; otherwise it spins until onPageFinished.
        if (TextUtils.isEmpty(html)) {
            this.loadingView.setVisibility(View.GONE);
        } else {
            this.loadingImage.startAnimation(this.loadingAnimation);
        }
        return view;
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onSuspend() {
        // clearCache(true) also removes disk-cached files. After destroy, the webView field still
        // refers to the destroyed view.
        this.webView.clearCache(true);
        this.webView.destroy();
    }

    public class RulesWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            RulesTab.this.loadingImage.clearAnimation();
            RulesTab.this.loadingView.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // This runs for every page start, including links routed through
            // shouldOverrideUrlLoading, so the spinner reappears for each navigation.
            RulesTab.this.loadingImage.startAnimation(RulesTab.this.loadingAnimation);
            RulesTab.this.loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every navigation inside this WebView
            // instead of passing it to another app.
            RulesTab.this.webView.loadUrl(url);
            return true;
        }
    }
}
