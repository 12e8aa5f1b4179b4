/*
 * Shows the rules as HTML, taken from the token of the cached 21012 TokenMessage, in a WebView,
 * with a spinning loading image while pages load. An empty token loads nothing and hides the
 * loading view. RuleWebViewClient starts and stops the spinner around each page and keeps link
 * taps inside the same WebView.
 */
package app.pve.challenge;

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
import app.protocol.cell.TokenMessage;
import app.ui.window.AbstractWindow;

public class PveRulePage extends AbstractWindow{
	
	public WebView webView;
	public Animation loadingAnim;// 等待加载时图片旋转的动画
	public ImageView loadingImage;
	public View loadingView;
	
	public PveRulePage(GameActivity activity, AbstractWindow parent) {
		super(activity, parent);
		setTitleRes(R.string.nv01s717);
	}

	
	public void onCreate(){

	}
	
	
	public void onDestroy() {
		// Runs from onSuspend and relies on createContentView having set webView.
		webView.clearCache(true);
		webView.destroy();
	}
	
	public void onPause() {
	}
	@Override
	public void onResume() {
	}
	
	public void onStop() {
	}

	@Override
	public View createContentView() {
		TokenMessage payload = (TokenMessage) GameSession.INSTANCE.getRequest(21012);
		View view = View.inflate(activity, R.layout.activity_center_custom_layout, null);
		webView = ((WebView) view.findViewById(R.id.webview));
		webView.setBackgroundColor(0);// 设置背景透明
		// The token must be non-null, as StringBuilder rejects null; the app's stylesheet link is
		// put in front of the HTML.
		StringBuilder sb = new StringBuilder(payload.token);
		if (!TextUtils.isEmpty(sb)) {
			sb.insert(0, "<link href=\"file:///android_asset/style/style.css\" type=\"text/css\" rel=\"stylesheet\" />");
			webView.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null);
		}
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true); // 设置支持JavaScript
		webView.getSettings().setSupportZoom(false); // 不支持缩放
		webView.setWebViewClient(new RuleWebViewClient());
		webView.setLongClickable(true); // 长按时浏览器会有反应
		webView.setFocusable(true); // 让WebView可以获取焦点,focus
		webView.setFocusableInTouchMode(true); // 触摸模式下也可以获取焦点
		
		loadingView = view.findViewById(R.id.loading_view);
		loadingImage = (ImageView) view.findViewById(R.id.loading_image_view);
		// Pivots of 0.5 relative to the image make it spin around its own center.
		loadingAnim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		loadingAnim.setDuration(1000);// 动画时间
		loadingAnim.setRepeatCount(Animation.INFINITE);// 重复执行
		loadingAnim.setRepeatMode(Animation.RESTART);// 每次从头开始
		// With nothing loaded, no page callback would hide the loading view, so it is hidden here.
		if (TextUtils.isEmpty(sb)) {
			loadingView.setVisibility(View.GONE);
		} else {
			loadingImage.startAnimation(loadingAnim); // 开始动画
		}
		return view;
	}

	@Override
	public View createBottomView() {
		return null;
	}
	
	public class RuleWebViewClient extends WebViewClient{
    	@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			loadingImage.startAnimation(loadingAnim); // 开始动画
			loadingView.setVisibility(View.VISIBLE);
		}
    	
    	@Override
		public void onPageFinished(WebView view, String url) {
			loadingImage.clearAnimation(); // 结束动画
			loadingView.setVisibility(View.GONE);
		}
    	
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the url itself keeps every link inside this WebView.
			webView.loadUrl(url);
			return true;
		}
	}

	// The host calls onShow, onHide and onSuspend; this page keeps its own lifecycle names.
	@Override
	public void onShow() {
		onCreate();
		onResume();
	}

	@Override
	public void onHide() {
		onPause();
	}

	@Override
	public void onSuspend() {
		onStop();
		onDestroy();
	}

	@Override
	public void onRefresh() {
	}
}
