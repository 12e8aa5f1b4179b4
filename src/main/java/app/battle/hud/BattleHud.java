/*
 * Drives the battle scene's HUD: the newbie task icon, the main menu view and the entry icons for
 * trigger gifts, daily packs, online rewards, rank events, the juntuan war and the welmeTo clash.
 * A single lazily created instance is reached through getInstance, and its constructor reads the
 * toast view from GameActivity.instance, so the activity must exist first. Server responses arrive
 * through onTaskComplete, passed as the callback to GameSession requests. It switches on the
 * protocol id, updates views and often sends follow-up requests back to itself, forming chains.
 * Static flags on ResourceTableMessage carry state between the 26016 and 1035 steps, and each
 * entry keeps its wanted visibility in an int field beside the view, since several handlers only
 * show a layout in certain scene types.
 */
package app.battle.hud;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.game.ui.fightshow.FightBulletin;
import com.belleria.war2victory.layout.view.AnimToast;
import com.belleria.war2victory.layout.view.MapSceneButton;
import com.belleria.war2victory.layout.view.SimpleAnimMenu;
import com.belleria.war2victorylib.R;

import ui.ServerTimeView;
import ui.TaskIconView;
import app.alert.GameAlertManager;
import app.welmeto.WelmeToPage;
import app.welmeto.WelmeToPage2;
import app.ui.chat.MiniMessageBar;
import app.city.panel.CityCard;
import game.ui.resource.DialogPanel;
import app.gift.ui.WheelPanel;
import app.gift.ui.TriggerGiftListPage;
import app.ui.scene.menu.BaseMenuItem;
import app.ui.scene.menu.MenuHolder;
import app.ui.scene.hud.CommanderHeadPanel;
import app.ui.scene.hud.SceneSwitchPanel;
import app.mission.ui.MissionTipBar;
import game.ui.scenemenu.SceneMenuButton;
import app.union.ui.UnionWarPage;
import app.ui.window.TabWindow;
import chat.ui.ChatMessage;
import app.guide.GuideStepFactory;
import app.guide.GuideView;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.protocol.cell.TrackerState;
import app.net.legacy.TorvaNorInfo;
import app.net.legacy.TorvaNorRankItem;
import app.net.legacy.CityDataPacket;
import app.protocol.group.GroupInfo;
import app.protocol.group.GroupMessage;
import app.protocol.group.ProfileMessage;
import app.net.packet.ImagePacket;
import app.net.packet.ListenerPacket;
import app.net.packet.StatsPacket;
import app.net.army.MailListPacket;
import app.net.army.ReportInfo;
import app.net.game.GiftListResponse;
import app.net.game.LongStringMessage;
import app.game.client.image.request.game.PlayerInfo;
import app.net.game.ResourceTableMessage;
import app.net.player.TimedGift;
import app.game.client.image.request.activity.PlayerState;
import app.reward.PurchaseController;
import app.ui.util2.UiUtils;
import app.menu.FlashButtonController;
import app.menu.HelpButtonController;
import app.menu.MenuButtonController;
import app.menu.SimpleButtonController;
import app.ui.util.GameUiUtils;

import java.util.ArrayList;
import java.util.Objects;

