package app.image.request.medal;

import java.util.ArrayList;

/**
 * One medal of the 12012 lists: icon, name, colour level (read as quality by the wear page),
 * required level and its attributes.
 */
public class MedalData {
    public int id;
    public long iconId;
    public String name;
    public byte quality;
    public byte colorLevel;
    public int requirement;
    public int attributeCount;
    public ArrayList<MedalAttribute> attributes = new ArrayList<MedalAttribute>();
}
