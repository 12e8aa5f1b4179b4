/*
 * On reply 5024 it shows a UnionMembersFragment window and then hides loading. Replies with other
 * protocol ids are ignored.
 */
package app.battle.handler;

import app.image.request.RequestTask;
import app.union.ui.UnionMembersFragment;

public class ReportHandler extends BaseHandler {

    @Override
    public void onTaskComplete(RequestTask task) {
        if (task.protocolId == 5024) {
            UnionMembersFragment pageFragment = new UnionMembersFragment();
            this.ui.showWindow(pageFragment);
            this.activity.hideLoading();
        }
    }
}
