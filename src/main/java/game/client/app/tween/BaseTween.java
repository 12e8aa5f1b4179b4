package game.client.app.tween;

/**
 * Timing of a tween: its duration and repeats, in milliseconds. Each repeat runs the way back,
 * so a tween repeated forever swings between its start and its target.
 */
public abstract class BaseTween
{
	public boolean isStarted;
	public boolean isFinished;
	public boolean isKilled;
	public boolean isAutoRemoveEnabled = true;
	public float duration;
	/** Repeats after the first run; -1 repeats forever. */
	public int repeatCount;
	public float repeatDelay;
	public int iteration;
	public float currentTime;
	public TweenCallback callback;

	public void update( float delta )
	{
		if ( !isStarted || isFinished || isKilled )
		{
			return;
		}
		currentTime += delta;
		if ( duration <= 0 )
		{
			// Nothing to animate over: the target value is set at once.
			apply( 1, false );
			isFinished = true;
			if ( callback != null )
			{
				callback.onComplete( this );
			}
			return;
		}
		while ( currentTime >= duration )
		{
			if ( repeatCount >= 0 && iteration >= repeatCount )
			{
				apply( 1, iteration % 2 == 1 );
				isFinished = true;
				if ( callback != null )
				{
					callback.onComplete( this );
				}
				return;
			}
			currentTime -= duration + repeatDelay;
			iteration++;
		}
		apply( currentTime <= 0 ? 0 : currentTime / duration, iteration % 2 == 1 );
	}

	/** Sets the target to the given part of the way (0 to 1), or of the way back. */
	protected abstract void apply( float part, boolean back );

	public void free()
	{
		callback = null;
	}
}
