package game.client.app.tween.equations;

/**
 * Maps the elapsed part of a tween (0 to 1) to the part of the way covered (0 to 1).
 */
public abstract class TweenEquation
{
	public abstract float compute( float t );
}
