/*
 * Plain mutable record of one chat entry; timeStamp starts at -1 and alpha at 1.
 */
package chat.model;

public class ChatRecord {
    public float alpha = 1.0f;
    public String body = "";
    public int kind;
    public String subtitle;
    public long timeStamp = -1;
    public String title;
    public String url;
}
