package app.image.request.activity;

import java.util.ArrayList;

import app.treasure.ui.RewardItem;

/**
 * One goal of an activity: title, progress towards max, claim state (0 open, -1 claimed) and
 * its rewards.
 */
public class ActivityEntry {
    public String title;
    public int progress;
    public int max;
    public int claimState;
    public int rewardIndex;
    public int rewardCount;
    public ArrayList<RewardItem> rewards = new ArrayList<RewardItem>();
}
