/*
 * Window that shows the ranking rows held in the session packet with id 24010, through a
 * RankTorvaNorPanel that uses this tab as the click parent. createContentView must run before
 * onRefresh, which relies on rankPanel and its list view.
 */
package app.torvanor.rank;

import android.content.Context;
import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.ui.window.AbstractWindow;
import net.ixvevel.response.MultiListPacket;

public class RankTorvaNorTab extends AbstractWindow {
	public final Context context = GameActivity.instance;
	public MultiListPacket pageData;
	public RankTorvaNorPanel rankPanel;
	
	public RankTorvaNorTab(AbstractWindow parent) {
		super(GameActivity.instance, parent);
		super.setTitleRes(R.string.S09535);
		// The packet is read once at construction, and both createContentView and onRefresh reuse
		// this reference instead of fetching it again.
		this.pageData = (MultiListPacket) GameSession.INSTANCE.getPacket(24010);
	}
	
	@Override
	public void onRefresh() {
		this.rankPanel.setItems(this.pageData.objectList);
		this.rankPanel.listView.notifyDataChanged();
		// Scrolls to the top only when rows exist, so an empty list is never given a selection.
		if(this.rankPanel.listView.getItemCount() > 0){
			this.rankPanel.listView.listView.setSelection(0);
		}
	}

	@Override
	public View createContentView() {
		this.rankPanel = new RankTorvaNorPanel(this.context, this);
		this.rankPanel.setItems(this.pageData.objectList);
		return this.rankPanel.createView();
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
	}

	@Override
	public void onResume() {
	}
}
