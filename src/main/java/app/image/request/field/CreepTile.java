package app.image.request.field;

import java.util.ArrayList;

import app.game.client.data.net.map.CreepBuff;
import war.victory.client.io.net.map.MapTile;

/**
 * A creep tile of the world map (types CREEP, SPCREEP and TSPCREEP). state 1 is awake; massTime
 * counts down the gathering; hp 0 or below is a beaten creep.
 */
public class CreepTile extends MapTile {
    public int creepId;
    public String name = "";
    public String description = "";
    public String animName;
    public String animationId;
    public int level;
    public byte rank;
    public int state;
    public long countdown;
    public long massTime;
    public int hp;
    public int maxHp;
    public int power;
    public int maxPower;
    public int buffCount;
    public ArrayList<CreepBuff> buffs = new ArrayList<CreepBuff>();
}
