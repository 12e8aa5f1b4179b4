/*
 * Keeps one shared view of timed task entries. reloadData takes the 19007, 19008 and 20002 packets
 * from GameSession and indexes entries with subCode 0, 1 or 3 into activeById. Each Observer
 * update counts as a tick: after 30 ticks with listeners present it requests a reload; otherwise
 * it advances the indexed entries through removeFinished and calls onTick on each listener. A
 * finished entry leaves activeById, may show a toast and triggers a reload, whose replies rebuild
 * the lists and notify listeners. Timer observer 1 is unregistered once no listener and no indexed
 * entry remain.
 */
package game.net.task;

import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.intel.army.IntelligenceScreen;
import app.protocol.packet.ShopItem;
import app.protocol.packet.SlotListPacket;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;
import app.game.client.image.request.command.ArmyActionMessage;
import app.game.client.image.request.command.Packet19007;
import game.core.client.util.ToastUtil;
import timer.SlowTimer;
import ui.ServerTimeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 作业管理器
 *
 */
public class TaskManager implements Observer, RequestCallback {

    // 单例
    public static TaskManager instance;
    /**
     * Counts update calls since the last reload request. It is reset only when a reload is sent,
     * so it keeps growing while no listener is registered.
     */
    public int updateCounter = 0;
    public Packet19007 taskInfo;
    public List<ShopItem> pendingTasks;
    public SlotListPacket configInfo;
    public List<ShopItem> activeTasks;
    public ArmyActionMessage statusInfo;
    public GameSession packetBus;
    public List<TaskListener> listeners = new ArrayList<TaskListener>();
    public ArrayList<ShopItem> trackedTasks;
    /**
     * Entries still being timed, keyed by entryId. registerTasks fills it and removeFinished
     * shrinks it. reloadData never clears it, so entries survive a reload.
     */
    public Map<Long, ShopItem> activeById = new HashMap<Long, ShopItem>(3);
    /**
     * Entries from group -1 with subCode 0 or 3, rebuilt from scratch on each reload.
     */
    public Map<Long, ShopItem> fixedTasks;
    /** 重载数据 */
    public ReloadHandler reloadHandler = new ReloadHandler();

    public TaskManager() {
        /* 获取网络请求包 */
        packetBus = GameSession.INSTANCE;
        /* 重载数据 */
        reloadData();
    }

    public static TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    /**
     * 重载数据
     */
    public final void reloadData() {
        taskInfo = (Packet19007) packetBus.createTask(19007);
        statusInfo = (ArmyActionMessage) packetBus.createTask(19008);
        configInfo = (SlotListPacket) packetBus.createTask(20002);
        activeTasks = statusInfo.groups.get(-1);
        pendingTasks = taskInfo.items;
        trackedTasks = configInfo.slots;
        if (fixedTasks == null) {
            fixedTasks = new HashMap<Long, ShopItem>(5);
        }
        fixedTasks.clear();
        // A missing group -1 becomes an empty list, so activeTasks is never null after a reload
        // and the loop below then runs zero times.
        List<ShopItem> recordList = statusInfo.groups.get(-1);
        if (recordList == null) {
            recordList = new ArrayList<ShopItem>(0);
        }
        activeTasks = recordList;
        for (ShopItem task : recordList) {
            byte param = task.subCode;
            if (param == 0 || param == 3) {
                fixedTasks.put(task.entryId, task);
            }
        }
        // Both lists are indexed after fixedTasks is built; registerTasks returns at once for a
        // null pendingTasks.
        registerTasks(activeTasks);
        registerTasks(pendingTasks);
    }

    public void clearAll() {
        listeners.clear();
        SlowTimer.getInstance().unregisterObserver(1);
    }

    /**
     * 删除作业更新监听器
     */
    public void removeListener(TaskListener listener) {
        synchronized (this) {
            /* 删除监听器 */
            listeners.remove(listener);
            /* 取消订阅 */
            if ((listeners.size() <= 0) && (activeById.size() <= 0)) {
                SlowTimer.getInstance().unregisterObserver(1);
            }
        }
    }

    /**
     * 请求刷新
     */
    public final void requestRefresh() {
        statusInfo.selection = -1;
        int[] factors = new int[3];
        factors[0] = 19007;
        factors[1] = 19008;
        factors[2] = 20002;
        // Replies go to reloadHandler and not to this manager, so a 19008 reply here reloads data
        // instead of opening IntelligenceScreen.
        packetBus.sendIds(reloadHandler, factors);
    }

