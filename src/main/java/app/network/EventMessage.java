package app.network;

import app.controller.Message2;

/**
 * The message sent as type 36 (recruit an officer): time carries the officer's id, which
 * GameMessageHandler puts into the 11004 request.
 */
public class EventMessage extends Message2 {
    public long time;
}
