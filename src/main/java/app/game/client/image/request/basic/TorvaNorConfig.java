/*
 * Parses the large protocol 6 reply into public fields when errorCode is 1. The reply mixes single
 * ints, longs and strings with counted lists. Each list is a count followed by that many elements,
 * and the arrays and lists are sized from those counts. Every collection is replaced with a fresh
 * instance rather than cleared, so references taken from an earlier reply keep their old contents.
 * The reads must stay in exact wire order.
 */
package app.game.client.image.request.basic;

import android.util.SparseArray;
import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import app.treasure.ui.RewardItem;

import java.util.ArrayList;
import java.util.List;

public class TorvaNorConfig extends RequestTask {

    /**
     * A plain value from the reply, not a loop bound. No list is sized from it.
     */
    public int entryCount;
    public int[] templateIds;
    public int[] groupIndexes;
    public int specialDayCount;
    public ArrayList<SpecialDay> specialDays = new ArrayList<SpecialDay>();
    public int scoreEnabled;
    public int otherScoreState;
    public int canEdit;
    public int canAdmin;
    public int isLocked;
    public int isFrozen;
    public int fixedName;
    public int randomName;
    public int renameUsed;
    public int renameRestricted;
    public int feedbackFlag;
    public int customerServiceFlag;
    public int minDefensePercent;
    public int inputLimitType;
    public int inputLimitValue;
    public int mailHidden;
    public int mailLocked;
    /**
     * Keyed by the first int of each pair and valued by the second.
     */
    public SparseArray<Integer> levelRequirements = new SparseArray<Integer>();
    public ArrayList<String> holderNames = new ArrayList<String>();
    public int count;
    public ArrayList<String> names = new ArrayList<String>();
    public int seasonState;
    public int restrictedA;
    public int restrictedB;
    public int kind;
    public int locked;
    public int rankFlag;
    public String htmlContent;
    public int iconCount;
    public ArrayList<String> icons = new ArrayList<String>();
    public int textCount;
    public ArrayList<String> labels = new ArrayList<String>();
    public int status;
    public String payload;
    public ArrayList<Holiday> holidays = new ArrayList<Holiday>();
    public int showScore;
    public int renameByDiamond;
    public int renameByItem;
    public int subKind;
    public int rewardCount;
    public ArrayList<RewardItem> rewards = new ArrayList<RewardItem>();
    public int serial;
    public int state;
    public int flags;
    public List<RewardItem> monthCardItems = new ArrayList<RewardItem>();
    public List<RewardItem> assistantItems = new ArrayList<RewardItem>();
    public long startTime;
    public long endTime;
    public int[] favorIds;
    public int baseQuantity;
    public int baseLimit;
    public int prilaTecState;
    public long rankTime;
    public int teamType;
    public int teamId;

