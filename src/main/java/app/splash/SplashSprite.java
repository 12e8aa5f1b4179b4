/*
 * One splash layer: a bitmap plus a position that tweens move. animateTo places the layer and,
 * depending on how many horizontal values it gets, starts a looping or one-shot tween on its own
 * TweenManager. onTick, driven by the screen's timer, drops finished tweens and advances the rest.
 * The accessor reads and writes only offsetY, which holds the horizontal coordinate.
 */
package app.splash;

import android.graphics.Bitmap;

import game.client.app.tween.BaseTween;
import game.client.app.tween.Tween;
import game.client.app.tween.TweenAccessor;
import game.client.app.tween.TweenCallback;
import game.client.app.tween.TweenManager;
import game.client.app.tween.equations.RepeatEasing;
import game.client.app.tween.equations.SlideEasing;
import game.client.app.tween.ticker.TickListener;

public class SplashSprite implements TickListener, TweenAccessor<Object>
{

	public TweenManager sprites;
	public Bitmap frame;
	public int offsetX;
	public int offsetY;

	public SplashSprite( Bitmap target )
	{
		super();
		frame = target;
		sprites = new TweenManager();
		Tween.registeredAccessors.put( Object.class, this );
	}

	@Override
	public int getValues( Object target, int tweenType, float[] returnValues )
	{
		// One value is tweened whatever the tween type, so the call returns a count of 1.
		returnValues[0] = offsetY;
		return 1;
	}

	@Override
	public void setValues( Object target, int tweenType, float[] newValues )
	{
		offsetY = (int) newValues[0];
	}

	@Override
	public void onTick( int delta )
	{
		TweenManager sprites = this.sprites;
		float time = delta;
		// 移除已结束的动画
		for ( int n = sprites.objects.size() - 1; n >= 0; n-- )
		{
			BaseTween target = sprites.objects.get( n );
			if ( ( target.isFinished || target.isKilled ) && target.isAutoRemoveEnabled )
			{
				sprites.objects.remove( n );
				target.free();
			}
		}
		// Negative deltas update the tweens in reverse order.
		if ( time >= 0 )
		{
			int size = sprites.objects.size();
			for ( int n = 0; n < size; n++ )
			{
				sprites.objects.get( n ).update( time );
			}
		}
		else
		{
			for ( int n = sprites.objects.size() - 1; n >= 0; n-- )
			{
				sprites.objects.get( n ).update( time );
			}
		}
	}

	public void onProgress( int delta )
	{
		onTick( delta );
	}

	public void startAnimation( float scale, int originX, int originY, int toY, int... dx )
	{
		animateTo( scale, originX, originY, toY, dx );
	}

	public void animateTo( float scale, int originX, int originY, int toY, int... dx )
	{
		// offsetX receives the vertical position and offsetY the horizontal one; SplashScreen.draw
		// passes them to drawBitmap in that swapped order.
		offsetX = (int) ( originY + toY * scale );
		offsetY = (int) ( originX + dx[0] * scale );
		switch ( dx.length )
		{
			// With two values, the tween loops between dx[0] and dx[1] without end. Its duration
			// grows with distance: 45 to 105 at scale 1 gives 60 * 100 = 6000.
			case 2:
			{
				int newY = (int) ( originX + dx[1] * scale );
				int delta = Math.abs( newY - offsetY ) * 100;
				Tween tween = Tween.to( this, 1, delta );
				tween.equation = RepeatEasing.CURVE;
				tween.target( newY );
				tween.repeat( -1, 0 );
				tween.start( sprites );
				break;
			}
			// With three values, the tween makes a single 500-long slide to dx[1]. Any other count
			// starts no tween and leaves the sprite still.
			case 3:
			{
				int duration = 500;
				int newY = (int) ( originX + dx[1] * scale );
				Tween tween = Tween.to( this, 1, duration );
				tween.equation = SlideEasing.CURVE;
				tween.target( newY );
				tween.callback = new TweenCallback()
				{
				};
				tween.start( sprites );
				break;
			}
		}
	}

}
