package game.net.packet;

public class Position3 {
	/** X坐标 */
	public int posX;
	/** Y坐标 */
	public int posY;
	/** Z坐标 */
	public int posZ;
}
