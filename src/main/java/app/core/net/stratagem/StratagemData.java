/*
 * Plain holder for one stratagem: its id, name, signal cost, required level, kind and texts.
 */
package app.core.net.stratagem;

public class StratagemData {
    public int id;
    public String name;
    public int signalNeed;
    public String capText;
    public String factorText;
    public String effectFormat;
    public int requiredLevel;
    public int kind;
    public String description;
}
