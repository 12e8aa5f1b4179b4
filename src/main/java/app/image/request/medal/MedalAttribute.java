package app.image.request.medal;

/**
 * One attribute line of a medal: its name and the value it adds.
 */
public class MedalAttribute {
    public String name;
    public int value;
}
