/*
 * Plain holder for one ranking row as RankListPacket reads it: rank, name, score and level.
 */
package app.net.army;

public class RankEntry {
    public int rank;
    public String name;
    public int score;
    public int level;

    public RankEntry() {
        super();
    }
}
