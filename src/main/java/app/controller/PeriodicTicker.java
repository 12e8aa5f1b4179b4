/*
 * Observes the slow timer and also serves as the callback for the cached 26002 packet and for its
 * own requests. Each update counts ticks toward a leave-message reply poll. Unless loading is
 * shown or phase is 0, it then counts toward the current phase's delay and sends that phase's
 * requests. A 26002 reply clears the pending request groups, hides alerts and a window, and shows
 * a dialog whose button hands the packet value to the game engine. A 2026 reply reloads resource
 * data and refreshes the dialog panel.
 */
package app.controller;

import android.content.Context;
import android.view.View;

import com.sobot.chat.ZCSobotApi;
import com.belleria.war2victory.activity.GameActivity;

import app.ui.util.GameUiUtils;
import app.resource.ResourceTicker;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.net.packet.NamedValuePacket;
import app.support.LeaveMessageCallback;
import timer.SlowTimer;
import app.alert.GameAlertManager;
import app.ui.window.WindowHost;

import java.util.Observable;
import java.util.Observer;

public class PeriodicTicker implements Observer, RequestCallback {
    /**
     * Ticks between sends, indexed by phase: phase 1 sends every 40 ticks and phase 2 every 50.
     * Index 0 is never read because phase 0 returns early, and phase must stay within 0 to 2 to
     * index this array.
     */
    public static final int[] DELAYS = {0, 40, 50};

    public GameSession dispatcher;
    public GameActivity activity;
    public WindowHost uiController;
    public int tickCounter = 0;
    public byte phase = 0;
    public int refreshCounter = 0;

    public PeriodicTicker() {
        dispatcher = GameSession.INSTANCE;
        activity = GameActivity.instance;
        uiController = activity.windowManager;
        ((NamedValuePacket) dispatcher.getTask(26002)).callback = this;
        SlowTimer.getInstance().registerObserver(0, this);
    }

    public void onTaskComplete(RequestTask response) {
        switch (response.protocolId) {
            case 26002:
                // Declared final so the click listener below can read it.
                final NamedValuePacket packet = (NamedValuePacket) response;
                activity.hideLoading();
                dispatcher.requestGroups.clear();
                GameAlertManager.hide();
                uiController.closeWindow();
                GameUiUtils.showMessageDialog(packet.label, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.gameEngine.handleValue(packet.value);
                    }
                });
                break;

            case 2026:
                ResourceTicker.getInstance().load();
                game.ui.resource.DialogPanel.getInstance().refresh();
                break;
        }
    }

    public void update(Observable observable, Object data) {
        ++refreshCounter;
        // The poll runs every 65 timer ticks whatever the loading state or phase, because it comes
        // before those checks.
        if (refreshCounter >= 65) {
            refreshCounter = 0;
            Context context = activity.getApplicationContext();
            ZCSobotApi.getLastLeaveReplyMessage(context, GameUiUtils.getVersionString(), new LeaveMessageCallback(context));
        }
        // While loading is shown, tickCounter pauses rather than resets, so counting resumes where
        // it stopped once loading ends.
        if (activity.isLoading) return;

        if (phase == 0) return;
        ++tickCounter;
        if (tickCounter < DELAYS[phase]) return;
        // The counter is reset before sending, so in phase 1 the next send comes 40 ticks later.
        tickCounter = 0;

        switch (phase) {
            case 1:
                dispatcher.sendIdsWithFlag(false, this,
                        1, 2026, 1005);
                break;

            case 2:
                dispatcher.sendIdsWithFlag(false, this,
                        1);
                break;
        }
    }

}
