/*
 * Holds a fixed table of thirteen x,y pixel pairs, stored flat as alternating x and y values.
 */
package app.battle.map;

public class LobbyLayout
{
    public static final int[] buttonCoords = {
        7 , 316,
        7 , 395,
        7 , 474,
        7 , 553,
        94, 355,
        94, 434,
        94, 513,
        94, 592,
        181, 474,
        181, 553,
        331, 568,
        268, 616,
        418, 576};
}
