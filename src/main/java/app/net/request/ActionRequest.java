package app.net.request;

import app.controller.Message2;
import app.resource.Progress;

/**
 * The confirm-action message (sent as 60 by ConfirmActionDialog): the Progress it is built from,
 * holding the 8019 fields. Not the medal reply ActionRequest (12012).
 */
public class ActionRequest extends Message2 {
    public Progress progress;

    public ActionRequest(Progress progress) {
        this.progress = progress;
    }
}
