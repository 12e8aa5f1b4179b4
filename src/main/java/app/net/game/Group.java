/*
 * Plain holder pairing a group id and name with its ResourceInfo members.
 */
package app.net.game;

import java.util.ArrayList;

public class Group {

    public int groupId;
    public String groupName;
    public ArrayList<ResourceInfo> members;
}
