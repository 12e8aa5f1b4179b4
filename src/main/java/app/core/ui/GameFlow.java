/*
 * Runs the sign-in and game-entry sequence as a chain of numbered requests whose replies all come
 * back to onTaskComplete, which picks the next step by protocolId. A typical path is the account
 * check (5), then login (1), which fills the gateway and backup host in ServerConfig. It continues
 * with connectToServer, the account send (1001, sometimes 1004), startGame (6, 1, 20, 8016),
 * server data (17011 to 3007), then the bulk game data, whose 1017 reply starts four 6016 requests
 * before the main UI is shown. pendingAction carries which entry path started the run until the
 * show step reads and clears it, and the static ServerConfig fields and GameActivity.instance hold
 * the state shared with the rest of the program.
 */
package app.core.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.apiUtils.SobotBaseUrl;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.game.ui.mainui.building.CityCountdownViewGroup;
import com.belleria.war2victory.layout.view.SimpleAnimMenu;
import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.building.tech.ResearchTimer;
import app.city.panel.CityCard;
import app.core.net.NetConnection;
import app.dialog.MessageDialog;
import app.dialog.PrivacyPolicyDialog;
import app.dialog.ServerListDialog;
import app.game.MapView;
import app.game.ScreenHolder2;
import app.game.controller.BuildingQueueController;
import app.game.controller.BuildingQueueItem;
import app.guide.GuideView;
import app.image.request.GameConnection;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.image.request.SessionListener;
import app.login.dialog.InviteCodeDialog;
import app.login.dialog.QuickLoginDialog;
import app.mission.ui.MissionTipBar;
import app.game.client.image.request.chat.ChatQueueService;
import app.game.client.image.request.base.PlayerCityInfo;
import app.game.client.image.request.basic.Packet1003;
import app.net.game.DownloadAddAckMessage;
import app.net.game.DownloadAddMessage;
import app.net.legacy.TorvaNorInfo;
import app.net.packet.StatsPacket;
import app.protocol.cell.TrackerState;
import app.registry.Tagged;
import app.ui.agreement.QueueDialog;
import app.ui.chat.MiniMessageBar;
import app.ui.scene.hud.CommanderHeadPanel;
import app.ui.scene.menu.MenuHolder;
import app.ui.update.UpdateDialog;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.ui.window.WindowHost;
import game.ui.building.BuildQueueManager;
import net.ixvatra.update.DownloadTaskMessage;
import net.ixvatra.update.ServerListMessage;
import net.ixvatra.update.UpdateCheckMessage;
import ui.ServerTimeView;
import belleria.account.AccountManager;
import belleria.network.Session;

import java.util.Calendar;

public class GameFlow implements RequestCallback, SessionListener {
   public String loginName;
   public Session account;
   public AbstractWindow pendingItem;
   /**
    * Set to 1 by loginAs, 2 by enterWorld and enterScene, and 3 by logout(String); the show-game
    * step acts on it and puts it back to 4.
    */
   public int pendingAction = 4;
   public final GameSession netManager;
   // number of 6016 requests still to send before the game is shown
   public int retryStep = 4;
   public PrivacyPolicyDialog dialog;
   /**
    * Only reset to 0, by the login-way button, in the code shown.
    */
   public int stage = 0;
   public final GameConnection gameConnection;
   public boolean awaitingLogin = false;

   public GameFlow() {
      this.netManager = GameSession.INSTANCE;
      this.gameConnection = GameConnection.INSTANCE;
   }

   /**
    * An account with an email turns ServerConfig.debugEnabled on. With the flag off, the
    * quick-login window opens over a hidden mask; otherwise the flow goes straight to the account
    * check (5). The flag is also turned on after a login by name completes.
    */
   public void checkAccountBinding() {
      if (!TextUtils.isEmpty(this.account.getEmail())) {
         ServerConfig.debugEnabled = true;
      }

      if (!ServerConfig.debugEnabled) {
         GameActivity.instance.hideLoading();
         QuickLoginDialog loginDialog = new QuickLoginDialog(this);
         WindowHost host = GameActivity.instance.windowManager;
         host.openWindow(loginDialog);
         host.maskView.setVisibility(View.GONE);
      } else {
         this.requestAccountCheck();
      }

   }

