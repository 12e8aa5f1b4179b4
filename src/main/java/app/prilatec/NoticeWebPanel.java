/*
 * Displays an HTML notice from the session result stored under id 6 inside a WebView, with a
 * spinning loading image over it. The spinner starts when the content is created and again
 * whenever a page starts loading, and it is hidden when a page finishes. Links are opened inside
 * the same WebView. Suspending the window clears the WebView cache and destroys the view, so it
 * cannot be used after that.
 */
package app.prilatec;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.game.client.image.request.basic.TorvaNorConfig;
import app.ui.window.AbstractWindow;

public class NoticeWebPanel extends AbstractWindow
{
    public WebView webView;
    public View loadingView;
    public ImageView loadingImage;
    public Animation spinAnimation;

    public NoticeWebPanel(GameActivity activity, AbstractWindow parent)
    {
        super(activity, parent);

        setTitleRes(R.string.nv01s990);
    }

    @Override
    public View createBottomView()
    {
        return null;
    }

    @Override
    public View createContentView()
    {
        // Result 6 must be present and be an TorvaNorConfig, and its htmlContent must not be
        // null.
        TorvaNorConfig config = (TorvaNorConfig) GameSession.instance.getResult(6);

        View view = View.inflate(activity, R.layout.activity_center_custom_layout, null);
        webView = (WebView) view.findViewById(R.id.webview);
        webView.setBackgroundColor(0);
        // Throws if config or its htmlContent is null, as the comment above requires.
        StringBuilder content = new StringBuilder(config.htmlContent);
        // With empty content an empty page is loaded, so onPageFinished still runs and hides the
        // loading view.
        if (!TextUtils.isEmpty(content))
        {
            // The stylesheet link is prepended so the app's bundled CSS applies to the notice. The
            // base URL is null, so only absolute URLs like this file URL resolve.
            content.insert(
                    0,
                    "<link href=\"file:///android_asset/style/style.css\" type=\"text/css\" rel=\"stylesheet\" />");
            webView.loadDataWithBaseURL(null, content.toString(), "text/html", "utf-8", null);
        }
        else
        {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        }
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.setWebViewClient(new PageClient());
        webView.setLongClickable(true);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);

        loadingView = view.findViewById(R.id.loading_view);
        loadingImage = (ImageView) view.findViewById(R.id.loading_image_view);
        // Rotates the image about its own centre, one full turn per second, repeating until
        // onPageFinished clears it.
        spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setDuration(1000);
        spinAnimation.setRepeatCount(RotateAnimation.INFINITE);
        spinAnimation.setRepeatMode(RotateAnimation.RESTART);
        loadingImage.startAnimation(spinAnimation);

        return view;
    }

    @Override
    public void onShow()
    {

    }

    @Override
    public void onHide()
    {

    }

    @Override
    public void onRefresh()
    {

    }

    @Override
    public void onSuspend()
    {
        // After destroy the WebView cannot be reused, so the content view has to be created again
        // before the window can show the notice.
        webView.clearCache(true);
        webView.destroy();
    }

    @Override
    public void onResume()
    {

    }

    public class PageClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Every link is loaded into this same view. Returning true tells the WebView that the
            // navigation has been handled here.
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            // The spinner is restarted for each page start, including link navigation after the
            // first load.
            loadingImage.startAnimation(spinAnimation);
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            loadingImage.clearAnimation();
            loadingView.setVisibility(View.GONE);
        }
    }
}
