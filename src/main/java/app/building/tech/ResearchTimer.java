/*
 * Keeps a local copy of the queue from packet 4001 and counts it down on SlowTimer notifications,
 * requesting the packet again when an entry runs out. refreshTasks copies the packet's queue,
 * registers for notifications under key 41 and places the first type-1 entry on the building-queue
 * countdown view. update decrements the durations and, once one goes negative, posts a delayed
 * request. That request's completion calls refreshTasks again, which clears the updating flag.
 */
package app.building.tech;

import android.os.Handler;

import app.game.controller.BuildingQueueController;
import app.game.controller.BuildingQueueItem;
import timer.SlowTimer;

import com.belleria.war2victory.game.ui.mainui.building.CityCountdownViewGroup;

import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.net.city.QueueItem;
import app.net.city.QueuePacket;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class ResearchTimer implements Observer, RequestCallback {

    /**
     * Lazily created by getInstance, and the creation is not synchronized.
     */
    public static ResearchTimer instance;
    public ArrayList<QueueItem> tasks;
    /**
     * Set when a refresh request has been posted and cleared by refreshTasks, so an expiry seen on
     * later notifications does not post duplicate requests.
     */
    public boolean updating = false;

    public ResearchTimer() {
        this.tasks = new ArrayList<QueueItem>();
    }

    public static ResearchTimer getInstance() {
        if (instance == null) {
            instance = new ResearchTimer();
        }
        return instance;
    }

    public QueueItem findActiveTask() {
        if (tasks == null) {
            return null;
        }
        for (int i = 0; i < tasks.size(); ++i) {
            if (tasks.get(i).type == 1) {
                return tasks.get(i);
            }
        }
        return null;
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        refreshTasks();
    }

    public void refreshTasks() {
        this.updating = false;
        final QueuePacket packet = (QueuePacket) GameSession.INSTANCE.getPacket(4001);
        // Routes the packet's completion back to onTaskComplete, which calls refreshTasks.
        packet.callback = this;
        tasks.clear();
        if (packet.queue != null && packet.queue.size() > 0) {
            tasks.addAll(packet.queue);
            // Unregistering first keeps key 41 bound to this observer only once across repeated
            // refreshes.
            SlowTimer.getInstance().unregisterObserver(41);
            SlowTimer.getInstance().registerObserver(41, this);
        }
        QueueItem researchItem = findActiveTask();
        if(researchItem != null){
            BuildingQueueController controller = BuildingQueueController.getInstance();
            // 移除当前选中的倒计时项
            BuildingQueueItem selected = controller.selectedItem;
            // The old selection is removed from the view before a new item replaces it, so the
            // view does not keep a stale countdown.
            if (selected != null) {
                controller.countdownView.removeCountdown(selected);
                controller.selectedItem = null;
            }
            BuildingQueueItem item = new BuildingQueueItem(1, controller);
            item.buildingInfo = researchItem;
            controller.selectedItem = item;
            CityCountdownViewGroup countdownView = controller.countdownView;
            countdownView.countdowns.add(item);
            countdownView.relayout();
            controller.updateVisibility();
        }else{
            BuildingQueueController controller = BuildingQueueController.getInstance();
            controller.deselectItem(controller.selectedItem);
        }
    }

    @Override
    public void update(Observable observable, Object arg) {
        for (int i = 0; i < tasks.size(); ++i) {
            final QueueItem item = tasks.get(i);
            if (!item.done) {
                // With duration 1500, the first call leaves 500 and the second leaves -500, which
                // triggers the refresh.
                item.duration -= 1000;
                if (item.duration < 0) {
                    if(updating){
                        return;
                    }
                    this.updating = true;
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            GameSession.INSTANCE.request(ResearchTimer.this, 4001);
                        }
                    }, 1000);
                    if (item.type == 1) {
                        BuildingQueueController.getInstance().onBuildingChanged(item);
                    }
                    // Only one expiry is handled per call; the refreshed queue then replaces every
                    // entry, since refreshTasks clears the list before copying.
                    break;
                }
            }
        }
    }
}
