package app.image.request.medal;

import java.util.ArrayList;

/**
 * One medal of the 12012 lists: icon, name, colour level (quality),
 * required level and its attributes.
 */
public class MedalData {
    public int id;
    public long iconId;
    public String name;
    public byte quality;
    public int requirement;
    public int attributeCount;
    public ArrayList<MedalAttribute> attributes = new ArrayList<MedalAttribute>();
}
