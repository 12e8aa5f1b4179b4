/*
 * Plain holder of one entry's names, colour level, texts, count and holder type.
 */
package app.image.request.medal;

public class BaptizeInfo {
    public String name;
    public String levelName;
    public byte colorLevel;
    public String propertyText;
    public String description;
    public int count;
    public int holderType;
}
