/*
 * Five stat ints, filled for profile type 0 in the order strength, agility, vitality, spirit,
 * luck.
 */
package app.protocol.packet;

public class ProfileStats {
    public int agility;
    public int luck;
    public int spirit;
    public int strength;
    public int vitality;
}
