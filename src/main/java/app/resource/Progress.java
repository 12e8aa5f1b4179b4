package app.resource;

public class Progress {

    /**
     * The shared static instance starts null, and every counter and time starts at zero.
     */
    public static Progress instance = null;
    public int attempts = 0;
    public int failures = 0;
    public long startTime = 0;
    public int current=0;
    public int total=0;
}
