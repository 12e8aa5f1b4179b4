package app.controller;

/**
 * Opens the mail lists (type 59, TeamHandler).
 */
public class TeamRequest extends Message2 {
    public TeamRequest() {
        this.type = 59;
    }
}
