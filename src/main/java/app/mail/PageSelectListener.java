/*
 * Turns a page chosen in the bottom PageNavigator into a protocol 9001 request for that page of
 * the active tab's group.
 */
package app.mail;

import app.image.request.GameSession;
import app.menu.PageNavigator;

import com.belleria.war2victory.activity.GameActivity;

/**
 * page select
 */
public class PageSelectListener implements PageNavigator.OnPageSelectListener {
	
	public final MailFragment owner;
	public PageSelectListener(MailFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onPageSelected(int pageIndex) {
		MailWindow host = owner.mailWindow;
		// MailFragment.onTaskComplete clears requesting, so a page chosen before the previous
		// reply arrives is dropped.
		if (host.requesting)return;
		host.requesting = true;
		GameActivity.instance.showLoading();
		final byte type = MailWindow.lastTab;
		owner.mailWindow.mailListData.setPage(type, pageIndex);
		GameSession.INSTANCE.sendIds(owner, 9001);
	}
}
