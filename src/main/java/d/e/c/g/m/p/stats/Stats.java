package d.e.c.g.m.p.stats;

/**
 * The four amounts of a bourse purchase, passed to the error handlers; each one starts at zero.
 */
public class Stats {

	public int firstAmount=0;
	
	public int secondAmount=0;
	
	public int thirdAmount=0;
	
	public int fourthAmount=0;
}
