/*
 * Abstract page source that lists one TrainingSlot per army id in the ArmyManager model 3006. Each
 * slot is paired with the channel flags at the same index from the factory building's team info.
 * Slots without matching flags get a disabled but visible placeholder. The list is sorted with
 * TrainingOrderComparator, and reload() rebuilds it the same way.
 */
package app.factory.training;

import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.framework.view.WSPullRefreshViewPager;
import com.belleria.war2victory.activity.GameActivity;

import app.image.request.GameSession;
import app.wars.core.data.protocol.military.ArmyFactory;
import app.game.client.image.request.troop.ArmyManager;
import app.resource.ChannelFlags;
import app.ui.util.GameUiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public abstract class FactoryTrainingAdapter implements WSPullRefreshViewPager.PageDataSource {

    public final TrainingPage owner;
    public ArrayList<TrainingSlot>   list;
    public ArmyManager item;

    public final TrainingOrderComparator comparator;



    public GameActivity activity;
    /**
     * All fields are set before loadSlots() at the end, because it needs owner, list and
     * comparator.
     */
    public FactoryTrainingAdapter(TrainingPage pageTraining) {

        activity = GameActivity.instance;
        this.owner = pageTraining;
        list = new ArrayList();
        comparator = new TrainingOrderComparator();
        loadSlots();
    }

    @Override
    public void reload() {
        loadSlots();
    }

    /**
     * Each call fetches model 3006 again and clears the list, so after a call the slots mirror its
     * current armyIds.
     */
    public final void loadSlots() {
        item = (ArmyManager)GameSession.INSTANCE.getModel(3006);
        list.clear();
        ArrayList<ChannelFlags> channels = GameUiUtils.buildTeamInfo(owner.factoryBuilding);
        int armyCount = this.item.armyIds.size();
        //替换所有单元格对象
        for (int slotIndex = 0; slotIndex < armyCount; slotIndex++) {
            TrainingSlot slot = new TrainingSlot();
            slot.armyId = this.item.armyIds.get(slotIndex).intValue();
            slot.armyInfo = this.item.getArmy(slot.armyId);
            // Example: with 4 army ids and 3 channel entries, slot 3 gets the placeholder; a null
            // channel list gives every slot one.
            if (channels == null || slotIndex >= channels.size()) {
                slot.queueEntry = new ChannelFlags();
                slot.queueEntry.enabled = false;
                slot.queueEntry.visible = true;
            } else slot.queueEntry = channels.get(slotIndex);

            this.list.add(slot);
        }
        Collections.sort(this.list, this.comparator);
    }

    @Override
    public int getCount() {
        return list.size();
    }


    public class TrainingSlot {
        public int armyId;
        public ChannelFlags queueEntry;
        public ArmyFactory armyInfo;
    }

    public class TrainingSlotInfo {
        public int count;
        public String imageKey;
        public int level;
        public String name;
        public String description;
        public boolean enabled = true;
    }

    /**
     * Sorts slots with visible queue entries after hidden ones, then by ascending armyId; equal
     * ids compare as 0.
     */
    public class TrainingOrderComparator implements Comparator {

        @Override
         public int compare(Object o1, Object o2) {
            TrainingSlot first = (TrainingSlot) o1;
            TrainingSlot second = (TrainingSlot) o2;
            if (first.queueEntry.visible && !second.queueEntry.visible) {
                return 1;
            }
            if (!first.queueEntry.visible && second.queueEntry.visible) {
                return -1;
            }
            // Example: ids 3 and 7, both visible, give -1, so 3 comes first; a visible id 2 still
            // sorts after a hidden id 9.
            if (first.armyId >= second.armyId) {
                return first.armyId > second.armyId ? 1 : 0;
            } else return -1;
        }
    }

    public class GroupViewHolder {
        public ImageView icon;
        public ImageView badge;
        public TextView title;
        public TextView subtitle;
        public ArrayList<SlotViewHolder> rows;
    }

    public class SlotViewHolder {
        public ImageView icon;
        public TextView nameView;
        public TextView countView;

        /**
         * Shows or hides the icon, name and count together with one View visibility value.
         */
        public void setRowVisibility(int visibility) {
            icon.setVisibility(visibility);
            nameView.setVisibility(visibility);
            countView.setVisibility(visibility);
        }
    }

    /**
     * One requirement row of an army: its icon (a resource, or a name of cache type iconType),
     * text, and whether it still needs an upgrade.
     */
    public static class ReqsInfo {
        public int iconRes;
        public String iconName;
        public int iconType;
        public String title;
        public String content;
        public boolean needUpgrade;
    }
}
