/*
 * Shows HTML taken from CityDataPacket.playerName in a WebView, with a spinning loading image over
 * it. createContentView adds a stylesheet link to the markup, loads it with a null base URL, and
 * configures the WebView. PageWebViewClient keeps link navigation inside the same WebView and
 * shows or hides the loading view as each page starts and finishes. onSuspend clears the cache and
 * destroys the WebView, so the page cannot display content after it is suspended.
 */
package app.union.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.window.AbstractWindow;
import app.image.request.GameSession;
import app.net.legacy.CityDataPacket;

/** 活动中心网页窗口 */
public class WebActivityPage extends AbstractWindow {
  // 网页
  public WebView webView;
  // 刷新加载
  public View loadingView;
  // 旋转的个'圈圈'
  public ImageView loadingImage;
  // 旋转动画
  public Animation loadingAnimation;


  /**
   * 构造函数
   */
  public WebActivityPage(final GameActivity activity, final AbstractWindow parent) {
    super(activity, parent);

    // 设置标题
    this.setTitleRes(R.string.nv01s719);
  }

  @SuppressWarnings("deprecation")
  @Override
  public View createContentView() {
    final GameSession session = GameSession.INSTANCE;
    // The page content is cityData.playerName. When it is empty nothing is loaded, and the
    // loading view is hidden at once.
    final CityDataPacket cityData = (CityDataPacket) session.getPacket(5055);
    View view = View.inflate(activity, R.layout.activity_center_custom_layout, null);
    // 填充数据
    webView = (WebView) view.findViewById(R.id.webview);
    webView.setBackgroundColor(Color.TRANSPARENT);
    StringBuilder strBuilder = new StringBuilder(cityData.playerName);
    if (!TextUtils.isEmpty(strBuilder)) {
      // The link to the bundled asset stylesheet is inserted at index 0, ahead of the markup, so
      // the styles apply to the whole loaded content.
      final String styleString =
          "<link href=\"file:///android_asset/style/style.css\" type=\"text/css\" rel=\"stylesheet\" />";
      strBuilder.insert(0, styleString);
      webView.loadDataWithBaseURL(null, strBuilder.toString(), "text/html", "utf-8", null);
    }
    webView.setScrollBarStyle(0);
    // JavaScript is enabled and zoom is disabled for the loaded content and any pages navigated to
    // from it.
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setSupportZoom(false);
    webView.setWebViewClient(new PageWebViewClient());
    webView.setLongClickable(true);
    webView.setFocusable(true);
    webView.setFocusableInTouchMode(true);
    loadingView = view.findViewById(R.id.loading_view);
    loadingImage = (ImageView) view.findViewById(R.id.loading_image_view);
    // The loading image turns once around its own centre every 1000 ms and repeats without end
    // until onPageFinished clears it.
    loadingAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f);
    loadingAnimation.setDuration(1000);
    loadingAnimation.setRepeatCount(Animation.INFINITE);
    loadingAnimation.setRepeatMode(Animation.RESTART);
    if (TextUtils.isEmpty(strBuilder)) {
      loadingView.setVisibility(View.GONE);
    } else {
      loadingImage.startAnimation(loadingAnimation);
    }
    return view;
  }

  @Override
  public void onRefresh() {

  }

  @Override
  public void onHide() {

  }

  @Override
  public void onShow() {

  }

  @Override
  public void onResume() {

  }

  @Override
  public void onSuspend() {
    // The cache is cleared and the WebView destroyed on suspend; webView must not be used after
    // this point.
    webView.clearCache(true);
    webView.destroy();
  }

  @Override
  public View createBottomView() {
    return null;
  }

  public class PageWebViewClient extends WebViewClient {
    public PageWebViewClient() {}

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      webView.loadUrl(url);
      return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      // Each navigation shows the loading view and restarts the spin; onPageFinished reverses
      // both.
      loadingImage.startAnimation(loadingAnimation);
      loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      loadingImage.clearAnimation();
      loadingView.setVisibility(View.GONE);
    }

  }
}
