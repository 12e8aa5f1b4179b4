/*
 * Runs the client's login sequence, from the account check through server selection and the map
 * download to the game screen. Requests go out through the GameDataCenter and
 * GameConnectionHandler singletons with this object as listener. Each reply reaches onEvent by its
 * type, and that case sends the next request or opens a dialog. Replies of type 8016 load or
 * download the map, types 3007 and 2002 send the subscription batch, and types 1017 and 6016 run a
 * query loop that ends in showGame. The methods share retryCount, mode, mapLoading, pendingDialog
 * and serverName, along with static GameConfig fields that earlier replies fill in and later steps
 * read.
 */
package app.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sobot.chat.ZCSobotApi;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.game.ui.mainui.building.CityCountdownViewGroup;
import com.belleria.war2victory.layout.view.SimpleAnimMenu;
import com.belleria.war2victorylib.R;

import app.base.ui.util.Dialogs;
import app.core.manager.MarkerInterface;
import app.game.client.logic.panel.UiPanel;
import app.game.client.logic.panel.WorldMap;
import app.game.client.logic.sdk.SdkHelper;
import app.game.client.logic.ui.LoadingIndicator;
import app.game.client.logic.ui.bind.EmailBindDialog;
import app.game.client.logic.ui.bind.ServerSwitcher;
import app.game.client.logic.ui.dialog.ConfirmDialog;
import app.game.client.logic.ui.goods.GoodsCache;
import app.game.client.logic.ui.main.GameUiManager;
import app.game.client.logic.ui.main.city.CityBuildingItem;
import app.game.client.logic.ui.main.city.CityBuildingManager;
import app.game.client.logic.ui.main.menu.MenuManager;
import app.game.client.logic.ui.main.tip.TipView;
import app.game.client.logic.ui.minimenu.MiniMenu;
import app.game.client.logic.ui.notice.ServerLoginPopup;
import app.game.client.logic.ui.overlay.Overlay;
import app.game.client.logic.ui.popup.TextPopup;
import app.game.client.logic.ui.process.ProcessHub;
import app.game.client.logic.ui.search.SearchBar;
import app.ui.window.base.WebWindow;
import app.ui.window.AbstractWindow;
import app.ui.window.WindowHost;
import app.game.client.net.ThreadPool;
import game.net.handler.EventListener;
import game.net.handler.GameConfig;
import game.net.handler.GameConnectionHandler;
import game.net.handler.GameDataCenter;
import game.net.handler.GameEvent;
import game.net.handler.ReplyHandler;
import app.game.client.net.handler.account.AuthMessage;
import app.game.client.net.handler.account.ServerErrorMessage;
import app.game.client.net.handler.account.ServerInfoMessage;
import app.game.client.net.handler.chat.ChatHandler;
import app.game.client.net.handler.countdown.CountdownData;
import app.game.client.net.handler.data.DataMessage;
import app.game.client.net.handler.login.LoginReplyMessage;
import app.game.client.net.handler.login.RoomMessage;
import app.game.client.net.handler.query.QueryRequest;
import app.game.client.net.handler.reconnect.ReconnectMessage;
import app.game.client.net.handler.system.CardList;
import app.game.client.net.handler.system.HeartbeatHandler;
import app.game.client.scene.SceneFactory;
import app.splash.GatedSplashScreen;
import app.game.client.service.ServiceManager;
import app.core.net.NetConnection;
import app.game.client.widget.popup.ErrorPopupView;
import app.game.client.widget.popup.LoadingDialog;
import app.game.client.widget.popup.RetryPopup;
import belleria.account.AccountManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class GameLoginController implements EventListener, ReplyHandler {
   /**
    * Query rounds left before showGame runs. resetSubscriptions sets it back to 4, and each reply
    * of type 1017 or 6016 lowers it by one.
    */
   public int retryCount = 4;
   public int state = 0;
   /**
    * Set when enterGameWorld starts the world requests. It is cleared in case 6 before the game
    * server is opened again after a disconnect.
    */
   public boolean mapLoading = false;
   public LoadingDialog loadingView;
   /**
    * The entry path that showGame finishes: connectToServer sets 1, sendGameToken sets 2 and
    * switchServer sets 3. Each of those branches in showGame puts it back to 4, the resting value.
    */
   public int mode = 4;
   /**
    * Handed to the RetryPopup that a type 2 event opens. cancelPendingRequest clears it before
    * re-sending request 2.
    */
   public AbstractWindow pendingDialog;
   /**
    * Stored by connectToServer and copied into GameConfig.currentServerName when showGame finishes
    * in mode 1.
    */
   public String serverName;
   public final GameConnectionHandler network = GameConnectionHandler.INSTANCE;
   public final GameDataCenter requestManager = GameDataCenter.INSTANCE;
   public AccountManager account;

   /**
    * A stored email switches GameConfig.autoLogin on. Because that flag is static it stays on for
    * later calls, so the email bind dialog opens only while no email has been seen. Otherwise
    * request 5 goes out, and its reply continues the flow in onEvent.
    */
   public void checkAccountBinding() {
      if (!TextUtils.isEmpty(this.account.getEmail())) {
         GameConfig.autoLogin = true;
      }

      if (!GameConfig.autoLogin) {
         GameActivity.instance.hideLoading();
         EmailBindDialog bindDialog = new EmailBindDialog(this);
         WindowHost windowManager = GameActivity.instance.windowManager;
         windowManager.openWindow(bindDialog);
         windowManager.overlay.setVisibility(View.GONE);
      } else {
         this.requestAccountInfo();
      }

   }

   /**
    * Fetches the map binary from GameConfig.mapBinUrl into the app files directory under
    * mapBinName plus ".bin". Both fields must already be set by loadMapConfig. The login flow goes
    * on to requestInitialData only after an HTTP 200 body has been copied completely. Any other
    * status or an IOException shows download_map_error instead.
    */
   public void downloadMap() {
      ThreadPool threadPool = ThreadPool.getInstance();
      Runnable task = new Runnable() {
         @Override
         public void run() {
            InputStream input = null;
            HttpURLConnection connection = null;
            FileOutputStream output = null;

            try {
               File file = new File(GameActivity.instance.getFilesDir(), GameConfig.mapBinName + ".bin");
               if (!file.exists()) {
                  file.createNewFile();
               }

               connection = (HttpURLConnection) new URL(GameConfig.mapBinUrl).openConnection();
               // Connect and read timeouts of 6 and 10 seconds surface as an IOException, which
               // the catch below reports as a download error.
               connection.setConnectTimeout(6000);
               connection.setReadTimeout(10000);
               if (connection.getResponseCode() == 200) {
                  input = connection.getInputStream();
                  // Opened with append false, so an older copy of the map is overwritten rather
                  // than extended.
                  output = new FileOutputStream(file, false);
                  byte[] buffer = new byte[1024];

                  while (true) {
                     int read = input.read(buffer);
                     if (read == -1) {
                        break;
                     }

                     output.write(buffer, 0, read);
                  }

                  output.flush();
                  // The next step runs on the UI thread, because requestInitialData and the notice
                  // bar are driven from there while this loop runs on a scheduler thread.
                  GameActivity.instance.runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                        GameLoginController.this.requestInitialData();
                     }
                  });
               } else {
                  GameActivity.instance.runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                        GameUiManager.getInstance().noticeBar.show(R.string.download_map_error);
                     }
                  });
               }
            } catch (IOException e) {
               e.printStackTrace();
               GameActivity.instance.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     GameUiManager.getInstance().noticeBar.show(R.string.download_map_error);
                  }
               });
            } finally {
               // The cleanup runs on success, on a bad status and on an exception alike. Each
               // close has its own try, so a failing close does not skip the others.
               if (connection != null) {
                  connection.disconnect();
               }

               if (input != null) {
                  try {
                     input.close();
                  } catch (IOException e) {
                     e.printStackTrace();
                  }
               }

               if (output != null) {
                  try {
                     output.close();
                  } catch (IOException e) {
                     e.printStackTrace();
                  }
               }
            }

         }
      };
      // A delay of zero starts the task as soon as a scheduler thread is free. This keeps the
      // network read off the main thread, where Android rejects network calls.
      threadPool.scheduler.schedule(task, 0L, TimeUnit.SECONDS);
   }

   /**
    * The screen must be a GameActivity; any other type makes the cast throw ClassCastException.
    */
   public void leaveScene(MarkerInterface screen) {
      ((GameActivity) screen).backToLogin();
   }

   public void loadUid() {
      String uid = GameConfig.uid;
   }

   /**
    * Clears the pending dialog and shows the loading indicator while request 2 is sent again
    * through the data center.
    */
   public void cancelPendingRequest() {
      this.pendingDialog = null;
      GameActivity.instance.showLoading();
      this.requestManager.sendRequest(true, this, 2);
   }

   /**
    * Called after a login or room reply with code 1. This object becomes the listener of the 1003
    * handler, so a 1003 notice reaches case 1003 in onEvent. The window manager is blocked while
    * the batch ending in 8016 is sent, and the 8016 reply runs loadMapConfig.
    */
   public final void enterGameWorld() {
      this.mapLoading = true;
      this.requestManager.sendRequest(true, this, 3);
      HeartbeatHandler heartbeat = (HeartbeatHandler) this.network.createHandler(1003);
      heartbeat.listener = this;
      GameActivity.instance.windowManager.blocked = true;
      this.network.sendRequest(true, this, 6, 1, 20, 8016);
   }

   /**
    * The batch includes 3007, whose reply in onEvent leads to resetSubscriptions.
    */
   public final void requestInitialData() {
      this.network.sendRequest(true, this, 17011, 6001, 8020, 4006, 3007);
   }

   public final void resetSubscriptions() {
      MenuManager menuManager = MenuManager.instance;
      if (menuManager != null) {
         menuManager.close();
      }

      // Resetting to 4 before the batch gives the query loop started by the 1017 reply its full
      // four rounds.
      this.retryCount = 4;
      this.network.sendRequest(true, this, 10006, 4001, 2001, 2026, 2018, 17001, 17002, 3005, 22006, 13002, 1005, 5001, 1042, 1024, 21008, 1020, 6020, 5062, 1030, 3010, 3008, 1017, 1015);
   }

   /**
    * Reads the cached type 6 result. Status 1 supplies the JSON keys mapBin, smallMapId and
    * mapBinChecksum, while any other status blanks every map field. An empty URL skips the map
    * step and goes straight to requestInitialData. Otherwise a cached file is reused or the map is
    * downloaded.
    */
   public void loadMapConfig() {
      CardList mapConfig = (CardList) GameConnectionHandler.INSTANCE.createHandler(6);
      if (mapConfig.status == 1) {
         JSONObject config = JSON.parseObject(mapConfig.payload);
         GameConfig.mapBinUrl = config.getString("mapBin");
         GameConfig.smallMapId = config.getString("smallMapId");
         GameConfig.mapBinChecksum = config.getString("mapBinChecksum");
      } else {
         GameConfig.mapBinUrl = "";
         GameConfig.smallMapId = "";
         GameConfig.mapBinChecksum = "";
         GameConfig.mapBinName = "";
      }

      if (TextUtils.isEmpty(GameConfig.mapBinUrl)) {
         GameConfig.mapBinName = "";
         this.requestInitialData();
      } else {
         // The name lies between the last '/' (char 47) and the last ".bin". For example, a URL
         // ending in /maps/w3.bin gives w3. The URL must contain ".bin" after its last slash;
         // otherwise substring throws.
         int nameStart = GameConfig.mapBinUrl.lastIndexOf(47);
         int nameEnd = GameConfig.mapBinUrl.lastIndexOf(".bin");
         GameConfig.mapBinName = GameConfig.mapBinUrl.substring(nameStart + 1, nameEnd);
         File mapFile = new File(GameActivity.instance.getFilesDir(), GameConfig.mapBinName + ".bin");
         if (mapFile.exists()) {
            try {
               FileInputStream input = new FileInputStream(mapFile);
               ByteArrayOutputStream content = new ByteArrayOutputStream();
               byte[] buffer = new byte[1024];

               while (true) {
                  int read = input.read(buffer);
                  if (read == -1) {
                     break;
                  }

                  content.write(buffer, 0, read);
               }

               // The file bytes are decoded as UTF-8 before Dialogs.checksum, so mapBinChecksum
               // has to be computed over the same decoded text to match.
               String checksum = Dialogs.checksum(new String(content.toByteArray(), "UTF-8"));
               input.close();
               content.close();
               // A cached map with the expected checksum is reused, otherwise it is downloaded again
               if (checksum.equals(GameConfig.mapBinChecksum)) {
                  this.requestInitialData();
                  return;
               }

               // A stale file is deleted before the new download. A file that cannot be read falls
               // back to a download as well.
               mapFile.delete();
               this.downloadMap();
            } catch (FileNotFoundException e) {
               e.printStackTrace();
               this.downloadMap();
            } catch (IOException e) {
               e.printStackTrace();
               this.downloadMap();
            }
         } else {
            this.downloadMap();
         }
      }

   }

   /**
    * The account is attached to the 1001 handler before sending so the request carries it. The
    * reply comes back to case 1001.
    */
   public void requestLoginState() {
      ((LoginReplyMessage) this.network.createHandler(1001)).account = this.account;
      this.network.sendRequest(true, this, 1001);
   }

   public void requestUserInfo() {
      this.requestManager.sendRequest(true, this, 1);
   }

   public void requestAccountInfo() {
      this.requestManager.sendRequest(true, this, 5);
   }

   /**
    * Opens the game in one of two ways, both on the UI thread. A non-blank serverUrl opens a
    * signed web window. Otherwise the socket connects to gameHost and gamePort, which case 1
    * filled in.
    */
   public final void openGameServer() {
      String serverUrl = GameConfig.serverUrl;
      if (serverUrl != null && serverUrl.trim().length() > 0) {
         GameActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               GameActivity activity = GameActivity.instance;
               activity.status.phase = 0;
               activity.windowManager.closeAll();
               GameActivity.instance.hideLoading();
               // inGame is cleared first so the teardown happens once. Unless the splash screen is
               // already showing, the game, SDK, services and notices are reset and a fresh splash
               // scene is pushed at phase 3.
               if (GameActivity.inGame) {
                  GameActivity.inGame = false;
                  if (!(GameActivity.instance.getCurrentScene() instanceof GatedSplashScreen)) {
                     GameActivity current = GameActivity.instance;
                     GameActivity.instance.windowManager.closeAll();
                     GameActivity.instance.resetGame();
                     SdkHelper.getInstance();
                     if (SdkHelper.ready) {
                        SdkHelper.getInstance().release();
                     }

                     ServiceManager.getInstance().reset();
                     GameUiManager.getInstance().noticeBar.clear();
                     GatedSplashScreen splashScreen = new GatedSplashScreen(current);
                     splashScreen.host = new SceneFactory(current);
                     splashScreen.onEnter();
                     current.sceneManager.push(splashScreen);
                     splashScreen.enterPhase(3);
                  }
               }

               // This one timestamp feeds both the signature input and the time parameter, so the
               // two always agree.
               long currentTimeMillis = System.currentTimeMillis();
               // Request signature over the account, time and server with the shared salt
               String sign = Dialogs.checksum(new StringBuilder("wid=").append(GameConfig.wid).append("&time=")
                       .append(currentTimeMillis).append("&server_id=S").append(GameConfig.serverId)
                       .append("YOUR_SIGN_SALT").toString());
               StringBuffer buffer = new StringBuffer();
               buffer.append("?server_id=S");
               buffer.append(GameConfig.serverId);
               buffer.append("&wid=");
               buffer.append(GameConfig.wid);
               buffer.append("&uid=");
               String uid = GameConfig.uid;
               buffer.append(uid);
               buffer.append("&sign=");
               buffer.append(sign);
               buffer.append("&lchn=");
               buffer.append("dl_add_zh_001");
               buffer.append("&pchn=");
               buffer.append("002004000");
               buffer.append("&time=");
               buffer.append(currentTimeMillis);
               DisplayMetrics displayMetrics = GameActivity.instance.getResources().getDisplayMetrics();
               // The longer screen side, which does not depend on orientation; a 1080 by 2340
               // screen sends dw=2340.
               int maxSide = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
               buffer.append("&dw=");
               buffer.append(maxSide);
               // Setting key "23" defaults to true, so fm=1 is sent until the user turns it off.
               if (GameActivity.instance.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("23", true)) {
                  buffer.append("&fm=1");
               } else {
                  buffer.append("&fm=0");
               }

               StringBuffer sdPart = buffer.append("&sd=");
               String sdParam = GameActivity.instance.sdParam;
               // A null sdParam is sent as an empty value instead of the text "null".
               StringBuffer query = sdPart.append(sdParam == null ? "" : sdParam);
               WebWindow webWindow = new WebWindow(GameActivity.instance, GameConfig.serverUrl + query.toString());
               WindowHost windowManager = GameActivity.instance.windowManager;
               windowManager.openWindow(webWindow);
               windowManager.overlay.setVisibility(View.GONE);
            }
         });
         return;
      }

      GameActivity.instance.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            if (!GameActivity.inGame) {
               GameActivity.instance.hideLoading();
            }

            GameLoginController controller = GameLoginController.this;
            GameConnectionHandler handler = controller.network;
            handler.gameListener = controller;
            // The connection is reset first and then opened only when its status is 1 afterwards;
            // any other status leaves it untouched.
            handler.resetConnection();
            NetConnection socket = handler.connection;
            if (socket.status == 1) {
               String host = GameConfig.gameHost;
               int port = GameConfig.gamePort;
               String newHost = GameConfig.gameHost;
               // An empty host throws, and so does a port outside 0 to 65535, such as -1 or 70000,
               // before connect is called.
               if (TextUtils.isEmpty(newHost)) {
                  throw new NullPointerException("Host CAN NOT be null");
               }

               socket.host = newHost;
               NetConnection connection = handler.connection;
               int newPort = GameConfig.gamePort;
               if (newPort < 0 || newPort > 65535) {
                  throw new NullPointerException("Error port");
               }

               connection.port = newPort;
               connection.connect();
            }
         }
      });
   }

   /**
    * Advances the login flow by event type; types without a case are ignored.
    */
   @Override
   public void onEvent(GameEvent event) {
      switch (event.type) {
         case 1:
            if (event.success) {
               int code = event.code;
               // Only codes 1 and 2 carry usable server info. Any other code offers retry or
               // cancel, and an empty server name offers exit.
               if (code != 1 && code != 2) {
                  Dialogs.showConfirm(event.message, new RetryClickListener(this), new CancelClickListener(this));
               } else {
                  ServerInfoMessage serverInfo = (ServerInfoMessage) event;
                  if (TextUtils.isEmpty(serverInfo.serverName)) {
                     Dialogs.showError(R.string.nv01s141, new ExitClickListener(this));
                  } else {
                     GameConfig.accountKey = serverInfo.accountKey;
                     GameConfig.serverId = serverInfo.serverId;
                     GameConfig.uid = serverInfo.uid;
                     GameConfig.serverUrl = serverInfo.serverUrl;
                     // The address must be exactly host:port, so h:9000 gives host h and port
                     // 9000. Any other shape shows the exit error, and a port that is not a number
                     // makes parseInt throw.
                     String[] address = serverInfo.address.split(":");
                     if (address != null && address.length == 2) {
                        GameConfig.gameHost = address[0];
                        GameConfig.gamePort = Integer.parseInt(address[1]);
                        // Code 2 asks the data center for 6, and that reply (case 6) reconnects.
                        // Code 1 reconnects now: it ends a live connection through 1002 with
                        // DisconnectCallback, or opens the server directly when none is up.
                        if (event.code == 2) {
                           GameDataCenter.INSTANCE.sendRequest(true, this, 6);
                        } else {
                           GameConnectionHandler handler = GameConnectionHandler.INSTANCE;
                           if (handler.isConnected()) {
                              handler.sendRequest(true, new DisconnectCallback(this), 1002);
                           } else {
                              this.openGameServer();
                           }
                        }
                     } else {
                        Dialogs.showError(R.string.nv01s141, new ExitClickListener(this));
                     }
                  }
               }
            }
            break;
         case 2:
            ServerErrorMessage serverList = (ServerErrorMessage) event;
            // Code -1 shows the server message. Otherwise the pending dialog is reopened through a
            // retry popup, even with no servers, with the window manager's shown flag cleared first.
            if (serverList.code == -1) {
               Dialogs.showMessage(serverList.message, new ServerListErrorListener(this));
            } else {
               GameActivity.instance.hideLoading();
               RetryPopup retryPopup = new RetryPopup(this.pendingDialog);
               WindowHost windowManager = GameActivity.instance.windowManager;
               windowManager.blocked = false;
               windowManager.openWindow(retryPopup);
            }
            break;
         case 5:
            AuthMessage auth = (AuthMessage) event;
            // GameConfig.wid must be set by this point; an empty value throws.
            if (TextUtils.isEmpty(GameConfig.wid)) {
               throw new NullPointerException("UserName is NULL!!!!");
            }

            // Auth type 2 always shows the login popup. Other types skip it when type is 0, or
            // when settings key "10" holds today's day of month. For example, a stored 14 on the
            // 14th goes straight to requestUserInfo. The default -1 never matches, and only the
            // day is compared, not the month.
            if (auth.authType != 2) {
               int savedDay = GameActivity.instance.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("10", -1);
               // The notice is shown at most once a day
               if (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == savedDay || auth.authType == 0) {
                  this.requestUserInfo();
                  return;
               }
            }

            ServerLoginPopup loginPopup = new ServerLoginPopup(auth.authType == 2, auth.password, auth.account, auth.serverInfo, new BindDialogCallback(this));
            GameActivity.instance.windowManager.openWindow(loginPopup);
            break;
         case 6:
            // A live connection is closed with 1002 first; its reply resets the connection, clears
            // mapLoading and then reopens the server.
            if (event.success) {
               GameConnectionHandler handler = GameConnectionHandler.INSTANCE;
               if (handler.isConnected()) {
                  handler.sendRequest(true, new EventListener() {
                     @Override
                     public void onEvent(GameEvent reply) {
                        GameConnectionHandler.INSTANCE.resetConnection();
                        GameLoginController controller = GameLoginController.this;
                        controller.mapLoading = false;
                        controller.openGameServer();
                     }
                  }, 1002);
               } else {
                  this.openGameServer();
               }
            }
            break;
         case 1001:
            LoginReplyMessage loginReply = (LoginReplyMessage) event;
            int loginCode = loginReply.code;
            // Code 1 enters the world, 2 asks for the room with 1004, 3 shows a wait notice and
            // schedules RefreshTask in 30 seconds, and -1 and -5 show the reply's error. Other
            // codes do nothing.
            if (loginCode == 1) {
               this.enterGameWorld();
            } else if (loginCode == 2) {
               this.network.sendRequest(true, this, 1004);
            } else if (loginCode == 3) {
               String text = String.format(GameActivity.instance.getText(R.string.S09983).toString(), Integer.valueOf(0));
               ConfirmDialog.show(GameActivity.instance, new TextPopup(text));
               // new Handler() binds to the calling thread's Looper, so this reply must arrive on
               // a thread that has one.
               new Handler().postDelayed(new RefreshTask(this), 30000L);
            } else if (loginCode == -1) {
               GameActivity.instance.hideLoading();
               ConfirmDialog.show(GameActivity.instance, new ErrorPopupView(loginReply.message));
            } else if (loginCode == -2) {
               String uid = GameConfig.uid;
            } else if (loginCode == 4) {
               String uid = GameConfig.uid;
            } else if (loginCode == -5) {
               ConfirmDialog.show(GameActivity.instance, new ErrorPopupView(loginReply.errorDetail));
            }
            break;
         case 1017:
         case 6016:
            // Trace from resetSubscriptions: with the count at 4, the replies query with 4, 2, 1
            // and 0, leaving the count at 0. The next reply calls showGame and leaves the count at
            // -1.
            if (this.retryCount <= 0) {
               this.showGame();
            } else {
               // Query again with a parameter depending on the retries left
               QueryRequest query = (QueryRequest) this.network.createHandler(6016);
               int retry = this.retryCount;
               if (retry == 1) {
                  query.query(0, -1L, (byte) 0);
               } else if (retry == 2) {
                  query.query(1, -1L, (byte) 0);
               } else if (retry == 3) {
                  query.query(2, -1L, (byte) 0);
               } else if (retry == 4) {
                  query.query(4, -1L, (byte) 0);
               }

               this.network.sendRequest(true, this, 6016);
            }

            --this.retryCount;
            break;
         case 2002:
         case 3007:
            // The sendGameToken reply (2002) joins the normal path here, going straight to the
            // subscription batch without login or map steps.
            this.resetSubscriptions();
            break;
         case 8016:
            this.loadMapConfig();
            break;
         case 1003:
            // A 1003 notice ends the session: pending handlers are dropped, reconnecting stops,
            // and dismissing the message quits the game.
            GameActivity.instance.status.phase = 0;
            this.network.handlers.clear();
            this.network.reconnecting = false;
            GameActivity.instance.hideLoading();
            Dialogs.showMessage(((HeartbeatHandler) event).notice, new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                  GameActivity.instance.quitGame();
               }
            });
            break;
         case 1004:
            GameEvent roomReply = (RoomMessage) event;
            int roomCode = roomReply.code;
            // Code 1 enters the world, code 2 lets the player pick another server, and any other
            // code shows the reply's message.
            if (roomCode == 1) {
               this.enterGameWorld();
            } else if (roomCode == 2) {
               GameActivity.instance.hideLoading();
               ServerSwitcher.show(GameActivity.instance, this);
            } else {
               ConfirmDialog.show(GameActivity.instance, new ErrorPopupView(roomReply.message));
            }
            break;
         default:
            break;
      }
   }

   /**
    * Finishes login. On re-entry while already in game, it leaves a type 3 scene and resets the
    * game views. It then saves serverId under settings key "1" and clears cached goods and
    * building state. Last, it applies the mode-specific ending and puts mode back to 4.
    */
   private void showGame() {
      GameActivity.instance.status.phase = 1;
      if (GameActivity.inGame) {
         GameActivity activity = GameActivity.instance;
         Log.i("GameActivity", "showGame");
         if (activity.getCurrentScene().getType() == 3) {
            activity.exitCurrentScene();
         }

         activity.showGameViews();
         activity.refreshViews();
         ProcessHub.getInstance().resume();
         GameUiManager uiManager = GameUiManager.getInstance();
         LoadingIndicator loadingIndicator = uiManager.loadingIndicator;
         if (loadingIndicator != null) {
            loadingIndicator.reset();
         }

         Overlay overlay = uiManager.overlay;
         if (overlay != null) {
            overlay.reset();
         }

         SearchBar searchBar = uiManager.searchBar;
         if (searchBar != null) {
            searchBar.reset();
         }

         TipView tipView = uiManager.tipView;
         if (tipView != null) {
            tipView.reset();
         }

         uiManager.resetViews();
         activity.getUiPanel().getCityLayer();
         activity.onGameReady();
         CityBuildingManager.getInstance().refresh();
         GameActivity.instance.status.phase = 1;
      }

      GameActivity.inGame = true;
      SharedPreferences.Editor editor = GameActivity.instance.getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
      editor.putInt("1", GameConfig.serverId);
      // commit writes synchronously, so the saved server id is stored before the UI work below.
      editor.commit();
      if (GameActivity.inGame) {
         GameActivity activity = GameActivity.instance;
         if (activity.gameLoaded) {
            UiPanel uiPanel = activity.getUiPanel();
            GoodsCache.getInstance().items.clear();
            CityBuildingManager buildingManager = CityBuildingManager.getInstance();
            buildingManager.pendingItems.clear();
            buildingManager.finishedItems.clear();
            CityCountdownViewGroup countdownView = buildingManager.countdownView;
            int size = countdownView.items.size();
            // Lowering i and size after each removal keeps the next item from being skipped. For
            // example, types [2, 1, 0] become [1].
            for (int i = 0; i < size; i++) {
               CityBuildingItem item = countdownView.items.get(i);
               int itemType = item.type;
               if (itemType == 2 || itemType == 0) {
                  countdownView.removeView(item.getHolder(countdownView.context).root);
                  countdownView.items.remove(i);
                  i--;
                  size--;
               }
            }

            buildingManager.refresh();
            if (uiPanel.mainLayer != null) {
               uiPanel.getMainLayer().clear();
               uiPanel.getMainLayer().refresh();
            }

            if (uiPanel.cityLayer != null) {
               uiPanel.getCityLayer().clear();
               uiPanel.getCityLayer().refresh();
            }
         }
      }

      // After a server switch the world map is reloaded without centering.
      if (this.mode == 3) {
         WorldMap worldMap = GameActivity.instance.getUiPanel().getWorldMap();
         worldMap.centered = false;
         worldMap.reload();
      }

      GameActivity.instance.windowManager.closeAll();
      SdkHelper.getInstance().refresh();
      GameActivity.instance.hideLoading();
      if (GameUiManager.getInstance().miniMenu != null) {
         GameUiManager.getInstance().miniMenu.dismiss();
      }

      int currentMode = this.mode;
      // Mode 3 shows the switch message with the uid, clears the search bar and refreshes chat.
      // The event entry is hidden when the 21008 status is not 1, and the activity entry when the
      // 26042 flag is 1. The value 8 matches View.GONE.
      if (currentMode == 3) {
         Dialogs.showMessage(String.format(GameActivity.instance.getText(R.string.S11590).toString(), GameConfig.uid), new OnceClickListener(this));
         this.mode = 4;
         if (GameUiManager.getInstance().searchBar != null) {
            SearchBar searchBar = GameUiManager.getInstance().searchBar;
            searchBar.input.setText("");
            if (!searchBar.keepHint) {
               searchBar.hint.setText("");
            }

            searchBar.refresh();
            GameActivity.instance.hud.refresh();
         }

         if (GameUiManager.getInstance().chatView != null) {
            ChatHandler chatHandler = (ChatHandler) GameConnectionHandler.INSTANCE.createHandler(5001);
            GameUiManager.getInstance().updateChat(chatHandler);
         }

         if (GameUiManager.getInstance().eventEntry != null && ((CountdownData) GameConnectionHandler.INSTANCE.createHandler(21008)).status != 1) {
            GameUiManager uiManager = GameUiManager.getInstance();
            if (uiManager.eventVisibility != 8) {
               uiManager.eventVisibility = 8;
               uiManager.eventButton.setVisibility(View.GONE);
            }
         }

         if (GameUiManager.getInstance().activityEntry != null && ((DataMessage) GameConnectionHandler.INSTANCE.createHandler(26042)).flag == 1) {
            GameUiManager uiManager = GameUiManager.getInstance();
            if (uiManager.activityVisibility != 8) {
               uiManager.activityVisibility = 8;
               uiManager.activityButton.setVisibility(View.GONE);
            }
         }
      } else if (currentMode == 1) {
         // Mode 1 records the chosen server name and turns autoLogin on, so checkAccountBinding
         // skips the bind dialog later.
         GameConfig.currentServerName = this.serverName;
         GameConfig.autoLogin = true;
         this.mode = 4;
         if (GameUiManager.getInstance().searchBar != null) {
            SearchBar searchBar = GameUiManager.getInstance().searchBar;
            searchBar.input.setText("");
            if (!searchBar.keepHint) {
               searchBar.hint.setText("");
            }

            searchBar.refresh();
            GameActivity.instance.hud.refresh();
         }

         if (GameUiManager.getInstance().noticeBar != null) {
            GameUiManager.getInstance().noticeBar.show(R.string.B0031);
         }
      } else if (currentMode == 2) {
         this.mode = 4;
      }
   }

   /**
    * One LoadingDialog is created on first use and reused afterwards.
    */
   public void showLoadingDialog() {
      if (this.loadingView == null) {
         this.loadingView = new LoadingDialog(GameActivity.instance);
      }

      ConfirmDialog.show(GameActivity.instance, this.loadingView);
   }

   /**
    * Mode 1 marks this as a server choice for showGame. A live connection is first closed with
    * 1002; its reply makes a static library call on the application, then requests user info.
    */
   public void connectToServer(String serverName) {
      this.serverName = serverName;
      this.mode = 1;
      GameActivity.instance.status.phase = 0;
      GameConnectionHandler handler = GameConnectionHandler.INSTANCE;
      if (handler.isConnected()) {
         handler.sendRequest(true, new EventListener() {
            @Override
            public void onEvent(GameEvent reply) {
               ZCSobotApi.outCurrentUserZCLibInfo(GameActivity.instance.getApplication());
               GameLoginController.this.requestUserInfo();
            }
         }, 1002);
      } else {
         this.requestUserInfo();
      }
   }

   /**
    * The token is set on the 2002 handler before sending, and the reply goes through case 2002 to
    * resetSubscriptions. This request is the only one here sent with false as the first argument.
    */
   public void sendGameToken(long token) {
      this.mode = 2;
      GameActivity.instance.showLoading();
      ((ReconnectMessage) this.network.createHandler(2002)).token = token;
      this.network.sendRequest(false, this, 2002);
   }

   public void switchServer(String serverLoginName) {
      GameActivity.instance.showLoading();
      // A null name throws NullPointerException with this message after the loading indicator is
      // already showing.
      Objects.requireNonNull(serverLoginName, "param 'servLogedName' is null");
      this.mode = 3;
      GameActivity.instance.status.phase = 0;
      // The menu button and items are reset and the mini menu hidden, so no menu state from the
      // old server remains.
      MenuManager menuManager = GameUiManager.getInstance().menuManager;
      if (menuManager != null) {
         SimpleAnimMenu menu = menuManager.menu;
         menu.menuButton.setBackgroundResource(R.drawable.button_menu_item_selector);
         int size = menu.items.size();
         for (int i = 0; i < size; i++) {
            menu.items.get(i).updateState(false, 0);
         }
      }

      MiniMenu miniMenu = GameUiManager.getInstance().miniMenu;
      if (miniMenu != null) {
         miniMenu.view.setVisibility(View.GONE);
      }

      GameConnectionHandler handler = GameConnectionHandler.INSTANCE;
      // A live connection is closed through CloseCallback; without one the server is opened
      // directly.
      if (handler.isConnected()) {
         handler.sendRequest(true, new CloseCallback(this), 1002);
      } else {
         this.openGameServer();
      }

   }
}
