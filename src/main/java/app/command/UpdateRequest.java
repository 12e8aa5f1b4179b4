package app.command;

import app.controller.Message2;
import app.image.request.item.TreasureItem;
import app.resource.ItemUseParams;

/**
 * Uses an item (type 12, BattleCommandHandler) with the params sent in 8003.
 */
public class UpdateRequest extends Message2 {
    public ItemUseParams params;
    public TreasureItem item;
    public int count;
    public long targetId;
    public long uid;
    public long[] uids;

    public UpdateRequest() {
        this.type = 12;
    }
}
