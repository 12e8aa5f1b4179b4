/*
 * Loads the activity center through a chain of server requests and opens the activity menu once
 * every chain has finished. requestActivityCenter shows the loading indicator and asks for
 * protocols 22031 and 22001, and onTaskComplete then handles each reply by its protocol id. The
 * 22001 reply is kept in response and sorted into groups, and a 22009 request always follows it.
 * The 22009 reply queues activity ids for 22017 and 22014, which are sent one id per round trip
 * while two static flags stay set. Once both flags are false, the menu is pushed or a not-open
 * toast is shown, and loading is hidden.
 */
package activities.ui;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.handler.BaseHandler;
import app.guide.GuideView;
import app.battle.hud.BattleHud;
import app.ui.window.AbstractWindow;
import app.ui.window.TabWindow;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.image.request.activity.ActivityGroup;
import app.game.client.image.request.activity.Packet22031;
import app.image.request.activity.ActivityInfo2;
import app.game.client.image.request.activity.Packet22014;
import app.game.client.image.request.activity.DiamondActivityData;
import app.game.client.image.request.activity.PlayerState;

import java.util.ArrayList;

public class ActivityCenterHandler extends BaseHandler {
  public AbstractWindow activityWindow = null;
  /**
   * Static, so every handler instance shares it. It is set in the 22009 branch when a 22014 id is
   * queued, and cleared when a 22014 reply finds pendingIds29 empty.
   */
  public static boolean hasPendingIds = false;
  /**
   * Static like hasPendingIds. It is set when a 22017 id is queued, and cleared when a 22017 reply
   * finds pendingItemIds empty.
   */
  public static boolean hasPendingItems = false;
  /**
   * Ids of category 2, kind -31 activities still waiting to be sent with 22017, taken from the
   * front. It is only filled in the 22009 branch, so it is null until that reply arrives.
   */
  public ArrayList<Integer> pendingItemIds;
  /**
   * Ids of category 2, kind -29 activities still waiting to be sent with 22014, taken from the
   * front one per reply.
   */
  public ArrayList<Integer> pendingIds29;
  /**
   * Reply to 22001. The 22009, 22017 and 22014 branches all read its activity list, so 22001 has
   * to be handled before any of them.
   */
  public PlayerState response;

  public ActivityCenterHandler(AbstractWindow activityWindow) {
    this.activityWindow = activityWindow;
  }

  public void requestActivityCenter() {
    GameActivity.instance.showLoading();
    activity.showLoading();
    GameSession session = GameSession.INSTANCE;
    // The 22001 branch reads the group list of the 22031 task, so that protocol is requested in
    // the same call.
    session.sendIdsWithFlag(false, this, 22031, 22001);
  }

