/*
 * Drives login, logout and role reporting through the Dorrevik SDK for the game activity captured
 * at construction. On a successful SDK login dialog, login stores the umid, derives
 * ServerConfig.sessionKey from it and sends protocol 14 with the token and umid. onTaskComplete
 * handles the protocol 14 reply by loading the caller's settings, or, after a logout-triggered
 * relogin, by telling the engine to log in again. onLogoutSuccess tears the HUD down, returns to
 * the splash scene and arms the splash to restart login with relogin set. The shared instance also
 * serves the purchase and time-limited flows.
 */
package app.login;

import android.os.Handler;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.LoginInfo;
import com.dorrevik.LogoutListener;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.guide.GuideView;
import app.registry.Listener;
import app.registry.Tagged;
import app.ui.chat.MiniMessageBar;
import ui.TaskIconView;
import app.city.panel.CityCard;
import app.battle.hud.BattleHud;
import app.ui.scene.menu.MenuHolder;
import ui.ServerTimeView;
import app.payment.packet.StringPairPacket;
import app.image.request.GameConnection;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.splash.SplashView;
import app.util.TextHelper;
import app.ui.util.GameUiUtils;

import java.util.Objects;

public class DorrevikManager implements LogoutListener, RequestCallback {
    /**
     * Lazily created shared instance, returned by getInstance.
     */
    public static DorrevikManager instance;
    /**
     * Read from GameActivity.instance once, when the manager is constructed, so the activity
     * should exist before the first getInstance call.
     */
    public GameActivity activity = GameActivity.instance;
    public Dorrevik sdk;
    public String umid;
    public Tagged loginListener;
    public boolean pendingLogin = false;
    public boolean sdkReady = false;
    public boolean monthCardActive;
    /**
     * Set by the splash listener after a logout and cleared when protocol 14 succeeds; it decides
     * between loginAs and loadUserSettings.
     */
    public boolean relogin;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed it from each building one.
     */
    public static DorrevikManager getInstance() {
        if (instance == null) {
            synchronized (DorrevikManager.class) {
                if (instance == null) {
                    instance = new DorrevikManager();
                }
            }
        }
        return instance;
    }