   /**
    * pendingItem is cleared so the server-list window built in the case 2 reply gets null; the
    * list request (2) goes on the gateway connection.
    */
   public void requestServerList() {
      this.pendingItem = null;
      GameActivity.instance.showLoading();
      this.gameConnection.sendIdsWithFlag(true, this, 2);
   }

   /**
    * When the game connection's state is 3, it first sends 1002 and waits for that reply, which
    * clears the current chat-library user before the login request; any other state logs in at
    * once. The ticker phase drops to 0 until the game is shown again.
    */
   public void loginAs(String name) {
      this.loginName = name;
      this.pendingAction = 1;
      GameActivity.instance.periodicTicker.phase = 0;
      GameSession session = GameSession.INSTANCE;
      NetConnection connection = session.connection;
      if (connection != null && connection.state == 3) {
         session.sendIdsWithFlag(true, new RequestCallback() {
            @Override
            public void onTaskComplete(RequestTask task) {
               ZCSobotApi.outCurrentUserZCLibInfo(GameActivity.instance.getApplication());
               GameFlow.this.requestLogin();
            }
         }, 1002);
      } else {
         this.requestLogin();
      }

   }

   /**
    * retryStep goes back to 4 so the 6016 countdown started by the 1017 reply in this batch runs
    * in full again. The replies to 2002 and 3007 both route here.
    */
   public final void requestGameData() {
      MenuHolder menuHolder = MenuHolder.instance;
      if (menuHolder != null) {
         menuHolder.dismiss();
      }

      this.retryStep = 4;
      this.netManager.sendIdsWithFlag(true, this, 10006, 4001, 2001, 2026, 2018, 17001, 17002, 3005, 22006, 13002, 1005, 5001, 1042, 1024, 21008, 1020, 6020, 5062, 1030, 3010, 3008, 1017, 1015);
   }

   /**
    * The current account is put on the 1001 task before it is sent, as DelayedRefreshTask also
    * does for its resend.
    */
   public void requestEnterGame() {
      DownloadAddMessage message = (DownloadAddMessage)this.netManager.createTask(1001);
      message.session = this.account;
      this.netManager.sendIdsWithFlag(true, this, 1001);
   }

   public void requestServerData() {
      // Sent from the 8016 reply; the 3007 reply among these goes on to requestGameData.
      this.netManager.sendIdsWithFlag(true, this, 17011, 6001, 8020, 4006, 3007);
   }

