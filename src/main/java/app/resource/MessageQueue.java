/*
 * Keeps up to 1000 ChatMessages in display order with three ids: oldestId for the front, newestId
 * for the back, and lastSeenId; each is -1 until known. addMessage either prepends an older
 * message or appends a newer one. Past the cap it trims the far end and rescans for the id that
 * end now holds. Messages whose id is -1 are stored but never become a bound.
 */
package app.resource;

import chat.ui.ChatMessage;
import app.support.ui.util.RefreshModes;

import java.util.ArrayList;

public class MessageQueue {

    public ArrayList<ChatMessage> items =new ArrayList<>();
    public long oldestId =-1;
    public long newestId =-1;
    public long lastSeenId =-1;


    public void clear() {
        items.clear();
        oldestId =-1;
        newestId =-1;
        lastSeenId =-1;
    }

    /**
     * Ignores -1, so a message without an id cannot wipe a known id.
     */
    public void setLastSeenId(long lastSeenId) {
        if (-1!=lastSeenId) this.lastSeenId=lastSeenId;
    }

    public int size() {
        return items.size();
    }
    /**
     * Modes that map to an index other than 0 or 1 store nothing.
     */
    public void addMessage(ChatMessage message,int refreshMode,boolean newFlag) {
        int c= RefreshModes.toIndex(refreshMode);
        // index 0 puts older messages in front, index 1 appends newer ones; at most 1000 are kept
        if (0==c) {
            if (-1!=message.messageId) oldestId =message.messageId;
            items.add(0, message);
            if (items.size()>1000) {
                items.remove(items.size()-1);
                c=items.size();
                for (int i=c-1;i>=0;--i) {
                    if (-1!=items.get(i).messageId) {
                        newestId =items.get(i).messageId;
                        break;
                    }
                }
            } else if (-1== lastSeenId) {
                c=items.size();
                for (int i=c-1;i>=0;--i) {
                    if (-1!=items.get(i).messageId) {
                        if (newestId == lastSeenId) {
                            newestId =items.get(i).messageId;
                        }
                        lastSeenId =items.get(i).messageId;
                        break;
                    }
                }
            }
        } else if (1==c) {
            if (-1!=message.messageId) {
                newestId =message.messageId;
                if (newFlag) {
                    lastSeenId =newestId;
                }
            }
            items.add(message);
            if (items.size()>1000) {
                items.remove(0);
                c=items.size();
                for (int i=0;i<c;++i) {
                    if (-1!=items.get(i).messageId) {
                        oldestId =items.get(i).messageId;
                        break;
                    }
                }
            } else if (-1== oldestId) {
                oldestId =message.messageId;
            }
        }
    }
}