    public void login(Tagged target) {
        // Stored so that onTaskComplete can load this target's settings, and so that a relogin
        // from the splash screen can reuse the same target.
        this.loginListener = target;
        // Without a ready SDK no dialog is shown; only pendingLogin is recorded.
        if (this.sdkReady) {
            this.sdk.openLoginDialog(this.activity, new CallbackListener() {
                @Override
                public void callback(int errorCode, Object message) {
                    LoginInfo info = (LoginInfo) message;
                    // Code 2000 with info is success. Code 2000 with a null info falls through to
                    // the error dialog, since it matches neither the 2001 nor the 2002 case.
                    if (errorCode == 2000 && info != null) {
                        DorrevikManager.this.umid = info.getUmid();
                        // sessionKey is built from the umid before the packet is sent, and
                        // purchase orders later send it as their userId.
                        ServerConfig.sessionKey = TextHelper.concatPair("_dj", DorrevikManager.this.umid);
                        String token = info.getToken();
                        info.getCheckTokenUrl();
                        // The protocol 14 packet from createTask is filled with the token first
                        // and the umid second before sendIdsWithFlag is called with this manager
                        // as the callback.
                        StringPairPacket packet = (StringPairPacket) GameConnection.INSTANCE.createTask(14);
                        packet.firstText = token;
                        packet.secondText = DorrevikManager.this.umid;
                        GameConnection.INSTANCE.sendIdsWithFlag(true, DorrevikManager.this, 14);
                    } else if (errorCode != 2001 || info == null) {
                        // Code 2001 with login info needs no action.
                        if (errorCode == 2002 && info != null) {
                            DorrevikManager.this.activity.restartGame();
                        } else {
                            // Any other code, or a missing info, shows a failure dialog whose
                            // button restarts the game.
                            GameUiUtils.showMessageDialogRes(R.string.err_login_failed, new LogoutClickListener(DorrevikManager.this));
                        }
                    }
                }
            });
        } else {
            this.pendingLogin = true;
        }
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        // errorCode 1 means the request succeeded; any other value shows the server's message and
        // restarts the game on click, whatever the protocol.
        if (task.errorCode != 1) {
            GameUiUtils.showMessageDialog(task.errorMessage, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DorrevikManager.this.activity.restartGame();
                }
            });
        } else if (task.protocolId == 14) {
            StringPairPacket packet = (StringPairPacket) task;
            if (packet.resultCode == 1) {
                // A relogin clears the flag and calls loginAs with an empty string. A first login
                // instead needs the stored listener to be the GameActivity, or the cast throws.
                if (this.relogin) {
                    this.relogin = false;
                    this.activity.gameEngine.loginAs("");
                } else {
                    ((GameActivity) this.loginListener).loadUserSettings();
                }
            } else {
                // A resultCode other than 1 is treated as a failed login, and the dialog's button
                // restarts the game.
                GameUiUtils.showMessageDialogRes(R.string.err_login_failed, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DorrevikManager.this.activity.restartGame();
                    }
                });
            }
        }
    }

    @Override
    public void onLogoutSuccess() {
        // All teardown runs only in debug mode; otherwise a logout success does nothing here.
        if (GameActivity.isDebugMode) {
            GameActivity.instance.windowManager.hideAll();
            Objects.requireNonNull(GameActivity.instance);
            MenuHolder menuHolder = BattleHud.getInstance().menuHolder;
            // Any HUD part may be null, so each one is checked before it is hidden.
            if (menuHolder != null) {
                menuHolder.menu.setVisibility(View.INVISIBLE);
            }
            CityCard cityCard = BattleHud.getInstance().cityCard;
            if (cityCard != null) {
                cityCard.root.setVisibility(View.GONE);
            }
            ServerTimeView serverTimeView = BattleHud.getInstance().serverTimeView;
            if (serverTimeView != null) {
                serverTimeView.setVisible(false);
            }
            MiniMessageBar messageBar = BattleHud.getInstance().messageBar;
            if (messageBar != null) {
                messageBar.container.setVisibility(View.GONE);
            }
            TaskIconView taskIcon = BattleHud.getInstance().newbieTask;
            if (taskIcon != null) {
                // The task icon is reset to these drawables before it is hidden.
                taskIcon.itemView.setBackgroundResource(R.drawable.button_menu_item_selector);
                taskIcon.iconView.setImageResource(R.drawable.newbie_task_tip_yellow);
                taskIcon.itemView.setVisibility(View.GONE);
            }
            BattleHud.getInstance().hideMainView();
            GuideView.getInstance();
            if (GuideView.guideShowing) {
                GuideView.getInstance().skipStep();
            }
            SplashView splashScreen = (SplashView) GameActivity.instance.splashView;
            // The splash listener restarts login with relogin set, so the next protocol 14 reply
            // goes to loginAs instead of loadUserSettings.
            splashScreen.context = new Listener() {
                @Override
                public void onEvent() {
                    DorrevikManager.this.relogin = true;
                    DorrevikManager.this.login(DorrevikManager.this.loginListener);
                }
            };
            splashScreen.init();
            // The scene switch is posted 100 ms later on the current thread's Looper, after init
            // has run.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    GameActivity.instance.gameView.setScene(GameActivity.instance.splashView);
                }
            }, 100L);
        }
    }

    /**
     * Reports the role the web page names in its JSON (server, player, nickname, creation time and
     * rank) to the SDK; create_time fills both time arguments.
     */
    public void submitRoleData(int stage, JSONObject role) {
        // stage passes straight through to the SDK, and SubmitResultListener only logs the result.
        this.sdk.submitGameRoleData(role.getString("server_key"), role.getString("server_name"), role.getString("player_id"), role.getString("nickname"), role.getLongValue("create_time"), role.getLongValue("create_time"), role.getString("rank"), stage, new SubmitResultListener(this));
    }

    @Override
    public void onLogoutError(String errorMsg) {
    }
}
