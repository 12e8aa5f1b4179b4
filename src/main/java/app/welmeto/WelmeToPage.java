/*
 * Renders a staged event timeline and keeps it ticking. refreshStage turns the stats packet's
 * boundary times into an event-time position, chooses one of seven state codes, highlights the
 * matching stage marker and countdown, and configures the main button. The window registers itself
 * with SlowTimer under key 72 in createBottomView and unregisters in onSuspend, so update runs on
 * each timer tick. Each tick redraws the countdown; when a boundary passes, update either re-runs
 * refreshStage directly or first re-requests key 29003 and then refreshes. ButtonClickListener
 * acts on whichever state refreshStage last chose.
 */
package app.welmeto;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.game.client.image.request.game.PlayerInfo;
import app.net.legacy.TorvaNorInfo;
import app.net.packet.StatsPacket;
import app.protocol.group.GroupInfo;
import app.protocol.group.GroupMessage;
import ui.ServerTimeView;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;
import app.ui.window.AbstractWindow;
import timer.SlowTimer;

import java.util.Observable;
import java.util.Observer;

public class WelmeToPage extends AbstractWindow implements Observer {
    public TextView stage1Date;
    public TextView stage21Title;
    public TextView stage2Date;
    public TextView stage22Title;
    public TextView stage3Date;
    public TextView stage31Title;
    public TextView stage4Date;
    public ImageView stage1Mark;
    public ImageView stage21Mark;
    public ImageView stage2Mark;
    public ImageView stage22Mark;
    public ImageView stage3Mark;
    public ImageView stage31Mark;
    public ImageView stage4Mark;
    public TextView remainText;
    public TextView eligibilityText;
    public Button mainButton;
    public Button lookButton;
    public ImageView buttonTip;
    /**
     * Taken once in the constructor; refreshStage and update compute all times from this
     * reference, while the click listener reads key 26042 from the session again on each click.
     */
    public StatsPacket clashData;
    /**
     * State code set only by refreshStage: 1 before valueC, 2 to 4 between valueC and valueD, 5
     * and 6 between valueD and valueE, 7 between valueE and valueF; update and the click listener
     * both switch on it.
     */
    public byte state;
    /**
     * End of the current major stage (valueC, valueD, valueE or valueF); update re-runs
     * refreshStage once event time passes it.
     */
    public long targetTime;

    /**
     * True while a 29003 request started by update is in flight, so later ticks skip all work
     * until the callback has refreshed and cleared it.
     */
    public boolean busy;
    public ButtonClickListener clickListener;

    public WelmeToPage(GameActivity activity) {
        super(activity, null);
        // The cast assumes the session holds a StatsPacket under this key before the window is
        // built; every later time calculation reads this object.
        this.clashData = (StatsPacket) GameSession.INSTANCE.getData(26042);
    }

