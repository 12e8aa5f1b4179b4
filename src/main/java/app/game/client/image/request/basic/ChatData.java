package app.game.client.image.request.basic;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import app.net.chat.ChatGroup;
import app.net.chat.ChatMessage;

import java.util.ArrayList;

public class ChatData extends RequestTask {

    public ArrayList<ChatMessage> messagesById = new ArrayList<ChatMessage>();
    public ArrayList<Integer> tabs = new ArrayList<Integer>();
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
            int messagesByIdCount = data.readInt();
            messagesById = new ArrayList<ChatMessage>();
            for (int i = 0; i < messagesByIdCount; i++) {
                ChatMessage item = new ChatMessage();
                item.order = data.readLong();
                messagesById.add(item);
            }
            int tabsCount = data.readInt();
            tabs = new ArrayList<Integer>();
            for (int i = 0; i < tabsCount; i++) {
                tabs.add(data.readInt());
            }
            int worldGroupsCount = data.readInt();
            worldGroups = new ArrayList<ChatGroup>();
            for (int i = 0; i < worldGroupsCount; i++) {
                ChatGroup item = new ChatGroup();
                worldGroups.add(item);
            }
            int leagueGroupsCount = data.readInt();
            leagueGroups = new ArrayList<ChatGroup>();
            for (int i = 0; i < leagueGroupsCount; i++) {
                ChatGroup item = new ChatGroup();
                leagueGroups.add(item);
            }
            int chatGroupsCount = data.readInt();
            chatGroups = new ArrayList<ChatGroup>();
            for (int i = 0; i < chatGroupsCount; i++) {
                ChatGroup item = new ChatGroup();
                chatGroups.add(item);
            }
            int clientGroupsCount = data.readInt();
            clientGroups = new ArrayList<ChatGroup>();
            for (int i = 0; i < clientGroupsCount; i++) {
                ChatGroup item = new ChatGroup();
                clientGroups.add(item);
            }
        }
    }
}
