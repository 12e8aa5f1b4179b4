package app.splash;

import com.belleria.war2victory.activity.GameActivity;

import app.ui.listener.gesture.ScaleGestureDetector;
import app.registry.Listener;
import app.view.host.Scene;

/**
 * Scene base of the splash: holds the listener that hears when the splash is shown and the
 * activity it draws its texts from. The splash has no sprites, pointer-up or size handling of its
 * own, and its type is 4.
 */
public abstract class SplashScene implements Scene
{

	/** 监听类, told when the background is shown */
	public Listener context;

	public final GameActivity activity;

	public SplashScene(Listener context)
	{
		this.context = context;
		this.activity = GameActivity.instance;
	}

	/** 界面初始化 */
	public abstract void init();

	@Override
	public int getType()
	{
		return 4;
	}

	@Override
	public void onPointerUp(int x, int y)
	{
	}

	@Override
	public void addSprite(ScaleGestureDetector sprite)
	{
	}

	@Override
	public boolean removeSprite(ScaleGestureDetector sprite)
	{
		return false;
	}

	@Override
	public boolean isHit(ScaleGestureDetector element)
	{
		return false;
	}

	@Override
	public void onSizeChanged(int w, int h)
	{
	}
}
