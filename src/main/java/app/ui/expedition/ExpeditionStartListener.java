/*
 * Request callback that acts only on protocol 11027. When that request completes, it opens a
 * CityOfficerTabs window built on the expedition window and hides the loading indicator.
 */
package app.ui.expedition;

import com.belleria.war2victory.activity.GameActivity;

import app.image.request.RequestCallback;
import app.image.request.RequestTask;

/**
 * 协议11027返回后打开武将页签窗口
 */
public class ExpeditionStartListener implements RequestCallback{
	public final ExpeditionWindow panel;

	public ExpeditionStartListener(ExpeditionWindow panel){
		this.panel = panel;
	}
	@Override
	public void onTaskComplete(RequestTask task) {
		if(task.protocolId == 11027){
			CityOfficerTabs window = new CityOfficerTabs(this.panel,this.panel);
			this.panel.activity.windowManager.open(window);
			GameActivity.instance.hideLoading();
		}
	}
}
