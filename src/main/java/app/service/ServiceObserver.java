/*
 * Runs recurring client-side work and reacts to two server messages. The constructor registers the
 * object as the listener for rejection event 26002 and with the tick registry, so update is called
 * on each tick. Each tick counts toward a poll of the support-chat SDK for offline replies. While
 * the activity is not paused, a nonzero phase also counts ticks toward a phase-specific server
 * request. onEvent refreshes account data on 2026 and, on a rejection, tears down the UI and shows
 * an alert that navigates to the message's link.
 */
package app.service;

import android.content.Context;
import android.view.View;

import com.sobot.chat.ZCSobotApi;
import com.belleria.war2victory.activity.GameActivity;

import app.common.Dialogs;
import app.core.tick.TickerRegistry;
import app.pay.AccountData;
import app.support.LeaveReplyCallback;
import app.ui.window.account.AccountView;
import app.ui.window.WindowHost;
import app.ui.window.dialog.ConfirmDialog;
import game.net.handler.EventListener;
import game.net.handler.GameConnectionHandler;
import game.net.handler.GameEvent;
import game.net.handler.notice.RejectionEvent;

import java.util.Observable;
import java.util.Observer;

public class ServiceObserver implements Observer, EventListener {

    public int tickCounter = 0;

    public static final int[] stepThresholds;

    static {
        // Indexed by phase: phase 1 waits 40 ticks and phase 2 waits 50. Entry 0 is never read,
        // because phase 0 skips the countdown.
        stepThresholds = new int[] { 0, 40, 50 };
    }

    public byte phase = (byte)0;

    public int refreshCounter = 0;
    public WindowHost panel;
    public GameConnectionHandler controller;
    public GameActivity activity;

    public ServiceObserver() {
        super();

        controller = GameConnectionHandler.INSTANCE;
        activity = GameActivity.instance;
        panel = activity.windowManager;
        ((RejectionEvent)controller.getEvent(26002)).listener = this;
        TickerRegistry.getInstance().register(0, this);
    }

    @Override
    public void onEvent(GameEvent evt) {
        switch (evt.what) {
            case 2026:
                AccountData.getInstance().refresh();
                AccountView.getInstance().refresh();
                break;
            case 26002:
                final RejectionEvent message = (RejectionEvent) evt;
                activity.hideLoading();
                // Pending requests, dialogs and windows are cleared before the alert so that it is
                // the only UI left.
                controller.pendingEvents.clear();
                ConfirmDialog.dismissAll();
                panel.closeAll();
                // message is final so the anonymous listener can read its link when the alert
                // button is pressed.
                Dialogs.showAlert(message.text, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.navigator.navigate(message.link);
                    }
                });
                break;
        }
    }

    @Override
    public void update(Observable t, Object arg) {
        // The support poll runs on the 65th call, then the counter starts over.
        int lastLeaveReplyMessageInterval = 65;

        // Polls the support service for offline replies every few ticks.
        ++refreshCounter;
        if (refreshCounter >= lastLeaveReplyMessageInterval) {
            refreshCounter = 0;

            Context context = activity.getApplicationContext();
            ZCSobotApi.getLastLeaveReplyMessage(
                    context, Dialogs.getPartnerId(),
                    new LeaveReplyCallback(context));
        }

        // The pause check comes after the support poll, so polling continues while paused but
        // phase requests do not.
        if (activity.paused) {
            return;
        }

        // Phase 0 does no countdown. Any other phase counts ticks and resets the counter on
        // reaching its threshold.
        if (phase != (byte)0) {
            ++tickCounter;
            // For example, in phase 1 the 40th unpaused tick resets tickCounter to 0 and sends the
            // request.
            if (tickCounter >= stepThresholds[phase]) {
                tickCounter = 0;
                if (phase == (byte)1) {
                    // Phase 1 also asks for messages 2026 and 1005; 2026 comes back into onEvent
                    // and refreshes account data.
                    controller.request(false, this, 1, 2026, 1005);
                    return;
                }

                if (phase != (byte)2) {
                    return;
                }

                controller.request(false, this, 1);
                return;
            }

            return;
        }
    }

}
