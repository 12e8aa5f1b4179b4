/*
 * A plain record of an activity group: group id, id and name.
 */
package app.image.request.activity;

public class ActivityGroup {
    public int groupId;
    public int id;
    public String name;
}
