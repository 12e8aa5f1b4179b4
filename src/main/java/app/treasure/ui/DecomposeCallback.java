/*
 * Opens the tabbed treasure menu on the tab held in index when a protocol 8005 request succeeds,
 * or shows the server error as a toast; replies for any other protocol are ignored.
 */
package app.treasure.ui;

import com.belleria.war2victory.activity.GameActivity;

import app.battle.hud.BattleHud;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.ui.window.TabWindow;

/**
 * 收到宝物数据后打开宝物界面
 */
public class DecomposeCallback implements RequestCallback{
  /** 打开后选中的标签页 */
  public int index = 0;
  
  @Override
  public void onTaskComplete(RequestTask task){
    if(task.protocolId == 8005){
      // An errorCode of 1 is treated as success.
      if(task.errorCode == 1){
        TabWindow win = new TreasureMenuPanel();
        win.selectTab(index);
        GameActivity.instance.windowManager.open(win);
      }else{
        BattleHud.getInstance().toast.show(task.errorMessage);
      }
      // Loading is hidden on both outcomes of 8005.
      GameActivity.instance.hideLoading();
    }
  }
  
}
