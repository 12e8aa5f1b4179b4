package app.message;

import app.controller.Message2;

/**
 * A gather or seek order on a target (types 28, 29, GameMessageHandler); the type is the channel it is sent on.
 */
public class SeekTask extends Message2 {
    public int target;
    public int mode;
    public long officerId;
}
