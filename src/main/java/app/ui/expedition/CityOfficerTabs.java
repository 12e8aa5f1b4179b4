/*
 * Tab window that hosts two officer pickers, OfficerSelectDialog2 and then OfficerSelectDialog,
 * both reporting to the same listener. The constructors differ only in the stayOpen and
 * showClearButton flags passed to both tabs; the two-argument form passes false for stayOpen.
 */
package app.ui.expedition;

import com.belleria.war2victorylib.R;

import app.ui.window.AbstractWindow;
import app.ui.window.TabWindow;

public class CityOfficerTabs extends TabWindow {

	public CityOfficerTabs(AbstractWindow host,OnSelectListener listener){
		super(host);
		setTitleRes(R.string.S10895);
		addChild(new OfficerSelectDialog2(listener,false));
		addChild(new OfficerSelectDialog(listener,false));
	}
	
	public CityOfficerTabs(AbstractWindow host,OnSelectListener listener,boolean stayOpen){
		super(host);
		setTitleRes(R.string.S10895);
		addChild(new OfficerSelectDialog2(listener,stayOpen));
		addChild(new OfficerSelectDialog(listener,stayOpen));
	}
	
	public CityOfficerTabs(AbstractWindow host,OnSelectListener listener,boolean stayOpen,
			boolean showClearButton){
		super(host);
		setTitleRes(R.string.S10895);
		addChild(new OfficerSelectDialog2(listener,stayOpen,showClearButton));
		addChild(new OfficerSelectDialog(listener,stayOpen,showClearButton));
	}
	
}
