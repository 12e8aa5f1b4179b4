/*
 * Tab window for a custom activity whose page is HTML shown in a WebView. loadData sends 22002
 * with the activity id and option code. onTaskComplete picks this activity's entry, or an empty
 * default, then loads its HTML with a stylesheet link prepended. It shows a spinning loader while
 * pages load and sets up the bottom button from the entry's type and buttonCode. createBottomView
 * must run before the 22002 reply, since onTaskComplete reads customBottomView. The red-dot logic
 * matches ActivityWindow's for types 0 to 2.
 */
package app.ui.activitycenter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import activities.ui.ActionListWindow;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.image.request.activity.ActivityInfo2;
import app.game.client.image.request.activity.Packet22002;
import app.ui.util.GameUiUtils;
import app.ui.window.NetworkWindow;

import java.util.Objects;

public class CenterWindow extends NetworkWindow {
    public int activityId;
    public WebView webView;
    public ActionListWindow actionList;
    public View pageLoadingView;
    public Animation pageLoadingAnimation;
    public ImageView pageLoadingImage;
    /**
     * Entry last shown, either from the reply or the empty default.
     */
    public Packet22002.CustomActivityEntry entry;
    public View customBottomView;

    public CenterWindow(ActivityInfo2 config, ActionListWindow list) {
        this.activityId = config.activityId;
        setTitle(config.title);
        this.config = config;
        this.actionList = list;
    }

    public ActivityInfo2 config;

    @Override
    public void setTabSelected(boolean visible) {
        super.setTabSelected(visible);
        // Only when the tab becomes selected with its dot showing; each handled type hides the
        // dot, calls release to balance acquire from createTabView, and records it as seen.
        if (visible && isIconVisible()) {
            switch (config.type) {
                case 2: // value-based
                    setIconVisible(false);
                    actionList.release();
                    GameUiUtils.saveRedDotValue(this.activity, config.activityId, config.value);
                    break;
                case 1: // day-based
                    setIconVisible(false);
                    actionList.release();
                    GameUiUtils.saveRedDotDay(this.activity, config.activityId);
                    break;
                case 0: // list-based
                    setIconVisible(false);
                    actionList.release();
                    ServerConfig.messageCounts.put(config.activityId, 1);
                    break;
            }
        }
    }

