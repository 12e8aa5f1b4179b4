package app.message;

import app.controller.Message2;

/**
 * Builds on a target (type 23, GameMessageHandler). Not the 14009 reply of the same simple name.
 */
public class BuildRequest extends Message2 {
    public int target;

    public BuildRequest() {
        this.type = 23;
    }
}
