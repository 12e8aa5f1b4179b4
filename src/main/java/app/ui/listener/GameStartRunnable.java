/*
 * Runnable that brings up the main game screen in a fixed order. It builds and shows the main UI,
 * refreshes research timers and scene data, and shows the battle view. It then updates the
 * building queue's visibility, sets the periodic ticker's phase to 1 and checks for a new version.
 */
package app.ui.listener;

import android.util.Log;

import app.game.controller.BuildingQueueController;
import app.building.tech.ResearchTimer;

import com.belleria.war2victory.activity.GameActivity;

public class GameStartRunnable implements Runnable {
   public final GameActivity activity;

   public GameStartRunnable(GameActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      Log.i("GameActivity", "showGameAndStartTip");
      this.activity.initMainUi();
      this.activity.showMainUiElements();
      ResearchTimer.getInstance().refreshTasks();
      this.activity.getSceneData().refresh();
      this.activity.showBattleView();
      BuildingQueueController.getInstance().updateVisibility();
      GameActivity.instance.periodicTicker.phase = 1;
      this.activity.checkNewVersion();
   }
}
