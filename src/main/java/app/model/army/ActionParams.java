/*
 * Carries one army action's parameters: its type, the army, tile x and y, the source window, the
 * shop item, and the server, session and time values.
 */
package app.model.army;

public class ActionParams {
    public int actionType;
    public long armyId;
    public int kind;
    public int x;
    public int y;
    public app.ui.window.AbstractWindow sourceWindow;
    public String name;
    public long serverId;
    public app.protocol.packet.ShopItem info;
    public long sessionId;
    public long timestamp;
}
