package app.resource;

import java.util.ArrayList;

/**
 * Per-requirement flags of an army slot or a building level-up: true where the trait, buff or skill
 * requirement at that index is not met. The lists match the requirement lists by index.
 */
public class ChannelBase {
    public ArrayList<Boolean> traitFlags;
    public ArrayList<Boolean> buffFlags;
    public ArrayList<Boolean> skillFlags;
}
