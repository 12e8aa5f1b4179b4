/*
 * Hosts the game in one landscape activity. onCreate measures the screen, records the app version
 * and runs initSdk. initSdk builds the engine, splash scene, surface view, loading overlay, window
 * host and alert layers through overridable hooks, then starts a worker thread. onEvent checks
 * connectivity and, on that worker thread, the agreement update time before handing control to the
 * game flow. initMainUi then binds each still-unset HUD widget of the BattleHud singleton and
 * registers the HUD on game messages, while the show*View methods swap the scene on the
 * GameSurfaceView and toggle HUD pieces to match.
 */
package com.belleria.war2victory.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sobot.chat.ZCSobotApi;
import com.belleria.war2victory.game.ui.fightshow.FightBulletin;
import com.belleria.war2victory.game.ui.mainui.building.CityCountdownViewGroup;
import com.belleria.war2victory.layout.view.MapSceneButton;
import com.belleria.war2victory.layout.view.SimpleAnimMenu;
import com.belleria.war2victorylib.R;

import belleria.account.AccountManager;
import belleria.exception.AccountException;
import belleria.exception.NetworkException;
import belleria.exception.ServerErrorException;
import belleria.exception.UnknownResultException;
import app.view.host.Scene;
import game.widget.FillLayout;
import game.list.GameSurfaceView;
import app.core.SdkConfig;
import app.ui.listener.ActivityClickListener;
import app.ui.listener.ConsumingTouchListener;
import app.ui.listener.GameActionClickListener;
import app.ui.listener.EmptyClickListener;
import app.splash.SplashScene;
import app.splash.SplashView;
import app.reward.PurchaseController;
import app.core.ui.EventDispatcher;
import app.core.ui.GameFlow;
import app.core.ui.ReentrantGameLock;
import timer.SlowTimer;
import app.resource.ChatMessageManager;
import app.resource.ResourceTicker;
import app.resource.VipManager;
import app.guide.GuideView;
import app.game.MapView;
import app.game.ScreenHolder2;
import app.registry.Listener;
import app.registry.ServiceHolder;
import app.registry.Tagged;
import app.controller.PeriodicTicker;
import ui.Placeholder;
import ui.ServerTimeView;
import ui.TaskIconView;
import activities.ui.ActivityCenterHandler;
import app.alert.GameAlertManager;
import app.ui.chat.MiniMessageBar;
import app.city.panel.CityCard;
import app.ui.dialog.AlertDialog2;
import app.battle.hud.BattleHud;
import app.battle.hud.BuildingBackClickListener;
import app.battle.hud.BuildingDismissClickListener;
import app.battle.hud.BuildingRefreshClickListener;
import app.battle.hud.BuildingRequestClickListener;
import app.battle.hud.BuildingUpgradeClickListener;
import app.battle.hud.OpenBuildingDetailClickListener;
import app.battle.hud.OpenBuildingInfoClickListener;
import app.battle.hud.OpenBuildingListClickListener;
import app.battle.hud.OpenBuildingStatsClickListener;
import app.ui.scene.menu.ArmyMenuItem;
import app.ui.scene.menu.CityMenuItem;
import app.ui.scene.menu.FactoryMenuItem;
import app.ui.scene.menu.MapMenuItem;
import app.ui.scene.menu.MenuHolder;
import app.ui.scene.menu.MilitaryMenuItem;
import app.ui.scene.menu.ProductionMenuItem;
import app.ui.scene.menu.ResearchMenuItem;
import app.ui.scene.menu.ScienceMenuItem;
import app.ui.scene.hud.CommanderHeadPanel;
import app.ui.scene.hud.SceneSwitchPanel;
import app.game.controller.BuildingQueueController;
import app.game.controller.CityHelpClickListener;
import app.game.controller.ConsumeTouchListener;
import app.mission.ui.MissionTipBar;
import game.ui.resource.DialogPanel;
import game.ui.scenemenu.SceneMenuButton;
import app.factory.training.DismissQueueObserver;
import app.ui.window.WindowHost;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.net.alliance.AllianceEntry;
import app.game.client.image.request.base.AllianceInfo;
import app.net.game.CompositeMessage;
import app.net.game.EmptyAckMessage;
import app.protocol.cell.TrackerState;
import app.net.legacy.TorvaNorInfo;
import app.net.packet.EmptyPacket;
import app.net.packet.EmptyPacket2;
import app.net.packet.ImagePacket;
import app.net.packet.ListenerPacket;
import app.net.packet.PairPacket;
import app.net.packet.SkipPacket;
import app.game.client.image.request.basic.TorvaNorConfig;
import app.game.client.image.request.basic.PlayerInfo;
import app.game.client.image.request.activity.Packet22006;
import app.ui.util2.ScreenMetrics;
import app.ui.util2.SoundManager;
import app.ui.util2.TextTwoButtonDialog;
import app.menu.FlashButtonController;
import app.menu.HelpButtonController;
import app.menu.MenuButtonController;
import app.menu.SimpleButtonController;
import app.dialog.ExitGameDialog;
import app.ui.util.GameUiUtils;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Abstract only because of initUiLayers. The other setup steps are overridable hooks with base
 * behaviour, so a launcher subclass replaces just the pieces it needs.
 */
public abstract class GameActivity extends Activity implements Tagged, Listener, ActivityCompat.OnRequestPermissionsResultCallback {
   /**
    * Set in onCreate before initSdk runs, because initSdk and initMainUi read it. Cleared in
    * the onDestroy of the activity it holds, so code that runs after destruction sees null.
    */
   public static GameActivity instance;
   /**
    * When set, onPause and onResume also move periodicTicker.phase to 2 and back to 1.
    */
   public static boolean isDebugMode;
   public static boolean isTestBuild;
   /**
    * Set by restartGame just before the delayed process kill.
    */
   public static boolean isRestarting;
   public static int orientationMode = 3;
   /**
    * Recomputed in onCreate from the installed version code: true below the 3036000 threshold,
    * false at or above it. It keeps its default of true if the package lookup fails.
    */
   public static boolean isOldVersion = true;
   public String testEventName;
   /**
    * Read directly by moveCityTile, setMapPosition, onBackPressed and showCityView, which do not
    * create it. Only getSceneData does.
    */
   public ScreenHolder2 screenHolder;
   public PurchaseController serverConfig;
   /**
    * Started at the end of initSdk and used by onEvent to run the agreement check off the UI
    * thread. Each handled outcome of that check quits it.
    */
   public HandlerThread privacyThread;
   public View rootView;
   /**
    * Scene that was on screen when showCityView ran. showCityFromScene puts it back.
    */
   public Scene savedScene;
   public View loadingView;
   public AnimationDrawable loadingAnimation;
   public GameSurfaceView gameView;
   /**
    * True between showLoading and hideLoading. While true, onBackPressed ignores the back key.
    */
   public boolean isLoading;
   public ChatMessageManager chatMessageManager;
   public WindowHost windowManager;
   /**
    * Created in onCreate after initSdk returns, so it is null during initSdk. restartGame passes
    * it as the callback of its logout request.
    */
   public PeriodicTicker periodicTicker;
   public SplashScene splashView;
   public GameFlow gameEngine;
   public ServiceHolder resourceLoader;
   public AudioManager audioManager;
   public Placeholder uiController;
   /**
    * Nothing in this class reads or writes this flag.
    */
   public boolean isPaused;
   public ReentrantGameLock gameLock = new ReentrantGameLock();
   /**
    * Set in onStop and cleared in onResume.
    */
   public boolean isStopped = false;
   /**
    * Set by showBattleView. Nothing in this class clears it.
    */
   public boolean isCityShown = false;
   /**
    * Set when SdkConfig.init throws AccountException. onEvent then shows an init-failure notice
    * instead of entering the game.
    */
   public boolean initFailed = false;
   /**
    * Set in onPause and cleared in onResume.
    */
   public boolean isInBackground = false;

