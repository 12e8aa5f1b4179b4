/*
 * Shows one report as HTML-styled text in a scroll window. The text comes from the playerName
 * field of the session's cached packet 20004 and is read again each time the content is built or
 * refreshed.
 */
package app.intel.army;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.protocol.packet.NameQueryPacket;
import app.ui.window.AbstractWindow;
import app.ui.window.ScrollWindow;

public class BattleDetailPage extends ScrollWindow {
	public TextView reportText;
	
	public BattleDetailPage(AbstractWindow obj) {
		super(GameActivity.instance, obj);
		setTitleRes(R.string.S11524);
	}
	
	@Override
	public void onRefresh() {
		refreshContent();
	}
	
	@Override
	public View createContent() {
		View v = View.inflate(activity, R.layout.intelligence_battel_detail_layout, null);
		reportText = (TextView)v.findViewById(R.id.report_content_text);
		reportText.setTextColor(activity.getResources().getColor(R.color.white));
		
		// The text is filled only after reportText has been looked up, because refreshContent
		// dereferences reportText.
		refreshContent();
		return v;
	}
	
	public final void refreshContent() {
		// The packet is fetched from the session on every call, so onRefresh shows whatever the
		// session currently holds.
		NameQueryPacket packet=(NameQueryPacket) GameSession.INSTANCE.getData(20004);
		reportText.setText(Html.fromHtml(packet.playerName));
	}
	
	@Override
	public View createBottomView() {
		return null;
	}

	@Override
	public void onHide() {

	}

	@Override
	public void onShow() {

	}

	@Override
	public void onSuspend() {

	}

	@Override
	public void onResume() {

	}
}
