/*
 * One row of the protocol 5044 record list; key and stamp are filled only for rows of kind 1.
 */
package app.net.legacy;

public class RecordEntry {

    public byte kind;
    public int index;
    public String text;
    public byte mode;
    public String tag;
    public int level;
    public int rank;
    public int score;

    public long key;
    public long stamp;
}
