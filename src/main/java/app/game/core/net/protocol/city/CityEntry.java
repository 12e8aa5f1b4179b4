/*
 * A plain record of a city's id and name, with no logic.
 */
package app.game.core.net.protocol.city;

public class CityEntry {
    public int id;
    public String name;
}
