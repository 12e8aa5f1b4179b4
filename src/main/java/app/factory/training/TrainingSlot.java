package app.factory.training;

import app.resource.ChannelFlags;
import app.wars.core.data.protocol.military.ArmyFactory;

/**
 * One army row of the military factory page: the army, its data and whether it can be trained
 * (queueEntry).
 */
public class TrainingSlot {
    public int armyId;
    public ArmyFactory armyInfo;
    public ChannelFlags queueEntry;
}
