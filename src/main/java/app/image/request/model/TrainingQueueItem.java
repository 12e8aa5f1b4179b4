package app.image.request.model;

/**
 * One entry of a training queue (3006): count units of the army iconId under training, with the
 * time left in ms.
 */
public class TrainingQueueItem {
    public long queueId;
    public String name = "";
    public int iconId;
    public int count;
    public long timeLeft;
    public int speedUpFlag;
}