    @Override
    public void loadData() {
        Packet22002 request = (Packet22002) GameSession.INSTANCE.getTask(22002);
        request.activityId = this.activityId;
        // Both fields go into the shared 22002 packet before sending; the reply arrives in
        // onTaskComplete.
        request.optionCode = config.optionCode;
        GameSession.INSTANCE.sendTask(false, this, 22002);
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        if (task.protocolId == 22002) {
            onLoadFinished();
            // Reads the packet kept by GameSession rather than the task argument.
            Packet22002 customActReq = (Packet22002) GameSession.INSTANCE
                    .getTask(22002);
            Packet22002.CustomActivityEntry entry;
            // With no entry for this id, the default has empty HTML and type 0, so no page loads,
            // the loader is hidden and the bottom view is hidden.
            if (customActReq.entries.containsKey(this.activityId)) {
                entry = customActReq.entries.get(this.activityId);
            } else {
                entry = new Packet22002.CustomActivityEntry();
                entry.value = 0;
                entry.type = 0;
                entry.html = "";
            }
            this.entry = entry;

            View child = View.inflate(this.activity,
                    R.layout.activity_center_custom_layout, null);

            webView = (WebView) child.findViewById(R.id.webview);
            webView.setBackgroundColor(Color.TRANSPARENT);
            // The stylesheet link is prepended only to non-empty HTML; loading uses a null base
            // URL.
            StringBuilder pageContent = new StringBuilder(entry.html);
            if (!TextUtils.isEmpty(pageContent)) {
                pageContent
                        .insert(0,
                                "<link href=\"file:///android_asset/style/style.css\" type=\"text/css\" rel=\"stylesheet\" />");
                webView.loadDataWithBaseURL(null, pageContent.toString(),
                        "text/html", "utf-8", null);
            }
            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            // JavaScript is on and zoom is off; PageWebViewClient keeps link navigation inside
            // this view and drives the loader.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(false);
            webView.setWebViewClient(new PageWebViewClient());
            webView.setLongClickable(true);
            webView.setFocusable(true);
            webView.setFocusableInTouchMode(true);

            pageLoadingView = child.findViewById(R.id.loading_view);
            pageLoadingImage = (ImageView) child
                    .findViewById(R.id.loading_image_view);
            // Spins the loading image about its center, one turn per 1000 ms, repeating without
            // end.
            pageLoadingAnimation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            pageLoadingAnimation.setDuration(1000);
            pageLoadingAnimation.setRepeatCount(Animation.INFINITE);
            pageLoadingAnimation.setRepeatMode(Animation.RESTART);
            // With no page to load, nothing would stop the spinner, so the loader is hidden;
            // otherwise spinning starts now and onPageFinished stops it.
            if (TextUtils.isEmpty(pageContent)) {
                pageLoadingView.setVisibility(View.GONE);
            } else {
                pageLoadingImage.startAnimation(pageLoadingAnimation);
            }

            setContent(child);

            // customBottomView comes from createBottomView; it must exist here or this line
            // throws.
            Button goBuyButton = (Button) this.customBottomView.findViewById(R.id.goto_btn);
            // The bottom view stays visible only when the type is 2 and buttonCode is -21 or -22;
            // any other code hides it.
            if (entry.type != 2) {
                this.customBottomView.setVisibility(View.GONE);
            }
            if (entry.buttonCode == -21) {
                goBuyButton.setText(R.string.go_to_shop);
                goBuyButton.setOnClickListener(new ShopNavListener(this));
            } else if (entry.buttonCode == -22) {
                // Throws NullPointerException now if serverConfig is null, before a listener that
                // uses it is attached.
                Objects.requireNonNull(GameActivity.instance.serverConfig);
                goBuyButton.setText(R.string.go_to_shop);
                goBuyButton.setOnClickListener(new ShopOpenListener(this));
            } else {
                this.customBottomView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View createTabView(boolean computeWidth) {
        // Unlike ActivityWindow, computeWidth is passed through and updateClaimState is not
        // called.
        View def = super.createTabView(computeWidth);
        setRightIcon(config.icon);
        switch (config.type) {
            case 2: // value-based
                if (!GameUiUtils.isRedDotValueToday(this.activity,
                        config.activityId, config.value)) {
                    setIconVisible(true);
                    actionList.acquire();
                }
                break;
            case 1: // day-based
                if (!GameUiUtils.isRedDotDayToday(this.activity, config.activityId)) {
                    setIconVisible(true);
                    actionList.acquire();
                }
                break;
            case 0: // list-based
                if (ServerConfig.messageCounts.get(config.activityId, -1) == -1) {
                    setIconVisible(true);
                    actionList.acquire();
                }
                break;
        }
        return def;
    }

    @Override
    public View createBottomView() {
        // Stores the inflated view so onTaskComplete can find the button and hide it.
        return customBottomView = View.inflate(this.activity, R.layout.activity_center_custom_bottom, null);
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
    public void onSuspend() {
        // The null check covers a suspend before the 22002 reply; clearCache(true) also removes
        // disk cache files.
        if (webView != null) {
            webView.clearCache(true);
            webView.destroy();
        }
    }

    public class PageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every link in the same WebView and returns true, so the system does not hand
            // the URL to another app.
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Restarts the spinner and shows the overlay for each new page; onPageFinished hides
            // it.
            pageLoadingImage.startAnimation(pageLoadingAnimation);
            pageLoadingView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            pageLoadingImage.clearAnimation();
            pageLoadingView.setVisibility(View.GONE);
        }
    }
}
