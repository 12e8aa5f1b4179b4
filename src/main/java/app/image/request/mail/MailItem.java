/*
 * A plain mail record: sender, subject and title, ids, times, read and reward flags, and one
 * attached item with its count.
 */
package app.image.request.mail;

public class MailItem {
    public String name;
    public int count;
    public int iconId;
    public String key;
    public int readFlag;
    public byte rewardState;
    public long id;
    public long time;
    public String subject;
    public String sender;
    public byte isRead;
    public int mailId;
    public long timestamp;
    public String title;
    public String senderName;
}
