/*
 * Opens a NumberInputDialog on click, with a SeekInputCallback that writes the entered number into
 * the seek bar given here. Each HeadquartersView row creates one for its own bar, so input only
 * moves that row's bar.
 */
package app.ui.expedition;

import android.view.View;
import android.view.View.OnClickListener;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.game.ui.widget.GameSeekBar;

import app.alert.GameAlertManager;
import app.dialog.NumberInputDialog;
import app.ui.util.GameUiUtils;

public class SeekInputClickListener implements OnClickListener {
	public final GameSeekBar seekBar;

	public SeekInputClickListener(HeadquartersView.HeadquartersAdapter adapter, GameSeekBar seekBar) {
		this.seekBar = seekBar;
	}

	@Override
	public void onClick(View v) {
		GameUiUtils.playButtonSound((byte) 1);

		NumberInputDialog inputDialog = new NumberInputDialog(new SeekInputCallback(this));
		GameAlertManager.show(GameActivity.instance, inputDialog);
	}
}
