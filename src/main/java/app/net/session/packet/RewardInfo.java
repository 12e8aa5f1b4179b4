/*
 * Entry of CityInfo.generals, which readDetail fills from a count, two strings and an icon name.
 */
package app.net.session.packet;

public class RewardInfo {
    public int count;
    public String description;
    public String title;
    public String icon;
}
