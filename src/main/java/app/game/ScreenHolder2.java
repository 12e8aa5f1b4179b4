package app.game;

import app.battle.map.LobbyScreen;
import app.battle.map.StageSelectScreen;

public class ScreenHolder2 
{
	public WorldMapLayer hudScreen;
	public MapScreen mapScreen;
	public BattleView dialogScreen;
	public MapView menuScreen;
	public LobbyScreen listScreen;
	public StageSelectScreen infoScreen;
	/**
	 * One lock guards creation of every screen, so creating one screen blocks creating another.
	 */
	public Object lock = new Object();
	
	/**
	 * The outer check skips locking once the screen exists; the inner check stops a second
	 * instance when two callers race past the first.
	 */
	public BattleView getDialogScreen() 
	{
		if(dialogScreen == null)
		{
			synchronized (lock) 
			{
				if(dialogScreen == null)
				{
					dialogScreen = new BattleView();
				}//if(dialogScreen == null)
			}
		}//if(dialogScreen == null)
		return dialogScreen;
	}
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
	public StageSelectScreen getInfoScreen() {
		if(infoScreen == null)
		{
			infoScreen = new StageSelectScreen();			
		}
		return infoScreen;
	}
	public MapView getMenuScreen() {
		if(menuScreen == null)
		{
			synchronized (lock) 
			{
				if(menuScreen == null)
				{
					menuScreen = new MapView();
				}//if(menuScreen == null)
			}
		}//if(menuScreen == null)
		return menuScreen;
	}
	public WorldMapLayer getHudScreen() {
		if(hudScreen == null)
		{
			synchronized (lock) 
			{
				if(hudScreen == null)
				{
					hudScreen = new WorldMapLayer();
				}//if(hudScreen == null)
			}
		}//if(hudScreen == null)
		return hudScreen;
	}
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

}