public class BattleHud implements RequestCallback {
    public FlashButtonController activityButton;
    public MenuButtonController prilaTecButton;
    public View secondaryView;
    public View mainView;
    public MapSceneButton mapSceneButton;
    public MenuHolder menuHolder;
    /**
     * Every newbie-task method is a no-op while this is null; clearNewbieTask resets it to null
     * together with TaskIconView.instance.
     */
    public TaskIconView newbieTask;
    public AnimToast toast;
    /**
     * The same toast view under the names other windows use for it.
     */
    public AnimToast tips, prompt, notifier, noticeView, noticeBar, messageView, toastPanel;
    /**
     * getInstance fills this on first use without synchronization; later calls return the same
     * object.
     */
    public static BattleHud instance;
    public HelpButtonController battleRecord;
    public SimpleButtonController buffButton;
    public SceneMenuButton fightShowButton;
    public ServerTimeView serverTimeView;
    public CityCard cityCard;
    public FrameLayout containerFrame;
    public RelativeLayout juntuanLayout;
    public ImageView juntuanIcon;
    /**
     * Each *Visibility field records the wanted View visibility constant for its entry, starting
     * as GONE, and is updated even when the scene type keeps the layout itself hidden.
     */
    public int juntuanVisibility = View.GONE;
    public RelativeLayout onlineLayout;
    public ImageView onlineCheckIcon;
    public TextView onlineTime;
    public int onlineVisibility = View.GONE;
    public RelativeLayout giftLayout;
    public ImageView giftButton;
    public TextView giftCount;
    public ImageView giftIcon;
    public TextView giftText;
    public int giftVisibility = View.GONE;
    /**
     * True when a trigger gift should have opened its page but a window, alert, guide or loading
     * screen was in the way; false once the page opens.
     */
    public boolean giftRedShown = false;
    public RelativeLayout giftButtonLayout;
    /**
     * Set to VISIBLE by the 1036 branch when daily packs exist, even if the scene type keeps the
     * button layout hidden.
     */
    public int giftRedVisibility = View.GONE;
    public RelativeLayout tipLayout;
    public SceneSwitchPanel tipPanel;
    public int tipVisibility = View.GONE;
    public ImageButton closeButton;
    public RelativeLayout onlineLayout2;
    public ImageView panelIcon;
    public ImageView panelIcon2;
    public TextView onlineTime2;
    public int onlineVisibility2 = View.GONE;
    public RelativeLayout rankLayout;
    public ImageView rankIcon;
    public TextView rankTime;
    public int rankVisibility = View.GONE;
    public RelativeLayout welmeToLayout;
    public ImageView welmeToButton;
    public int welmeToVisibility = View.GONE;
    /**
     * Set by the welmeTo button before it sends 5001; the 5001 branch checks and clears it to
     * choose the click flow over the plain status handling.
     */
    public boolean waitingWelmeTo = false;
    public ServerTimeView playerInfo2;
    public CommanderHeadPanel taskPanel;
	public MissionTipBar sideBar;
    public FightBulletin fightBulletin;
    public MiniMessageBar messageBar;
    public FrameLayout battlefieldContainer;
    public View battle2ViewMain;
    public RelativeLayout battlefieldLayout;
    public DialogPanel dialogPanel;

    //<editor-fold desc="主体">
    public static BattleHud getInstance() {
        // The first call must come after GameActivity.instance and its anim_toast view exist,
        // because the constructor looks the view up there.
        if (instance == null)
            instance = new BattleHud();
        return instance;
    }

    public BattleHud() {
        // In a new object toast is always null, so the lookup always runs.
        if (toast == null) {
            toast = (AnimToast) GameActivity.instance.findViewById(R.id.anim_toast);
        }
        // All seven alias fields hold the same reference; assigning toast again later leaves them
        // pointing at the old view.
        tips = prompt = notifier = noticeView = noticeBar = messageView = toastPanel = toast;
    }

    //</editor-fold>

    //<editor-fold desc="新手任务">
    public void refreshOrders() {
        // Does nothing until a task icon is bound. On the UI thread it requests 10006 with its own
        // anonymous callback, so onTaskComplete is not involved, and then reads the refreshed
        // MailListPacket from the session cache.
        if (newbieTask != null) {
            GameActivity.instance.runOnUiThread(new Runnable() {
                public void run() {
                    GameSession.INSTANCE.sendRequests(false, new RequestCallback() {
                        @Override
                        public void onTaskComplete(RequestTask task) {
                            // Each report of kind 1 restarts the tip animation, so several
                            // matching reports simply restart it several times.
                            ArrayList<ReportInfo> reports = ((MailListPacket) GameSession.INSTANCE.get(10006)).list;
                            int size = reports.size();
                            if (size > 0) {
                                for (int i = 0; i < size; ++i) {
                                    ReportInfo item = reports.get(i);
                                    if (item != null && item.kind == 1) {
                                        BattleHud.getInstance().startNewbieTipAnim();
                                    }
                                }
                            } else {
                                // An empty list means no tasks remain: the icon is cleared and
                                // guide step 32 is shown with false as its second argument.
                                BattleHud.getInstance().clearNewbieTask();
                                GuideView.getInstance().showStep(GuideStepFactory.getInstance().createStep(32), false);
                            }
                        }

                    }, 10006);
                }
            });
        }

    }

    public void startNewbieTipAnim() {
        if (newbieTask != null) {
            newbieTask.iconView.setImageResource(R.drawable.newbie_task_tip_green);
            // Setting the animated background first is what makes getBackground return an
            // AnimationDrawable for the cast below.
            newbieTask.itemView.setBackgroundResource(R.drawable.scene_button_flash_blue_anim);
            AnimationDrawable anim = (AnimationDrawable) newbieTask.itemView.getBackground();
            anim.start();
        }
    }

