package app.image.request.player;

/**
 * Level bonus of one resource (2018 reply): two percentages, a flat amount and an extra percentage,
 * all of the base rate. A missing bonus is all zeros.
 */
public class ModifierSet {
    public int secondaryPercent;
    public int primaryPercent;
    public int flatBonus;
    public int extraPercent;
}