    public TorvaNorConfig() {
        this.protocolId = 6;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            entryCount = data.readInt();
            // The count is read into a local and not kept. A count of 0 gives an empty array, and
            // a negative count makes the array allocation throw.
            int templateIdsCount = data.readInt();
            templateIds = new int[templateIdsCount];
            for (int i = 0; i < templateIdsCount; i++) {
                templateIds[i] = data.readInt();
            }
            int groupIndexesCount = data.readInt();
            groupIndexes = new int[groupIndexesCount];
            for (int i = 0; i < groupIndexesCount; i++) {
                groupIndexes[i] = data.readInt();
            }
            // Unlike the array counts, this count is kept in a field as well as bounding the loop.
            specialDayCount = data.readInt();
            specialDays = new ArrayList<SpecialDay>();
            for (int i = 0; i < specialDayCount; i++) {
                SpecialDay item = new SpecialDay();
                // Each special day is two ints, month then day, with no further checks.
                item.month = data.readInt();
                item.day = data.readInt();
                specialDays.add(item);
            }
            scoreEnabled = data.readInt();
            otherScoreState = data.readInt();
            canEdit = data.readInt();
            canAdmin = data.readInt();
            isLocked = data.readInt();
            isFrozen = data.readInt();
            fixedName = data.readInt();
            randomName = data.readInt();
            renameUsed = data.readInt();
            renameRestricted = data.readInt();
            feedbackFlag = data.readInt();
            customerServiceFlag = data.readInt();
            minDefensePercent = data.readInt();
            inputLimitType = data.readInt();
            inputLimitValue = data.readInt();
            mailHidden = data.readInt();
            mailLocked = data.readInt();
            int levelRequirementsCount = data.readInt();
            levelRequirements = new SparseArray<Integer>();
            for (int i = 0; i < levelRequirementsCount; i++) {
                // Java evaluates arguments left to right, so the first int read is the key and the
                // second is the value. A repeated key keeps only the last value.
                levelRequirements.put(data.readInt(), data.readInt());
            }
            int holderNamesCount = data.readInt();
            holderNames = new ArrayList<String>();
            for (int i = 0; i < holderNamesCount; i++) {
                holderNames.add(data.readString());
            }
            // A standalone value read before the names' own count. It is not the number of names.
            count = data.readInt();
            int namesCount = data.readInt();
            names = new ArrayList<String>();
            for (int i = 0; i < namesCount; i++) {
                names.add(data.readString());
            }
            seasonState = data.readInt();
            restrictedA = data.readInt();
            restrictedB = data.readInt();
            kind = data.readInt();
            locked = data.readInt();
            rankFlag = data.readInt();
            htmlContent = data.readString();
            // This count is stored and also bounds the icon loop.
            iconCount = data.readInt();
            icons = new ArrayList<String>();
            for (int i = 0; i < iconCount; i++) {
                icons.add(data.readString());
            }
            // Stored as a value of its own. The label list is sized by the next int, labelsCount,
            // not by this one.
            textCount = data.readInt();
            int labelsCount = data.readInt();
            labels = new ArrayList<String>();
            for (int i = 0; i < labelsCount; i++) {
                labels.add(data.readString());
            }
            status = data.readInt();
            // A single string read between the status int and the holiday count.
            payload = data.readString();
            int holidaysCount = data.readInt();
            holidays = new ArrayList<Holiday>();
            for (int i = 0; i < holidaysCount; i++) {
                Holiday item = new Holiday();
                item.month = data.readInt();
                item.day = data.readInt();
                holidays.add(item);
            }
            showScore = data.readInt();
            renameByDiamond = data.readInt();
            renameByItem = data.readInt();
            subKind = data.readInt();
            // Stored and used as the loop bound for the reward list that follows.
            rewardCount = data.readInt();
            rewards = new ArrayList<RewardItem>();
            for (int i = 0; i < rewardCount; i++) {
                // Reward items use the layout that RewardItem.read parses. The same helper serves
                // the reward, month-card and assistant lists.
                rewards.add(readRewardItem(data));
            }
            serial = data.readInt();
            state = data.readInt();
            flags = data.readInt();
            int monthCardItemsCount = data.readInt();
            monthCardItems = new ArrayList<RewardItem>();
            for (int i = 0; i < monthCardItemsCount; i++) {
                monthCardItems.add(readRewardItem(data));
            }
            int assistantItemsCount = data.readInt();
            assistantItems = new ArrayList<RewardItem>();
            for (int i = 0; i < assistantItemsCount; i++) {
                assistantItems.add(readRewardItem(data));
            }
            // Two 64-bit values, start then end, sit between the assistant items and the favor id
            // count.
            startTime = data.readLong();
            endTime = data.readLong();
            int favorIdsCount = data.readInt();
            favorIds = new int[favorIdsCount];
            for (int i = 0; i < favorIdsCount; i++) {
                favorIds[i] = data.readInt();
            }
            baseQuantity = data.readInt();
            baseLimit = data.readInt();
            prilaTecState = data.readInt();
            // A long placed between the three ints before it and the two team ints that close the
            // reply.
            rankTime = data.readLong();
            teamType = data.readInt();
            teamId = data.readInt();
        }
    }

    /**
     * Keeps the reward layout in one place so that all three reward lists parse the same way.
     */
    private static RewardItem readRewardItem(PacketBuffer data) {
        return RewardItem.read(data);
    }

    /**
     * Month and day as sent, stored in the specialDays list.
     */
    public static class SpecialDay {
        public int month;
        public int day;
    }

    /**
     * The same two-int shape as SpecialDay, but filled from the later holiday block.
     */
    public static class Holiday {
        public int month;
        public int day;
    }
}
