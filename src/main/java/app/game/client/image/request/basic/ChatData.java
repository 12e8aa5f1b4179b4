/*
 * Parses protocol 20's chat snapshot in one pass. First come four grouped message lists, read by
 * readGroups, which also fills messagesById as it goes. Then come the tabs, whose messages are
 * built through ChatQueueService.readMessage. Nothing is replaced unless errorCode is 1.
 */
package app.game.client.image.request.basic;

import app.game.client.image.request.chat.ChatQueueService;
import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import app.net.chat.ChatGroup;
import app.net.chat.ChatMessage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 20: the stored chat messages, grouped by tab type (world, league, chat, client groups), plus
 * the quick-message tabs. Every grouped message is also kept in messagesById.
 */
public class ChatData extends RequestTask {

    /**
     * Rebuilt on every successful reply and filled only from the grouped lists. Tab messages never
     * enter it.
     */
    public HashMap<Long, ChatMessage> messagesById = new HashMap<Long, ChatMessage>();
    public ArrayList<Tab> tabs = new ArrayList<Tab>();
    public ArrayList<ChatGroup> worldGroups = new ArrayList<ChatGroup>();
    public ArrayList<ChatGroup> leagueGroups = new ArrayList<ChatGroup>();
    public ArrayList<ChatGroup> chatGroups = new ArrayList<ChatGroup>();
    public ArrayList<ChatGroup> clientGroups = new ArrayList<ChatGroup>();

    public ChatData() {
        this.protocolId = 20;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            // Must be reset before the readGroups calls, because those calls put into this map as
            // they read. Moving the reset after them would empty what they just added.
            messagesById = new HashMap<Long, ChatMessage>();
            // The four group blocks arrive in a fixed order: world, league, chat, then client.
            // Each is a count followed by that many groups.
            worldGroups = readGroups(data);
            leagueGroups = readGroups(data);
            chatGroups = readGroups(data);
            clientGroups = readGroups(data);
            tabs = new ArrayList<Tab>();
            int tabCount = data.readInt();
            for (int i = 0; i < tabCount; i++) {
                Tab tab = new Tab();
                tab.name = data.readString();
                int messageCount = data.readInt();
                for (int j = 0; j < messageCount; j++) {
                    // Tab messages are a different ChatMessage type. Each one is filled by parsing
                    // whatever ChatQueueService.readMessage reads from the same buffer.
                    chat.ui.ChatMessage message = new chat.ui.ChatMessage();
                    message.parseMessage(ChatQueueService.readMessage(data));
                    tab.messages.add(message);
                }
                tabs.add(tab);
            }
        }
    }

    /**
     * Reads a group count, then for each group its title, a message count and that many messages
     * of six fields. Each message is added both to its group and to messagesById.
     */
    private ArrayList<ChatGroup> readGroups(PacketBuffer data) {
        ArrayList<ChatGroup> groups = new ArrayList<ChatGroup>();
        int groupCount = data.readInt();
        for (int i = 0; i < groupCount; i++) {
            ChatGroup group = new ChatGroup();
            group.title = data.readString();
            group.messages = new ArrayList<ChatMessage>();
            int messageCount = data.readInt();
            for (int j = 0; j < messageCount; j++) {
                ChatMessage message = new ChatMessage();
                message.id = data.readLong();
                message.type = data.readInt();
                message.senderName = data.readString();
                message.content = data.readString();
                message.mentionText = data.readString();
                message.sendTime = data.readLong();
                group.messages.add(message);
                // A later message with the same id replaces the earlier one in the map, but both
                // stay in their group lists. For example, if id 7 appears in world and then in
                // league, the map holds the league copy.
                messagesById.put(message.id, message);
            }
            groups.add(group);
        }
        return groups;
    }

    /**
     * A quick-message tab: its name and its parsed messages in wire order.
     */
    public static class Tab {
        public String name;
        public ArrayList<chat.ui.ChatMessage> messages = new ArrayList<chat.ui.ChatMessage>();
    }
}