  @Override
  public void onTaskComplete(RequestTask task) {
    // Replies are routed by protocol id, and ids not listed here fall through without effect.
    switch (task.protocolId) {
      case 22001:
        response = (PlayerState) task;
        int size;
        ArrayList<Integer> requestList;
        ActivityInfo2 info;
        Packet22014 activityclaim;
        Packet22031 activitygroupdata =
            (Packet22031) GameSession.INSTANCE.createTask(22031);
        requestList = new ArrayList<Integer>();
        size = response.activities.size();
        size = response.activities.size();
        // Each activity is appended to its group when the groupId matches. Activities of category
        // 2 add a follow-up protocol chosen by kind.
        for (int i = 0; i < size; i++) {
          info = response.activities.get(i);

          // An activity is added once for each group entry whose id matches its groupId. A groupId
          // that matches no group leaves the activity out of every list.
          int count = activitygroupdata.groupCount;

          for (int p = 0; p < count; p++) {
            if (info.groupId == activitygroupdata.groups.get(p).groupId) {
              activitygroupdata.groupedActivities.get(info.groupId).add(info);
            }
          }

          if (info.category == 2) {
            // Kinds other than the four listed add no follow-up protocol.
            switch (info.kind) {
              case -32:
                requestList.add(22019);
                break;
              case -33:
                requestList.add(22023);
                break;
              case -28:
                requestList.add(22012);
                break;
              case -27:
                requestList.add(22010);
                break;
            }
          }
        }
        // 22009 is appended after any kind-specific protocols on every 22001 reply, and its reply
        // drives the next stage.
        requestList.add(22009);
        GameSession.INSTANCE.sendProtocols(this, requestList);
        break;
      case 22017:
        DiamondActivityData data = (DiamondActivityData) task;
        Packet22031 activitygroupdata2 =
            (Packet22031) GameSession.INSTANCE.createTask(22031);
        // In each group, the first kind -31 activity whose gather data reports nothing remaining
        // is dropped. Breaking right after remove(j) avoids reading indexes that the removal has
        // shifted.
        for (int i = 0; i < activitygroupdata2.groupCount; i++) {
          ActivityGroup group = activitygroupdata2.groups.get(i);
          for (int j = 0; j < activitygroupdata2.groupedActivities.get(group.groupId).size(); j++) {
            info = activitygroupdata2.groupedActivities.get(group.groupId).get(j);
            if (info != null && info.kind == -31) {
              DiamondActivityData.GatherGroup gather = data.findGatherGroup(info.activityId);
              if (gather.remaining == 0 && gather.activityId == info.activityId) {
                activitygroupdata2.groupedActivities.get(group.groupId).remove(j);
                break;
              }
            }
          }
        }
        // Each 22017 reply sends the next queued id, so the queue drains one id per round trip.
        // hasPendingItems is cleared only when the queue is found empty.
        if (pendingItemIds.size() > 0) {
          GameSession gameSession = GameSession.INSTANCE;
          DiamondActivityData diamondActivityData =
              (DiamondActivityData) gameSession.createTask(22017);
          diamondActivityData.activityId = pendingItemIds.get(0);
          pendingItemIds.remove(0);
          gameSession.sendIdsWithFlag(true, this, 22017);
        } else {
          hasPendingItems = false;
        }
        // The menu waits until both queues are drained, whichever of the 22017 or 22014 chains
        // finishes last.
        if (!hasPendingItems && !hasPendingIds) {
          if (response.activities != null && response.activities.size() != 0) {
            // The menu is pushed only when no other window is open and the guide is not showing.
            // It is also pushed only if it built at least one tab child.
            if (!ui.hasWindow && !GuideView.guideShowing) {
              TabWindow tabWindow = new ActionMenuWindow(activityWindow, false);
              if (tabWindow.getChildCount() > 0) {
                ui.pushWindow(tabWindow);
              }
            }
          } else {
            BattleHud.getInstance().toast.showRes(R.string.activity_center_not_open);
          }
          GameActivity.instance.hideLoading();
        }
        break;

      case 22014:
        // Same one-id-per-reply loop as the 22017 branch, consuming pendingIds29 and then clearing
        // hasPendingIds.
        size = pendingIds29.size();
        if (size > 0) {
          GameSession gameSession = GameSession.INSTANCE;
          activityclaim =
              (Packet22014) gameSession.createTask(22014);
          activityclaim.targetId = pendingIds29.get(0);
          pendingIds29.remove(0);
          gameSession.sendIdsWithFlag(true, this, 22014);
        } else {
          hasPendingIds = false;
        }
        if (!hasPendingItems && !hasPendingIds) {
          if (response.activities != null && response.activities.size() > 0) {
            if (!ui.hasWindow && !GuideView.guideShowing) {
              TabWindow tabWindow = new ActionMenuWindow(activityWindow, false);
              if (tabWindow.getChildCount() > 0) {
                ui.pushWindow(tabWindow);
              }
            }
          } else {
            BattleHud.getInstance().toast.showRes(R.string.activity_center_not_open);
          }
          GameActivity.instance.hideLoading();
        }
        break;

      case 22009:
        // Both queues are rebuilt on each 22009 reply, replacing any ids left from an earlier
        // load.
        requestList = new ArrayList<Integer>();
        DiamondActivityData diamondActivityData =
            (DiamondActivityData) GameSession.INSTANCE.createTask(22017);
        pendingItemIds = new ArrayList<Integer>();
        size = response.activities.size();
        for (int i = 0; i < size; i++) {
          info = response.activities.get(i);
          // Category 2 activities of kind -31 queue for 22017, and those of kind -29 queue
          // for 22014.
          if (info.category == 2 && info.kind == -31) {
            pendingItemIds.add(info.activityId);
            if (!requestList.contains(22017)) {
              requestList.add(22017);
            }
          }
        }

        activityclaim = (Packet22014) GameSession.INSTANCE.createTask(22014);
        pendingIds29 = new ArrayList<Integer>();
        size = response.activities.size();
        for (int i = 0; i < size; i++) {
          info = response.activities.get(i);
          if (info.category == 2 && info.kind == -29) {
            pendingIds29.add(info.activityId);

            // The first -29 entry adds 8005 and then 22014. The contains check on 22014 keeps
            // later entries from adding either again.
            if (!requestList.contains(22014)) {
              requestList.add(8005);
              requestList.add(22014);
            }
          }
        }
        // The first queued id of each kind goes out with this batch and the rest wait for replies.
        // For example, kind -31 ids 5 and 7 plus kind -29 id 9 leave pendingItemIds as [7] and
        // pendingIds29 empty, set both flags, and send [22017, 8005, 22014]. The 22017 reply then
        // sends 7, and each flag clears when its reply finds the queue empty.
        if (pendingItemIds.size() > 0) {
          diamondActivityData.activityId = pendingItemIds.get(0);
          pendingItemIds.remove(0);
          hasPendingItems = true;
        }
        if (pendingIds29.size() > 0) {
          activityclaim.targetId = pendingIds29.get(0);
          pendingIds29.remove(0);
          hasPendingIds = true;
        }
        // With nothing queued, the menu or toast is handled straight away instead of waiting for
        // later replies.
        if (requestList.size() != 0) {
          GameSession.INSTANCE.sendProtocols(this, requestList);
        } else {
          if (response.activities != null && response.activities.size() > 0) {
            if (!ui.hasWindow && !GuideView.guideShowing) {
              TabWindow tabWindow = new ActionMenuWindow(activityWindow, false);
              if (tabWindow.getChildCount() > 0) {
                ui.pushWindow(tabWindow);
              }
            }
          } else {
            BattleHud.getInstance().toast.showRes(R.string.activity_center_not_open);
          }
          GameActivity.instance.hideLoading();
        }
        break;
    }
  }
}
