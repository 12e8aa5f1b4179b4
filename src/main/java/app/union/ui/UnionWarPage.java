/*
 * Shows the union war screen: a join or cancel button, a rule button, a preview button, a red tip
 * marker and a countdown. The war data is read from session key 5001, and every screen decision
 * reads only its first item, its war state, enrolled flag, leader name and remaining millis.
 * SlowTimer calls update on this observer, which redraws the countdown and lowers the remaining
 * time by 1000 ms each call. For some states, a countdown that reaches zero causes the data to be
 * refetched, guarded by the refreshing flag. Enrolling or cancelling goes through a confirmation
 * dialog and request 5050. onShow and onHide, and also onSuspend, switch the host's background and
 * overlay.
 */
package app.union.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.game.PlayerInfo;
import app.net.legacy.TorvaNorInfo;
import app.net.legacy.TorvaNorRankItem;
import app.net.legacy.CityDataPacket;
import app.net.legacy.UnionEnrollResponse;
import app.ui.util2.UiUtils;
import app.battle.hud.BattleHud;
import app.ui.window.AbstractWindow;
import app.battle.ui.ReconnectTask;
import timer.SlowTimer;
import app.util.TextHelper;

import java.util.Observable;
import java.util.Observer;

public class UnionWarPage extends AbstractWindow implements Observer {

    public Button ruleButton;
    public ImageView redTip;
    public Button previewButton;
    public Button joinButton;
    public TextView countdownView;
    /**
     * Replaced wholesale when a refetch succeeds. Listeners that read warData at click time see
     * the new object, while values captured earlier do not.
     */
    public TorvaNorInfo warData;

    /**
     * Set while a refetch of the war data is pending. While it is set, update() returns at once,
     * so no second request goes out. It is cleared when the response arrives, whatever its status.
     */
    public boolean refreshing;

    public UnionWarPage(GameActivity context) {
        super(context, null);
        this.warData = (TorvaNorInfo) GameSession.instance.getData(5001);
        // This is the only place the page registers with SlowTimer, and onSuspend is the only
        // place it is removed.
        SlowTimer.getInstance().registerObserver(0x40, this);
    }

    @Override
    public void onHide() {
        this.host.restoreBackground();
        this.host.hideOverlay();
    }

    @Override
    public void onShow() {
        this.host.backgroundView.setBackgroundResource(R.drawable.union_war_bg);
        this.host.showBackground();
        this.host.showOverlay();
    }

