/*
 * Handles the rename panel's apply button by checking the typed name, storing the value to send in
 * tab.pendingName and opening a NameConfirmDialog. The dialog's confirm sends the value. When
 * either config rename flag is 1, the value sent is the nameId of cached message 1026, and it is
 * refused once that message's endTime has passed. Otherwise the typed name itself is sent, unless
 * it is "ID" followed only by digits. The confirmation text always shows the typed name.
 */
package app.blacklist;

import android.view.View;
import android.widget.EditText;

import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.image.request.GameSession;
import app.game.client.image.request.basic.TorvaNorConfig;
import app.net.game.TimedStringMessage;
import ui.ServerTimeView;
import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.util.TextHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 重命名面板"应用"的监听器 
 */
public class NameApplyListener implements View.OnClickListener {
	public final PlayerNameTab tab;
	public final TorvaNorConfig config;
	
	public NameApplyListener(PlayerNameTab tab, TorvaNorConfig config) {
		this.tab = tab;
		this.config = config;
	}

	@Override
	public void onClick(View v) {
		GameUiUtils.playButtonSound((byte) 0);
		EditText nameInput = tab.nameInput;
		if (nameInput == null)
			return;

		String newName = TextHelper.getTrimmedText(nameInput);
		// The input is trimmed first, so a name made only of spaces stops here without feedback.
		if (newName.length() <= 0)
			return;

		// In this mode the typed text is not what gets sent: pendingName becomes the id of the
		// generated name from message 1026.
		if (config.renameByDiamond == 1 || config.renameByItem == 1) {
			long timeNow = ServerTimeView.currentServerTime();
			TimedStringMessage message = (TimedStringMessage) GameSession.INSTANCE
				.getMessage(1026);
			// The cached 1026 message must hold a server-issued endTime; a generated name past it
			// is refused with a toast and no dialog opens.
			if (timeNow > message.endTime) {
				BattleHud.getInstance().toast.showMessageRes(R.string.nv01s779);
				return;
			}
			tab.pendingName = String.valueOf(message.nameId);
		} else {
			// Names of two characters or fewer skip the check, so a bare "ID" is allowed.
			if(newName.length() > 2) {
				String idString = newName.substring(0, 2);
				// substring(2) takes everything after the first two characters. Only upper-case "ID" is rejected here,
				// while the tab's hint also accepts "id".
				String endString = newName.substring(2);
				if(idString.equals("ID")) {
					// matches() must cover the whole remainder, so "ID123" is refused while
					// "ID12a" passes.
					Pattern p = Pattern.compile("[0-9]*");
					Matcher m = p.matcher(endString);
					// 不允许"ID"加数字形式的名字
					if(m.matches()) {
						BattleHud.getInstance().toast.showMessageRes(R.string.S09928);
						return;
					}
				}
			}
			tab.pendingName = newName;
		}
		
		String message = String.format(tab.activity.getResources().getString(R.string.nv01s791), newName);
		GameAlertManager.show(tab.activity, new NameConfirmDialog(this, tab.activity, message));
	}
}
