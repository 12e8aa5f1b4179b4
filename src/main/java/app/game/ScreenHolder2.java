/*
 * Lazily creates and caches one instance of each screen type, using double-checked locking on one
 * shared lock with volatile fields so that concurrent first calls still create only one instance.
 * Many alias getters forward to the six creating getters so callers can use the name that fits
 * their scene. getScene instead asks the activity for its current scene each time. refresh creates
 * the WorldMapLayer if needed before refreshing its buildings.
 */
package app.game;

import app.battle.map.LobbyScreen;
import app.battle.map.StageSelectScreen;
import app.view.host.Scene;
import com.belleria.war2victory.activity.GameActivity;

public class ScreenHolder2 
{
	public volatile WorldMapLayer worldMapLayer;
	public volatile MapScreen mapScreen;
	public volatile BattleView battleView;
	public volatile MapView mapView;
	public volatile LobbyScreen listScreen;
	public volatile StageSelectScreen infoScreen;
	/**
	 * One lock guards creation of every screen, so building one briefly blocks the first creation
	 * of the others.
	 */
	public Object lock = new Object();
	
	/**
	 * The outer check skips locking once the screen exists; the inner check stops a thread that
	 * waited on the lock from building a second one, and volatile makes the finished object
	 * visible to other threads.
	 */
	public BattleView getDialogScreen() 
	{
		if(battleView == null)
		{
			synchronized (lock) 
			{
				if(battleView == null)
				{
					battleView = new BattleView();
				}//if(battleView == null)
			}
		}//if(battleView == null)
		return battleView;
	}
	/**
	 * Same double-checked creation as getDialogScreen.
	 */
	public LobbyScreen getListScreen() 
	{
		if(listScreen == null)
		{
			synchronized (lock) 
			{
				if(listScreen == null)
				{
					listScreen = new LobbyScreen();
				}//if(listScreen == null)
			}
		}//if(listScreen == null)
		return listScreen;
	}
	/**
	 * Same double-checked creation as getDialogScreen.
	 */
	public StageSelectScreen getInfoScreen() {
		if(infoScreen == null)
		{
			synchronized (lock) 
			{
				if(infoScreen == null)
				{
					infoScreen = new StageSelectScreen();
				}//if(infoScreen == null)
			}
		}//if(infoScreen == null)
		return infoScreen;
	}
	/**
	 * Same double-checked creation as getDialogScreen.
	 */
	public MapView getMenuScreen() {
		if(mapView == null)
		{
			synchronized (lock) 
			{
				if(mapView == null)
				{
					mapView = new MapView();
				}//if(mapView == null)
			}
		}//if(mapView == null)
		return mapView;
	}
	/**
	 * Same double-checked creation as getDialogScreen.
	 */
	public WorldMapLayer getHudScreen() {
		if(worldMapLayer == null)
		{
			synchronized (lock) 
			{
				if(worldMapLayer == null)
				{
					worldMapLayer = new WorldMapLayer();
				}//if(worldMapLayer == null)
			}
		}//if(worldMapLayer == null)
		return worldMapLayer;
	}
	/**
	 * The first call runs the MapScreen constructor, which reads session tasks 1005 and 17002.
	 */
	public MapScreen getMapScreen() 
	{
		if(mapScreen == null)
		{
			synchronized (lock) 
			{
				if(mapScreen == null)
				{
					mapScreen = new MapScreen();
				}//if(mapScreen == null)
			}
		}//if(mapScreen == null)
		return mapScreen;
	}

	// Callers name the scenes by what they show: the city (WorldMapLayer), the resource area
	// (MapScreen), the world map (MapView) and the battle (BattleView).
	public WorldMapLayer getCityScene() { return getHudScreen(); }
	public WorldMapLayer getCityMap() { return getHudScreen(); }
	public WorldMapLayer getCityView() { return getHudScreen(); }
	public WorldMapLayer getCity() { return getHudScreen(); }
	public WorldMapLayer getBattleScene() { return getHudScreen(); }
	public WorldMapLayer getQueueView() { return getHudScreen(); }
	public WorldMapLayer getCityModel() { return getHudScreen(); }
	public MapScreen getWorldMap() { return getMapScreen(); }
	public MapScreen getBattleMap() { return getMapScreen(); }
	public MapScreen getAllianceScene() { return getMapScreen(); }
	public MapScreen getMapScene() { return getMapScreen(); }
	public MapView getMapView() { return getMenuScreen(); }
	public MapView getMap() { return getMenuScreen(); }
	public MapView getMapState() { return getMenuScreen(); }
	public MapView getMapData() { return getMenuScreen(); }
	public MapView getMapImages() { return getMenuScreen(); }
	public MapView getImageCache() { return getMenuScreen(); }
	public MapView getImages() { return getMenuScreen(); }
	public BattleView getBattleView() { return getDialogScreen(); }
	public BattleView getCurrent() { return getDialogScreen(); }
	public LobbyScreen getLobbyScreen() { return getListScreen(); }
	public StageSelectScreen getStageScreen() { return getInfoScreen(); }
	/**
	 * Not cached; returns whatever the activity reports as current at the time of the call.
	 */
	public Scene getScene() { return GameActivity.instance.getCurrentScene(); }

	/**
	 * Goes through getHudScreen, so it creates the WorldMapLayer if none exists yet.
	 */
	public void refresh()
	{
		getHudScreen().refreshBuildings();
	}

}
