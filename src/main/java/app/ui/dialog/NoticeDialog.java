/*
 * Shows a notice whose message is one string resource formatted with another, and on the primary
 * button tells the activity's serverConfig to proceed.
 */
package app.ui.dialog;

import android.content.Context;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

public class NoticeDialog extends AlertDialog2 {
	public NoticeDialog(Context context) {
		super(context);
		String message = String.format(context.getString(R.string.S09932).toString(), new Object[]{context.getString(R.string.S11088)});
		this.messageView.setText(message);
	}

	@Override
	public void onPrimaryClick() {
		GameActivity.instance.serverConfig.proceed();
	}
}
