/*
 * Timed per-id state: inactive, with empty text and zero time by default.
 */
package app.resource;

public class VipEntry {

    public boolean active=false;
    public String text="";
    public long leftTime=0;

}
