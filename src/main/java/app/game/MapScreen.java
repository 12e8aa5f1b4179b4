/*
 * Shows a scrollable map with a background image, a list of stage nodes at fixed design
 * coordinates and one main node handled apart from the others. The constructor order matters: the
 * background sets the content size before fitting and bounds, and initMainNode then reads session
 * tasks 1005 and 17002 to set unlockedStage and the item states. unlockedStage is what
 * getItemCount reports, and it is kept at most one less than the number of positions wherever it
 * is set. release and load drop and restore drawing and the background and tell overlays that
 * progress ended or started.
 */
package app.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import game.net.packet.ActorListFlagPacket;
import app.net.game.CompositeMessage;
import app.ui.util2.UiUtils;

import java.util.ArrayList;

public class MapScreen extends ScrollableMapView implements RequestCallback
{
	/**
	 * Static, so shared by every instance; capped at nodePositions.size()-1, which is 39 for the
	 * 40 positions listed.
	 */
	public static int unlockedStage;
	/**
	 * Unscaled design coordinates; the last entry is the main node and the others become items in
	 * list order.
	 */
	public static ArrayList<Point> nodePositions = new ArrayList<Point>();
	public Building mainNode;
	public Bitmap background;
	static
	{
		nodePositions.add(new Point(1800,350));
		nodePositions.add(new Point(428,577));
		nodePositions.add(new Point(928,577));
		nodePositions.add(new Point(1550,500));
		nodePositions.add(new Point(2050,500));
		nodePositions.add(new Point(678,726));
		nodePositions.add(new Point(1178,726));
		nodePositions.add(new Point(1800,649));
		nodePositions.add(new Point(2301,649));
		nodePositions.add(new Point(928,876));
		nodePositions.add(new Point(1428,876));
		nodePositions.add(new Point(2050,799));
		nodePositions.add(new Point(1178,1026));
		nodePositions.add(new Point(1678,1026));
		nodePositions.add(new Point(1428,1176));
		nodePositions.add(new Point(2550,949));
		nodePositions.add(new Point(2301,1099));
		nodePositions.add(new Point(2550,1249));
		nodePositions.add(new Point(1800,1399));
		nodePositions.add(new Point(1550,1549));
		nodePositions.add(new Point(2050,1549));
		nodePositions.add(new Point(1300,1699));
		nodePositions.add(new Point(1800,1699));
		nodePositions.add(new Point(2301,1699));
		nodePositions.add(new Point(1050,1849));
		nodePositions.add(new Point(1550,1849));
		nodePositions.add(new Point(2050,1849));
		nodePositions.add(new Point(2550,1849));
		nodePositions.add(new Point(800,2009));
		nodePositions.add(new Point(1300,2009));
		nodePositions.add(new Point(1800,2009));
		nodePositions.add(new Point(2301,2009));
		nodePositions.add(new Point(550,1099));
		nodePositions.add(new Point(800,1249));
		nodePositions.add(new Point(550,1399));
		nodePositions.add(new Point(1050,1399));
		nodePositions.add(new Point(800,1549));
		nodePositions.add(new Point(550,1699));
		nodePositions.add(new Point(2550,500));
		nodePositions.add(new Point(1202,333));//main node (last entry)

	}
	public MapScreen()
	{
		super();
		// Loaded first because its size defines the content area used by fitToScreen and
		// updateBounds.
		background = ImageLoader.loadAssetBitmap("res_bg",8,".png");
		contentWidth = background.getWidth();
		contentHeight = background.getHeight();
		initNodes();
		fitToScreen();
		updateBounds();
		scrollTo(0, 0);
		initMainNode();
	}
	/**
	 * Returns a scaled copy so the shared list is never changed; index must lie inside the list.
	 */
	public static Point getNodePosition(int index)
	{
		Point p = new Point(nodePositions.get(index));
		p.x = UiUtils.scaleValue(p.x);
		p.y = UiUtils.scaleValue(p.y);
		return p;
	}
	public void initNodes()
	{
		// Leaves out the final entry, kept for the main node, giving 39 items.
		int xPositions[] = new int[nodePositions.size()-1];
		int yPositions[] = new int[nodePositions.size()-1];
		for(int i = 0 ; i < xPositions.length;i++)
		{
			Point p = getNodePosition(i);
			xPositions[i] = p.x;
			yPositions[i] = p.y;
		}
		createItems(nodePositions.size()-1, xPositions, yPositions, 1);
	}
	public void initMainNode()
	{
		GameSession session = GameSession.INSTANCE;
		final CompositeMessage composite = (CompositeMessage) session.getTask(1005);
		final ActorListFlagPacket actorList = (ActorListFlagPacket) session.getTask(17002);
		// Chained assignment also writes actorList.total into composite.cellCount, so load(), which
		// reads cellCount, sees the same value. Both tasks are dereferenced without a null check.
		unlockedStage = composite.cellCount = actorList.total;
		// Clamp; e.g. a total of 45 becomes 39.
		unlockedStage = unlockedStage>nodePositions.size()-1?nodePositions.size()-1:unlockedStage;
		applyItemStates(actorList.actors);
		
		Point mainPoint = getNodePosition(nodePositions.size()-1);
		// The main node is drawn and hit-tested by this screen itself rather than through the
		// created items; it is given type and state 27.
		mainNode = new Building(this, mainPoint.x,mainPoint.y, 1);

		mainNode.model.typeId = 27;
		mainNode.setState(27);
		mainNode.refreshState(mainNode);
	}
	@Override
	public void onTaskComplete(RequestTask task) 
	{
		// Only tasks 1005 and 17002 change unlockedStage; any other task leaves it and only the
		// clamp runs.
		switch(task.protocolId)
		{
		case 1005:
			final CompositeMessage composite = (CompositeMessage) task;
			unlockedStage = composite.cellCount;
			break;
		case 17002:
			final ActorListFlagPacket actorList = (ActorListFlagPacket) task;
			unlockedStage = actorList.total;
			break;
		}
		unlockedStage = unlockedStage>nodePositions.size()-1?nodePositions.size()-1:unlockedStage;
	}
	@Override
	public void release() 
	{
		super.release();
		this.drawEnabled = false;
		// After recycling, drawItems reloads the background if the screen is drawn again.
		UiUtils.recycleBitmap(background);
		background = null;
		for(int i = 0; i<overlays.size();i++)
		{
			overlays.get(i).onProgressEnd(1);
		}
	}
	@Override
	public void load() 
	{
		markCacheDirty();
		this.drawEnabled = true;
		final CompositeMessage composite = (CompositeMessage) GameSession.INSTANCE.getTask(1005);
		unlockedStage = composite.cellCount;
		unlockedStage = unlockedStage>nodePositions.size()-1?nodePositions.size()-1:unlockedStage;
		for(int i = 0; i<overlays.size();i++)
		{
			overlays.get(i).onProgressStart(1);
		}
	}
	@Override
	public void onPointerMove(int x, int y) 
	{
		super.onPointerMove(x, y);
		// Moving the pointer over the main node counts as a tap on it.
		if(mainNode.hitTest(x,y))
		{
			mainNode.onTap(0);
		}
	}
	@Override
	public void draw2(Canvas canvas, Paint paint) 
	{
		super.draw2(canvas, paint);
		mainNode.draw(canvas, paint, drawX, drawY, true);
	}

	@Override
	public void drawItems(Canvas canvas, int offsetX, int offsetY,
			Paint paint) 
	{
		if(background == null)
		{
			background = ImageLoader.loadAssetBitmap("res_bg",8,".png");
		}
		canvas.drawBitmap(background, offsetX, offsetY, paint);
	}

	@Override
	public Building findItem(int x, int y) 
	{
		// An x of exactly 27 returns the main node, the type id set in initMainNode; any other
		// value uses the base lookup.
		if(x == 27)
		{
			return mainNode;
		}
		return super.findItem(x, y);
		
	}

	@Override
	public int getItemCount() {
		// The number of items shown follows the clamped unlockedStage.
		return unlockedStage;
	}

	@Override
	public int getType() {
		return 1;
	}
}
