/*
 * Shows a scrolling window whose body is an inflated layout with one text view, filled from the
 * introduction string of the 14033 packet held by the game session. The text is set only in
 * createContent, and the other lifecycle hooks here are empty.
 */
package app.union.ui;

import android.view.View;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.window.ScrollWindow;
import app.image.request.GameSession;
import app.game.client.image.request.march.Packet14033;

public class AllianceDefenceIntroPage extends ScrollWindow
{

    public AllianceDefenceIntroPage(AllianceDefencePage parent)
    {
    	super(GameActivity.instance, parent);
    	setTitleRes(R.string.V24S09865);
    }
    
    @Override
    public View createContent()
    {
    	final View view = View.inflate(activity, R.layout.alliance_defence_introduction_content, null);
		final TextView defenceIntroduction = (TextView) view.findViewById(R.id.alliance_defence_defecne_addition_intro);
		Packet14033 portalPacket = (Packet14033) GameSession.INSTANCE.getPacket(14033);
		String introduction = portalPacket.introduction;
		// A null introduction is shown as empty text, so the view always receives an explicit
		// value.
		if (introduction != null) {
			defenceIntroduction.setText(introduction);
		} else {
			defenceIntroduction.setText("");
		}
		return view;
    }

    @Override
	public void onHide() {
	}


	@Override
	public void onShow() {
	}


	@Override
	public void onRefresh() {
		
	}


	@Override
	public View createBottomView() {
		return null;
	}


	@Override
	public void onSuspend() {
		
	}


	@Override
	public void onResume() {
		
	}

}
