/*
 * Shows a privacy policy web page inside a game window, with a progress bar that tracks page
 * loading. The boolean constructor can mark the page as a first-launch page, and on suspend such a
 * page calls the game engine's showDialog. The window-based constructor never sets that flag.
 * Tapped links load in the same WebView.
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

public class PrivacyPolicyPage extends AbstractWindow {

	/**
	 * True only when built with isFirst set; the other constructor leaves it false.
	 */
	public boolean closeOnFinish = false;
	public ProgressBar progressBar;

	public PrivacyPolicyPage(boolean isFirst) {
		super(GameActivity.instance, null);
		setTitleRes(R.string.nv01s905);
		this.closeOnFinish = isFirst;
	}

	public PrivacyPolicyPage(AbstractWindow preWindow) {
		super(GameActivity.instance, preWindow);
		setTitleRes(R.string.nv01s905);
	}

	@Override
	public View createContentView() {
		LinearLayout view = (LinearLayout) View.inflate(activity, R.layout.account_layout_agreement, null);
		progressBar = (ProgressBar) view.findViewById(R.id.progress);
		WebView webView = (WebView) view.findViewById(R.id.account_content_text);
		// The web client resets and hides the progress bar for each page, while the chrome client
		// below feeds it the load percentage from 0 to 100.
		webView.setWebViewClient(new PrivacyWebClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				progressBar.setProgress(progress);
			}
		});
		webView.loadUrl("http://www.game-portal.example/about/privacy_policy_add.html");
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getSettings().setSupportZoom(false);
		return view;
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

	@Override
	public void onSuspend() {
		// Only a first-launch page shows the privacy dialog again. When opened from another window,
		// suspending does nothing more.
		if (closeOnFinish) {
			activity.gameEngine.showDialog();
		}
	}

	public class PrivacyWebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads the link in this WebView and returns true so the system does not hand the link
			// to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Reset to 0 so a new page does not start from the previous page's progress.
			progressBar.setProgress(0);
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Hidden once loading ends; the next page start shows it again.
			progressBar.setVisibility(View.GONE);
		}
	}
}
