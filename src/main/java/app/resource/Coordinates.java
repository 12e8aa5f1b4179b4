/*
 * Pairs two public integers, x and y, in constructor argument order.
 */
package app.resource;

public class Coordinates {
    public int x;
    public int y;


    public Coordinates(int i,int j) {
        x=i;
        y=j;
    }
}
