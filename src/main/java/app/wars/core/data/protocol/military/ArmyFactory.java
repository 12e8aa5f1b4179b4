package app.wars.core.data.protocol.military;

import java.util.ArrayList;

import game.net.packet.BuffEntry;
import game.net.packet.SkillEntry;
import game.net.packet.TraitEntry;

/**
 * One army type of the training data (3006): how many the player has, its attributes, its costs
 * per unit and the traits, buffs and skills it needs (the *Reqs lists) or gives (the *Entries
 * lists).
 */
public class ArmyFactory {
    public int typeId;
    public String armyName = "";
    public int count;
    public int armyCount;
    public int unitCount;
    public int minCapacity;

    public int life;
    public int landAttack;
    public int seeAttack;
    public int airAttack;
    public int fortAttack;
    public int defense;
    public int range;
    public int speed;
    public int aspd;
    public int burden;
    public int fighting;
    public int population;
    public int trainTime;
    public int duration;

    public int foodCost;
    public int woodCost;
    public int stoneCost;
    public int ironCost;
    public int steelCost;
    public int oilCost;
    public int mineralCost;
    public int nucCost;
    public int goldCost;
    public int gainCost;
    public int salaryFood;
    public int salaryOil;

    public int requiredA;
    public int requiredB;
    public int requiredC;
    public int requiredD;
    public int requiredE;

    public int traitCount;
    public int buffCount;
    public int skillCount;
    public ArrayList<TraitEntry> traits = new ArrayList<TraitEntry>();
    public ArrayList<BuffEntry> buffs = new ArrayList<BuffEntry>();
    public ArrayList<SkillEntry> skills = new ArrayList<SkillEntry>();
    public ArrayList<TraitEntry> traitReqs = new ArrayList<TraitEntry>();
    public ArrayList<BuffEntry> buffReqs = new ArrayList<BuffEntry>();
    public ArrayList<SkillEntry> skillReqs = new ArrayList<SkillEntry>();
}
