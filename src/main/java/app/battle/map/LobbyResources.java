/*
 * Holds five flat x,y position pairs and five image asset names as fixed public tables.
 */
package app.battle.map;

public class LobbyResources
{
    public static final int[] pointCoords = {
        344, 122,
        269, 287,
        405, 201,
        556, 157,
        529, 269};
    public static final String[] imageNames = new String[]
    {
        "lb_s0",
        "lb_s1",
        "lb_s2",
        "lb_s3",
        "lb_s4"
    };
}
