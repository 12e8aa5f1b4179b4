/*
 * A tween is built with to, set up by the chained target and repeat calls, then started: start
 * finds the accessor, reads the start value and joins the manager's list, and from then on
 * BaseTween.update calls apply to write the eased value.
 */
package game.client.app.tween;

import java.util.HashMap;
import java.util.Map;

import game.client.app.tween.equations.TweenEquation;

/**
 * Animates one value of a target from its current value to a target value.
 */
public class Tween extends BaseTween
{
	/** Accessors by target class; a target that is itself an accessor is used directly. */
	public static final Map<Class<?>, TweenAccessor<?>> registeredAccessors = new HashMap<Class<?>, TweenAccessor<?>>();

	public Object target;
	public int tweenType;
	public TweenEquation equation;
	public float startValue;
	public float targetValue;
	public TweenAccessor<Object> accessor;
	private final float[] buffer = new float[1];

	public static Tween to( Object target, int tweenType, float duration )
	{
		Tween tween = new Tween();
		tween.target = target;
		tween.tweenType = tweenType;
		tween.duration = duration;
		return tween;
	}

	public Tween target( float value )
	{
		targetValue = value;
		return this;
	}

	public Tween repeat( int count, float delay )
	{
		repeatCount = count;
		repeatDelay = delay;
		return this;
	}

	@SuppressWarnings( "unchecked" )
	public Tween start( TweenManager manager )
	{
		if ( target instanceof TweenAccessor )
		{
			accessor = (TweenAccessor<Object>) target;
		}
		else
		{
			// Walks up the superclass chain and stops at the first registered class, so a
			// subclass's own accessor wins over its parent's; interfaces are not looked up.
			for ( Class<?> type = target.getClass(); type != null && accessor == null; type = type.getSuperclass() )
			{
				accessor = (TweenAccessor<Object>) registeredAccessors.get( type );
			}
		}
		accessor.getValues( target, tweenType, buffer );
		startValue = buffer[0];
		isStarted = true;
		manager.objects.add( this );
		return this;
	}

	@Override
	protected void apply( float part, boolean back )
	{
		// Going back mirrors the part: from 0 to 10 with no equation, part 0.25 writes 2.5 forward
		// and 7.5 back.
		float t = back ? 1 - part : part;
		float eased = equation == null ? t : equation.compute( t );
		buffer[0] = startValue + ( targetValue - startValue ) * eased;
		accessor.setValues( target, tweenType, buffer );
	}
}
