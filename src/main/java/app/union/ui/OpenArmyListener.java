/*
 * Request handler: when a 5049 request completes, it pushes a UnionRankPage under the stored
 * parent window and hides the loading indicator. Other protocol ids are ignored.
 */
package app.union.ui;

import com.belleria.war2victory.activity.GameActivity;

import app.image.request.RequestTask;
import app.battle.handler.BaseHandler;
import app.ui.window.AbstractWindow;

public class OpenArmyListener extends BaseHandler {
	public AbstractWindow parentPage;
	public OpenArmyListener(AbstractWindow parent) {
		parentPage = parent;
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		if (task.protocolId == 5049) {
			UnionRankPage page = new UnionRankPage(GameActivity.instance, parentPage);
			ui.push(page);
			GameActivity.instance.hideLoading();
		}
	}

}
