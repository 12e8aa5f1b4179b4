/*
 * Handles the reply to protocol 19008. On error code 1 it reloads the TaskManager data and opens a
 * new IntelligenceScreen at the tab stored in pageType; on any other code it toasts the server
 * message. The loading indicator is hidden in both cases.
 */
package app.intel.army;

import app.battle.handler.BaseHandler;
import app.battle.hud.BattleHud;
import app.image.request.RequestTask;
import app.ui.window.TabWindow;
import game.net.task.TaskManager;

public class ReturnHandler extends BaseHandler {
	 /**
	  * Read only when the reply arrives, so it must be set before then; the default is tab index
	  * 0.
	  */
	 public int pageType;
	    public ReturnHandler() {
	    	pageType =0;
	    }
	    
	    @Override
	    public void onTaskComplete(RequestTask task) {
	        int protocolId = task.protocolId;
	        if (protocolId != 19008) {
	            return;
	        }

	        if (task.errorCode == 1) {
	            TaskManager.getInstance().reloadData();
	            TabWindow main = new IntelligenceScreen();
	            main.selectTab(pageType);
	            activity.windowManager.showWindow(main);
	        } else {
	            BattleHud.getInstance().toast.show(task.errorMessage);
	        }

	        activity.hideLoading();
	    }

}
