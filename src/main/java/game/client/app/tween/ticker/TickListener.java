package game.client.app.tween.ticker;

/**
 * Receives the time, in milliseconds, passed since the last tick.
 */
public interface TickListener
{
	public void onTick( int delta );
}
