/*
 * Pages through mail tabs. Callers set a page per tab, createRequest writes every tab's page, and
 * onResponse rebuilds mailGroups keyed by the tab byte that each group reports. Each MailGroup
 * holds the mail summaries of one returned page and can be searched by id.
 */
package app.game.client.image.request.mail;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import net.ixvevel.mail.MailSummary;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 9001: one page of mails for each mail tab (0, 1, 2). The request carries the page asked for
 * each tab; the reply one group per tab.
 */
public class Packet9001 extends RequestTask {

    public HashMap<Byte, MailGroup> mailGroups = new HashMap<Byte, MailGroup>();
    /**
     * The index is the tab number. All three pages start at 0 and are always sent, even for tabs
     * that were never set.
     */
    public int[] requestPages = new int[3];

    public Packet9001() {
        this.protocolId = 9001;
    }

    public void setTabPage(byte tab, int page) {
        // tab must be 0, 1 or 2; any other value, including a negative byte, throws
        // ArrayIndexOutOfBoundsException.
        requestPages[tab] = page;
    }

    /**
     * Has the same effect as setTabPage.
     */
    public void setPage(byte tab, int page) {
        setTabPage(tab, page);
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // Writes the tab count, then one pair of byte tab and int page per tab. With pages {0, 2,
        // 1}, the body is 3 followed by 0/0, 1/2 and 2/1.
        request.writeInt(requestPages.length);
        for (int i = 0; i < requestPages.length; i++) {
            request.writeByte((byte) i);
            request.writeInt(requestPages[i]);
        }
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            // The map is replaced before reading, so tabs missing from this reply disappear from
            // mailGroups.
            mailGroups = new HashMap<Byte, MailGroup>();
            int groupCount = data.readInt();
            for (int i = 0; i < groupCount; i++) {
                MailGroup group = new MailGroup();
                group.type = data.readByte();
                group.currentPage = data.readInt();
                group.totalPages = data.readInt();
                int mailCount = data.readInt();
                for (int j = 0; j < mailCount; j++) {
                    MailSummary mail = new MailSummary();
                    mail.id = data.readLong();
                    mail.readFlag = data.readInt();
                    mail.time = data.readLong();
                    mail.theme = data.readString();
                    // MailListAdapter (inbox) shows it as subject, MailListAdapter2 as theme.
                    mail.subject = mail.theme;
                    mail.sender = data.readString();
                    group.mails.add(mail);
                }
                // The key is the type byte read from the reply, not the loop index, so if a type
                // repeats only the last group is kept.
                mailGroups.put(group.type, group);
            }
        }
    }

    public static class MailGroup {
        public byte type;
        public int currentPage;
        public int totalPages;
        public ArrayList<MailSummary> mails = new ArrayList<MailSummary>();

        /**
         * The mail with that id in this page, or null.
         */
        public MailSummary findMail(long id) {
            // A linear scan that returns the first mail with a matching id.
            for (int i = 0; i < mails.size(); i++) {
                if (mails.get(i).id == id) {
                    return mails.get(i);
                }
            }
            return null;
        }

        /**
         * Alias of findMail.
         */
        public MailSummary findMailById(long id) {
            return findMail(id);
        }
    }
}
