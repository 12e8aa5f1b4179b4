/*
 * The full-screen login choice screen. Its button pushes a LoginPage, opening the second tab when
 * the "login_way" preferences record way_type 2. quickLoginEnabled is set on construction and
 * cleared in onSuspend. While it is set, isLocked shows the exit-game alert and reports true.
 */
package app.login.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.core.ui.GameFlow;
import app.alert.GameAlertManager;
import app.dialog.ExitGameDialog;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.ui.window.TabWindow;
import belleria.account.AccountManager;

public class QuickLoginDialog extends AbstractWindow {

    public GameFlow controller;
	public boolean quickLoginEnabled = false;

    public QuickLoginDialog(GameFlow controller) {
        super(GameActivity.instance, null);
		quickLoginEnabled = true;
		this.controller = controller;
		fullScreen = true;
    }

	@Override
	public boolean isLocked() {
		// Only the screen's first appearance triggers the exit alert; after it has been suspended
		// once, the flag stays false and it reports unlocked.
		if (this.quickLoginEnabled) {
			GameAlertManager.show(GameActivity.instance, new ExitGameDialog(false));
			return true;
		} else {
			return false;
		}
	}
		
	@Override
	public View createContentView() {
		View view = View.inflate(activity, R.layout.login_choose_layout, null);
		final Button nextButton = (Button) view.findViewById(R.id.quick_login);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte)0);

				GameActivity.instance.hideLoading();
				AccountManager.clearWtgt();

				TabWindow page = new LoginPage(QuickLoginDialog.this, controller);

				SharedPreferences accountSp = QuickLoginDialog.this.activity.getSharedPreferences("login_way", Context.MODE_PRIVATE);
				int loginWay = accountSp.getInt("way_type", -1);
				// A stored value of 2 opens tab index 1. A missing key gives -1 and keeps the
				// page's default tab.
				if (loginWay == 2) {
					page.selectTab(1);
				}
				QuickLoginDialog.this.host.push(page);
			}
		});
		return view;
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
		// Pushing LoginPage suspends this screen, which clears the flag that isLocked checks.
		this.quickLoginEnabled = false;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onRefresh() {
    	
    }

}
