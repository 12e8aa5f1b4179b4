/*
 * Routes chat packets into four MessageQueue instances, keyed by channel ids 0, 1, 2 and 4, copies
 * some of them to the battle HUD, and tells ChatPanel to redraw. Live batches come through
 * onTaskComplete for the push tasks 6003 to 6019, and each packet goes through handleMessage.
 * History pages come through task 6016 after sendQueueState and are drained by flushPending.
 * resetAll empties every queue, seeds one local message, drains pending history and registers this
 * object as callback on the push tasks. The static worldEnabled flag gates channel 0, and also
 * whether channels 1 and 2 are copied into the private queue.
 */
package app.resource;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import chat.ui.ChatMessage;
import app.ui.chat.ChatPanel;
import app.ui.chat.MiniMessageBar;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.chat.Packet6015;
import app.game.client.net.request.chat.ChatPacket;
import app.game.client.image.request.chat.ChatQueueService;
import app.game.client.image.request.chat.Packet6019;
import app.game.client.image.request.chat.Packet6004;
import app.game.client.image.request.chat.Packet6017;
import app.game.client.image.request.chat.Packet6011;
import app.game.client.net.request.chat.QueueSnapshot;
import app.game.client.image.request.chat.ServerItem;
import app.game.client.image.request.chat.Packet6018;
import app.game.client.image.request.chat.Packet6003;
import app.game.client.notify.Notifier;
import app.ui.util.GameUiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ChatMessageManager implements RequestCallback {


    public MessageQueue worldQueue;
    public MessageQueue guildQueue;
    public MessageQueue allianceQueue;
    public MessageQueue privateQueue;
    /**
     * Set by sendQueueState; while false, error replies to task 6016 still update the panel but
     * show no toast or dialog.
     */
    public boolean receiving=false;

    /**
     * Static, so one value is shared by every instance, and each constructor sets it to true.
     */
    public static boolean worldEnabled =false;

    public ChatMessageManager() {
        privateQueue=new MessageQueue();
        guildQueue=new MessageQueue();
        allianceQueue=new MessageQueue();
        worldQueue=new MessageQueue();
        worldEnabled =true;
    }



    /**
     * Parses one packet and routes it by channel, leaving refresh at 0 for no redraw, 1 for
     * refreshMessages(false) or 2 for refreshMessages(true). Channels 1 and 2 also go to the
     * private queue and the HUD when worldEnabled is set. Channel 4 goes only to the world queue.
     * Unknown channels, and channel 0 while worldEnabled is false, are dropped with no redraw.
     */
    public final void handleMessage(ChatPacket service) {
        ChatMessage message=new ChatMessage();
        message.parseMessage(service);
        int refresh;
        switch (message.channel) {
            case 0:
                if (!worldEnabled) {
                    message=null;
                    refresh=0;
                    break;
                }
                enqueuePrivate(message, 2, true);
                BattleHud.getInstance().addChatMessage(message);
                message=null;
                refresh=1;
                break;
            case 1:
                enqueueGuild(message, 2, true);
                if (worldEnabled) {
                    enqueuePrivate(message, 2, true);
                    BattleHud.getInstance().addChatMessage(message);
                }
                message=null;
                refresh=1;
                break;
            case 2:
                enqueueAlliance(message, 2, true);
                if (worldEnabled) {
                    enqueuePrivate(message, 2, true);
                    BattleHud.getInstance().addChatMessage(message);
                }
                refresh=2;
                break;
            case 4:
                enqueueWorld(message, 2, true);
                message=null;
                refresh=1;
                break;
            default:
                message=null;
                refresh=0;
                break;
        }

        // only channel 2 messages raise a notification
        if (message!=null) {
            // The notification body is the display prefix followed directly by the message text,
            // with no separator.
            Notifier.show(R.drawable.icon, R.string.nv01s161, message.displayText+message.text);
        }

        if (refresh==2) {
            ChatPanel.getInstance().refreshMessages(true);
        } else if (refresh==1) {
            ChatPanel.getInstance().refreshMessages(false);
        }
    }

    /**
     * A live message (newFlag true, mode 2) that arrives while lastSeenId lags behind newestId
     * only moves lastSeenId to its id and is not stored; any other message goes to addMessage.
     * Example: with newestId 50 and lastSeenId 40, live message 51 leaves items unchanged and sets
     * lastSeenId to 51. With newFlag false, as flushPending passes, the message is always added.
     */
    public final void enqueueWorld(ChatMessage message, int refreshMode,boolean newFlag) {
            if (newFlag&&worldQueue.lastSeenId !=worldQueue.newestId && 2==refreshMode) {
                worldQueue.setLastSeenId(message.messageId);
            } else {
                worldQueue.addMessage(message, refreshMode, newFlag);
            }
    }
    /**
     * Same rule as enqueueWorld, applied to allianceQueue.
     */
    public final void enqueueAlliance(ChatMessage message, int refreshMode,boolean newFlag) {
            if (newFlag&&allianceQueue.lastSeenId != allianceQueue.newestId && 2==refreshMode) {
                allianceQueue.setLastSeenId(message.messageId);
            } else {
                allianceQueue.addMessage(message, refreshMode, newFlag);
            }
    }
    
    /**
     * Same rule as enqueueWorld, applied to guildQueue.
     */
    public final void enqueueGuild(ChatMessage message, int refreshMode,boolean newFlag) {
            if (newFlag&&guildQueue.lastSeenId != guildQueue.newestId && 2==refreshMode) {
                guildQueue.setLastSeenId(message.messageId);
            } else {
                guildQueue.addMessage(message, refreshMode, newFlag);
            }
    }
    /**
     * Same rule as enqueueWorld, applied to privateQueue, which channels 0, 1 and 2 and the local
     * seed messages all feed.
     */
    public final void enqueuePrivate(ChatMessage message, int refreshMode,boolean newFlag) {
            if (newFlag&&privateQueue.lastSeenId != privateQueue.newestId && 2==refreshMode) {
                privateQueue.setLastSeenId(message.messageId);
            } else {
                privateQueue.addMessage(message, refreshMode, newFlag);
            }
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        switch (task.protocolId) {
        case 6003:
        {
            // Only error code 1 is handled; any other code returns and leaves the task's list
            // untouched.
            if (task.errorCode!=1) return;
            {

                ArrayList<ChatPacket> messageList=((Packet6003)task).messages;
                // The loop runs over a copy while the task's own list is cleared first, so that
                // list is left empty once its messages are taken.
                ArrayList<ChatPacket> clones=(ArrayList<ChatPacket>)messageList.clone();
                messageList.clear();
                for (int i=0,size=clones.size();i<size;++i) {
                    handleMessage(clones.get(i));
                }

            }
        }
        break;
        // Tasks 6004, 6011, 6015, 6017 and 6018 repeat the 6003 copy, clear and dispatch
        // unchanged.
        case 6004:
        {
            if (task.errorCode!=1) return;
                {
            ArrayList<ChatPacket> messageList=((Packet6004)task).messages;
            ArrayList<ChatPacket> clones=(ArrayList<ChatPacket>)messageList.clone();
            messageList.clear();
            for (int i=0,size=clones.size();i<size;++i) {
                    handleMessage(clones.get(i));
                }
            }
        }
        break;
        case 6011:
        {
            if (task.errorCode!=1) return;
                ArrayList<ChatPacket> messageList=((Packet6011)task).messages;
                ArrayList<ChatPacket> clones=(ArrayList<ChatPacket>)messageList.clone();
                messageList.clear();
                for (int i = 0, size=clones.size(); i<size; ++i) {
                    handleMessage(clones.get(i));
                }
        }
        break;
        case 6015:
        {
            if (task.errorCode!=1) return;
            {
                ArrayList<ChatPacket> messageList=((Packet6015)task).messages;
                ArrayList<ChatPacket> clones=(ArrayList<ChatPacket>)messageList.clone();
                messageList.clear();
                for (int i=0,size=clones.size();i<size;++i) {
                   handleMessage(clones.get(i));
                }
            }
        }
        break;
        case 6017:
        {
            if (task.errorCode!=1) return;
            {
                ArrayList<ChatPacket> messageList=((Packet6017)task).messages;
                ArrayList<ChatPacket> clones=(ArrayList<ChatPacket>)messageList.clone();
                messageList.clear();
                for (int i=0,size=clones.size();i<size;++i) {
                    handleMessage(clones.get(i));
                }
            }
        }
        break;
        case 6018:
        {
            if (task.errorCode!=1) return;
            {
                ArrayList<ChatPacket> messageList=((Packet6018)task).messages;
                ArrayList<ChatPacket> clones=(ArrayList<ChatPacket>)messageList.clone();
                messageList.clear();
                for (int i=0,size=clones.size();i<size;++i) {
                    handleMessage(clones.get(i));
                }
            }
        }
        break;
        case 6019:
        {
            // Task 6019 has no error check: it closes the chat window if that window is on top,
            // then rebuilds all state through resetAll, which also registers the callbacks again.
            if (GameActivity.instance.windowManager.getCurrent() instanceof ChatPanel) {
            	GameActivity.instance.windowManager.closeCurrent();
            }
            resetAll();
        }
        break;
        case 6016:
        {
            ChatPanel chatPanel=ChatPanel.getInstance();
            // Codes -1 and 2 show the server's message as a toast, and -10 shows a fixed dialog;
            // each shows only while receiving is set, and each then calls updateRefreshMode with a
            // count of zero and mode 1.
            switch (((ChatQueueService)task).errorCode) {
                case -1:
                    if (receiving) BattleHud.getInstance().toast.show(((ChatQueueService)task).errorMessage);
                    chatPanel.updateRefreshMode(0, 1);
                    break;
                case -10:
                    if (receiving) GameUiUtils.showMessageDialogRes(R.string.nv01s117, null);
                    chatPanel.updateRefreshMode(0, 1);
                    break;
                case 2:
                    if (receiving) BattleHud.getInstance().toast.show(((ChatQueueService)task).errorMessage);
                    chatPanel.updateRefreshMode(0, 1);
                    break;
                default:
                    // Any other code, including 1, drains the snapshot for the channel the request
                    // named; a channel other than 0, 1, 2 or 4 does nothing and leaves the panel
                    // without an update.
                    switch (((ChatQueueService)task).channel) {
                    case 0:
                        flushPending(((ChatQueueService)task).privateSnapshot);
                        break;
                    case 1:
                        flushPending(((ChatQueueService)task).guildSnapshot);
                        break;
                    case 2:
                        flushPending(((ChatQueueService)task).allianceSnapshot);
                        break;
                    case 4:
                        flushPending(((ChatQueueService)task).worldSnapshot);
                        break;
                    }
                    break;
            }
        }
        break;
        }
    }

    /**
     * Turns a history snapshot into ChatMessages and adds them with newFlag false, so each one
     * lands through addMessage. Snapshot order 0 gives mode 1 and any other order gives mode 2.
     * Items are sorted newest first, then reversed for mode 2: times 30, 10, 20 become 30, 20, 10
     * in mode 1, or 10, 20, 30 in mode 2.
     */
    public final void flushPending(QueueSnapshot snapshot) {
        ChatPanel chatPanel = ChatPanel.getInstance();
        int flag;
        ArrayList<ChatPacket> messageList=null;
        if (snapshot.order==0) {
            flag=1;
        } else {
            flag=2;
        }

        ByTimeComparator comparator = new ByTimeComparator();
        // Collections.sort is stable, so packets with equal times keep their snapshot order.
        Collections.sort(snapshot.items, comparator);
        // appended messages go oldest first
        if (flag==2) {
            Collections.reverse(snapshot.items);
        }
        // Copying and then clearing leaves the snapshot empty, so flushing it again adds nothing
        // unless it is refilled.
        messageList=(ArrayList<ChatPacket>)snapshot.items.clone();
        snapshot.items.clear();
        for (int i=0,size2=(messageList.size());i<size2;++i) {
            ChatPacket message=messageList.get(i);
            ChatMessage m=new ChatMessage();
            m.parseMessage(message);
            switch (m.channel) {
            case 0:
                // Channel 0 items are skipped while worldEnabled is false, but they still count
                // toward the size reported below.
                if (!worldEnabled) break;
                enqueuePrivate(m, flag, false);
                break;
            case 1:
                enqueueGuild(m, flag, false);
                break;
            case 2:
                enqueueAlliance(m, flag, false);
                break;
            case 4:
                enqueueWorld(m, flag, false);
                break;
            default:
                break;
            }
        }


        // Reports the number of items taken, skipped ones included, together with the mode that
        // was used.
        chatPanel.updateRefreshMode(messageList.size(), flag);
    }


    /**
     * Orders packets by time, descending, and returns 0 for equal times. The comparator is raw, so
     * any element that is not a ChatPacket throws ClassCastException.
     */
    public class ByTimeComparator implements Comparator {
        @Override
        public int compare(Object obj1, Object obj2) {
            ChatPacket m0=((ChatPacket)obj1);
            ChatPacket m1=((ChatPacket)obj2);
            return (m0.time >m1.time?-1:(m0.time <m1.time?1:0));
        }
    }

    /**
     * Every queue and the HUD mini bar are cleared before anything is added, so the seeded and
     * drained messages start from empty queues; the panel is then told zero messages in mode 2.
     */
    public void resetAll() {
        worldQueue.clear();
        guildQueue.clear();
        allianceQueue.clear();
        privateQueue.clear();
        MiniMessageBar messageBar=BattleHud.getInstance().messageBar;
        if (null!=messageBar) {
            messageBar.messages.clear();
        }
        ChatPanel.getInstance().updateRefreshMode(0,2);

        // With worldEnabled set, the seed text is the content of task 6001, and the message also
        // goes to the HUD. Otherwise a local message goes only to the private queue; in that
        // branch worldEnabled is false, so the ternary always picks hide_world_msg.
        if (worldEnabled) {
            ServerItem packet=(ServerItem)GameSession.INSTANCE.createTask(6001);
            ChatMessage message=new ChatMessage();
            message.setLocalMessage(packet.content);
            enqueuePrivate(message, 2, true);
            BattleHud.getInstance().addChatMessage(message);
        } else {
            ChatMessage message=new ChatMessage();
            message.setLocalMessage(GameActivity.instance.getString(worldEnabled?R.string.show_world_msg:R.string.hide_world_msg));
            enqueuePrivate(message, 2, false);
        }

        {
        // Drains whatever history task 6016 already holds, channel by channel in the order 0, 1,
        // 2, 4, and then hooks the push tasks so that their completions reach onTaskComplete.
        ChatQueueService queueService=((ChatQueueService) GameSession.INSTANCE.createTask(6016));
        flushPending(queueService.privateSnapshot);
        flushPending(queueService.guildSnapshot);
        flushPending(queueService.allianceSnapshot);
        flushPending(queueService.worldSnapshot);
        }
        ((Packet6003)GameSession.INSTANCE.createTask(6003)).callback=this;
        ((Packet6004)GameSession.INSTANCE.createTask(6004)).callback=this;
        ((Packet6011)GameSession.INSTANCE.createTask(6011)).callback=this;
        ((Packet6015)GameSession.INSTANCE.createTask(6015)).callback=this;
        ((Packet6017)GameSession.INSTANCE.createTask(6017)).callback=this;
        ((Packet6018)GameSession.INSTANCE.createTask(6018)).callback=this;
        ((Packet6019)GameSession.INSTANCE.createTask(6019)).callback=this;
    }


    public void reset() {
        resetAll();
    }

    /**
     * Forwards to sendQueueState unchanged; onImage carries the channel id.
     */
    public void setState(byte index, int onImage, boolean binMessage) {
        sendQueueState(index, onImage, binMessage);
    }

    /**
     * Empties only the world queue, which also resets its ids to -1, then redraws with false.
     */
    public void clearWorldQueue() {
        worldQueue.clear();
        ChatPanel.getInstance().refreshMessages(false);
    }

    /**
     * Records whether replies should show errors, fills the 6016 request from the chosen queue's
     * ids, and sends it with this object as callback, so the reply returns through the 6016 branch
     * of onTaskComplete. Example: onImage 1 with index 1 and guildQueue.newestId 120 gives
     * setRequest(1, 120, 1); on an empty queue the id is -1.
     */
    public void sendQueueState(byte index, int onImage, boolean binMessage) {
        receiving=binMessage;
        ChatQueueService queueService=((ChatQueueService) GameSession.INSTANCE.createTask(6016));
        // index 1 asks from the newest known id, anything else from the oldest
        switch (onImage) {
        // A channel other than 0, 1, 2 or 4 sets no request, but the send below still runs.
        case 0:
            if (index==1) {
                queueService.setRequest(onImage, privateQueue.newestId,index);
            } else {
                queueService.setRequest(onImage, privateQueue.oldestId,index);
            }
            break;
        case 1:
            if (index==1) {
                queueService.setRequest(onImage, guildQueue.newestId,index);
            } else {
                queueService.setRequest(onImage, guildQueue.oldestId,index);
            }
            break;
        case 2:
            if (index==1) {
                queueService.setRequest(onImage, allianceQueue.newestId,index);
            } else {
                queueService.setRequest(onImage, allianceQueue.oldestId,index);
            }
            break;
        case 4:
            if (index==1) {
                queueService.setRequest(onImage, worldQueue.newestId,index);
            } else {
                queueService.setRequest(onImage, worldQueue.oldestId,index);
            }
            break;
    	}
        GameSession.INSTANCE.sendIdsWithFlag(true,this,6016);
    }
}
