/*
 * Public state extending ChannelBase: four display flags with defaults, an owning SkillEntry, and
 * four booleans for unmet conditions.
 */
package app.resource;

import game.net.packet.SkillEntry;

public class ChannelState extends ChannelBase {

    public boolean active=true;
    public boolean paused=false;
    public boolean muted=false;
    public boolean hidden=false;


    public SkillEntry owner;
    /** Level-up conditions not met. */
    public boolean lacksOwner;
    public boolean lacksAttack;
    public boolean lacksMana;
    public boolean lacksSpeed;

}
