package app.exchange;

import app.resource.QueuedItem;

/**
 * An item use queued for MarchCommandHandler: the item and the count to use.
 */
public class ExchangeRequest {
    public QueuedItem queued;
}
