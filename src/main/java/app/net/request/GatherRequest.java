package app.net.request;

import app.controller.Message2;

/**
 * A population gather (type 38, TimedActionHandler): status is sent with 2020.
 */
public class GatherRequest extends Message2 {
    public int status;
    public int amount;
    public int mode;
    public int flag;
    public int type;
    public int gold;
}
