/*
 * Acts as the buff page's exitListener: it shows a message dialog, and confirming it stores
 * today's stamp under last_tip_date_ plus the session key, so PveChallengePage skips the buff page
 * for the rest of that day.
 */
package app.pve.challenge;

import android.content.SharedPreferences;
import android.view.View;

import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.image.request.ServerConfig;

public class PveTipClickListener implements View.OnClickListener {
	public final PveChallengePage page;
	public final SharedPreferences preferences;
	public final String today;
	public PveTipClickListener(PveChallengePage page, SharedPreferences preferences, String day) {
		this.page = page;
		this.preferences = preferences;
		this.today = day;
	}
	@Override
	public void onClick(View v) {
		GameUiUtils.showMessageDialogRes(R.string.nv01s954, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString(new StringBuilder("last_tip_date_").append(ServerConfig.sessionKey).toString(), today);
				editor.commit();
				// The buff page is popped and replaced by the expedition panel, with the challenge
				// page as parent.
				page.host.pop();
				page.host.push(new PveExpeditionPanel(page.activity, page));
			}
		});
	}

}
