/*
 * Reads reply 3005 into records, one per building: its id as a long, then its tasks, each an item
 * id, a duration and an end time. Buildings and tasks are counted by ints just before them, so the
 * two loops must stay nested in this order. notifyCallback first runs the base callback, then the
 * observer.
 */
package app.game.client.image.request.troop;

import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import app.wars.core.data.protocol.military.ArmyTrainingQueue.BuildingRecord;
import app.wars.core.data.protocol.military.ArmyTrainingQueue.TrainingTask;

import java.util.ArrayList;

/**
 * 3005: the training queue of every training building.
 */
public class Packet3005 extends RequestTask {

    /**
     * Optional second listener; when null, or when it is the same object as callback,
     * notifyCallback calls only the base callback.
     */
    public RequestCallback observer;
    public ArrayList<BuildingRecord> records = new ArrayList<BuildingRecord>();

    public Packet3005() {
        this.protocolId = 3005;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            // Replaced, not cleared, on each successful reply; on failure the previous list stays.
            records = new ArrayList<BuildingRecord>();
            int recordCount = data.readInt();
            for (int i = 0; i < recordCount; i++) {
                BuildingRecord record = new BuildingRecord();
                record.buildingId = data.readLong();
                // Each building carries its own task count, read right after its id.
                int taskCount = data.readInt();
                for (int j = 0; j < taskCount; j++) {
                    TrainingTask task = new TrainingTask();
                    task.itemId = data.readInt();
                    task.duration = data.readLong();
                    task.endTime = data.readLong();
                    record.tasks.add(task);
                }
                records.add(record);
            }
        }
    }

    /**
     * The registered observer (DismissQueueObserver) reloads its queue on each reply, as well as
     * the request's own callback.
     */
    @Override
    public void notifyCallback() {
        super.notifyCallback();
        // The identity check stops one listener registered in both places from being called twice
        // for the same reply.
        if (observer != null && observer != callback) {
            observer.onTaskComplete(this);
        }
    }
}
