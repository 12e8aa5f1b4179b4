/*
 * One activity reward entry. ActivityData reads its nine scalar fields from the reply in order,
 * and RewardComparator orders entries by state and then by id.
 */
package app.game.client.core.request.activity;

public class RewardData {
    public int itemCount;
    public int state;
    public int id;
    public String title;
    public int progress;
    public int goal;
    public java.util.ArrayList<app.game.client.core.request.activity.GiftItemData> items;
    public int current;
    public int target;
    public int count;
    public java.util.ArrayList<app.game.client.core.request.activity.GiftItemData> gifts;
}
