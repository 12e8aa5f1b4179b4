/*
 * Holds a mail's title, receiver and content as three plain strings, with no behavior.
 */
package app.net.request;

public class MailDraft {
    public String title;
    public String receiver;
    public String content;
}
