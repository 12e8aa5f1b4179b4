/*
 * Tab window with one army panel, built from the Packet14025 in the session under 14025. The first
 * tab is selected only when the packet's entries list is non-empty.
 */
package legion.army;

import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.game.client.image.request.march.Packet14025;
import app.ui.window.TabWindow;

public class LegionArmyPage extends TabWindow
{
	/**
	 * Field initializers run before the constructor body, so both fields already exist when
	 * addChild and the entries check run.
	 */
	public final Packet14025 legionState = (Packet14025)GameSession.INSTANCE.getData(14025);
	public final LegionArmyPanel armyPanel = new LegionArmyPanel(this);
    
    public LegionArmyPage() {
    	super(null);

        //init tabList
    	addChild(armyPanel);
    	
    	setTitleRes(R.string.S09467);
    	
        // The check uses entries, not the armies list that the adapter displays.
        if(legionState.entries.size() > 0)
            selectTab(0);
    }
	
	@Override
	public void onSuspend() {
		
	}
}
