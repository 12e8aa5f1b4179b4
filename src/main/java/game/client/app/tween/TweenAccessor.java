package game.client.app.tween;

/**
 * Reads and writes the values a tween animates on its target.
 */
public interface TweenAccessor<T>
{
	/** Fills returnValues with the current values and returns how many there are. */
	public int getValues( T target, int tweenType, float[] returnValues );

	public void setValues( T target, int tweenType, float[] newValues );
}
