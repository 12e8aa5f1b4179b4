package app.net;

import app.controller.Message2;

/**
 * The name ChatPanel's private-chat dialog hands on (channel 107); SessionHandler takes it as type
 * 86, resolves it with 6002 and calls ChatPanel.applyRename.
 */
public class ChatTextPacket extends Message2 {
    public String text;

    @Override
    public int getType() {
        return 86;
    }
}
