/*
 * One building entry in CityInfo.fragments, filled by readDetail; its non-empty image names also
 * feed CityInfo.icons.
 */
package app.net.session.packet;

public class TaskInfo {
    public String name;
    public int stars;
    public int cost;
    public byte kind;
    public int level;
    public int duration;
    public int seq;
    public int width;
    public int height;
    public String image;
    public String icon;
}
