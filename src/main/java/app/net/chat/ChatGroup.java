package app.net.chat;

import java.util.ArrayList;

/**
 * One chat tab of the 20 reply: its title and its messages.
 */
public class ChatGroup {
    public String title;
    public ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
}
