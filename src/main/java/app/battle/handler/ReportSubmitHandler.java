/*
 * On the 14004 reply, opens MessageContentPage with the report's source window, content, title and
 * start time, then hides loading.
 */
package app.battle.handler;

import app.battle.model.Report;
import app.image.request.RequestTask;
import app.union.ui.MessageContentPage;

public class ReportSubmitHandler extends BaseHandler {
    public final Report params;

    public ReportSubmitHandler(Report strParam) {
        params = strParam;
    }

    @Override
    public void onTaskComplete(RequestTask instance) {
        if (instance.protocolId == 14004) {
            // The argument order is source, content, title, start time, so content comes before
            // title.
            MessageContentPage window = new MessageContentPage(params.source, params.content, params.title,
                    params.startTime);
            ui.openWindow(window);
            activity.hideLoading();
        }

    }

}