    public void clearNewbieTask() {
        if (newbieTask != null) {
            newbieTask.itemView.setBackgroundResource(R.drawable.button_menu_item_selector);
            newbieTask.iconView.setImageResource(R.drawable.newbie_task_tip_yellow);
            // Drawables are reset before hiding; nulling both references makes later newbie calls
            // do nothing until a new icon is bound.
            newbieTask.itemView.setVisibility(View.GONE);
            TaskIconView.instance = null;
            newbieTask = null;
        }
    }
    //</editor-fold>

    //<editor-fold desc="主菜单">
    public void showMainView() {
        // Also restarts the server time view that hideMainView deactivates.
        mainView.setVisibility(View.VISIBLE);
        serverTimeView.setActive(true);
    }

    public void hideMainView() {
        // INVISIBLE keeps the layout's space. The server time view is deactivated along with it.
        mainView.setVisibility(View.INVISIBLE);
        serverTimeView.setActive(false);
    }
    //</editor-fold>

    @Override
    public void onTaskComplete(RequestTask task) {
        // Chains: 26016 leads to a delayed 1035, 26019 to 22001, 5001 to 29006/29003 or 5055, 5055
        // opens UnionWarPage and 29003 opens WelmeToPage.
        switch (task.protocolId) {
            // 1032 only triggers a 1015 request with no callback.
            case 1032:
                GameSession.INSTANCE.sendRequest(null, 1015);
                break;
            case 1035:
                // The 26016 branch requests 1035 after a 200 ms delay with this HUD as callback,
                // so this branch usually runs with resourcesReady set.
                ResourceTableMessage resourceTable = (ResourceTableMessage) task;
                if (resourceTable.count > 0) {
                    if (giftIcon != null) {
                        //设置图标点击监听
                        giftIcon.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                Objects.requireNonNull(GameActivity.instance.serverConfig);
                                TriggerGiftListPage giftPage = new TriggerGiftListPage(null);
                                GameActivity.instance.windowManager.show(giftPage);
                            }
                        });
                        if (GameActivity.instance.getCurrentScene().getType() == 0 || GameActivity.instance.getCurrentScene().getType() == 1) {
                            giftLayout.setVisibility(View.VISIBLE);
                        }
                        giftVisibility = View.VISIBLE;
                        //取第一个礼包的剩余时间
                        long val = ((TimedGift) resourceTable.resources.values().toArray()[0]).remainingMillis;
                        giftText.setText(UiUtils.formatDurationShort(val));
                        // resourcesReady comes from the delayed 26016 step and is cleared here
                        // once consumed; a trigger gift id of -1 or below means there is no tab to
                        // open automatically.
                        if (ResourceTableMessage.resourcesReady) {
                            int giftID = resourceTable.getTriggerGiftId();
                            if (giftID > -1) {
                                // The page opens only in scene types 0, 1 or 2 while no window,
                                // alert, guide or loading screen is showing; otherwise
                                // giftRedShown records the pending gift.
                                if ((((GameActivity.instance.getCurrentScene().getType() == 0
                                        || GameActivity.instance.getCurrentScene().getType() == 1)
                                        || ((GameActivity.instance.getCurrentScene().getType() == 2)))
                                        && (!GameActivity.instance.windowManager.hasWindow)
                                        && !GameAlertManager.isShowing
                                        && !GuideView.guideShowing
                                        && !GameActivity.instance.isLoading)) {
                                    TabWindow dialograyout = new TriggerGiftListPage(null);
                                    // selectTab picks the tab for the triggering gift before the
                                    // window is shown.
                                    dialograyout.selectTab(giftID);
                                    GameActivity.instance.windowManager.show(dialograyout);
                                    giftRedShown = false;
                                } else {
                                    giftRedShown = true;
                                }
                            }
                            ResourceTableMessage.resourcesReady = false;
                        }
                    }
                } else {//不存在礼包时，直接隐藏本图标
                    giftVisibility = View.GONE;
                    giftLayout.setVisibility(View.GONE);
                }
                // Clearing resourcesLoaded lets the next 26016 response schedule another delayed
                // 1035 request.
                ResourceTableMessage.resourcesLoaded = false;
                break;
            case 1036:
                // With at least one daily pack and a bound button, a click shows loading and sends
                // 1036 again through the purchase controller as callback.
                if (((GiftListResponse) task).dailyPackCount > 0 && giftButton != null) {
                    giftButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            PurchaseController purchase = GameActivity.instance.serverConfig;
                            Objects.requireNonNull(purchase);
                            GameActivity.instance.showLoading();
                            // Integer.valueOf makes this remove(Object), removing the value 1036
                            // from pendingRequests rather than the element at index 1036.
                            purchase.pendingRequests.remove(Integer.valueOf(1036));
                            GameSession.INSTANCE.sendRequests(false, purchase, 1036);
                            giftButtonLayout.findViewById(R.id.gift_red).setVisibility(View.GONE);
                        }
                    });
                    if (GameActivity.instance.getCurrentScene().getType() == 0 || GameActivity.instance.getCurrentScene().getType() == 1) {
                        giftButtonLayout.setVisibility(View.VISIBLE);
                    }
                    // The red state is recorded even when the scene type keeps the button layout
                    // hidden; the count text is cleared.
                    giftRedVisibility = View.VISIBLE;
                    giftCount.setText("");
                }
                break;
            case 5001:
                TorvaNorInfo torvaNor = (TorvaNorInfo) task;
                // A pending button click consumes this response: status 1 continues towards the
                // 29003 page, any other status hides loading and shows the bc_no_alliance toast.
                if (waitingWelmeTo) {
                    waitingWelmeTo = false;
                    if (torvaNor.status == 1) {
                        GameSession session = GameSession.INSTANCE;
                        ProfileMessage profile = (ProfileMessage) session.get(29006);
                        // Profile 29006 is fetched again with 29003 unless the cached one already
                        // has errorCode 1. The 29003 response opens WelmeToPage.
                        if (profile.errorCode != 1) {
                            session.sendRequests(false, this, 29006, 29003);
                        } else {
                            session.sendRequests(false, this, 29003);
                        }
                    } else {
                        GameActivity.instance.hideLoading();
                        toast.showToast(R.string.bc_no_alliance);
                    }
                    break;
                }
                // Without a pending click, status 1 still leads to 5055, whose response opens
                // UnionWarPage; other statuses stop here.
                if (torvaNor.status == 1) {
                    // Assumes items holds at least one entry whenever status is 1. A war state of
                    // 1 needs the join condition open before 5055 is sent. Any other state sends 5055 directly.
                    if (torvaNor.items.get(0).warState == 1) {
                        if (torvaNor.items.get(0).joinable == 1) {
                            GameSession session = GameSession.INSTANCE;
                            ((CityDataPacket) session.get(5055)).kind = 3;
                            session.sendRequests(false, this, 5055);
                        } else {
                            GameActivity.instance.hideLoading();
                            toast.showToast(R.string.nv01s737);
                        }
                    } else {
                        GameSession session = GameSession.INSTANCE;
                        ((CityDataPacket) session.get(5055)).kind = 3;
                        session.sendRequests(false, this, 5055);
                    }
                }
                break;
            case 5055:
                GameActivity.instance.hideLoading();
                GameActivity activity = GameActivity.instance;
                activity.windowManager.show(new UnionWarPage(activity));
                break;
            case 22001:
                // An inactive state hides the tip entry if it is bound; an active one posts
                // BuildingVisibilityRunnable with this HUD to the UI thread.
                if (!((PlayerState) task).active) {
                    if (tipLayout != null) {
                        tipVisibility = View.GONE;
                        tipLayout.setVisibility(View.GONE);
                    }
                } else {
                    GameActivity.instance.runOnUiThread(new BuildingVisibilityRunnable(this));
                }
                break;
            case 22029:
                GameActivity.instance.hideLoading();
                // errorCode 1 is the success code throughout this class: here it opens the wheel
                // panel, while any other code shows the server's message and hides the tip entry.
                if (task.errorCode == 1) {
                    WheelPanel wheelPanel = new WheelPanel(GameActivity.instance);
                    GameActivity.instance.windowManager.show(wheelPanel);
                } else {
                    toast.showMessage(task.errorMessage);
                    tipLayout.setVisibility(View.GONE);
                    tipVisibility = View.GONE;
                }
                break;
            case 26009:
                // The juntuan entry appears with the first icon only when the icon view is bound;
                // otherwise the response is ignored.
                if (juntuanIcon != null) {
                    juntuanIcon.setImageResource(R.drawable.juntuanzhan1);
                    juntuanLayout.setVisibility(View.VISIBLE);
                    juntuanVisibility = View.VISIBLE;
                }
                break;
            case 26014:
                // 26014 only triggers a 5062 request with no callback.
                GameSession.INSTANCE.sendRequest(null, 5062);
                break;
            case 26015:
                ImagePacket imagePacket = (ImagePacket) task;
                GameSession session = GameSession.INSTANCE;
                // The online reward data is copied into the cached 1033 message, end as key and
                // title as value, before 1033 is sent back through this HUD.
                LongStringMessage onlineRemind = (LongStringMessage) session.get(1033);
                onlineRemind.key = imagePacket.end;
                onlineRemind.value = imagePacket.title;
                session.sendRequests(false, this, 1033);
                // Both online texts get the same duration and both visibility fields become
                // VISIBLE, but only the layout matching the scene type, 0 or 1 versus 2, is shown.
                if (onlineCheckIcon != null) {
                    onlineCheckIcon.setImageResource(R.drawable.online_check_entrance);
                    if (GameActivity.instance.getCurrentScene().getType() == 0 || GameActivity.instance.getCurrentScene().getType() == 1) {
                        onlineLayout.setVisibility(View.VISIBLE);
                    } else if (GameActivity.instance.getCurrentScene().getType() == 2) {
                        onlineLayout2.setVisibility(View.VISIBLE);
                    }
                    onlineVisibility = View.VISIBLE;
                    onlineVisibility2 = View.VISIBLE;
                    onlineTime.setText(UiUtils.formatDurationShort(imagePacket.duration));
                    onlineTime2.setText(UiUtils.formatDurationShort(imagePacket.duration));
                    // The shared ServerTimeView, when one exists, takes the same duration as its
                    // countdown.
                    ServerTimeView info = ServerTimeView.instance;
                    if (info != null) {
                        info.countdownMillis = imagePacket.duration;
                    }
                }
                break;
            case 26016:
                // resourcesLoaded stops repeated 26016 responses from queueing more than one
                // delayed 1035 request until the 1035 branch clears it. new Handler() binds to the
                // calling thread's Looper, so this branch needs a thread that has one.
                if (!ResourceTableMessage.resourcesLoaded) {
                    ResourceTableMessage.resourcesLoaded = true;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // Setting resourcesReady just before the request lets that 1035
                            // response open the gift page on its own.
                            ResourceTableMessage.resourcesReady = true;
                            GameSession.INSTANCE.sendRequest(BattleHud.this, 1035);
                        }
                    }, 200L);
                }
                break;
            case 26019:
                GameSession session2 = GameSession.INSTANCE;
                // active is reset to false in the cached 22001 packet before it is requested
                // again; the 22001 branch then reads that packet.
                PlayerState rankStatus = (PlayerState) session2.get(22001);
                rankStatus.active = false;
                session2.sendRequests(false, this, 22001);
                break;
            case 26024:
                // The 3008 and 3010 responses come back to this method and reach the empty default
                // case.
                GameSession.INSTANCE.sendRequests(false, this, 3008);
                break;
            case 26025:
                GameSession.INSTANCE.sendRequests(false, this, 3010);
                break;
            case 26026:
                GameSession.INSTANCE.sendRequests(false, new RequestCallback() {
                    @Override
                    public void onTaskComplete(RequestTask task) {
                        // The 21008 response shows the rank entry only while the server time from
                        // cached packet 1 lies within startTime to endTime, both ends included,
                        // and shows endTime minus server time; start 1000, end 5000 and server
                        // time 3000 show a remaining 2000.
                        if (rankLayout != null) {
                            TrackerState eventTime = (TrackerState) task;
                            if (eventTime.errorCode == 1) {
                                // The fully qualified PlayerInfo here is a different class from
                                // the imported one read from 1017.
                                app.game.client.image.request.basic.PlayerInfo timeInfo = (app.game.client.image.request.basic.PlayerInfo) GameSession.INSTANCE.get(1);
                                if (timeInfo.serverTime >= eventTime.startTime && timeInfo.serverTime <= eventTime.endTime) {
                                    rankVisibility = View.VISIBLE;
                                    if (GameActivity.instance.getCurrentScene().getType() == 0 || GameActivity.instance.getCurrentScene().getType() == 1) {
                                        rankLayout.setVisibility(View.VISIBLE);
                                    }
                                    rankTime.setText(UiUtils.formatDurationShort(eventTime.endTime - timeInfo.serverTime));
                                } else {
                                    rankVisibility = View.GONE;
                                    rankLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }, 21008);
                break;
            case 26042:
                if (welmeToLayout != null) {
                    final StatsPacket clashStats = (StatsPacket) task;
                    byte mode = clashStats.mode;
                    // Modes 0 and 2 show the entry. showWelmeTo shows it for every mode except
                    // 1. In mode 2 a click only shows the unavailable toast.
                    if (mode == 0 || mode == 2) {
                        welmeToVisibility = View.VISIBLE;
                        if (GameActivity.instance.getCurrentScene().getType() == 0 || GameActivity.instance.getCurrentScene().getType() == 1) {
                            welmeToLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        welmeToVisibility = View.GONE;
                        welmeToLayout.setVisibility(View.GONE);
                    }

                    // After the visibility step, 29003 is requested with an anonymous callback
                    // that decides the blade_clash_red dot.
                    GameSession.INSTANCE.sendRequests(false, new RequestCallback() {
                        @Override
                        public void onTaskComplete(RequestTask task) {
                            // On errorCode 1 the dot is hidden first; elapsed time is valueA plus
                            // current server time minus startTime.
                            if (task.errorCode == 1) {
                                GroupMessage group = (GroupMessage) task;
                                welmeToLayout.findViewById(R.id.blade_clash_red).setVisibility(View.GONE);
                                // With valueA 0, startTime 0 and server time 600000, elapsed is
                                // 600000; with valueC 0 and valueG 1200000 it lies in the first
                                // window, which opens 300000 after valueC.
                                long startTime = clashStats.valueA + ServerTimeView.currentServerTime() - clashStats.startTime;
                                // First window, valueC plus 300000 up to valueC plus valueG: the
                                // dot shows only for the player named as leader in the first 5001
                                // item, and only while every group gid is -1.
                                if (startTime >= clashStats.valueC + 5 * 60 * 1000 && startTime < clashStats.valueG + clashStats.valueC) {
                                    GameSession session = GameSession.INSTANCE;
                                    TorvaNorInfo torvaNor = (TorvaNorInfo) session.get(5001);
                                    PlayerInfo player = (PlayerInfo) session.get(1017);
                                    if (torvaNor.status == 1 && torvaNor.items.get(0).leaderName.equals(player.name) && group.errorCode == 1) {
                                        welmeToLayout.findViewById(R.id.blade_clash_red).setVisibility(View.VISIBLE);
                                        for (int i = 0; i < group.groups.size(); ++i) {
                                            if (group.groups.get(i).gid != -1) {
                                                welmeToLayout.findViewById(R.id.blade_clash_red).setVisibility(View.GONE);
                                                break;
                                            }
                                        }
                                    }
                                } else if (startTime >= clashStats.valueC + clashStats.valueG && startTime < clashStats.valueD) {
                                    if (group.errorCode == 1) {
                                        for (int i = 0; i < group.groups.size(); ++i) {
                                            GroupInfo info = group.groups.get(i);
                                            if (info.gid == ServerConfig.retryDeadline) {
                                                welmeToLayout.findViewById(R.id.blade_clash_red).setVisibility(info.flagByte == 0 ? View.VISIBLE : View.GONE);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }, 29003);
                } else {
                    // With no layout yet, showWelmeTo looks it up from mainView, sets the
                    // visibility and attaches the click listener.
                    showWelmeTo();
                }
                break;
            case 26043:
                ListenerPacket info = (ListenerPacket) task;
                // A flag below 6 announces a new battle. The visible flash image later makes the
                // button open WelmeToPage2 through 29004 instead of starting the 5001 flow.
                if (info.flag < 6) {
                    toast.showToast(R.string.bc_new_battle);
                    // welmeToLayout must already be set by showWelmeTo.
                    ImageView anim = (ImageView) welmeToLayout.findViewById(R.id.blade_clash_anim);
                    anim.setVisibility(View.VISIBLE);
                    // clearAnimation before startAnimation restarts the flash from its beginning
                    // if it was already running.
                    anim.clearAnimation();
                    anim.startAnimation(AnimationUtils.loadAnimation(GameActivity.instance, R.anim.blade_clash_flash));
                }
                break;
            // Only the 5001 click flow sends 29003 with this HUD as callback, so opening
            // WelmeToPage here also ends the loading that the click started.
            case 29003:
                GameActivity.instance.hideLoading();
                GameActivity owner = GameActivity.instance;
                WelmeToPage blade = new WelmeToPage(owner);
                owner.windowManager.show(blade);
                break;
            default:
        }
    }

    /**
     * Refreshes the city card only when one is bound.
     */
    public void refreshMap() {
        if (cityCard != null) {
            cityCard.refresh();
        }
    }

    //<editor-fold desc="任务">

    /**
     * 刷新任务
     */
    public final void refreshTasks() {
        // Both packets are read from the session cache, not requested, so they reflect whatever
        // 10006 and 1017 data was last loaded.
        GameSession session = GameSession.INSTANCE;
        MailListPacket mailList = (MailListPacket) session.get(10006);
        ArrayList<ReportInfo> reports = mailList.list;

        PlayerInfo player = (PlayerInfo) session.get(1017);

        // A player with loginCount 0 and pending reports gets guide step 28; if the guide is then
        // showing, the method returns without touching the task icon.
        if (player.loginCount == 0L && reports != null && reports.size() != 0) {
            //  显示指引
            GuideView.getInstance().showStep(GuideStepFactory.getInstance().createStep(28), true);
            if (GuideView.guideShowing) {
                return;
            }
        }
        if (reports != null && reports.size() > 0) {
            if (newbieTask != null) {
                newbieTask.itemView.setVisibility(View.VISIBLE);
            }
            // reports2 is the same list as reports, read again from mailList.
            ArrayList<ReportInfo> reports2 = mailList.list;
            int size = reports2.size();
            if (size > 0) {
                for (int i = 0; i < size; ++i) {
                    ReportInfo item = reports2.get(i);
                    // Every item is passed to the guide factory's dispatchEvent; kind 1 items also
                    // start the tip animation.
                    if (item.kind == 1) {
                        startNewbieTipAnim();
                    }
                    GuideStepFactory.getInstance().dispatchEvent(item);
                }
            }
        } else {
            clearNewbieTask();
        }
    }
    //</editor-fold>

    public void showWelmeTo() {
        // mainView must be set. The layout and button are looked up on every call, and each call
        // replaces the button's click listener.
        welmeToLayout = (RelativeLayout) mainView.findViewById(R.id.blade_clash);
        GameSession session = GameSession.INSTANCE;
        final StatsPacket clashStats = (StatsPacket) session.get(26042);
        // Mode 1 hides the entry and every other mode shows it, with no scene-type check, unlike
        // the 26042 branch.
        if (clashStats.mode != 1) {
            welmeToVisibility = View.VISIBLE;
            welmeToLayout.setVisibility(View.VISIBLE);
        } else {
            welmeToVisibility = View.GONE;
            welmeToLayout.setVisibility(View.GONE);
        }
        welmeToButton = (ImageView) welmeToLayout.findViewById(R.id.blade_clash_button);
        welmeToButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                GameSession session = GameSession.INSTANCE;
                StatsPacket clashStats = (StatsPacket) session.get(26042);
                // The stats are read again at click time, so the checks use the latest 26042 data
                // rather than the packet captured when the listener was set.
                if (clashStats.mode == 2) {
                    toast.showToast(R.string.bc_unavailable);
                    return;
                }
                // This is the same elapsed measure as in the red-dot checks; valueA 0, startTime
                // 1000, server time 9000 and valueF 8000 give 8000, which reaches valueF, so the
                // entry hides with the end toast.
                long beginTime = ServerTimeView.currentServerTime() + clashStats.valueA;
                if (beginTime - clashStats.startTime >= clashStats.valueF) {
                    welmeToVisibility = View.GONE;
                    welmeToLayout.setVisibility(View.GONE);
                    toast.showToast(R.string.bc_end);
                    return;
                }
                ImageView anim = (ImageView) welmeToLayout.findViewById(R.id.blade_clash_anim);
                // A visible flash image, set by the 26043 branch, sends the click to 29004 and
                // WelmeToPage2; otherwise 5001 goes out with waitingWelmeTo set, so its response
                // takes the click branch.
                if (anim.getVisibility() == View.VISIBLE) {
                    anim.clearAnimation();
                    anim.setVisibility(View.GONE);
                    GameActivity.instance.showLoading();
                    session.sendRequests(false, new RequestCallback() {
                        @Override
                        public void onTaskComplete(RequestTask task) {
                            GameActivity activity = GameActivity.instance;
                            activity.windowManager.show(new WelmeToPage2(activity, null));
                            GameActivity.instance.hideLoading();
                        }
                    }, 29004);
                } else {
                    GameSession.INSTANCE.sendRequest(BattleHud.this, 5001);
                    waitingWelmeTo = true;
                    GameActivity.instance.showLoading();
                }
            }

        });
        //老版本不发送这条协议
        if (!GameActivity.isOldVersion) {
            // Same red-dot rule as the 26042 branch, using the clashStats captured when this
            // method ran; since group is the task itself, its errorCode is already 1 in the second
            // window.
            session.sendRequests(false, new RequestCallback() {
                @Override
                public void onTaskComplete(RequestTask task) {
                    if (task.errorCode == 1) {
                        GroupMessage group = (GroupMessage) task;
                        long startTime = clashStats.valueA + ServerTimeView.currentServerTime() - clashStats.startTime;
                        if (startTime >= clashStats.valueC + 5 * 60 * 1000 && startTime < clashStats.valueG + clashStats.valueC) {
                            GameSession session = GameSession.INSTANCE;
                            TorvaNorInfo torvaNor = (TorvaNorInfo) session.get(5001);
                            PlayerInfo player = (PlayerInfo) session.get(1017);
                            if (torvaNor.status == 1 && torvaNor.items.get(0).leaderName.equals(player.name) && group.errorCode == 1) {
                                welmeToLayout.findViewById(R.id.blade_clash_red).setVisibility(View.VISIBLE);
                                for (int i = 0; i < group.groups.size(); ++i) {
                                    if (group.groups.get(i).gid != -1) {
                                        welmeToLayout.findViewById(R.id.blade_clash_red).setVisibility(View.GONE);
                                        break;
                                    }
                                }
                            }
                        } else if (startTime >= clashStats.valueC + clashStats.valueG && startTime < clashStats.valueD) {
                            for (int i = 0; i < group.groups.size(); ++i) {
                                GroupInfo info = group.groups.get(i);
                                if (info.gid == ServerConfig.retryDeadline) {
                                    welmeToLayout.findViewById(R.id.blade_clash_red).setVisibility(info.flagByte == 0 ? View.VISIBLE : View.GONE);
                                    break;
                                }
                            }
                        }
                    }
                }
            }, 29003);
        }
    }

    public void addChatMessage(ChatMessage message) {
        MiniMessageBar bar = messageBar;
        if (bar != null) {
            bar.messages.add(message);
            // 最多保留两条
            if (bar.messages.size() > 2) {
                // Removing index 0 drops the oldest message, so after a third add only the last
                // two remain for showRecent.
                bar.messages.remove(0);
            }
            bar.showRecent();
        }
    }

    public void addMenuItem(BaseMenuItem menuItem) {
        SimpleAnimMenu menu = menuHolder.menu;
        Objects.requireNonNull(menu);
        // Orientation 0 goes to the horizontal menu and any other value to the vertical one,
        // raising the matching item count by one.
        if (menuItem.getOrientation() == 0) {
            menu.horizontalItemCount += 1;
            menu.horizontalMenu.addView(menuItem);
        } else {
            menu.verticalItemCount += 1;
            menu.verticalMenu.addView(menuItem);
        }
        // The index is the item's position in menuItems taken before the add, so indexes follow
        // insertion order across both orientations, starting at 0.
        menuItem.setIndex(menu.menuItems.size());
        menuItem.setMenuFlashListener(menu);
        menu.menuItems.add(menuItem);
    }

    public View getRootView() {
        // Same view as getBattlefieldView, inflated on first use.
        return getBattlefieldView();
    }

    public View getBattlefieldView() {
        // Inflated once without a parent and added to battlefieldContainer filling it, -1 being
        // MATCH_PARENT; battlefieldContainer must be set before the first call.
        if (battlefieldLayout == null) {
            battlefieldLayout = (RelativeLayout) LayoutInflater.from(GameActivity.instance).inflate(R.layout.battlefield_layout, null);
            battlefieldContainer.addView(battlefieldLayout, new ViewGroup.LayoutParams(-1, -1));
        }
        return battlefieldLayout;
    }

    public void updateJuntuanIcon(final TorvaNorInfo groupInfo) {
        byte lastState;
        long lastTime;
        // Status 1 takes the state and remaining time from the first item; any other status takes
        // them from the info itself.
        if (groupInfo.status == 1) {
            TorvaNorRankItem item = groupInfo.items.get(0);
            lastState = item.warState;
            lastTime = item.remainMillis;
        } else {
            lastState = groupInfo.warState;
            lastTime = groupInfo.remainMillis;
        }
        // States 0 and 1 show the entry with the first and second icons; state 2 shows the second
        // icon only within 24 hours either side, so -3600000 stays visible and 90000000 hides; -1
        // and 3 hide it; other states change nothing.
        switch (lastState) {
            case 0:
                juntuanIcon.setImageResource(R.drawable.juntuanzhan1);
                juntuanLayout.setVisibility(View.VISIBLE);
                juntuanVisibility = View.VISIBLE;
                break;
            case 1:
                juntuanIcon.setImageResource(R.drawable.juntuanzhan2);
                juntuanLayout.setVisibility(View.VISIBLE);
                juntuanVisibility = View.VISIBLE;
                break;
            case 2:
                juntuanIcon.setImageResource(R.drawable.juntuanzhan2);
                if (Math.abs(lastTime) > 86400000L/*24小时*/) {
                    juntuanLayout.setVisibility(View.GONE);
                    juntuanVisibility = View.GONE;
                } else {
                    juntuanLayout.setVisibility(View.VISIBLE);
                    juntuanVisibility = View.VISIBLE;
                }
                break;
            case -1:
            case 3:
                juntuanLayout.setVisibility(View.GONE);
                juntuanVisibility = View.GONE;
                break;
        }

    }


}
