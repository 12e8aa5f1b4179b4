/*
 * Window showing the player's super energy count, with no bottom view. createContentView inflates
 * the layout and writes offsetX of cached message 1005 as the count. The value is read once at
 * creation, and the show and refresh hooks are empty, so it does not update while the window stays
 * built.
 */
package app.blacklist;

import android.view.View;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.net.game.CompositeMessage;
import app.ui.window.AbstractWindow;

/**
 * 超级能量的面板
 */
public class SuperEnergyPanel extends AbstractWindow {
	public TextView superEnergyText;

	public SuperEnergyPanel() {
		super(GameActivity.instance, null);
		setTitleRes(R.string.S50374);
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
	public void onRefresh() {
		
	}

	@Override
	public View createContentView() {
		View view = View.inflate(activity, R.layout.player_super_energy_content_layout, null);
		
		superEnergyText = (TextView) view.findViewById(R.id.tv_superenergy_cnt_value);
		CompositeMessage pinfoex = (CompositeMessage) GameSession.INSTANCE
				.getMessage(1005);
		// offsetX of the cached 1005 message is shown as the count.
		superEnergyText.setText(Integer.toString(pinfoex.offsetX));
		return view;
	}

	@Override
	public void onSuspend() {

	}

	@Override
	public void onResume() {

	}
}
