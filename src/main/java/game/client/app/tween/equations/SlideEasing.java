package game.client.app.tween.equations;

/**
 * Quadratic ease out, for a tween that slides once: fast at the start, slowing to its end.
 */
public class SlideEasing extends TweenEquation
{
	public static final SlideEasing CURVE = new SlideEasing();

	@Override
	public float compute( float t )
	{
		return -t * ( t - 2 );
	}
}
