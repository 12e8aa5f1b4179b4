/*
 * A plain record of one alliance member: identity, level, icons, two coordinate pairs, state and
 * remaining time.
 */
package app.image.request.data;

public class AllianceMember {
    public int id;
    public int type;
    public String name;
    public int level;
    public String iconKey;
    public int specialIconId;
    public int y;
    public int x;
    public int state;
    public long remainingTime;
    public int posX;
    public int posY;
}
