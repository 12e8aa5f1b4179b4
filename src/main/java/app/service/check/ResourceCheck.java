/*
 * Computes a status id for the status window from the role and chat events held by the connection
 * handler. The role's stateId counts only when a chat is selected and the chat has at least one
 * message.
 */
package app.service.check;

import java.util.ArrayList;

import app.ui.window.status.StatusProvider;
import game.net.handler.GameConnectionHandler;
import app.game.client.net.handler.chat.ChatHandler;
import chat.ui.ChatMessage;
import game.net.handler.role.RoleInfo;

public class ResourceCheck implements StatusProvider {

    // Returns the role's state id, or -1 if no chat is selected or no messages exist.
    public static int computeStatus() {
        int result;

        GameConnectionHandler handler = GameConnectionHandler.INSTANCE;

        RoleInfo roleInfo = (RoleInfo)handler.getEvent(1017);
        ChatHandler chat = (ChatHandler)handler.getEvent(5001);

        result = roleInfo.stateId;
        // For example, stateId 5 with currentIndex 0 and three messages gives 5. currentIndex -1
        // gives -1 whatever the messages, and a null or empty list also gives -1.
        if (chat.currentIndex == -1) {
            result = -1;
        }

        ArrayList<ChatMessage> messages = chat.messages;
        if (messages != null && messages.size() > 0) {
            return result;
        }

        return -1;
    }

}
