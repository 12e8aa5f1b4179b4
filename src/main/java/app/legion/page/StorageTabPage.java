/*
 * A tab window titled S09461 whose children are a StoragePage and then an EmptyListPage; onRefresh
 * and onSuspend do nothing.
 */
package app.legion.page;

import android.content.Context;

import app.ui.window.TabWindow;
import com.belleria.war2victorylib.R;

public class StorageTabPage extends TabWindow {

	public StorageTabPage(Context ctx) {
		super(null);

		addChild(new StoragePage(this));
		addChild(new EmptyListPage(this));

		setTitleRes(R.string.S09461);
	}

	@Override public void onRefresh(){}
	@Override public void onSuspend(){}
}
