package game.client.app.tween;

/**
 * Told when a tween has run to its end.
 */
public abstract class TweenCallback
{
	public void onComplete( BaseTween tween )
	{
	}
}
