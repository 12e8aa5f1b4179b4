/*
 * Report data; ReportSubmitHandler passes source, content, title and startTime to
 * MessageContentPage.
 */
package app.battle.model;

import app.ui.window.AbstractWindow;

public class Report {
    public String title;
    public String content;
    public AbstractWindow source;
    public long startTime;
    public long endTime;
}