   @Override
   public void onTaskComplete(RequestTask task) {
      // Each case handles the reply to the request of that id; ids with no case are ignored here.
      switch(task.protocolId) {
      case 1:
         // Only a kept-alive reply is acted on. Error codes 1 and 2 both go on; any other shows
         // the message with a button that calls requestLogin again and one that goes back to
         // checkAccountBinding.
         if (task.keepAlive) {
            int errorCode = task.errorCode;
            if (2 != errorCode && 1 != errorCode) {
               GameUiUtils.showTwoButtonDialog(task.errorMessage, new GameFlow.RefreshClickListener(), new GameFlow.LoginWayClickListener());
            } else {
               DownloadTaskMessage taskInfo = (DownloadTaskMessage)task;

               // An empty region code gives the generic error, with a button that tries
               // connectToServer again.
               if (TextUtils.isEmpty(taskInfo.regionCode)) {
                  GameUiUtils.showMessageDialogRes(R.string.nv01s141, new GameFlow.RetryClickListener());
               } else {
                  ServerConfig.userId = taskInfo.userId;
                  ServerConfig.gatewayPort = taskInfo.taskCount;
                  ServerConfig.gateway = taskInfo.taskName;
                  // taskUrl must split into exactly two parts on ':'. For example, "gate:9000"
                  // yields backup host gate and port 9000, while a value with no colon or with two
                  // colons falls to the error dialog. A port that is not a number makes parseInt
                  // throw NumberFormatException.
                  String[] splits = taskInfo.taskUrl.split(":");
                  if (splits != null && splits.length == 2) {
                     ServerConfig.backupHost = splits[0];
                     ServerConfig.backupPort = Integer.parseInt(splits[1]);
                     // Code 2 first sends 6 on the gateway connection and connects only when that
                     // reply comes back kept-alive (case 6); code 1 connects at once.
                     if (task.errorCode == 2) {
                        GameConnection.INSTANCE.sendIdsWithFlag(true, this, 6);
                     } else {
                        this.connectToServer();
                     }
                  } else {
                     GameUiUtils.showMessageDialogRes(R.string.nv01s141, new GameFlow.RetryClickListener());
                  }
               }
            }
         }
         break;
      case 2:
         ServerListMessage serverList = (ServerListMessage)task;
         // Error -1 shows the message and logs in again on click. Otherwise the loading indicator
         // is hidden and the server list is opened, even when it has no servers.
         if (serverList.errorCode == -1) {
            GameUiUtils.showMessageDialog(serverList.errorMessage, new GameFlow.ReturnClickListener());
         } else {
            GameActivity.instance.hideLoading();
            ServerListDialog serverDialog = new ServerListDialog(this.pendingItem);
            WindowHost windowHost = GameActivity.instance.windowManager;
            windowHost.blocked = false;
            windowHost.openWindow(serverDialog);
         }
         break;
      case 5:
         UpdateCheckMessage update = (UpdateCheckMessage)task;
         // A missing session key throws before any update decision is made.
         if (TextUtils.isEmpty(ServerConfig.sessionKey)) {
            throw new NullPointerException("UserName is NULL!!!!");
         }

         // needUpdate 2 always opens the forced update window. Otherwise login goes on when
         // needUpdate is 0 or today's day of month equals the one stored under "10". For example,
         // needUpdate 1 with 14 stored logs in on the 14th and shows the optional window on the
         // 15th. The default -1 never matches a day, so with nothing stored the window is shown.
         if (update.needUpdate != 2) {
            int savedDay = GameActivity.instance.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("10", -1);
            if (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == savedDay || update.needUpdate == 0) {
               this.requestLogin();
               break;
            }
         }

         // The first argument is true only for needUpdate 2.
         UpdateDialog updateDialog = new UpdateDialog(update.needUpdate == 2, update.updateMessage, update.newVersion, update.downloadUrl, new HostHolder(this));
         GameActivity.instance.windowManager.openWindow(updateDialog);
         break;
      case 6:
         if (task.keepAlive) {
            this.connectToServer();
         }
         break;
      case 1001:
         DownloadAddMessage add = (DownloadAddMessage)task;
         // Code 1 starts the game, 2 asks 1004 first, 3 means a queue, and -1 and -5 show a
         // message; -4, -3, -2, 4 and other codes lead to no further step here.
         switch(add.errorCode) {
         case -5:
            GameAlertManager.show(GameActivity.instance, new MessageDialog(add.token));
            break;
         case -4:
         case -3:
         default:
            break;
         case -2:
            String currentGateway = ServerConfig.gateway;
            break;
         case -1:
            GameActivity.instance.hideLoading();
            GameAlertManager.show(GameActivity.instance, new MessageDialog(add.errorMessage));
            break;
         case 1:
            this.startGame();
            break;
         case 2:
            this.netManager.sendIdsWithFlag(true, this, 1004);
            break;
         case 3:
            // The queue text is formatted with 0, and DelayedRefreshTask sends the same 1001
            // request again after 30 seconds, so each code-3 reply repeats the wait. new Handler()
            // binds to the calling thread's looper.
            String formatted = String.format(GameActivity.instance.getText(R.string.S09983).toString(), 0);
            GameAlertManager.show(GameActivity.instance, new QueueDialog(formatted));
            (new Handler()).postDelayed(new GameFlow.DelayedRefreshTask(), 30000L);
            break;
         case 4:
            String lastGateway = ServerConfig.gateway;
         }
         break;
      case 1003:
         // A 1003 packet drops the session: the ticker is paused, pending request groups are
         // cleared and the connected flag goes off; then the text is shown and a click restarts
         // the game.
         GameActivity.instance.periodicTicker.phase = 0;
         this.netManager.requestGroups.clear();
         this.netManager.connected = false;
         GameActivity.instance.hideLoading();
         GameUiUtils.showMessageDialog(((Packet1003)task).text, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               GameActivity.instance.restartGame();
            }
         });
         break;
      case 1004:
         RequestTask ack = (DownloadAddAckMessage)task;
         // Code 1 starts the game, 2 opens the invite-code window with this flow, and any other
         // code shows the server's message.
         switch(ack.errorCode) {
         case 1:
            this.startGame();
            break;
         case 2:
            GameActivity.instance.hideLoading();
            InviteCodeDialog.showInviteDialog(GameActivity.instance, this);
            break;
         default:
            GameAlertManager.show(GameActivity.instance, new MessageDialog(ack.errorMessage));
         }
         break;
      case 1017:
         // The chat library is set up with ServerConfig.sessionKey before this case falls into the
         // 6016 countdown.
         Context context = GameActivity.instance.getApplicationContext();
         SobotBaseUrl.setApi_Host("https://api.sobot.com");
         ZCSobotApi.initSobotSDK(context, "YOUR_SOBOT_APP_KEY", ServerConfig.sessionKey);
         ZCSobotApi.setSwitchMarkStatus(1, true);
         ZCSobotApi.setNotificationFlag(context, true, R.drawable.sobot_logo_small_icon, R.drawable.sobot_logo_icon);
         // falls through: after the SDK setup the reply counts as a 6016 step
      case 6016:
         // Tracing from the 4 set by requestGameData: the 1017 reply sends 6016 with 4 and leaves
         // 3, the next replies send with 2, 1 and 0, and the fifth reply finds 0 and shows the
         // game. The decrement below then leaves -1, so any further 6016 reply takes this branch
         // again.
         if (this.retryStep <= 0) {
            GameActivity.instance.periodicTicker.phase = 1;
            // The flag is set true just below, so this rebuild runs only when it was already set,
            // such as on a pass after the first. It re-inits the main UI and refreshes each HUD
            // panel that exists.
            if (GameActivity.isDebugMode) {
               GameActivity activity = GameActivity.instance;
               Log.i("GameActivity", "showGame");
               if (activity.getCurrentScene().getType() == 3) {
                  activity.showCityFromScene();
               }

               activity.initMainUi();
               activity.showMainUiElements();
               ResearchTimer.getInstance().refreshTasks();
               BattleHud hud = BattleHud.getInstance();
               CommanderHeadPanel headPanel = hud.taskPanel;
               if (headPanel != null) {
                  headPanel.refresh();
               }

               CityCard cityCard = hud.cityCard;
               if (cityCard != null) {
                  cityCard.refresh();
               }

               MiniMessageBar messageBar = hud.messageBar;
               if (messageBar != null) {
                  messageBar.reset();
               }

               ServerTimeView timeView = hud.serverTimeView;
               if (timeView != null) {
                  timeView.syncFromTimer();
               }

               hud.refreshTasks();
               activity.getSceneData().getMapScreen();
               activity.showBattleView();
               BuildingQueueController.getInstance().updateVisibility();
               GameActivity.instance.periodicTicker.phase = 1;
            }

            GameActivity.isDebugMode = true;
            // The gateway port is stored under key "1"; commit writes it synchronously.
            SharedPreferences.Editor editor = GameActivity.instance.getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
            editor.putInt("1", ServerConfig.gatewayPort);
            editor.commit();
            // With the flag just set, this depends only on isCityShown; it empties both build
            // queues before the map layers are refreshed.
            if (GameActivity.isDebugMode && GameActivity.instance.isCityShown) {
               ScreenHolder2 data = GameActivity.instance.getSceneData();
               BuildQueueManager.getInstance().buildQueue.clear();
               BuildingQueueController controller = BuildingQueueController.getInstance();
               controller.items.clear();
               controller.itemMap.clear();
               CityCountdownViewGroup countdownGroup = controller.countdownGroup;
               int size = countdownGroup.countdowns.size();
               // Countdowns of type 0 or 2 are removed in place, and index and size step back so
               // the entry shifted into the freed slot is checked next; for example, types [0, 1,
               // 2] leave [1].
               for (int index = 0; index < size; index++) {
                  BuildingQueueItem item = countdownGroup.countdowns.get(index);
                  int state = item.type;
                  if (state == 2 || state == 0) {
                     countdownGroup.removeView(item.getView(countdownGroup.activity).rootView);
                     countdownGroup.countdowns.remove(index);
                     index--;
                     size--;
                  }
               }

               controller.updateVisibility();
               if (data.worldMapLayer != null) {
                  data.getHudScreen().clear();
                  data.getHudScreen().refresh();
               }

               if (data.mapScreen != null) {
                  data.getMapScreen().clear();
                  data.getMapScreen().refresh();
               }
            }

            // A server switch (3) forces the map to load again.
            if (this.pendingAction == 3) {
               MapView mapView = GameActivity.instance.getSceneData().getMenuScreen();
               mapView.mapLoaded = false;
               mapView.loadMap();
            }

            GameActivity.instance.windowManager.closeWindow();
            GuideView.getInstance().reset();
            GameActivity.instance.hideLoading();
            if (BattleHud.getInstance().sideBar != null) {
               BattleHud.getInstance().sideBar.subscribe();
            }

            // Each handled value returns to 4. Case 1 saves the login name as the session token,
            // and case 3 announces the new gateway with a restart button and re-reads the 5001,
            // 21008 and 26042 states to update the HUD.
            switch(this.pendingAction) {
            case 1:
               ServerConfig.sessionToken = this.loginName;
               ServerConfig.debugEnabled = true;
               this.pendingAction = 4;
               if (BattleHud.getInstance().messageBar != null) {
                  MiniMessageBar messageBar = BattleHud.getInstance().messageBar;
                  messageBar.firstLine.setText("");
                  if (!messageBar.pinned) {
                     messageBar.secondLine.setText("");
                  }

                  messageBar.refresh();
                  GameActivity.instance.chatMessageManager.reset();
               }

               if (BattleHud.getInstance().toast != null) {
                  BattleHud.getInstance().toast.show(R.string.B0031);
               }
               break;
            case 2:
               this.pendingAction = 4;
               break;
            case 3:
               GameUiUtils.showMessageDialog(String.format(GameActivity.instance.getText(R.string.S11590).toString(), ServerConfig.gateway), new GameFlow.OneShotClickListener());
               this.pendingAction = 4;
               if (BattleHud.getInstance().messageBar != null) {
                  MiniMessageBar messageBar = BattleHud.getInstance().messageBar;
                  messageBar.firstLine.setText("");
                  if (!messageBar.pinned) {
                     messageBar.secondLine.setText("");
                  }

                  messageBar.refresh();
                  GameActivity.instance.chatMessageManager.reset();
               }

               if (BattleHud.getInstance().juntuanIcon != null) {
                  TorvaNorInfo armyInfo = (TorvaNorInfo)GameSession.INSTANCE.createTask(5001);
                  BattleHud.getInstance().updateJuntuanIcon(armyInfo);
               }

               // A 21008 state whose errorCode is not 1 hides the rank layout; 8 is the value of
               // View.GONE, and the change is applied only once.
               if (BattleHud.getInstance().rankIcon != null && ((TrackerState)GameSession.INSTANCE.createTask(21008)).errorCode != 1) {
                  BattleHud hud = BattleHud.getInstance();
                  if (hud.rankVisibility != 8) {
                     hud.rankVisibility = 8;
                     hud.rankLayout.setVisibility(View.GONE);
                  }
               }

               // A 26042 state in mode 1 hides the welmeTo layout in the same way.
               if (BattleHud.getInstance().welmeToButton != null && ((StatsPacket)GameSession.INSTANCE.createTask(26042)).mode == 1) {
                  BattleHud hud = BattleHud.getInstance();
                  if (hud.welmeToVisibility != 8) {
                     hud.welmeToVisibility = 8;
                     hud.welmeToLayout.setVisibility(View.GONE);
                  }
               }
            }
         } else {
            // Below zero is not yet reached, so the 6016 task's first argument follows retryStep
            // (4 gives 4, 3 gives 2, 2 gives 1, 1 gives 0) before it is sent.
            ChatQueueService service = (ChatQueueService)this.netManager.createTask(6016);
            switch(this.retryStep) {
            case 1:
               service.request(0, -1L, (byte)0);
               break;
            case 2:
               service.request(1, -1L, (byte)0);
               break;
            case 3:
               service.request(2, -1L, (byte)0);
               break;
            case 4:
               service.request(4, -1L, (byte)0);
            }

            this.netManager.sendIdsWithFlag(true, this, 6016);
         }