   @Override
   public void onEvent() {
      // Created lazily here and nowhere else in this class. initMainUi calls
      // chatMessageManager.resetAll, so onEvent must have run before initMainUi.
      if (this.chatMessageManager == null) {
         this.chatMessageManager = new ChatMessageManager();
      }

      // The active network counts only if it exists and reports itself available. No active
      // network gives false.
      ConnectivityManager cm = (ConnectivityManager)this.getSystemService("connectivity");
      NetworkInfo ni = cm.getActiveNetworkInfo();
      boolean network;
      if (ni != null) {
         network = ni.isAvailable();
      } else {
         network = false;
      }

      // Without a network the player gets a two-button notice and the agreement check below is
      // skipped entirely.
      if (!network) {
         AlertDialog2 alert = new AlertDialog2(GameActivity.instance);
         alert.setMessageText(R.string.no_net_info);
         alert.setPrimaryButtonText(R.string.S10470);
         alert.setSecondaryButtonText(R.string.S10471);
         alert.primaryButton.button.setOnClickListener(new ActivityClickListener(this));
         alert.secondaryButton.button.setOnClickListener(new GameActionClickListener(this));
         GameAlertManager.show(GameActivity.instance, alert);
      }

      // Needs privacyThread, which initSdk creates, so onEvent must not run before initSdk.
      if (network) {
         SharedPreferences prefs = this.getSharedPreferences("privacy_policy", 0);

         new Handler(this.privacyThread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
               try {
                  long checkTime = AccountManager.fetchEulaUpdateTime();
                  // The stored stamp defaults to -1, so on a first run any non-negative server
                  // time counts as newer. For example, a server time of 500 against a stored 400
                  // also counts as newer and shows the agreement dialog.
                  if (checkTime > prefs.getLong("time_stamp", -1L)) {
                     // The new time is kept in ServerConfig so it is available after the player
                     // accepts the dialog.
                     ServerConfig.lastUpdate = checkTime;
                     // UI work is posted back to the main thread. This worker thread only does the
                     // network call.
                     GameActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                           GameActivity.this.privacyThread.quit();
                           GameActivity.this.gameEngine.showDialog();
                        }
                     });
                     // Skips the normal-entry post below, so the game flow is entered only after
                     // the dialog path.
                     return;
                  }

                  GameActivity.this.runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                        GameActivity.this.privacyThread.quit();
                        GameActivity activity = GameActivity.this;
                        if (activity.initFailed) {
                           GameUiUtils.showMessageDialogRes(
                              R.string.init_userinfo_failed, new ActivityClickListener(activity)
                           );
                           return;
                        }

                        // Agreement unchanged and SDK init succeeded: control passes to the game
                        // flow.
                        activity.gameEngine.onExit(activity);
                     }
                  });
               } catch (ConnectException connectException) {
                  // These failures are logged, then the thread is quit and, as with no network,
                  // a notice whose button restarts the game is shown; the agreement is not passed.
                  connectException.printStackTrace();
                  GameActivity.this.failPrivacyCheck();
               } catch (NetworkException networkException) {
                  networkException.printStackTrace();
                  GameActivity.this.failPrivacyCheck();
               } catch (UnknownResultException unknownResultException) {
                  unknownResultException.printStackTrace();
                  GameActivity.this.failPrivacyCheck();
               } catch (ServerErrorException serverErrorException) {
                  serverErrorException.printStackTrace();
                  GameActivity.this.failPrivacyCheck();
               }
            }
         });
      }
   }

   /**
    * Shared by all four caught failures of the agreement check. It quits the worker thread and
    * shows the no-network notice on the UI thread.
    */
   private void failPrivacyCheck() {
      this.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            GameActivity.this.privacyThread.quit();
            GameUiUtils.showMessageDialogRes(R.string.no_net_info, new ActivityClickListener(GameActivity.this));
         }
      });
   }

   /**
    * Runs on every gain of window focus, so system bars hidden here are hidden again after a
    * dialog or app switch shows them.
    */
   public void hideSystemUi() {
      // On API 28 and up the window is also allowed to lay out into the display cutout area.
      if (Build.VERSION.SDK_INT >= 28) {
         WindowManager.LayoutParams lp = this.getWindow().getAttributes();
         lp.layoutInDisplayCutoutMode = 1;
         this.getWindow().setAttributes(lp);
      }

      View decorView = this.getWindow().getDecorView();
      // API 30 and up use the insets controller and stop the decor view from fitting system
      // windows. Older releases fall back to the legacy visibility flags on the decor view.
      if (Build.VERSION.SDK_INT >= 30) {
         if (decorView != null) {
            this.getWindow().setDecorFitsSystemWindows(false);
            WindowInsetsController controller = this.getWindow().getInsetsController();
            if (controller != null) {
               controller.hide(WindowInsets.Type.systemBars());
               controller.setSystemBarsBehavior(2);
            }
         }
      } else {
         decorView.setSystemUiVisibility(5894);
      }
   }

   /**
    * Overlays the battlefield container on the current scene. The scene is remembered in
    * savedScene for showCityFromScene, and open windows are hidden until then.
    */
   public void showCityView() {
      BattleHud screen = BattleHud.getInstance();
      screen.hideMainView();
      screen.getBattlefieldView();
      screen.battlefieldContainer.setVisibility(View.VISIBLE);
      screen.battlefieldContainer.bringToFront();
      this.savedScene = this.gameView.getCurrScene();
      this.windowManager.setVisible(false);
      this.gameView.setScene(this.screenHolder.getDialogScreen());
   }

   /**
    * Switches to the world map. Most HUD panels are forced GONE, while the map-scene online badge
    * gets back the visibility stored in onlineVisibility2.
    */
   public void showWorldView() {
      BattleHud hud = BattleHud.getInstance();
      hud.battlefieldContainer.setVisibility(View.GONE);
      hud.showMainView();
      hud.cityCard.reset();
      DialogPanel.instance.setPanelVisible(false);
      hud.mapSceneButton.setVisibility(View.VISIBLE);
      hud.onlineLayout2.setVisibility(hud.onlineVisibility2);
      hud.juntuanLayout.setVisibility(View.GONE);
      hud.onlineLayout.setVisibility(View.GONE);
      hud.giftLayout.setVisibility(View.GONE);
      hud.giftButtonLayout.setVisibility(View.GONE);
      hud.tipLayout.setVisibility(View.GONE);
      hud.rankLayout.setVisibility(View.GONE);
      hud.welmeToLayout.setVisibility(View.GONE);
      hud.closeButton.setVisibility(View.GONE);
      // Scene index 2 for the world map. showBattleView passes 0 and showAllianceView 1.
      hud.tipPanel.setSceneState(0, 2);
      BuildingQueueController cityEventsController = BuildingQueueController.getInstance();
      // The building queue is collapsed on the world map. The battle and alliance views reopen it.
      cityEventsController.opened = false;
      cityEventsController.updateVisibility();
      this.gameView.setScene(this.screenHolder.getMapView());
      SoundManager.getInstance().playMusic(R.raw.bg_world);
      // Any queued toast is cleared first, so only the scene name is shown.
      BattleHud.getInstance().toast.clear();
      BattleHud.getInstance().toast.show(R.string.S10016);
   }

   /**
    * Enters the city/battle scene. Each HUD panel gets back the visibility value kept on
    * BattleHud, so badges hidden in the world map reappear only if they were visible before.
    */
   public void showBattleView() {
      this.gameView.setScene(this.getSceneData().getHudScreen());
      BattleHud hud = BattleHud.getInstance();
      hud.showMainView();
      hud.juntuanLayout.setVisibility(hud.juntuanVisibility);
      hud.onlineLayout.setVisibility(hud.onlineVisibility);
      hud.onlineLayout2.setVisibility(View.GONE);
      hud.giftLayout.setVisibility(hud.giftVisibility);
      hud.giftButtonLayout.setVisibility(hud.giftRedVisibility);
      hud.tipLayout.setVisibility(hud.tipVisibility);
      hud.rankLayout.setVisibility(hud.rankVisibility);
      hud.welmeToLayout.setVisibility(hud.welmeToVisibility);
      hud.battlefieldContainer.setVisibility(View.GONE);
      hud.cityCard.reset();
      DialogPanel.instance.setPanelVisible(true);
      hud.mapSceneButton.setVisibility(View.GONE);
      hud.closeButton.setVisibility(View.GONE);
      hud.tipPanel.setSceneState(0, 0);
      BuildingQueueController cityEventsController = BuildingQueueController.getInstance();
      cityEventsController.opened = true;
      cityEventsController.updateVisibility();
      this.isCityShown = true;
      // The Handler is bound to the calling thread's looper. The city music starts 1.5 seconds
      // after the switch, not at once.
      new Handler().postDelayed(new Runnable() {
         @Override
         public void run() {
            SoundManager.getInstance().playMusic(R.raw.bg_city);
         }
      }, 1500L);
      BattleHud.getInstance().toast.clear();
      BattleHud.getInstance().toast.show(R.string.S09997);
   }

   /**
    * Shows the alliance map scene with the same HUD layout as showBattleView but scene index 1. It
    * does not change isCityShown or the music.
    */
   public void showAllianceView() {
      // getSceneData creates screenHolder if needed, so screenHolder is non-null on the next line. The
      // zoom is reset to 1.0 before the scene is shown.
      this.getSceneData().getMapScreen().scale = 1.0F;
      this.gameView.setScene(this.screenHolder.getMapScreen());
      BattleHud hud = BattleHud.getInstance();
      hud.battlefieldContainer.setVisibility(View.GONE);
      hud.showMainView();
      hud.juntuanLayout.setVisibility(hud.juntuanVisibility);
      hud.onlineLayout.setVisibility(hud.onlineVisibility);
      hud.onlineLayout2.setVisibility(View.GONE);
      hud.giftLayout.setVisibility(hud.giftVisibility);
      hud.giftButtonLayout.setVisibility(hud.giftRedVisibility);
      hud.tipLayout.setVisibility(hud.tipVisibility);
      hud.rankLayout.setVisibility(hud.rankVisibility);
      hud.welmeToLayout.setVisibility(hud.welmeToVisibility);
      hud.cityCard.reset();
      DialogPanel.instance.setPanelVisible(true);
      hud.mapSceneButton.setVisibility(View.GONE);
      hud.closeButton.setVisibility(View.GONE);
      hud.tipPanel.setSceneState(0, 1);
      BuildingQueueController cityEventsController = BuildingQueueController.getInstance();
      cityEventsController.opened = true;
      cityEventsController.updateVisibility();
      BattleHud.getInstance().toast.clear();
      BattleHud.getInstance().toast.show(R.string.S10015);
   }

   /**
    * Signs the chat SDK user out and sends request 1002. The process is killed one second later,
    * so the request has that long to go out.
    */
   public void restartGame() {
      isRestarting = true;
      ZCSobotApi.outCurrentUserZCLibInfo(this.getApplicationContext());
      GameSession.INSTANCE.send(true, this.periodicTicker, 1002);
      new Handler().postDelayed(new Runnable() {
         @Override
         public void run() {
            GameActivity.this.finish();
            // Killing the process after finish makes the next launch start from a fresh process
            // with reset static state.
            android.os.Process.killProcess(android.os.Process.myPid());
         }
      }, 1000L);
   }

   /**
    * Returns whatever scene the surface view currently draws, which can be null before initSdk
    * sets the splash.
    */
   public Scene getCurrentScene() {
      return this.gameView.getCurrScene();
   }

   /**
    * Lazily created, so callers never get null from this method, unlike direct reads of screenHolder.
    */
   public ScreenHolder2 getSceneData() {
      if (this.screenHolder == null) {
         this.screenHolder = new ScreenHolder2();
      }

      return this.screenHolder;
   }

   /**
    * Undoes showLoading. It is safe to call before initSdk has bound the views, since each view is
    * null-checked.
    */
   public void hideLoading() {
      if (this.loadingView != null) {
         this.loadingView.setVisibility(View.GONE);
      }

      if (this.loadingAnimation != null) {
         this.loadingAnimation.stop();
      }

      this.isLoading = false;
   }

   /**
    * Must run after instance is set and before onEvent and initMainUi. Each step depends on the
    * ones before it: hooks first, then the layout that later lookups search, then the surface
    * view, overlays and singletons.
    */
   public void initSdk() {
      try {
         // A failure here does not abort setup. It only marks initFailed, which onEvent reports
         // later.
         SdkConfig.init(this, "China", "ww2_add", "zh_CN", "YOUR_APP_ID", "YOUR_APP_SECRET", false);
      } catch (AccountException accountException) {
         this.initFailed = true;
      }

      this.resourceLoader = ServiceHolder.getInstance();
      // The subclass hooks run in this order: extras, sign-in SDK, purchase controller, then the
      // game flow.
      this.initExtras();
      this.initDorrevik();
      this.createPurchaseManager();
      this.initEngine();
      View uiView = LayoutInflater.from(this).inflate(R.layout.layout_game_main, null);
      this.setContentView(uiView);
      this.initSplash();
      // The surface view is created only once and reused if it already exists.
      if (this.gameView == null) {
         this.gameView = new GameSurfaceView(this);
      }

      // The splash scene is the first scene the surface view draws.
      this.splashView.init();
      this.gameView.setScene(this.splashView);
      RelativeLayout layout = (RelativeLayout)this.findViewById(R.id.game_layout);
      layout.addView(this.gameView, FillLayout.MATCH_PARENT);
      BattleHud hud = BattleHud.getInstance();
      hud.containerFrame = (FrameLayout)instance.findViewById(R.id.ui_layout_contanier);
      // The HUD container stays invisible until initMainUi fills it and makes it visible.
      hud.containerFrame.setVisibility(View.INVISIBLE);
      if (this.loadingView == null) {
         this.loadingView = this.findViewById(R.id.loading);
         // The loading overlay consumes clicks and touches, so taps cannot reach the game beneath
         // while it is shown.
         this.loadingView.setOnClickListener(new EmptyClickListener(this));
         this.loadingView.setOnTouchListener(new ConsumingTouchListener(this));
      }

      if (this.loadingAnimation == null) {
         ImageView view = (ImageView)this.loadingView.findViewById(R.id.loading_image_view);
         // Takes the frame animation from the overlay's image. showLoading and hideLoading start
         // and stop it.
         this.loadingAnimation = (AnimationDrawable)view.getDrawable();
      }

      this.windowManager = new WindowHost(this, (FrameLayout)this.findViewById(R.id.window_container), this.findViewById(R.id.window_mask));
      View masker = this.findViewById(R.id.model_alert_mask);
      ViewGroup holder = (ViewGroup)this.findViewById(R.id.layout_model_alert);
      // The alert manager is a process-wide singleton, so a recreated activity keeps the first one
      // built.
      if (GameAlertManager.instance == null) {
         GameAlertManager.instance = new GameAlertManager(masker, holder);
      }

      // The subclass adds its own UI layers after the shared window and alert layers exist.
      this.initUiLayers();
      this.uiController = new Placeholder();
      SoundManager soundManager = SoundManager.getInstance();
      soundManager.context = this;
      soundManager.updateVolume();
      // Created on the UI thread, so this handler posts to the main looper.
      EventDispatcher.instance.mainHandler = new Handler();
      if (DismissQueueObserver.instance == null) {
         DismissQueueObserver.instance = new DismissQueueObserver();
      }

      // Queued dismiss data is loaded once the observer exists.
      DismissQueueObserver.instance.loadQueue();
      this.privacyThread = new HandlerThread("privacy_policy_thread");
      this.privacyThread.start();
   }

   /**
    * Requires initSdk to have set hud.containerFrame and onEvent to have created
    * chatMessageManager. Each widget block runs only while its BattleHud field is null, so
    * repeated calls skip bound views. The prilaTec visibility and the message registrations at the
    * end are redone every time.
    */
   public void initMainUi() {
      BattleHud hud = BattleHud.getInstance();
      // The main HUD layout is inflated once and attached to the container full-size.
      if (hud.mainView == null) {
         View view = hud.mainView = LayoutInflater.from(instance).inflate(R.layout.game_main_ui_layout, null);
         hud.containerFrame.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      }

      hud.containerFrame.setVisibility(View.VISIBLE);
      BuildingQueueController cityEventsController = BuildingQueueController.getInstance();
      View mainView = hud.mainView;
      // The building-queue controller is wired once, guarded by its own initialized flag instead
      // of a null check.
      if (!cityEventsController.initialized) {
         cityEventsController.initialized = true;
         cityEventsController.opened = true;
         cityEventsController.itemMap = new HashMap<>(2);
         cityEventsController.items = new ArrayList<>();
         cityEventsController.countdownGroup = mainView.findViewById(R.id.city_countdown_viewgroup);
         cityEventsController.countdownView = mainView.findViewById(R.id.countdown_view);
         cityEventsController.countdownView.setOnTouchListener(new ConsumeTouchListener(cityEventsController));
         cityEventsController.helpCountView = (TextView)mainView.findViewById(R.id.help_count_view);
         cityEventsController.updateHelpCount();
         cityEventsController.cityBuildingList = (CityCountdownViewGroup)mainView.findViewById(R.id.city_building_listview);
         cityEventsController.listShowButton = (ImageButton)mainView.findViewById(R.id.list_show_button);
         cityEventsController.listShowButton.setOnClickListener(cityEventsController);
         ((ImageButton)mainView.findViewById(R.id.help_list_detail_button)).setOnClickListener(new CityHelpClickListener(cityEventsController));
         cityEventsController.updateVisibility();
         // The controller joins the children of composite message 1005 and observes the slow
         // timer, so it receives both updates.
         CompositeMessage composite = (CompositeMessage)GameSession.INSTANCE.getMessage(1005);
         composite.children.add(cityEventsController);
         SlowTimer.getInstance().addObserver(cityEventsController);
      }

      if (hud.menuHolder == null) {
         SimpleAnimMenu menu = (SimpleAnimMenu)hud.mainView.findViewById(R.id.game_menu);
         MenuHolder menuHolder;
         // If the layout has no menu view, the existing MenuHolder singleton is reused as is,
         // which may be null.
         if (menu == null) {
            menuHolder = MenuHolder.instance;
         } else {
            if (MenuHolder.instance == null) {
               MenuHolder.instance = new MenuHolder(menu);
            }

            menuHolder = MenuHolder.instance;
         }

         // The eight menu items are added only on the first pass, in this fixed order.
         hud.menuHolder = menuHolder;
         BattleHud.getInstance().addMenuItem(new MapMenuItem(instance));
         BattleHud.getInstance().addMenuItem(new ResearchMenuItem(instance));
         BattleHud.getInstance().addMenuItem(new CityMenuItem(instance));
         BattleHud.getInstance().addMenuItem(new ProductionMenuItem(instance));
         BattleHud.getInstance().addMenuItem(new ScienceMenuItem(instance));
         BattleHud.getInstance().addMenuItem(new MilitaryMenuItem(instance));
         BattleHud.getInstance().addMenuItem(new ArmyMenuItem(instance));
         BattleHud.getInstance().addMenuItem(new FactoryMenuItem(instance));
      }

      if (hud.activityButton == null) {
         ImageButton activityButton = (ImageButton)hud.mainView.findViewById(R.id.icon_activities);
         hud.activityButton = new FlashButtonController(activityButton);
      }

      if (hud.fightShowButton == null) {
         ImageButton clashButton = (ImageButton)hud.mainView.findViewById(R.id.icon_fightshow);
         hud.fightShowButton = new SceneMenuButton(instance, clashButton);
         hud.fightBulletin = (FightBulletin)hud.mainView.findViewById(R.id.fightbulletin);
      }

      if (hud.battleRecord == null) {
         ImageButton rankButton = (ImageButton)hud.mainView.findViewById(R.id.icon_alliancehelp);
         hud.battleRecord = new HelpButtonController(rankButton);
      }

      if (hud.prilaTecButton == null) {
         ImageButton trainButton = (ImageButton)hud.mainView.findViewById(R.id.icon_prilatec);
         hud.prilaTecButton = new MenuButtonController(trainButton);
      }

      GameSession session = GameSession.INSTANCE;
      // Re-evaluated on every call. A non-zero prilaTecState hides the auto-training button
      // and clears its shown flag.
      if (((TorvaNorConfig)session.getMessage(6)).prilaTecState != 0) {
         hud.prilaTecButton.button.setVisibility(View.GONE);
         hud.prilaTecButton.visible = false;
      } else {
         hud.prilaTecButton.button.setVisibility(View.VISIBLE);
         hud.prilaTecButton.visible = true;
      }

      if (hud.buffButton == null) {
         ImageButton toolButton = (ImageButton)hud.mainView.findViewById(R.id.icon_player_buff);
         hud.buffButton = new SimpleButtonController(toolButton);
      }

      if (hud.mapSceneButton == null) {
         hud.mapSceneButton = (MapSceneButton)hud.mainView.findViewById(R.id.map_position_button);
         // The point positions are set once, when the map-scene button is first bound.
         hud.mapSceneButton.setPointPositions(0, 0, 0, 0, 1, 1);
         hud.mapSceneButton.setOnClickListener(new BuildingRefreshClickListener(hud));
      }

      if (hud.serverTimeView == null) {
         TextView serverTextView = (TextView)hud.mainView.findViewById(R.id.severtime);
         // If the view is missing, serverTimeView stays null and this block is retried on the next
         // call.
         if (serverTextView != null) {
            if (ServerTimeView.instance == null) {
               ServerTimeView.instance = new ServerTimeView(serverTextView, instance);
            }

            hud.serverTimeView = ServerTimeView.instance;
         }
      }

      if (hud.juntuanIcon == null) {
         // The entrance icon's click listener and its first image both come from message 5001.
         // Message 26009 reports back to the HUD.
         TorvaNorInfo juntuan = (TorvaNorInfo)session.getMessage(5001);
         PairPacket network = (PairPacket)session.getMessage(26009);
         network.setCallback(hud);
         hud.juntuanLayout = (RelativeLayout)hud.mainView.findViewById(R.id.entrance_button);
         hud.juntuanIcon = (ImageView)hud.mainView.findViewById(R.id.union_war_button);
         hud.juntuanIcon.setOnClickListener(new BuildingUpgradeClickListener(hud, juntuan));
         hud.updateJuntuanIcon(juntuan);
      }

      // The city card is created here. The show*View methods reset it on each scene switch.
      if (hud.cityCard == null) {
         ViewGroup cityVgp = (ViewGroup)hud.mainView.findViewById(R.id.city);
         hud.cityCard = new CityCard(cityVgp);
      }

      if (hud.taskPanel == null) {
         hud.taskPanel = new CommanderHeadPanel(instance);
      }

      if (hud.messageBar == null) {
         ViewGroup chatVgp = (ViewGroup)hud.mainView.findViewById(R.id.chat);
         if (MiniMessageBar.instance == null) {
            MiniMessageBar.instance = new MiniMessageBar(chatVgp);
         }

         MiniMessageBar.instance.refresh();
         hud.messageBar = MiniMessageBar.instance;
         // Needs chatMessageManager, which is created only in onEvent.
         instance.chatMessageManager.resetAll();
      }

      if (hud.newbieTask == null) {
         ViewGroup taskVgp = (ViewGroup)hud.mainView.findViewById(R.id.task_tip);
         if (TaskIconView.instance == null) {
            TaskIconView.instance = new TaskIconView(instance, taskVgp);
         }

         hud.newbieTask = TaskIconView.instance;
         // The newbie task list is refreshed right after the task icon is first bound.
         hud.refreshTasks();
      }

      if (hud.sideBar == null) {
         hud.sideBar = new MissionTipBar(hud.mainView);
      }

      if (hud.tipPanel == null) {
         ViewGroup monsterVgp = (ViewGroup)hud.mainView.findViewById(R.id.change_scene_view);
         hud.tipPanel = new SceneSwitchPanel(monsterVgp, instance);
      }

      if (hud.closeButton == null) {
         ImageButton scButton = (ImageButton)hud.mainView.findViewById(R.id.back_city_button);
         hud.closeButton = scButton;
         scButton.setOnClickListener(new BuildingBackClickListener(hud));
      }

      if (hud.battlefieldContainer == null) {
         hud.battlefieldContainer = (FrameLayout)instance.findViewById(R.id.battlefield);
      }

      // The resource bar lives in the activity layout, not in the HUD view, so it is found through
      // instance. The panel handles clicks on the whole bar, each progress bar and the pay and gem
      // views.
      if (hud.dialogPanel == null) {
         hud.dialogPanel = DialogPanel.getInstance();
         DialogPanel panel = DialogPanel.instance;
         panel.container = (ViewGroup)instance.findViewById(R.id.city_res_display);
         panel.container.setOnClickListener(panel);
         panel.foodText = (TextView)panel.container.findViewById(R.id.textview_res_display_food);
         panel.steelText = (TextView)panel.container.findViewById(R.id.textview_res_display_steel);
         panel.oilText = (TextView)panel.container.findViewById(R.id.textview_res_display_oil);
         panel.oreText = (TextView)panel.container.findViewById(R.id.textview_res_display_ore);
         panel.goldText = (TextView)panel.container.findViewById(R.id.textview_res_display_gold);
         panel.gemNumText = (TextView)panel.container.findViewById(R.id.gem_num_text);
         panel.gemBackground = (TextView)panel.container.findViewById(R.id.gem_num_background);
         panel.payButton = (ImageButton)panel.container.findViewById(R.id.resbar_pay_button);
         panel.payButton.setVisibility(View.VISIBLE);
         panel.payButton.setOnClickListener(panel);
         panel.gemBackground.setOnClickListener(panel);
         panel.gemNumText.setOnClickListener(panel);
         panel.foodProgress = (ProgressBar)panel.container.findViewById(R.id.progress_res_display_food);
         panel.steelProgress = (ProgressBar)panel.container.findViewById(R.id.progress_res_display_steel);
         panel.oilProgress = (ProgressBar)panel.container.findViewById(R.id.progress_res_display_oil);
         panel.oreProgress = (ProgressBar)panel.container.findViewById(R.id.progress_res_display_ore);
         panel.goldProgress = (ProgressBar)panel.container.findViewById(R.id.progress_res_display_gold);
         panel.foodProgress.setOnClickListener(panel);
         panel.steelProgress.setOnClickListener(panel);
         panel.oilProgress.setOnClickListener(panel);
         panel.oreProgress.setOnClickListener(panel);
         panel.goldProgress.setOnClickListener(panel);
         // Resource data is loaded before the first refresh, so the bar starts with current
         // values.
         ResourceTicker.getInstance().load();
         DialogPanel.instance.refresh();
         DialogPanel.instance.setPanelVisible(true);
      }

      if (hud.secondaryView == null) {
         View giftButton = hud.mainView.findViewById(R.id.icon_gift);
         hud.secondaryView = giftButton;
         giftButton.setOnClickListener(new app.battle.hud.EmptyClickListener(hud));
      }

      if (hud.onlineCheckIcon == null) {
         hud.onlineLayout = (RelativeLayout)hud.mainView.findViewById(R.id.online_check);
         hud.onlineCheckIcon = (ImageView)hud.onlineLayout.findViewById(R.id.online_check_button);
         hud.onlineTime = (TextView)hud.onlineLayout.findViewById(R.id.online_check_time);
         hud.onlineCheckIcon.setOnClickListener(new OpenBuildingDetailClickListener(hud));
         hud.onlineLayout.setVisibility(View.GONE);
         // The stored int 8 equals View.GONE. showBattleView passes it back to setVisibility when
         // restoring this badge.
         hud.onlineVisibility = 8;
      }

      if (hud.panelIcon2 == null) {
         hud.onlineLayout2 = (RelativeLayout)hud.mainView.findViewById(R.id.online_check_in_map_scene);
         hud.panelIcon2 = (ImageView)hud.onlineLayout2.findViewById(R.id.online_check_button_in_map_scene);
         hud.onlineTime2 = (TextView)hud.onlineLayout2.findViewById(R.id.online_check_time_in_map_scene);
         hud.panelIcon2.setOnClickListener(new OpenBuildingListClickListener(hud));
         hud.onlineLayout2.setVisibility(View.GONE);
         hud.onlineVisibility2 = 8;
      }

      // Both gift badges start hidden, and their stored visibility is 8 (GONE) to match.
      if (hud.giftButtonLayout == null) {
         hud.giftButtonLayout = (RelativeLayout)hud.mainView.findViewById(R.id.activity_gift);
         hud.giftRedVisibility = 8;
         hud.giftButtonLayout.setVisibility(View.GONE);
         hud.giftButton = (ImageView)hud.giftButtonLayout.findViewById(R.id.activity_gift_button);
         hud.giftCount = (TextView)hud.giftButtonLayout.findViewById(R.id.activity_gift_time);
         hud.giftButton.setOnClickListener(new OpenBuildingInfoClickListener(hud));
      }

      if (hud.giftLayout == null) {
         hud.giftLayout = (RelativeLayout)hud.mainView.findViewById(R.id.trigger_gift_layout);
         hud.giftVisibility = 8;
         hud.giftLayout.setVisibility(View.GONE);
         hud.giftIcon = (ImageView)hud.giftLayout.findViewById(R.id.trigger_icon);
         hud.giftText = (TextView)hud.giftLayout.findViewById(R.id.trigger_time);
         hud.giftIcon.setOnClickListener(new OpenBuildingStatsClickListener(hud));
      }

      if (hud.tipLayout == null) {
         hud.tipLayout = (RelativeLayout)hud.mainView.findViewById(R.id.wheel_layout);
         hud.tipVisibility = 8;
         hud.tipLayout.setVisibility(View.GONE);
         hud.panelIcon = (ImageView)hud.tipLayout.findViewById(R.id.wheel_icon);
         hud.panelIcon.setOnClickListener(new BuildingDismissClickListener(hud));
      }

      if (hud.rankLayout == null) {
         hud.rankLayout = (RelativeLayout)hud.mainView.findViewById(R.id.pve_layout);
         TrackerState state = (TrackerState)session.getMessage(21008);
         // The PvE badge is judged only when the message's errorCode is 1. Otherwise
         // rankVisibility keeps its earlier value. It is visible when endTime ≤ serverTime ≤
         // elapsed. For example, with 100 and 200 a serverTime of 150 shows it and 250 hides it.
         if (state.errorCode == 1) {
            long serverTime = ((PlayerInfo)session.getMessage(1)).serverTime;
            if (serverTime >= state.endTime && serverTime <= state.elapsed) {
               hud.rankVisibility = 0;
               hud.rankLayout.setVisibility(View.VISIBLE);
            } else {
               hud.rankVisibility = 8;
               hud.rankLayout.setVisibility(View.GONE);
            }
         }

         hud.rankIcon = (ImageView)hud.rankLayout.findViewById(R.id.pve_icon);
         hud.rankIcon.setOnClickListener(new BuildingRequestClickListener(hud));
         hud.rankTime = (TextView)hud.rankLayout.findViewById(R.id.pve_time);
      }

      // The welcome layout is built by the HUD itself when missing.
      if (hud.welmeToLayout == null) {
         hud.showWelmeTo();
      }

      ((EmptyAckMessage)session.getMessage(1032)).setCallback(hud);
      ((SkipPacket)session.getMessage(26014)).setCallback(hud);
      ((ImagePacket)session.getMessage(26015)).setCallback(hud);
      ((EmptyPacket)session.getMessage(26016)).setCallback(hud);
      ((EmptyPacket2)session.getMessage(26019)).setCallback(hud);
      // The HUD is registered for these messages on every call. For message 26043 it is stored
      // under key 0, so a later call writes to the same key.
      session.getMessage(26024).addListener(hud);
      session.getMessage(26025).addListener(hud);
      session.getMessage(26026).addListener(hud);
      session.getMessage(26042).addListener(hud);
      ((ListenerPacket)session.getMessage(26043)).listeners.put(0, hud);
      // Requests 1036 and 1035 are sent on every call, with the HUD as their callback.
      session.send(false, hud, 1036);
      session.send(false, hud, 1035);
      VipManager.getInstance().refresh();
      hud.taskPanel.refresh();
   }

   /**
    * Overriding createPage changes the game flow this creates.
    */
   public void initEngine() {
      this.createPage();
   }

   /**
    * Overriding createLabel changes the splash scene this creates.
    */
   public void initSplash() {
      this.createLabel();
   }

   /**
    * Launcher hook, run in initSdk before the engine is created: sets up the sign-in SDK.
    */
   public void initDorrevik() {
   }

   /**
    * Launcher hook for the game flow, run from initEngine.
    */
   public void createPage() {
      this.gameEngine = new GameFlow();
   }

   /**
    * Launcher hook for the splash scene, run from initSplash.
    */
   public void createLabel() {
      this.splashView = new SplashView(this);
   }

   /**
    * Launcher hook for the purchase controller, run in initSdk.
    */
   public void createPurchaseManager() {
      this.serverConfig = new PurchaseController();
   }

   /**
    * Launcher hook for an event the web page sends to the native side; the base ignores it.
    */
   public void handleNativeEvent(String name, String data) {
   }

   /**
    * Closes the activity and ends the process.
    */
   public void exitGame() {
      this.finish();
      android.os.Process.killProcess(android.os.Process.myPid());
   }

   /**
    * longDuration picks LENGTH_LONG, otherwise LENGTH_SHORT.
    */
   public void showToast(int resId, boolean longDuration) {
      Toast.makeText(this, resId, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
   }

   /**
    * Same as getSceneData, so it also creates the holder when missing.
    */
   public ScreenHolder2 getSceneManager() {
      return this.getSceneData();
   }

   public ScreenHolder2 getUiModelManager() {
      return this.getSceneData();
   }

   public void showWildScene() {
      this.showWorldView();
   }

   public void showAllianceScene() {
      this.showAllianceView();
   }

   public void hideProgress() {
      this.hideLoading();
   }

   /**
    * super is never called, so the back key never finishes the activity directly. Each branch
    * below is tried in order, and at most one runs.
    */
   @Override
   public void onBackPressed() {
      if (!this.isLoading && !GuideView.guideShowing) {
         if (GameAlertManager.isShowing) {
            // An alert that is not dismissable stays up, and the key is consumed.
            if (GameAlertManager.getContent().dismissable) {
               GameAlertManager.hide();
            }

         } else {
            // While a window is open the key always stops here. It steps back only if the host is
            // enabled.
            if (this.windowManager.hasWindow) {
               if (this.windowManager.enabled) {
                  this.windowManager.goBack();
               }

               return;
            }

            // From the list or info screen, back returns to the city view. From anywhere else it
            // asks whether to exit.
            if (instance.screenHolder != null
               && (
                  instance.getCurrentScene() == instance.screenHolder.getListScreen() || instance.getCurrentScene() == instance.screenHolder.getInfoScreen()
               )) {
               instance.showBattleView();
            } else {
               this.showExitDialog();
            }

         }
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Intent intent = this.getIntent();
      // Only debuggable builds read a server host from extra "0" and a port from extra "1". The
      // port defaults to 0 when missing.
      if (intent != null && (this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
         String host = intent.getStringExtra("0");
         if (!TextUtils.isEmpty(host)) {
            int port = intent.getIntExtra("1", 0);
            ServerConfig.addChoiceHost = host;
            ServerConfig.addChoicePort = port;
            Toast.makeText(this, "Test Mode", Toast.LENGTH_LONG).show();
         }
      }
      // The address crash reports are posted to (GameCrashActivity): the setting crash.report.url.
      ServerConfig.accountName = System.getProperty("crash.report.url");

      this.audioManager = (AudioManager)this.getSystemService("audio");
      // Set here so initSdk, which reads instance, runs with it in place.
      instance = this;
      // FEATURE_NO_TITLE must be requested before setContentView, which runs inside initSdk.
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      // Landscape is requested here and again in onStart and onResume.
      this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      DisplayMetrics metrics = new DisplayMetrics();
      this.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
      ScreenMetrics.width = metrics.widthPixels;
      ScreenMetrics.height = metrics.heightPixels;
      // Width and height are stored landscape-oriented. For example, a portrait report of
      // 1080×2340 becomes width 2340 and height 1080.
      if (metrics.heightPixels > metrics.widthPixels) {
         ScreenMetrics.width = metrics.heightPixels;
         ScreenMetrics.height = metrics.widthPixels;
      }

      // Wider screens get smaller level numbers. For example, 2340 gives 1, 1280 gives 2, 1024
      // gives 3, and both 480 and 320 give 4. Below 320 the level is left unchanged.
      if (ScreenMetrics.width >= 1920) {
         ScreenMetrics.sizeLevel = 1;
      } else if (ScreenMetrics.width >= 1280) {
         ScreenMetrics.sizeLevel = 2;
      } else if (ScreenMetrics.width >= 800) {
         ScreenMetrics.sizeLevel = 3;
      } else if (ScreenMetrics.width >= 480) {
         ScreenMetrics.sizeLevel = 4;
      } else if (ScreenMetrics.width >= 320) {
         ScreenMetrics.sizeLevel = 4;
      }

      if (ScreenMetrics.width >= 1920) {
         ScreenMetrics.sizeLevel = 1;
      } else if (ScreenMetrics.width >= 1280) {
         ScreenMetrics.sizeLevel = 2;
      } else if (ScreenMetrics.width >= 800) {
         ScreenMetrics.sizeLevel = 3;
      } else if (ScreenMetrics.width >= 480) {
         ScreenMetrics.sizeLevel = 4;
      } else if (ScreenMetrics.width >= 320) {
         ScreenMetrics.sizeLevel = 4;
      }
      // Pushes the width, height and size level just computed out through ScreenMetrics.sync.
      ScreenMetrics.sync();

      try {
         PackageManager manager = this.getPackageManager();
         // Version name and code come from the package named by GameUiUtils.processName. If the
         // lookup fails both fields and isOldVersion keep their previous values.
         GameUiUtils.subscriberId = manager.getPackageInfo(GameUiUtils.processName, 0).versionName;
         GameUiUtils.pendingRewardCount = manager.getPackageInfo(GameUiUtils.processName, 0).versionCode;
         int versionCode = GameUiUtils.pendingRewardCount;
         if (versionCode < 3036000) {
            isOldVersion = true;
         } else {
            isOldVersion = false;
         }
      } catch (PackageManager.NameNotFoundException catchException) {
         catchException.printStackTrace();
      }

      // Runs last, after window features, orientation and screen metrics are set.
      this.initSdk();
      if (this.periodicTicker == null) {
         this.periodicTicker = new PeriodicTicker();
      }
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // If this is still the static instance, releases the music player, then clears it.
      synchronized (GameActivity.class) {
         // A newer activity may already have replaced instance. Checking identity under the class
         // lock keeps this one from clearing the newer one's reference or music.
         if (instance == this) {
            SoundManager soundManager = SoundManager.getInstance();
            if (soundManager.musicPlayer != null) {
               soundManager.releaseMusic();
            }

            instance = null;
         }
      }
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Volume keys change the music stream directly. Other keys, or all keys before audioManager
      // is set, go to the default handling.
      if (this.audioManager != null) {
         // Flags 5 are FLAG_SHOW_UI plus FLAG_PLAY_SOUND. Returning true consumes the key, so the
         // game's own volume is updated in step.
         if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            this.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 5);
            SoundManager.getInstance().updateVolume();
            return true;
         }

         if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            this.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 5);
            SoundManager.getInstance().updateVolume();
            return true;
         }
      }

      return super.onKeyDown(keyCode, event);
   }

   @Override
   public void onPause() {
      // Rendering stops and music pauses while the activity is hidden. onResume undoes both.
      super.onPause();
      this.isInBackground = true;
      if (this.gameView != null) {
         this.gameView.stopRendering();
      }

      if (instance != null) {
         if (isDebugMode) {
            instance.periodicTicker.phase = 2;
         }

         SoundManager.getInstance().pauseMusic();
      }
   }

   @Override
   public void onRestart() {
      super.onRestart();
      // A loading overlay left from before the activity was stopped is hidden on return.
      this.hideLoading();
   }

   @Override
   public void onResume() {
      // Landscape is requested again before super.onResume, in case something changed the
      // orientation while away.
      if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
         this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      }

      super.onResume();
      this.isInBackground = false;
      this.isStopped = false;
      GameSurfaceView view = this.gameView;
      if (view != null) {
         // Start the render thread the first time the view resumes
         if (view.renderThread == null) {
            (view.renderThread = view.new RenderThread()).start();
         }

         // The current scene is told it has resumed, so it can restore its own state.
         Scene scene = view.getCurrScene();
         if (scene != null) {
            scene.onResume();
         }
      }

      if (instance != null) {
         // Relies on initSdk having created windowManager. instance being set is used as the sign
         // that setup ran.
         this.windowManager.refreshCurrentWindow();
         if (isDebugMode) {
            instance.periodicTicker.phase = 1;
         }

         SoundManager.getInstance().resumeMusic();
      }
   }

   @Override
   public void onStart() {
      super.onStart();
      this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
   }

   @Override
   public void onStop() {
      super.onStop();
      this.isStopped = true;
   }

   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      if (hasFocus) {
         this.hideSystemUi();
      }
   }

   /**
    * The subclass adds its own view layers here. It is called from initSdk after the window and
    * alert layers exist.
    */
   public abstract void initUiLayers();

   /**
    * Hook for extra setup, called first among the initSdk hooks. The base does nothing.
    */
   public void initExtras() {
   }

   /**
    * The stored flag under key "1" of the "setting" preferences defaults to 0. It is copied into
    * ServerConfig before the game flow fetches the server config.
    */
   public void loadUserSettings() {
      GameFlow gameEngine = this.gameEngine;
      ServerConfig.settingFlag = instance.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("1", 0);
      String gateway = ServerConfig.gateway;
      gameEngine.fetchServerConfig();
   }

   /**
    * Reverses showCityView: hides the battlefield, shows the HUD and windows again, and restores
    * savedScene.
    */
   public void showCityFromScene() {
      BattleHud screen = BattleHud.getInstance();
      screen.battlefieldContainer.setVisibility(View.GONE);
      screen.showMainView();
      this.windowManager.setVisible(true);
      this.gameView.setScene(this.savedScene);
   }

   /**
    * Coordinates outside 0..mapCols-1 and 0..mapRows-1 skip the update, but the world view is
    * still shown. For example, with 100 columns, x=5 and y=3 give key 305.
    */
   public void moveCityTile(int x, int y) {
      MapView mapView = this.screenHolder.getMapView();
      if (y >= 0 && y < mapView.mapRows && x >= 0) {
         int columnCount = mapView.mapCols;
         if (x < columnCount) {
            // Drop the cached tiles at the new and at the current position
            int newIndex = columnCount * y + x;
            if (mapView.tiles.containsKey(newIndex)) {
               mapView.tiles.remove(Integer.valueOf(newIndex));
            }

            // The cached tile at the current focus is dropped too, so both the old and the new
            // spot redraw.
            int currentIndex = mapView.focusY * mapView.mapCols + mapView.focusX;
            if (mapView.tiles.containsKey(currentIndex)) {
               mapView.tiles.remove(Integer.valueOf(currentIndex));
            }

            // The player's own alliance entry takes the new position.
            AllianceEntry entry = ((AllianceInfo)GameSession.INSTANCE.getMessage(2001)).getEntry(ServerConfig.playerId);
            entry.posX = x;
            entry.posY = y;
         }
      }

      this.showWorldView();
   }

   public void showExitDialog() {
      ExitGameDialog exitDlg = new ExitGameDialog(false);
      GameAlertManager.show(instance, exitDlg);
   }

   /**
    * Queues a jump on the map view. pendingAction 30326 with the row and column is left for the
    * map to handle once showWorldView makes it the scene.
    */
   public void setMapPosition(int tileIndex, int toX) {
      MapView mapView = this.screenHolder.getMapView();
      mapView.pendingAction = 30326;
      mapView.jumpRow = tileIndex;
      mapView.jumpCol = toX;
      this.showWorldView();
   }

   /**
    * Each piece is null-checked, so this is safe before initMainUi has bound all of them.
    */
   public void showMainUiElements() {
      BattleHud hud = BattleHud.getInstance();
      if (hud.menuHolder != null) {
         hud.menuHolder.menu.setVisibility(View.VISIBLE);
      }

      hud = BattleHud.getInstance();
      if (hud.cityCard != null) {
         hud.cityCard.root.setVisibility(View.VISIBLE);
         hud.cityCard.refresh();
      }

      hud = BattleHud.getInstance();
      if (hud.serverTimeView != null) {
         hud.serverTimeView.syncFromTimer();
         hud.serverTimeView.setVisible(true);
      }

      hud = BattleHud.getInstance();
      if (hud.messageBar != null) {
         hud.messageBar.container.setVisibility(View.VISIBLE);
      }

      hud = BattleHud.getInstance();
      if (hud.newbieTask != null) {
         hud.newbieTask.itemView.setVisibility(View.VISIBLE);
      }

      BattleHud.getInstance().showMainView();
   }

   /**
    * The overlay is raised above every sibling, so it covers the game until hideLoading runs.
    */
   public void showLoading() {
      System.currentTimeMillis();
      if (this.loadingView != null) {
         this.loadingView.setVisibility(View.VISIBLE);
         this.loadingView.bringToFront();
      }

      if (this.loadingAnimation != null) {
         this.loadingAnimation.start();
      }

      this.isLoading = true;
   }

   /**
    * errorCode is a string resource id. With buildSettings true, a platform dialog opens the app's
    * settings page and finishes the activity. Otherwise an in-game alert opens the settings page
    * but leaves the activity running.
    */
   public void showErrorDialog(int errorCode, boolean buildSettings) {
      if (buildSettings) {
         new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert)
            .setTitle(R.string.Alert_Info)
            .setMessage(errorCode)
            .setPositiveButton(R.string.S10085, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                  Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                  intent.setData(Uri.fromParts("package", GameActivity.this.getPackageName(), null));
                  GameActivity.this.startActivity(intent);
                  GameActivity.this.finish();
               }
            })
            .show();
      } else {
         String message = this.getString(errorCode);
         View.OnClickListener lis = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               GameAlertManager.hide();
               Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
               intent.setData(Uri.fromParts("package", GameActivity.this.getPackageName(), null));
               GameActivity.this.startActivity(intent);
            }
         };
         GameAlertManager.show(this, new TextTwoButtonDialog(instance, message, lis, null));
      }
   }

   public void checkNewVersion() {
      // With no guide or alert on screen, a status of 1 or 2 in message 22006 opens the activity
      // center. Otherwise request 22001 is sent with a callback that does nothing.
      if (!GuideView.guideShowing && !GameAlertManager.isShowing) {
         int status = ((Packet22006)GameSession.INSTANCE.getMessage(22006)).status;
         if (status == 1 || status == 2) {
            new ActivityCenterHandler(null).requestActivityCenter();
         }
      } else {
         GameSession.INSTANCE.send(false, new RequestCallback() {
            @Override
            public void onTaskComplete(RequestTask task) {
            }
         }, 22001);
      }
   }

   /**
    * Callback that receives a single string value.
    */
   public interface StringCallback {
      void onInput(String value);
   }
}
