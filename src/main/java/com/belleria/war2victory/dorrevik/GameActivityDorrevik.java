/*
 * Plugs the Dorrevik SDK into GameActivity. initDorrevik installs a fresh PacketRegistry in the
 * shared HandlerFactory and configures the SDK singleton held by DorrevikManager. It then marks
 * the SDK ready, replays any login that was waiting, and only then runs the base initialisation.
 * The create methods supply this game's page, splash and purchase objects. Lifecycle methods
 * forward resume and pause to the SDK while it is set. exitGame destroys and clears the SDK before
 * the base exit.
 */
package com.belleria.war2victory.dorrevik;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorrevik.Dorrevik;
import com.belleria.war2victory.activity.GameActivity;

import app.registry.HandlerFactory;
import app.login.DorrevikManager;
import app.login.LogoutCallback;
import app.payment.packet.PacketRegistry;
import app.reward.PurchaseController;
import app.reward.TimeLimitedTask;
import app.splash.SplashView;

public class GameActivityDorrevik extends GameActivity {
    @Override
    public void initDorrevik() {
        // The factory is created lazily, but its holder is replaced with a new PacketRegistry on
        // every call.
        if (HandlerFactory.instance == null) {
            HandlerFactory.instance = new HandlerFactory();
        }
        HandlerFactory.instance.holder = new PacketRegistry();
        DorrevikManager manager = DorrevikManager.getInstance();
        manager.sdk = Dorrevik.getInstance();
        manager.sdk.showDorrevikIconAfterLogined(true);
        manager.sdk.setInitLocation(1);
        // The manager itself is registered as the SDK's logout listener.
        manager.sdk.setLogoutListener(manager);
        // sdkReady is set only after the SDK has been configured above.
        if (manager.sdk != null) {
            manager.sdkReady = true;
            // a login requested before the SDK was ready is run now
            if (manager.pendingLogin) {
                manager.login(manager.loginListener);
            }
        }
        // The base initialisation runs last, after the ready flag is set and any pending login has
        // been started.
        super.initDorrevik();
    }

    @Override
    public void createPage() {
        gameEngine = new TimeLimitedTask();
    }

    @Override
    public void createLabel() {
        splashView = new SplashView(this);
    }

    @Override
    public void createPurchaseManager() {
        serverConfig = new PurchaseController();
    }

    @Override
    public void handleNativeEvent(String name, String data) {
        // Only reportUserEnterServer is handled; other event names are ignored. A new_user value
        // of 1 selects event id 2, and anything else selects 1. A missing key reads as 0, so it
        // also selects 1. For example, {"new_user":1} submits 2.
        if (name.equals("reportUserEnterServer")) {
            JSONObject object = JSON.parseObject(data);
            int newUser = object.getIntValue("new_user");
            int eventId = 1;
            if (newUser == 1) {
                eventId = 2;
            }
            DorrevikManager.getInstance().submitRoleData(eventId, object);
        }
    }

    @Override
    public void initUiLayers() {
        hideSystemUi();
    }

    @Override
    public void onResume() {
        // The SDK is null after exitGame, so resume and pause are skipped from then on.
        Dorrevik dorrevik = DorrevikManager.getInstance().sdk;
        if (dorrevik != null) {
            dorrevik.resume(GameActivity.instance);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        Dorrevik dorrevik = DorrevikManager.getInstance().sdk;
        if (dorrevik != null) {
            dorrevik.pause();
        }
        super.onPause();
    }

    @Override
    public void showExitDialog() {
        DorrevikManager manager = DorrevikManager.getInstance();
        // The SDK hosts the exit dialog on manager.activity, and a LogoutCallback bound to the
        // manager handles the outcome.
        manager.sdk.openExitDialog(manager.activity, new LogoutCallback(manager));
    }

    @Override
    public void exitGame() {
        DorrevikManager manager = DorrevikManager.getInstance();
        // The SDK is destroyed and cleared before the base exit runs, so later onResume and
        // onPause calls skip it.
        if (manager.sdk != null) {
            manager.sdk.destroy();
            manager.sdk = null;
        }
        super.exitGame();
    }
}
