package app.game.client.data.net.map;

/**
 * A buff on a creep tile, listed in CreepPanel with its remaining time.
 */
public class CreepBuff {
    public String name = "";
    public String icon;
    public String description = "";
    public long remainTime;
}
