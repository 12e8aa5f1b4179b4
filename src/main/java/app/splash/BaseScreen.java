/*
 * Base class for splash screens. It holds the host callback, reports screen type 4 and ignores
 * pointer and key input by default. Subclasses must supply onEnter.
 */
package app.splash;

import game.client.app.scene.input.PointerEvent;
import app.core.manager.Callback;
import game.client.screen.Screen;

public abstract class BaseScreen implements Screen
{

	/**
	 * Callback that SplashLauncher runs through execute() once the splash screen enters its
	 * animate phase.
	 */
	public Callback host;

	public BaseScreen( Callback host )
	{
		super();
		this.host = host;
	}

	@Override
	public final int getType()
	{
		return 4;
	}

	public abstract void onEnter();

	@Override
	public boolean onPointerPressed( PointerEvent pt )
	{
		return false;
	}

	@Override
	public boolean onPointerReleased( PointerEvent pt )
	{
		return false;
	}

	@Override
	public void onPointerMoved( PointerEvent pt )
	{
		
	}

	@Override
	public void onKeyPressed( int keyCode, int keyAction )
	{
		
	}

	@Override
	public void onKeyReleased( int keyCode, int keyAction )
	{
		
	}
	
}
