/*
 * Reads the player's slot from the cached 1017 task and returns it only when the cached 5001 group
 * info has a group id other than -1 and a non-empty member list; every other case yields -1.
 */
package app.battle;

import app.image.request.GameSession;
import app.game.client.image.request.game.PlayerInfo;
import app.net.legacy.TorvaNorInfo;
import app.union.ui.PageInterface;

import java.util.ArrayList;

public class SlotResolver implements PageInterface {

    /**
     * 返回玩家的槽位；groupId 为 -1 或成员列表为空时返回 -1。
     */
    public static int getSlotIndex() {
        GameSession dispatcher = GameSession.INSTANCE;
        PlayerInfo player = (PlayerInfo) dispatcher.getTask(1017);
        TorvaNorInfo groupInfo = (TorvaNorInfo) dispatcher.getTask(5001);

        int slotIndex = player.slot;

        if (groupInfo.groupId == -1) {
            slotIndex = -1;
        }
        ArrayList<app.net.legacy.TorvaNorRankItem> memberList = groupInfo.items;
        // A null member list counts as empty. For example, slot 3 with groupId 7 and two members
        // returns 3, while the same slot with no members returns -1.
        if (memberList != null && memberList.size() > 0) {
            return slotIndex;
        }

        return -1;
    }

}
