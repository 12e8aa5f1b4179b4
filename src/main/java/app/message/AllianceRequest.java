package app.message;

import app.controller.Message2;

/**
 * The alliance action of TimedActionHandler (type 37).
 */
public class AllianceRequest extends Message2 {
    public AllianceRequest() {
        this.type = 37;
    }
}
