/*
 * Wraps the SDK's login, logout and role-data calls behind a lazily created singleton. login opens
 * the SDK dialog, stores the user id as GameConfig.loginKey and sends the token and user id in
 * request 14. onEvent then shows the game's login, or after a relogin only clears the message
 * text. onLogoutSuccess returns to the splash screen and arranges a relogin through pendingLogin.
 * Failure paths end in a dialog that exits the game.
 */
package app.login.sdk;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.LoginInfo;
import com.dorrevik.LogoutListener;
import com.dorrevik.ResultListener;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.common.Dialogs;
import app.core.manager.Callback;
import app.core.manager.MarkerInterface;
import app.helper.SdkHelper;
import app.payment.packet.StringPairPacket;
import app.splash.SplashScreen;
import app.ui.window.base.WebWindow;
import app.util.StringUtils;
import game.net.handler.EventListener;
import game.net.handler.GameConfig;
import game.net.handler.GameConnectionHandler;
import game.net.handler.GameDataCenter;
import game.net.handler.GameEvent;
import game.net.handler.role.RoleInfo;

public class DorrevikManager implements LogoutListener, EventListener {
  public static DorrevikManager instance;

  public MarkerInterface loginListener;
  public String umid;
  public Dorrevik dorrevik;
  public boolean pendingRecharge;
  public boolean pendingLogin;
  /**
   * Captured from GameActivity.instance when the singleton is first built, and used for every
   * later dialog and exit.
   */
  public GameActivity activity = GameActivity.instance;
  public boolean loginOpened = false;
  /**
   * Set instead of opening the dialog when login is called while loginOpened is false.
   */
  public boolean loginRequested = false;

  public static DorrevikManager getInstance() {
    if(instance == null) {
      synchronized(DorrevikManager.class) {
        if(instance == null)
          instance = new DorrevikManager();
      }
    }
    return instance;
  }

  public void login(MarkerInterface loginListener) {
    this.loginListener = loginListener;//登录成功的callback
    // 打开登录对话框（登录界面）
    if (loginOpened) {
      dorrevik.openLoginDialog(activity, new CallbackListener() {
        @Override
        public void callback(int code, Object message) {
          // 登录成功后返回umid（用户名）,token（用户登录票据），通过网络请求服务器查询token的有效性
          LoginInfo info = (LoginInfo) message;
          // A 2000 result with no LoginInfo falls through to the error dialog below.
          if (code == 2000 && info != null) {
            umid = info.getUmid();
            GameConfig.loginKey = StringUtils.withPrefix("_dj", umid);
            String token = info.getToken();
            String checkTokenUrl = info.getCheckTokenUrl();

            StringPairPacket handler = (StringPairPacket)GameDataCenter.instance.getHandler(14);
            handler.token = token;
            handler.umid = umid;
            // Because this object is the listener, the server's answer to request 14 arrives in
            // onEvent.
            GameDataCenter.instance.request(true, DorrevikManager.this, 14);

          } else if (code == 2002 && info != null) {
            activity.exitGame();
          } else if (code != 2001 || info == null) {
            Dialogs.showDialog(R.string.sdk_login_error_happen, new ExitClickListener(DorrevikManager.this));
          }
        }
      });
    } else {
      loginRequested = true;
    }
  }

  @Override
  public void onEvent(GameEvent e) {
    if(e.status == 1) {
      if(e.eventType == 14) {
        StringPairPacket handler = (StringPairPacket)e;
        if(handler.resultCode == 1) {
          // pendingLogin is set here only by the relogin callback in onLogoutSuccess. A first
          // login therefore reaches showLogin through the listener cast to GameActivity, while a
          // relogin only clears the messages.
          if (pendingLogin) {
            pendingLogin = false;
            activity.messages.setText("");
          } else {
            ((GameActivity)loginListener).showLogin();
          }
        } else {
          Dialogs.showDialog(R.string.sdk_login_error_happen, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              activity.exitGame();
            }
          });
        }
      }
    } else {
      // An event whose status is not 1 shows the server message and exits on click, and status-1
      // events other than 14 are ignored.
      Dialogs.showMessage(e.message, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          activity.exitGame();
        }
      });
    }
  }

  public void submitRoleData(int stage, JSONObject role) {
    // With a JSON role, its create_time fills both time arguments; without one, the values come
    // from GameConfig and the 1017 RoleInfo handler.
    if (role != null) {
      dorrevik.submitGameRoleData(role.getString("server_key"), role.getString("server_name"), role.getString("player_id"), role.getString("nickname"), role.getLongValue("create_time"), role.getLongValue("create_time"), role.getString("rank"), stage,
              new ResultListener() {
                @Override
                public void onResult(Object result) {
                  Log.w("submitResult-------->", result.toString());
                }
              });
    } else {
      RoleInfo roleInfo = (RoleInfo) GameConnectionHandler.INSTANCE.createHandler(1017);
      dorrevik.submitGameRoleData(GameConfig.serverKey, GameConfig.serverName, Long.toString(GameConfig.playerId), roleInfo.nickname,
              roleInfo.createTime, roleInfo.createTime, Integer.toString(roleInfo.rank), stage, new ResultListener() {
        @Override
        public void onResult(Object result) {
          Log.w("submitResult-------->", result.toString());
        }
      });
    }
  }

  @Override
  public void onLogoutError(String message) {
  }

  @Override
  public void onLogoutSuccess() {
    // Continues only when the activity is finishing or the top screen is a WebWindow; otherwise
    // the logout is ignored.
    if (!GameActivity.finishing && !(GameActivity.instance.screens.peek() != null && GameActivity.instance.screens.peek() instanceof WebWindow)) return;

    GameActivity.instance.screens.pop();
    GameActivity.instance.resetGame();
    if (SdkHelper.getInstance().initialized) {
      SdkHelper.getInstance().cleanup();
    }
    // The current screen must be a SplashScreen at this point, or the cast throws.
    SplashScreen splash = (SplashScreen) GameActivity.instance.screen;
    // The host callback marks a relogin and calls login again with the saved listener, so onEvent
    // then clears the messages instead of calling showLogin.
    splash.host = new Callback() {
      @Override
      public void execute() {
        pendingLogin = true;
        login(loginListener);
      }
    };
    splash.onEnter();
    // Navigation is posted 100 ms later on the calling thread's looper, after onEnter has already
    // run.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        GameActivity.instance.navigator.navigate(GameActivity.instance.screen);
      }
    }, 100);

  }
}
