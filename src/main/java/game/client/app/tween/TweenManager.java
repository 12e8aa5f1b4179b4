package game.client.app.tween;

import java.util.ArrayList;

/**
 * The tweens of one owner; the owner updates them and drops the finished or killed ones.
 */
public class TweenManager
{
	public final ArrayList<BaseTween> objects = new ArrayList<BaseTween>();
}
