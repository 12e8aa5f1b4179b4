package net.ixvevel.mail;

import app.image.request.mail.MailItem;

/**
 * One row of a 9001 mail page. The mail list adapters read the rows both as MailSummary and as
 * MailItem, so it is a MailItem with the mail's theme.
 */
public class MailSummary extends MailItem {
    public String theme;
}
