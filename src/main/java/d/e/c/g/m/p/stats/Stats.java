package d.e.c.g.m.p.stats;

/**
 * Counters passed to the error handlers; each one starts at zero.
 */
public class Stats {

	public int total=0;
	
	public int loaded=0;
	
	public int failed=0;
	
	public int pending=0;
}
