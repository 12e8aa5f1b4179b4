package com.belleria.war2victory.dorrevik;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorrevik.Dorrevik;
import com.belleria.war2victory.activity.GameActivity;

import app.core.manager.MessageFactory;
import app.login.sdk.DorrevikManager;
import app.login.sdk.LoginSuccessCallback;
import app.ui.label.GuardedLabel;
import app.message.MessageCache;
import app.login.pay.PurchaseManager;
import app.login.pay.ShopGatePage;

public class GameActivityDorrevik extends GameActivity {
    @Override
    public void initDorrevik() {
        if (MessageFactory.instance == null) {
            MessageFactory.instance = new MessageFactory();
        }
        MessageFactory.instance.cache = new MessageCache();
        DorrevikManager manager = DorrevikManager.getInstance();
        manager.dorrevik = Dorrevik.getInstance();
        manager.dorrevik.showDorrevikIconAfterLogined(true);
        manager.dorrevik.setInitLocation(1);
        manager.dorrevik.setLogoutListener(manager);
        if (manager.dorrevik != null) {
            manager.sdkReady = true;
            // a login requested before the SDK was ready is run now
            if (manager.loginRequested) {
                manager.login(manager.pendingLogin);
            }
        }
        super.initDorrevik();
    }

    @Override
    public void createPage() {
        page = new ShopGatePage();
    }

    @Override
    public void createLabel() {
        label = new GuardedLabel(this);
    }

    @Override
    public void createPurchaseManager() {
        purchaseManager = new PurchaseManager();
    }

    @Override
    public void handleNativeEvent(String name, String data) {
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
    public void onResume() {
        Dorrevik dorrevik = DorrevikManager.getInstance().dorrevik;
        if (dorrevik != null) {
            dorrevik.resume(GameActivity.current);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        Dorrevik dorrevik = DorrevikManager.getInstance().dorrevik;
        if (dorrevik != null) {
            dorrevik.pause();
        }
        super.onPause();
    }

    @Override
    public void showExitDialog() {
        DorrevikManager manager = DorrevikManager.getInstance();
        manager.dorrevik.openExitDialog(manager.activity, new LoginSuccessCallback(manager));
    }

    @Override
    public void exitGame() {
        DorrevikManager manager = DorrevikManager.getInstance();
        if (manager.dorrevik != null) {
            manager.dorrevik.destroy();
            manager.dorrevik = null;
        }
        super.exitGame();
    }
}
