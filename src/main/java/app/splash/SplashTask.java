/*
 * Runnable posted by SplashView that, when run, calls the onEvent listener of the view's context.
 */
package app.splash;

/**
 * SplashView 事件类
 */
public class SplashTask implements Runnable 
{	
	/** 开始界面场景 */
	public final SplashView splash;
	
	public SplashTask(SplashView splash)
	{
		this.splash = splash;
	}
	
	/** 通知场景的监听者 */
	@Override
	public void run() 
	{
		this.splash.context.onEvent();
	}

}
