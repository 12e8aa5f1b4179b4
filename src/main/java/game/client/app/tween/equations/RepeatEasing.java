package game.client.app.tween.equations;

/**
 * Sine ease in and out, for a tween that swings back and forth: it slows at both ends.
 */
public class RepeatEasing extends TweenEquation
{
	public static final RepeatEasing CURVE = new RepeatEasing();

	@Override
	public float compute( float t )
	{
		return (float) ( -0.5 * ( Math.cos( Math.PI * t ) - 1 ) );
	}
}
