package app.message;

import app.controller.Message2;

/**
 * An attack or officer release on a target (types 25-27 GameMessageHandler, 66 ServerMessageHandler); the type is the channel it is sent on.
 */
public class AttackRequest extends Message2 {
    public int target;
    public int kind;
    public int mode;
    public long officerId;
}
