/*
 * Parallel tables for ten markers, indexed alike: label string ids, flat x,y positions (index 3 is
 * 230, 69) and image keys lb_0 to lb_9.
 */
package app.battle.map;

import com.belleria.war2victorylib.R;

public class MarkerData {
	public static int labelIds[] = { R.string.S09468, R.string.S09467, R.string.S09463,
			R.string.S09465, R.string.S09464, R.string.S09466, R.string.S09462,
			R.string.S09461, R.string.S09459, R.string.S09422 };

	public static final int[] positions = { 469, 34, 611, 213, 42, 134, 230,
			69, 747, 56, 685, 164, 143, 190, 341, 21, 666, 373, 485, 274 };

	public static final String imageKeys[] = { "lb_0", "lb_1", "lb_2", "lb_3",
			"lb_4", "lb_5", "lb_6", "lb_7", "lb_8", "lb_9" };
}
