package app.resource;

/**
 * Defaults to enabled but not visible.
 */
public class ChannelFlags extends ChannelBase {

    public boolean enabled=true;
    public boolean visible=false;


}
