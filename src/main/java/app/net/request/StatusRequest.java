package app.net.request;

import app.controller.Message2;

/**
 * A status message. Sent as 98 by CarryInfoDialog (config id, mode, carry capacity, amount) and
 * handled as 80 by GameMessageHandler (time, type, level, depth for the 3013 request).
 */
public class StatusRequest extends Message2 {
    public int errorType;
    public int coorX;
    public int coorY;
    public int cityId;
    public long time;
    public int type;
    public int level;
    public int depth;
}
