/*
 * Consent dialog for the user agreement and privacy policy. GameActivity.orientationMode is used
 * as a shared countdown, driven by SlowTimer ticks through the observer registered under key 998.
 * Each tick lowers it and shows the remaining count on the accept button. After reaching 0 it
 * becomes -1 and the button is enabled. Accepting stores ServerConfig.lastUpdate in preferences
 * and then either reports the init failure or lets the engine continue; declining restarts the
 * game. Two links inside the message open the agreement pages.
 */
package app.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.image.request.ServerConfig;
import app.ui.agreement.PrivacyPolicyPage;
import app.ui.agreement.UserAgreementPage;
import app.ui.dialog.AlertDialog2;
import app.ui.listener.ActivityClickListener;
import app.ui.util.GameUiUtils;
import timer.SlowTimer;

import java.util.Observable;
import java.util.Observer;

public class PrivacyPolicyDialog extends AlertDialog2 implements Observer {

	public PrivacyPolicyDialog(Context context) {
    super(context);
    
		setSecondaryButtonText(R.string.S230);
		setPrimaryButtonText(R.string.nv01s904);
		// the button stays disabled while the countdown is running
		boolean enabled = GameActivity.orientationMode <= 0;
		Button button = primaryButton.button;
		if (button != null) {
			button.setEnabled(enabled);
		}
		setMessageText(R.string.nv01s903);
		
		dismissable = false;
		
		// Key 998 ties this dialog to SlowTimer ticks that call update(). It stays registered
		// until onHide sees the countdown finished.
		SlowTimer.getInstance().registerObserver(998, this);
	}

	@Override
	public void onHide() {
		// Hiding before the countdown reaches -1 leaves the observer registered, so update() can
		// still count down while the dialog is hidden.
		if (GameActivity.orientationMode == -1) {
			SlowTimer.getInstance().unregisterObserver(998);
		}
	}

	@Override
	public void onPrimaryClick() {
		SharedPreferences sp = activity.getSharedPreferences("privacy_policy", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// The acceptance is stored under "time_stamp" with the value of ServerConfig.lastUpdate.
		// commit writes it synchronously before the game goes on.
		editor.putLong("time_stamp", ServerConfig.lastUpdate);
		editor.commit();

		GameActivity activity = this.activity;
		// If initialisation had already failed, the init-failure message is shown instead of
		// handing control to the engine.
		if (activity.initFailed) {
			GameUiUtils.showMessageDialogRes(R.string.init_userinfo_failed, new ActivityClickListener(activity));
		}
		else {
			activity.gameEngine.onExit(activity);
		}
	}
  
	@Override
	public void onSecondaryClick() {
		activity.restartGame();
	}
  
  @Override
  public void setMessageText(int resid) {
		SpannableStringBuilder spannable = new SpannableStringBuilder();
		spannable.append(activity.getString(resid));

		ClickableSpan span = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				UserAgreementPage page = new UserAgreementPage(true);
				activity.windowManager.show(page);
				GameAlertManager.hide();
			}
		};
		// Offsets 46–54 and 55–63 are fixed character positions in the resource text. If that text
		// changes or is translated, the links and colours cover other characters, and setSpan
		// throws when the text is shorter than 63 characters.
		spannable.setSpan(span, 46, 54, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		span = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				PrivacyPolicyPage page = new PrivacyPolicyPage(true);
				activity.windowManager.show(page);
				GameAlertManager.hide();
			}
		};
		spannable.setSpan(span, 55, 63, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Opaque yellow in ARGB marks the same two ranges as the clickable spans.
		spannable.setSpan(new ForegroundColorSpan(0xffffff00), 46, 54, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new ForegroundColorSpan(0xffffff00), 55, 63, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// LinkMovementMethod is what makes the ClickableSpans react to taps.
		messageView.setMovementMethod(LinkMovementMethod.getInstance());
      
		messageView.setText(spannable);
	}

	@Override
	public void update(Observable obj, Object arg) {
		// Example starting from 3: the ticks show "(2)", "(1)" and "(0)". The next tick sees 0,
		// sets -1 and enables the button, and every later tick does nothing.
		int remaining = GameActivity.orientationMode;
		if (remaining > 0) {
			GameActivity.orientationMode = remaining - 1;
			String str = GameActivity.instance.getString(R.string.nv01s904) + "(" + GameActivity.orientationMode + ")";
			Button button = primaryButton.button;
			if (button != null) {
				button.setText(str);
			}
		}
		else if (remaining != -1) {
			GameActivity.orientationMode = -1;
			setPrimaryButtonText(R.string.nv01s904);
			Button button = primaryButton.button;
			if (button != null) {
				button.setEnabled(true);
			}
		}
	}
}
