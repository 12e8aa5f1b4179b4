/*
 * Shows the user agreement web page in a game window, tracking its loading with a progress bar. A
 * page built with isFirst true asks the game engine to show its dialog when suspended, while a
 * page opened from another window does nothing extra. Links open inside the same WebView. Each
 * page start resets and shows the bar, and each finish hides it.
 */
package app.ui.agreement;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.window.AbstractWindow;

/**
 * 用户协议对话框
 *
 */
public class UserAgreementPage extends AbstractWindow {

	/**
	 * Set only through the boolean constructor; the window-based constructor leaves it false.
	 */
	public boolean closeOnFinish = false;
	public ProgressBar progressBar;

	public UserAgreementPage(AbstractWindow preWindow) {
		super(GameActivity.instance, preWindow);
		setTitleRes(R.string.S111);
	}

	public UserAgreementPage(boolean isFirst) {
		super(GameActivity.instance, null);
		setTitleRes(R.string.S111);
		this.closeOnFinish = isFirst;
	}

	@Override
	public View createContentView() {
		// Uses the same agreement layout as the privacy page, so both find the bar and the WebView
		// by the same ids.
		LinearLayout view = (LinearLayout) View.inflate(activity, R.layout.account_layout_agreement, null);
		progressBar = (ProgressBar) view.findViewById(R.id.progress);
		WebView webView = (WebView) view.findViewById(R.id.account_content_text);
		webView.setWebViewClient(new AgreementWebClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Progress runs from 0 to 100, which matches a ProgressBar's default maximum.
				progressBar.setProgress(progress);
			}
		});
		webView.loadUrl("http://www.game-portal.example/about/android_eula_cn.html");
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getSettings().setSupportZoom(false);
		return view;
	}

	@Override
	public void onSuspend() {
		// Only a first-launch page shows the privacy dialog again. When opened from
		// another window, suspending does nothing more.
		if (closeOnFinish) {
			activity.gameEngine.showDialog();
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public View createBottomView() {
		return null;
	}

	@Override
	public void onShow() {

	}

	@Override
	public void onHide() {

	}

	public class AgreementWebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the link here keeps navigation inside this WebView.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Starts each new page from zero instead of from the previous page's final progress.
			progressBar.setProgress(0);
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Hidden once the page finishes; onPageStarted shows it again for the next page.
			progressBar.setVisibility(View.GONE);
		}
	}
}
