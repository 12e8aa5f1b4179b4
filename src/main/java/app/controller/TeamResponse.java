package app.controller;

/**
 * A mail to send (type 57, TeamHandler).
 */
public class TeamResponse extends Message2 {
    public String receiver = "";
    public String title = "";
    public String content = "";

    public TeamResponse() {
        this.type = 57;
    }
}
