package app.resource;

/**
 * Defaults to enabled but not visible.
 */
public class ChannelFlags extends ChannelBase {

    public boolean enabled=true;
    public boolean visible=false;
    /** A resource cost the slot cannot pay: food, wood, iron, stone, gold. */
    public boolean foodFlag;
    public boolean woodFlag;
    public boolean ironFlag;
    public boolean stoneFlag;
    public boolean goldFlag;


}