    @Override
    public View createBottomView() {
        // 底部栏
        View bottom = View.inflate(activity, R.layout.blade_clash_main_bottom, null);
        lookButton = (Button) bottom.findViewById(R.id.blade_clash_look);
        Button rewards = (Button) bottom.findViewById(R.id.blade_clash_rewards);
        Button rules = (Button) bottom.findViewById(R.id.blade_clash_rules);
        lookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                host.showPage(new WelmeToTeamPage(activity, WelmeToPage.this));
            }
        });
        rewards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                host.showPage(new RewardsTabContainer(WelmeToPage.this));
            }
        });
        rules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                host.showPage(new RulesTab(activity, WelmeToPage.this));
            }
        });
        // refreshStage writes to the views bound in createContentView, so that method must already
        // have run; timer ticks start only after this first full refresh.
        refreshStage();
        SlowTimer.getInstance().registerObserver(72, this);
        return bottom;
    }

    @Override
    public View createContentView() {
        // 主内容
        View main = View.inflate(activity, R.layout.blade_clash_main_layout, null);
        stage1Date = (TextView) main.findViewById(R.id.blade_clash_stage_1_date);
        stage21Title = (TextView) main.findViewById(R.id.blade_clash_stage_2_1_title);
        stage2Date = (TextView) main.findViewById(R.id.blade_clash_stage_2_date);
        stage22Title = (TextView) main.findViewById(R.id.blade_clash_stage_2_2_title);
        stage3Date = (TextView) main.findViewById(R.id.blade_clash_stage_3_date);
        stage31Title = (TextView) main.findViewById(R.id.blade_clash_stage_3_1_title);
        stage4Date = (TextView) main.findViewById(R.id.blade_clash_stage_4_date);
        stage1Mark = (ImageView) main.findViewById(R.id.blade_clash_stage_1_mark);
        stage21Mark = (ImageView) main.findViewById(R.id.blade_clash_stage_2_1_mark);
        stage2Mark = (ImageView) main.findViewById(R.id.blade_clash_stage_2_mark);
        stage22Mark = (ImageView) main.findViewById(R.id.blade_clash_stage_2_2_mark);
        stage3Mark = (ImageView) main.findViewById(R.id.blade_clash_stage_3_mark);
        stage31Mark = (ImageView) main.findViewById(R.id.blade_clash_stage_3_1_mark);
        stage4Mark = (ImageView) main.findViewById(R.id.blade_clash_stage_4_mark);
        remainText = (TextView) main.findViewById(R.id.blade_clash_stage_remain);

        eligibilityText = (TextView) main.findViewById(R.id.blade_clash_eligibility_des);
        mainButton = (Button) main.findViewById(R.id.blade_clash_main_button);
        buttonTip = (ImageView) main.findViewById(R.id.blade_clash_button_tip);
        return main;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onShow() {
        host.backgroundView.setBackgroundResource(R.drawable.blade_clash_home_page_bg);
        host.refreshBackground();
        host.refreshLayout();
    }

    @Override
    public void onHide() {
        host.restoreBackground();
        host.restoreLayout();
    }

    @Override
    public void onSuspend() {
        // Stops the per-tick update calls; without this the window would keep rewriting its views
        // and sending requests while suspended.
        SlowTimer.getInstance().unregisterObserver(72);
        host.restoreBackground();
        host.restoreLayout();
    }

    /**
     * Rebuilds the whole page from scratch on each call: first it resets every marker, text and
     * colour, then exactly one branch below re-applies the active stage, so repeated calls never
     * leave an older highlight behind.
     */
    public final void refreshStage() {
        buttonTip.setVisibility(View.GONE);
        remainText.setText("");
        eligibilityText.setText("");
        stage4Mark.setVisibility(View.INVISIBLE);
        stage3Mark.setVisibility(View.INVISIBLE);
        stage31Mark.setVisibility(View.INVISIBLE);
        stage1Mark.setVisibility(View.INVISIBLE);
        stage2Mark.setVisibility(View.INVISIBLE);
        stage22Mark.setVisibility(View.INVISIBLE);
        stage21Mark.setVisibility(View.INVISIBLE);
        lookButton.setVisibility(View.GONE);
        TorvaNorInfo clanInfo = (TorvaNorInfo) GameSession.INSTANCE.getData(5001);
        PlayerInfo playerInfo = (PlayerInfo) GameSession.INSTANCE.getData(1017);
        GroupMessage teamInfo = (GroupMessage) GameSession.INSTANCE.getData(29003);
        // Colours go back to white so that only the stage chosen below ends up gold.
        stage1Date.setTextColor(activity.getResources().getColor(R.color.white));
        stage21Title.setTextColor(activity.getResources().getColor(R.color.white));
        stage2Date.setTextColor(activity.getResources().getColor(R.color.white));
        stage22Title.setTextColor(activity.getResources().getColor(R.color.white));
        stage3Date.setTextColor(activity.getResources().getColor(R.color.white));
        stage31Title.setTextColor(activity.getResources().getColor(R.color.white));
        stage4Date.setTextColor(activity.getResources().getColor(R.color.white));
        stage1Date.setText(String.format(activity.getString(R.string.bc_stage1), UiUtils.formatDateShort(clashData.valueB)));
        stage21Title.setText(R.string.bc_stage2_1);
        // The stage 2 date shows valueC plus the 5 * 60 * 1000 window, which is the end of state 2
        // rather than valueC itself.
        stage2Date.setText(String.format(activity.getString(R.string.bc_stage2), UiUtils.formatDateShort(clashData.valueC + 5 * 60 * 1000L)));
        stage22Title.setText(R.string.bc_stage2_2);
        stage3Date.setText(String.format(activity.getString(R.string.bc_stage3), UiUtils.formatDateShort(clashData.valueD)));
        stage31Title.setText(R.string.bc_stage3_1);
        stage4Date.setText(String.format(activity.getString(R.string.bc_stage4), UiUtils.formatDateShort(clashData.valueE)));
        // event time: packet time advanced by the server time elapsed since it arrived
        long currentTime = clashData.valueA + ServerTimeView.currentServerTime() - clashData.startTime;
        // A new listener on each pass; it reads the outer state field at click time, so it always
        // acts on the latest refresh.
        clickListener = new ButtonClickListener();
        // Boundaries are tested in ascending order, so the first match wins. For example, with
        // valueC = 1000000, valueG = 600000 and event time 1200000 (below valueD), the second
        // branch is taken with state 2.
        if (currentTime < clashData.valueC) {
            state = 1;
            targetTime = clashData.valueC;
            stage1Mark.setVisibility(View.VISIBLE);
            stage1Date.setTextColor(activity.getResources().getColor(R.color.blade_clash_gold));
            mainButton.setVisibility(View.GONE);
            eligibilityText.setText(String.format(activity.getString(R.string.bc_eligibility), clashData.flags));
            remainText.setText(String.format(activity.getString(R.string.bc_remain_s1), UiUtils.formatHms(targetTime - currentTime)));
        } else if (currentTime < clashData.valueD) {
            targetTime = clashData.valueD;
            eligibilityText.setText("");
            mainButton.setVisibility(View.VISIBLE);
            // State 2 covers the first 300000 after valueC. In the example, 1200000 - 1000000 =
            // 200000 < 300000, leaving 1300000 - 1200000 = 100000 on the countdown; the button
            // stays disabled.
            if (currentTime - clashData.valueC < 5 * 60 * 1000L) {
                state = 2;
                stage21Mark.setVisibility(View.VISIBLE);
                stage21Title.setTextColor(activity.getResources().getColor(R.color.blade_clash_gold));
                remainText.setText(String.format(activity.getString(R.string.bc_remain_s2_1), UiUtils.formatHms(clashData.valueC + 5 * 60 * 1000L - currentTime)));
                mainButton.setText(R.string.bc_eligibility_confirm);
                mainButton.setEnabled(false);
            } else {
                // After the fixed window, valueC + valueG splits sign-up (state 3) from the later
                // phase (state 4). At 1400000 the test 1400000 >= 1600000 fails, so state 3 shows
                // 200000 remaining. If valueG is below 300000, state 3 is never reached because
                // the state 2 test above catches it first.
                if (currentTime >= clashData.valueC + clashData.valueG) {
                    state = 4;
                    stage22Mark.setVisibility(View.VISIBLE);
                    stage22Title.setTextColor(activity.getResources().getColor(R.color.blade_clash_gold));
                    remainText.setText(String.format(activity.getString(R.string.bc_remain_s2_2), UiUtils.formatHms(targetTime - currentTime)));
                    mainButton.setEnabled(true);
                    mainButton.setText(R.string.bc_look);
                    // Looks for the group whose gid equals ServerConfig.retryDeadline; the tip
                    // shows only when that group's flagByte is 0. If no group matches, the tip
                    // stays GONE from the reset and the button keeps the bc_look text.
                    for (int i = 0; i < teamInfo.groups.size(); i++) {
                        GroupInfo team = teamInfo.groups.get(i);
                        if (team.gid == ServerConfig.retryDeadline) {
                            buttonTip.setVisibility(team.flagByte == 0 ? View.VISIBLE : View.GONE);
                            mainButton.setText(R.string.bc_stage2_2);
                            // Mirrors the tip's visibility onto the red indicator in the BattleHud
                            // layout, so both stay in step.
                            BattleHud.getInstance().welmeToLayout.findViewById(R.id.blade_clash_red).setVisibility(buttonTip.getVisibility());
                            break;
                        }
                    }
                    mainButton.setOnClickListener(clickListener);
                } else {
                    state = 3;
                    stage2Mark.setVisibility(View.VISIBLE);
                    stage2Date.setTextColor(activity.getResources().getColor(R.color.blade_clash_gold));
                    remainText.setText(String.format(activity.getString(R.string.bc_remain_s2), UiUtils.formatHms(clashData.valueC + clashData.valueG - currentTime)));
                    mainButton.setEnabled(true);
                    mainButton.setText(R.string.bc_signup);
                    // Only when the first clan item's leaderName equals the player's name and
                    // groupType is 1 does the tip appear. Any group with gid other than -1 hides
                    // it again and switches the label to modify members; the HUD indicator is only
                    // updated inside this check.
                    if (clanInfo.items.get(0).leaderName.equals(playerInfo.name) && teamInfo.groupType == 1) {
                        buttonTip.setVisibility(View.VISIBLE);
                        for (int i = 0; i < teamInfo.groups.size(); i++) {
                            GroupInfo team = teamInfo.groups.get(i);
                            if (team.gid != -1L) {
                                buttonTip.setVisibility(View.GONE);
                                mainButton.setText(R.string.bc_modify_members);
                                break;
                            }
                        }
                        BattleHud.getInstance().welmeToLayout.findViewById(R.id.blade_clash_red).setVisibility(buttonTip.getVisibility());
                    }
                    mainButton.setOnClickListener(clickListener);
                }
                // Applies to both states 3 and 4 and overrides their label. The listener has
                // already been set, but the disabled button cannot fire it.
                if (!teamInfo.hasGroups()) {
                    mainButton.setEnabled(false);
                    mainButton.setText(R.string.bc_not_join);
                }
            }
        } else if (currentTime < clashData.valueE) {
            // From valueD onward the HUD indicator is always hidden, whatever the earlier stage
            // set.
            BattleHud.getInstance().welmeToLayout.findViewById(R.id.blade_clash_red).setVisibility(View.GONE);
            targetTime = clashData.valueE;
            eligibilityText.setText("");
            mainButton.setVisibility(View.VISIBLE);
            lookButton.setVisibility(View.VISIBLE);
            // valueD + valueH splits matching (state 5, button disabled) from the enemy view
            // (state 6, clickable).
            if (currentTime < clashData.valueD + clashData.valueH) {
                state = 5;
                stage3Mark.setVisibility(View.VISIBLE);
                stage3Date.setTextColor(activity.getResources().getColor(R.color.blade_clash_gold));
                remainText.setText(String.format(activity.getString(R.string.bc_remain_s3), UiUtils.formatHms(clashData.valueD + clashData.valueH - currentTime)));
                mainButton.setEnabled(false);
                mainButton.setText(R.string.bc_matching);
            } else {
                state = 6;
                stage31Mark.setVisibility(View.VISIBLE);
                stage31Title.setTextColor(activity.getResources().getColor(R.color.blade_clash_gold));
                remainText.setText(String.format(activity.getString(R.string.bc_remain_s3_1), UiUtils.formatHms(targetTime - currentTime)));
                mainButton.setEnabled(true);
                mainButton.setText(R.string.bc_enemy);
                mainButton.setOnClickListener(clickListener);
            }
            if (!teamInfo.hasGroups()) {
                lookButton.setVisibility(View.GONE);
                mainButton.setEnabled(false);
                mainButton.setText(R.string.bc_not_join);
            }
        } else if (currentTime < clashData.valueF) {
            BattleHud.getInstance().welmeToLayout.findViewById(R.id.blade_clash_red).setVisibility(View.GONE);
            state = 7;
            targetTime = clashData.valueF;
            lookButton.setVisibility(View.VISIBLE);
            stage4Mark.setVisibility(View.VISIBLE);
            stage4Date.setTextColor(activity.getResources().getColor(R.color.blade_clash_gold));
            remainText.setText(String.format(activity.getString(R.string.bc_remain_s4), UiUtils.formatHms(targetTime - currentTime)));
            mainButton.setVisibility(View.VISIBLE);
            mainButton.setEnabled(true);
            mainButton.setText(R.string.bc_go);
            mainButton.setOnClickListener(clickListener);
            if (!teamInfo.hasGroups()) {
                lookButton.setVisibility(View.GONE);
                mainButton.setEnabled(false);
                mainButton.setText(R.string.bc_not_join);
            }
        }
    }

    /**
     * Sets label, tip and enabled flag together; it does not touch the HUD indicator or the click
     * listener.
     */
    public void setButtonState(int txtID, boolean hasTip, boolean canClick) {
        mainButton.setText(txtID);
        buttonTip.setVisibility(hasTip ? View.VISIBLE : View.GONE);
        mainButton.setEnabled(canClick);
    }

    /**
     * Click handling for the main button; refreshStage only attaches it in states 3, 4, 6 and 7.
     */
    public class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            StatsPacket clashData = (StatsPacket) GameSession.INSTANCE.getData(26042);
            // Mode 2 blocks every action with a toast before any state is checked.
            if (clashData.mode == 2) {
                BattleHud.getInstance().toast.show(R.string.bc_unavailable);
                return;
            }

            // During sign-up only the player named as leader of the first clan item may open the
            // team page; everyone else gets a toast.
            if (state == 3) {
                TorvaNorInfo clanInfo = (TorvaNorInfo) GameSession.INSTANCE.getData(5001);
                PlayerInfo playerInfo = (PlayerInfo) GameSession.INSTANCE.getData(1017);
                if (clanInfo.items.get(0).leaderName.equals(playerInfo.name)) {
                    host.showPage(new WelmeToTeamPage(activity, WelmeToPage.this));
                } else
                    BattleHud.getInstance().toast.show(R.string.bc_not_leader);
            } else if (state == 4) {
                host.showPage(new WelmeToTeamPage(activity, WelmeToPage.this));
            } else if (state == 6 || state == 7) {
                // States 6 and 7 first request key 29004 and open WelmeToPage2 only in the
                // callback, so that page is built after the response; the loading indicator covers
                // the wait.
                activity.showLoading();
                GameSession.INSTANCE.request(false, new RequestCallback() {
                    @Override
                    public void onTaskComplete(RequestTask task) {
                        host.showPage(new WelmeToPage2(activity, WelmeToPage.this));
                        activity.hideLoading();
                    }
                }, 29004);
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Skips whole ticks while a refresh request is pending, which also prevents a second
        // request for the same boundary.
        if (busy)
            return;

        long currentTime = clashData.valueA + ServerTimeView.currentServerTime() - clashData.startTime;
        switch (state) {
            case 1:
                remainText.setText(String.format(activity.getString(R.string.bc_remain_s1), UiUtils.formatHms(targetTime - currentTime)));
                break;
            case 2: {
                // In state 2 targetTime is valueD, so the generic check at the end would not
                // notice the end of the 300000 window. This case detects it itself, reloads key
                // 29003, and only then calls refreshStage.
                long remain = clashData.valueC + 5 * 60 * 1000L - currentTime;
                remainText.setText(String.format(activity.getString(R.string.bc_remain_s2_1), UiUtils.formatHms(remain)));
                if (remain <= 0) {
                    busy = true;
                    activity.showLoading();
                    GameSession.INSTANCE.request(false, new RequestCallback() {
                        @Override
                        public void onTaskComplete(RequestTask task) {
                            activity.hideLoading();
                            refreshStage();
                            busy = false;
                        }
                    }, 29003);
                    // Returning here skips the generic targetTime check, so refreshStage is not
                    // also run before the new data has arrived.
                    return;
                }
                break;
            }
            case 3: {
                // Same pattern for the sign-up end at valueC + valueG, which also lies before
                // targetTime.
                long remain = clashData.valueC + clashData.valueG - currentTime;
                remainText.setText(String.format(activity.getString(R.string.bc_remain_s2), UiUtils.formatHms(remain)));
                if (remain <= 0) {
                    busy = true;
                    activity.showLoading();
                    GameSession.INSTANCE.request(false, new RequestCallback() {
                        @Override
                        public void onTaskComplete(RequestTask task) {
                            activity.hideLoading();
                            refreshStage();
                            busy = false;
                        }
                    }, 29003);
                    return;
                }
                break;
            }
            // At exactly zero only the HUD indicator is hidden; the refresh at the end needs a
            // strictly negative remainder, which arrives on a later tick.
            case 4:
                remainText.setText(String.format(activity.getString(R.string.bc_remain_s2_2), UiUtils.formatHms(targetTime - currentTime)));
                if (targetTime - currentTime <= 0)
                    BattleHud.getInstance().welmeToLayout.findViewById(R.id.blade_clash_red).setVisibility(View.GONE);
                break;
            case 5: {
                // The matching phase ends at valueD + valueH, before targetTime (valueE), so it
                // needs its own boundary check and reload.
                long r = clashData.valueD + clashData.valueH - currentTime;
                remainText.setText(String.format(activity.getString(R.string.bc_remain_s3), UiUtils.formatHms(r)));
                if (r <= 0) {
                    busy = true;
                    activity.showLoading();
                    GameSession.INSTANCE.request(false, new RequestCallback() {
                        @Override
                        public void onTaskComplete(RequestTask task) {
                            activity.hideLoading();
                            refreshStage();
                            busy = false;
                        }
                    }, 29003);
                    return;
                }
                break;
            }
            case 6:
                remainText.setText(String.format(activity.getString(R.string.bc_remain_s3_1), UiUtils.formatHms(targetTime - currentTime)));
                break;
            case 7:
                remainText.setText(String.format(activity.getString(R.string.bc_remain_s4), UiUtils.formatHms(targetTime - currentTime)));
                break;
        }
        // Covers the states whose boundary is targetTime itself (1, 4, 6 and 7). refreshStage then
        // picks the next stage from the same packet without a request.
        if (targetTime - currentTime < 0) {
            refreshStage();
        }
    }
}