    @Override
    public void update(Observable observable, Object arg) {
        if (refreshing) {
            return;
        }
        // Case trace: if remainMillis is positive, the label plus the formatted time is shown and
        // the count drops by 1000. If it is zero or less in states 2, 3 or -1, the count keeps
        // falling and the text shows the rest of a 24-hour day. Otherwise, a refetch starts.
        TorvaNorRankItem myItem = warData.items.get(0);
        if (myItem.remainMillis > 0) {
            if (myItem.warState == 2 || myItem.warState == 3 || myItem.warState == -1) {
                TextHelper.appendFormattedTime(myItem.remainMillis,
                        new StringBuilder().append(activity.getResources().getString(R.string.nv01s736)), countdownView);
            } else {
                TextHelper.appendFormattedTime(myItem.remainMillis,
                        new StringBuilder().append(activity.getResources().getString(R.string.nv01s726)), countdownView);
            }
            myItem.remainMillis -= 1000;
        } else {
            if (myItem.warState == 2 || myItem.warState == 3 || myItem.warState == -1) {
                countdownView.setText(activity.getResources().getString(R.string.nv01s736)
                        + UiUtils.formatRemainTime(86400000L - Math.abs(myItem.remainMillis)));
                myItem.remainMillis -= 1000;
            } else {
                // The flag is set before the request goes out, so timer ticks that arrive while
                // the request is pending do not start another fetch.
                refreshing = true;
                GameSession.instance.request(false, new RequestCallback() {
                    @Override
                    public void onTaskComplete(RequestTask response) {
                        // Cleared before the status is checked, so a failed response still lets
                        // the next tick try again. The countdown itself is redrawn on the next
                        // tick, from the new data.
                        refreshing = false;
                        if (response.errorCode == 1) {
                            warData = (TorvaNorInfo) response;
                            TorvaNorRankItem myItem = warData.items.get(0);
                            if (myItem.enrolled) {
                                joinButton.setText(R.string.team_enroll_cancel);
                            } else {
                                joinButton.setText(R.string.unionwar_war);
                            }
                            // As in createContentView, the button is enabled only in war state 0.
                            // Text and enabled state are updated here, but the background is not.
                            joinButton.setEnabled(myItem.warState == 0);
                        }
                    }
                }, 5001);
            }
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public View createContentView() {
        View contentView = View.inflate(activity, R.layout.union_war_content_layout, null);
        joinButton = (Button) contentView.findViewById(R.id.union_war_join);
        final TorvaNorRankItem myItem = warData.items.get(0);
        // Button look by state: in state 0 it reads cancel (red) if enrolled, or join (yellow) if
        // not. In state 1 it shows its own red text. Every other state gets one text and keeps the
        // layout's background.
        if (myItem.warState == 0) {
            if (myItem.enrolled) {
                joinButton.setText(R.string.team_enroll_cancel);
                joinButton.setBackgroundResource(R.drawable.button_selector_alert_red);
            } else {
                joinButton.setText(R.string.unionwar_war);
                joinButton.setBackgroundResource(R.drawable.button_selector_alert_yellow);
            }
        } else if (myItem.warState == 1) {
            joinButton.setText(R.string.S10335);
            joinButton.setBackgroundResource(R.drawable.button_selector_alert_red);
        } else {
            joinButton.setText(R.string.nv01s664);
        }
        final PlayerInfo playerInfo = (PlayerInfo) GameSession.instance.getData(1017);
        // Clicks only work in state 0, although the button text is still chosen for the other
        // states.
        joinButton.setEnabled(myItem.warState == 0);
        joinButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                // only the union commander may enroll
                if (!playerInfo.playerName.equals(myItem.leaderName)) {
                    BattleHud.getInstance().toast.show(R.string.nv01s732);
                    return;
                }
                // Both branches send the same request, 5050. They differ only in the confirmation
                // text and the final toast. The new enrolled state always comes from the
                // response's joined flag, not from which branch ran.
                if (warData.items.get(0).enrolled) {
                    GameUiUtils.showConfirmDialog(R.string.nv01s657,
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    GameSession.instance.request(false,
                                            new RequestCallback() {

                                                @Override
                                                public void onTaskComplete(RequestTask response) {
                                                    TorvaNorRankItem item = warData.items.get(0);
                                                    // The response is cast to UnionEnrollResponse
                                                    // without a status check, and the result is written
                                                    // into whatever first item warData holds when the
                                                    // response arrives.
                                                    item.enrolled = ((UnionEnrollResponse) response).joined;
                                                    joinButton.setText(item.enrolled ? R.string.team_enroll_cancel
                                                            : R.string.unionwar_war);
                                                    joinButton.setBackgroundResource(((UnionEnrollResponse) response).joined ? R.drawable.button_selector_alert_red
                                                            : R.drawable.button_selector_alert_yellow);
                                                    BattleHud.getInstance().toast.show(R.string.nv01s659);
                                                }

                                            }, 5050);
                                }
                            });
                } else {
                    GameUiUtils.showConfirmDialog(R.string.nv01s658, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            GameSession.instance.request(false,
                                    new RequestCallback() {

                                        @Override
                                        public void onTaskComplete(RequestTask response) {
                                            TorvaNorRankItem item = warData.items.get(0);
                                            item.enrolled = ((UnionEnrollResponse) response).joined;
                                            joinButton.setText(item.enrolled ? R.string.team_enroll_cancel
                                                    : R.string.unionwar_war);
                                            joinButton.setBackgroundResource(((UnionEnrollResponse) response).joined ? R.drawable.button_selector_alert_red
                                                    : R.drawable.button_selector_alert_yellow);
                                            BattleHud.getInstance().toast.show(R.string.nv01s660);
                                        }
                                    }, 5050);
                        }
                    });
                }
            }
        });
        return contentView;
    }

    @Override
    public View createBottomView() {
        View bottom = View.inflate(activity, R.layout.union_war_bottom_layout, null);
        ruleButton = (Button) bottom.findViewById(R.id.union_war_rule);
        redTip = (ImageView) bottom.findViewById(R.id.red_tip);
        previewButton = (Button) bottom.findViewById(R.id.union_war_preview);
        countdownView = (TextView) bottom.findViewById(R.id.union_war_countdown);
        // The red tip is shown if any tech entry with level 0 has cost at least equal to cooldown.
        // For example, level 0 with cost 5 and cooldown 3 shows it. The loop stops at the first
        // match, so redNum is only ever 0 or 1.
        CityDataPacket packet = (CityDataPacket) GameSession.instance.getData(5055);
        int redNum = 0;
        int size = packet.techs.size();
        for (int i = 0; i < size; i++) {
            CityDataPacket.CityItem item = packet.techs.get(i);
            if (item.level == 0) {
                if (item.cost >= item.cooldown) {
                    redNum = 1;
                    break;
                }
            }
        }
        if (redNum > 0) {
            redTip.setVisibility(View.VISIBLE);
        } else {
            redTip.setVisibility(View.GONE);
        }

        TorvaNorRankItem myItem = warData.items.get(0);

        // Draws the first countdown text using the same state and sign rules as update, but does
        // not lower remainMillis. For states other than 2, 3 and -1, the value is passed on as it
        // is, even when it is zero or less.
        if (myItem.warState == 2 || myItem.warState == 3 || myItem.warState == -1) {
            if (myItem.remainMillis > 0) {
                TextHelper.appendFormattedTime(myItem.remainMillis, new StringBuilder().append(
                        activity.getResources().getString(R.string.nv01s736)), countdownView);
            } else {
                countdownView.setText(activity.getResources().getString(R.string.nv01s736)
                        + (UiUtils.formatRemainTime(86400000L - Math.abs(myItem.remainMillis))));
            }
        } else {
            TextHelper.appendFormattedTime(myItem.remainMillis,
                    new StringBuilder().append(activity.getResources().getString(R.string.nv01s726)),
                    countdownView);
        }
        ruleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                 // Both bottom buttons send a ReconnectTask tied to this page. The only difference
                 // is the byte: 4 for rules, -1 for preview.
                 new ReconnectTask(UnionWarPage.this, (byte)4).sendRequest();
            }
        });
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ReconnectTask(UnionWarPage.this, (byte)-1).sendRequest();
            }
        });
        return bottom;
    }

    @Override
    public void onSuspend() {
        // Stops the timer callbacks, so no countdown ticks or refetches happen after this. It also
        // restores the host background and overlay, as onHide does.
        SlowTimer.getInstance().deleteObserver(this);
        this.host.restoreBackground();
        this.host.hideOverlay();
    }

    @Override
    public void onResume() {

    }
}
