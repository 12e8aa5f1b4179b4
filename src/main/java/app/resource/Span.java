/*
 * Keeps only start and end; the constructor ignores its other three arguments.
 */
package app.resource;

public class Span {

    public int start;
    public int end;

    public Span(int start,int end,int w,byte type,String source) {
        this.start = start;
        this.end = end;
    }
}