         // Counts down on both branches, so each 1017 or 6016 reply moves the countdown one step.
         --this.retryStep;
         break;
      case 2002:
         this.requestGameData();
         break;
      case 3007:
         this.requestGameData();
         break;
      case 8016:
         this.requestServerData();
      }

   }

   public void applyUserSettings(Tagged activity) {
      ((GameActivity)activity).loadUserSettings();
   }

   public void readGateway() {
      String gateway = ServerConfig.gateway;
   }

   /**
    * The privacy dialog is built on first use, and the same instance is shown each later time.
    */
   public void showDialog() {
      if (this.dialog == null) {
         this.dialog = new PrivacyPolicyDialog(GameActivity.instance);
      }

      GameAlertManager.show(GameActivity.instance, this.dialog);
   }

   /**
    * Marks a world entry (2), sets the city id on the 2002 task and sends it with flag false; its
    * reply reloads all game data through requestGameData.
    */
   public void enterWorld(long cityId) {
      this.pendingAction = 2;
      GameActivity.instance.showLoading();
      PlayerCityInfo task = (PlayerCityInfo)this.netManager.createTask(2002);
      task.cityId = cityId;
      this.netManager.sendIdsWithFlag(false, this, 2002);
   }

   /**
    * Loading is shown before the null check, so a null name throws with the indicator up; the name
    * is only checked, not stored. Menu flashing and the tip bar are cleared, then the session
    * either sends 1002 and reconnects on its reply or reconnects at once.
    */
   public void logout(String serverName) {
      GameActivity.instance.showLoading();
      if (serverName == null) {
         throw new NullPointerException("param 'servLogedName' is null");
      } else {
         this.pendingAction = 3;
         GameActivity.instance.periodicTicker.phase = 0;
         MenuHolder menu = BattleHud.getInstance().menuHolder;
         if (menu != null) {
            SimpleAnimMenu animMenu = menu.menu;
            animMenu.menuButton.setBackgroundResource(R.drawable.button_menu_item_selector);
            int index = 0;

            for(int size = animMenu.menuItems.size(); index < size; ++index) {
               animMenu.menuItems.get(index).setFlash(false, 0);
            }
         }

         MissionTipBar sideBar = BattleHud.getInstance().sideBar;
         if (sideBar != null) {
            sideBar.tipLayout.setVisibility(View.GONE);
         }

         GameSession session = GameSession.INSTANCE;
         NetConnection connection = session.connection;
         if (connection != null && connection.state == 3) {
            session.sendIdsWithFlag(true, new ResultHandler(this), 1002);
         } else {
            this.connectToServer();
         }

      }
   }

   /**
    * The reply is handled in case 1.
    */
   public void requestLogin() {
      this.gameConnection.sendIdsWithFlag(true, this, 1);
   }

   /**
    * Leaves the splash for sign-in. Without a sign-in SDK the flow goes straight on to the user
    * settings; the SDK flow overrides this with the SDK login.
    */
   public void onExit(Tagged target) {
      this.applyUserSettings(target);
   }

   /**
    * Ends the sign-in session; the base flow has none, the SDK flow overrides this.
    */
   public void logHost() {
   }

   public void logout() {
      this.logHost();
   }

   /**
    * After the SDK sign-in: takes the stored account and fetches the server configuration, the
    * account check (5). The account windows (checkAccountBinding) stay on the login-way button.
    */
   public void fetchServerConfig() {
      this.account = new Session(AccountManager.getAccount());
      this.requestAccountCheck();
   }

   /**
    * Once the game server is connected, the account is sent (1001); its reply starts the game. As
    * in startGame, a disconnect from here on reconnects.
    */
   public void requestChannelData() {
      this.awaitingLogin = true;
      this.requestEnterGame();
   }

   /**
    * A server picked from the server list logs in to it.
    */
   public void selectServer(String serverName) {
      this.loginAs(serverName);
   }

   /**
    * A server picked in the change-server window switches to it.
    */
   public void setServerName(String serverName) {
      this.logout(serverName);
   }

   /**
    * The account windows are done; the flow goes on to the account check.
    */
   public void enterGame() {
      this.requestAccountCheck();
   }

   public void loginByMobile(String phoneNumber) {
      // The phone number becomes the login name that case 1 of the show step stores as the session
      // token.
      this.loginAs(phoneNumber);
   }

   public void exitGame() {
      GameActivity.instance.exitGame();
   }

   public void enterCity(long cityId) {
      this.enterWorld(cityId);
   }

   /**
    * Enters the world at the scene the caller has already set on the 2002 request.
    */
   public void enterScene(int sceneId) {
      this.pendingAction = 2;
      this.netManager.sendIdsWithFlag(false, this, 2002);
   }

   public void moveTo(long cityId) {
      this.enterWorld(cityId);
   }

   /**
    * The value of a server notice (26002) re-enters the world with it (2002).
    */
   public void handleValue(long value) {
      this.enterWorld(value);
   }

   public void requestAccountCheck() {
      // The reply is handled in case 5.
      this.gameConnection.sendIdsWithFlag(true, this, 5);
   }

   /**
    * Request 3 goes on the gateway connection, then 6, 1, 20 and 8016 on the game session; the
    * 8016 reply leads to requestServerData. The 1003 callback is set first so a dropped session
    * reaches this flow, and the window host stays blocked until a case 2 reply clears it.
    */
   public final void startGame() {
      this.awaitingLogin = true;
      this.gameConnection.sendIdsWithFlag(true, this, 3);
      ((Packet1003)this.netManager.createTask(1003)).callback = this;
      GameActivity.instance.windowManager.blocked = true;
      this.netManager.sendIdsWithFlag(true, this, 6, 1, 20, 8016);
   }

   class LoginWayClickListener implements View.OnClickListener {
      public void onClick(View view) {
         GameFlow.this.stage = 0;
         GameFlow.this.checkAccountBinding();
      }
   }

   class OneShotClickListener implements View.OnClickListener {
      public void onClick(View view) {
         // The listener is removed on the first click, so a second tap cannot start another
         // restart.
         view.setOnClickListener((View.OnClickListener)null);
         GameActivity.instance.restartGame();
      }
   }

   class ReturnClickListener implements View.OnClickListener {
      public void onClick(View v) {
         GameFlow.this.requestLogin();
      }
   }

   class RefreshClickListener implements View.OnClickListener {
      public void onClick(View v) {
         GameFlow.this.requestLogin();
      }
   }

   class RetryClickListener implements View.OnClickListener {
      public void onClick(View v) {
         GameFlow.this.connectToServer();
      }
   }

   class ResultHandler implements RequestCallback {
      /**
       * The flow argument is not kept; the instance reaches its outer GameFlow directly, and any
       * 1002 reply, whatever its code, reconnects.
       */
      public ResultHandler(GameFlow flow) {
      }

      public void onTaskComplete(RequestTask task) {
         GameFlow.this.connectToServer();
      }
   }

   private class DelayedRefreshTask implements Runnable {
      public void run() {
         ((DownloadAddMessage)GameFlow.this.netManager.createTask(1001)).session = GameFlow.this.account;
         GameFlow.this.netManager.sendIdsWithFlag(true, GameFlow.this, 1001);
      }
   }

   /**
    * Registers this flow as the session's game and resets the connection; only when the new
    * connection's state is 1 does it copy the backup host and port and connect. An empty host
    * throws, and a port outside 0..65535, such as 70000, throws NullPointerException.
    */
   public final void connectToServer() {
      GameSession session = this.netManager;
      session.game = this;
      session.resetConnection();
      NetConnection connection = session.connection;
      if (connection.state == 1) {
         String host = ServerConfig.backupHost;
         int port = ServerConfig.backupPort;
         String checkedHost = ServerConfig.backupHost;
         if (TextUtils.isEmpty(checkedHost)) {
            throw new NullPointerException("Host CAN NOT be null");
         }

         connection.host = checkedHost;
         NetConnection current = session.connection;
         int checkedPort = ServerConfig.backupPort;
         if (checkedPort < 0 || checkedPort > 65535) {
            throw new NullPointerException("Error port");
         }

         current.port = checkedPort;
         host = ServerConfig.backupHost;
         port = ServerConfig.backupPort;
         current.connect();
      }
   }
}
