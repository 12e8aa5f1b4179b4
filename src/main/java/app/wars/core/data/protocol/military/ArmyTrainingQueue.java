package app.wars.core.data.protocol.military;

import java.util.ArrayList;

/**
 * The training queues of the 3005 reply, one BuildingRecord per training building.
 */
public class ArmyTrainingQueue {

    /**
     * The queue of the building whose model timestamp is buildingId; the first task is the one
     * training now.
     */
    public static class BuildingRecord {
        public long buildingId;
        public ArrayList<TrainingTask> tasks = new ArrayList<TrainingTask>();
    }

    /**
     * One queued training of itemId; duration is the time left in ms, counted down each second.
     */
    public static class TrainingTask {
        public int itemId;
        public long duration;
        public long endTime;
    }
}