    @Override
    public void update(Observable o, Object arg) {
        // 数数
        updateCounter++;
        // 重载数据
        if (listeners.size() > 0 && updateCounter >= 30) {
            updateCounter = 0;
            requestRefresh();
            return;
        }
        // 刷新显示
        if (activeById == null || activeById.size() <= 0) {
            return;
        }
        // pendingTasks is advanced only when no entry in activeTasks finished during this tick.
        if (!removeFinished(activeTasks)) {
            removeFinished(pendingTasks);
        }
        // 刷新监听器
        for (int i = 0; i < listeners.size(); i++) {
            TaskListener listener = listeners.get(i);
            listener.onTick();
        }
    }

    /**
     * Handles 19008 replies sent with this manager as callback. Code 1 opens IntelligenceScreen
     * and hides loading; any other code only shows the error toast.
     */
    @Override
    public void onTaskComplete(RequestTask task) {
        switch (task.protocolId) {
			case 19008:
                if (task.errorCode == 1) {
                    IntelligenceScreen win = new IntelligenceScreen();
                    GameActivity.instance.windowManager.showWindow(win);
                    GameActivity.instance.hideLoading();
                } else {
                    BattleHud.getInstance().toast.showError(task.errorMessage);
                }
                break;
			default:
				break;
        }
    }

    /**
     * 移除完成作业
     */
    public final boolean removeFinished(List<ShopItem> list) {
        // Returns false for null. Otherwise it returns true only when an entry finished, and at
        // most one entry finishes per call.
        if (list == null) {
            return false;
        }
        boolean succ = false;
        for (int i = 0; i < list.size(); i++) {
            ShopItem item = list.get(i);
            if (activeById.containsKey(item.entryId)) {
                byte param = item.subCode;
                // subCode 0 and 3 count deadline down by one per call and finish once it drops
                // below zero; subCode 1 adds 1000 to elapsedTime; any other subCode is left alone.
                switch (param) {
					case 0:
                    case 3:
                        item.deadline--;
                        // Example: a deadline of 1 becomes 0 and the loop continues; on the next
                        // call it becomes -1, which breaks out of the switch and finishes the
                        // entry.
                        if (item.deadline < 0) {
                            break;
                        } else {
                            continue;
                        }
					case 1:
                        item.elapsedTime += 1000;
                        continue;
					default:
						continue;
                }
                if (param == 0 || param == 3) {
                    if (item.deadline > 0) {
                        item.deadline--;
                        continue;
                    }
                    // For subCode 0, kindCode chooses the message: 0 or 1, 2, and 3 each pick
                    // their own string, and other kindCodes keep this default.
                    int stringId = R.string.nv01s164;
                    int typeId = R.string.S10111;
                    if (param == 0) {
                        switch (item.kindCode) {
							case 0:
                            case 1:
                                stringId = R.string.nv01s167;
                                break;
							case 2:
                                stringId = R.string.nv01s165;
                                break;
							case 3:
                                stringId = R.string.nv01s166;
                                break;
							default:
								break;
                        }
                        ToastUtil.show(typeId, stringId);
                    } else {
                        // For subCode 3, a toast appears only when recordType is 0.
                        if (item.recordType == 0) {
                            stringId = R.string.nv01s168;
                            ToastUtil.show(typeId, stringId);
                        }
                    }
                }
                // 移除已完成任务
                activeById.remove(Long.valueOf(item.entryId));
                // 关闭定时器
                if (listeners.size() <= 0 && activeById.size() <= 0) {
                    SlowTimer.getInstance().unregisterObserver(1);
                }
                // 刷新数据
                succ = true;
                // The loop stops at the first finished entry, and later finished entries wait for
                // the next tick.
                break;
            }
        }
        if (succ) {
            requestRefresh();
        }
        return succ;
    }

    /**
     * 注册作业数据
     */
    public final void registerTasks(List<ShopItem> list) {
        // Entries are indexed by entryId. subCode 0 and 3 go in unchanged, subCode 1 first gets
        // elapsedTime set to server time minus expireAt, and any other subCode is skipped. A later
        // entry with the same entryId replaces the earlier one.
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            ShopItem item = list.get(i);
            byte param = item.subCode;
            if (param != 0) {
                if (param != 1) {
                    if (param != 3) {
                        continue;
                    }
                } else {
                    // Example: a server time of 5000 and an expireAt of 3000 give an elapsedTime
                    // of 2000, which removeFinished then raises by 1000 per tick.
                    item.elapsedTime = ServerTimeView.currentServerTime() - item.expireAt;
                }
            }
            activeById.put(Long.valueOf(item.entryId), item);
        }
    }

    public class ReloadHandler implements RequestCallback {
        public ReloadHandler() {
        }

        @Override
        public void onTaskComplete(RequestTask task) {
            switch (task.protocolId) {
				// Each of the three replies reloads everything, so one requestRefresh can reload
				// and notify listeners up to three times.
				case 19007:
                case 19008:
                case 20002:
                    reloadData();
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onTasksReloaded();
                    }
                    break;
				default:
					break;
            }
        }
    }
}
