/*
 * Gates entry into a game flow on a status byte and, for low values, on the server's clock, and
 * reports role data to the SDK. requestServerData reads the status from protocol 1001. A status of
 * 0 shows an error, 18 or more goes straight to GameFlow's request, and anything lower is checked
 * against server time in Asia/Shanghai. onTaskComplete moves state from 1 to 2 after a successful
 * 1004, and passes that state as the stage when 1017 triggers role submission. Exit and logout go
 * through DorrevikManager.
 */
package app.reward;

import android.view.View;

import com.dorrevik.Dorrevik;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.core.ui.GameFlow;
import app.registry.Tagged;
import app.alert.GameAlertManager;
import app.login.DorrevikManager;
import app.login.SubmitResultListener;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.net.game.DownloadAddMessage;
import app.game.client.image.request.basic.TorvaNorConfig;
import app.game.client.image.request.basic.PlayerInfo;
import app.dialog.TipDialog;
import app.ui.util.GameUiUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

public class TimeLimitedTask extends GameFlow {
    /**
     * The stage reported to the SDK: 1 until protocol 1004 succeeds, then 2.
     */
    public int state = 1;

    @Override
    public void requestServerData() {
        GameSession session = GameSession.INSTANCE;
        DownloadAddMessage message = (DownloadAddMessage) session.createTask(1001);
        // statusB is a signed byte, so a negative value is below 18 and goes through the time
        // checks.
        byte downloadStatus = message.statusB;
        if (downloadStatus == 0) {
            GameActivity parent = GameActivity.instance;
            // For status 0, the tip dialog's click opens a server-error dialog whose button does
            // nothing, so the flow is not started on this path.
            GameAlertManager.show(parent, new TipDialog(parent) {
                @Override
                public void onClick() {
                    GameUiUtils.showCancelableMessageDialogRes(R.string.server_error, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, false);
                }
            });
        } else if (downloadStatus >= 18) {
            super.requestServerData();
        } else {
            // Values below 18 only allow entry on weekends or listed days, during the 20:00 hour.
            PlayerInfo playerInfo = (PlayerInfo) session.createTask(1);
            // serverTime is treated as epoch milliseconds and read in Asia/Shanghai time, whatever
            // the device's zone.
            long serverTime = playerInfo.serverTime;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            Date startDate = new Date(serverTime);
            calendar.setTime(startDate);
            // Calendar.MONTH is zero-based, hence the +1 to match the one-based special-day
            // months; fields 5, 7, 11 and 12 are day of month, day of week, 24-hour hour and
            // minute.
            int month = calendar.get(2) + 1;
            int day = calendar.get(5);
            int weekDay = calendar.get(7);
            int hour = calendar.get(11);
            int minute = calendar.get(12);
            // Day-of-week values 6, 7 and 1 are Friday, Saturday and Sunday, so Friday also
            // qualifies; a nonzero isHoliday marks an allowed day.
            int isHoliday = weekDay == 6 || weekDay == 7 || weekDay == 1 ? 60 : 0;
            TorvaNorConfig config = (TorvaNorConfig) session.createTask(6);
            // The loop reads specialDays by index up to specialDayCount, so the list must hold at
            // least that many entries; the first match on month and day stops the search.
            if (config.specialDayCount > 0) {
                boolean found = false;
                int i = 0;
                while (true) {
                    if (i >= config.specialDayCount) {
                        break;
                    }
                    TorvaNorConfig.SpecialDay specialDay = config.specialDays.get(i);
                    if (month != specialDay.month || day != specialDay.day) {
                        i++;
                    } else {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    isHoliday = 60;
                }
            }
            // Example: a Wednesday not in the list ends here, and the dialog's button restarts the
            // game.
            if (isHoliday == 0) {
                GameUiUtils.showCancelableMessageDialogRes(2131627210, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GameActivity.instance.restartGame();
                    }
                }, false);
            } else if (hour != 20) {
                // On an allowed day outside the 20:00 hour, e.g. Saturday 19:40, a tip is shown
                // and its button restarts the game.
                GameUiUtils.showCancelableMessageDialogRes(R.string.start_grap_lucky_red_packet_tip, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GameActivity.instance.restartGame();
                    }
                }, false);
            } else if (minute >= 55) {
                // From 20:55 to 20:59 the flow starts only after this tip's button is pressed;
                // Saturday 20:10, by contrast, goes straight to the final branch.
                GameUiUtils.showCancelableMessageDialogRes(R.string.start_grap_lucky_red_packet_tip1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TimeLimitedTask.super.requestServerData();
                    }
                }, false);
            } else {
                super.requestServerData();
            }
        }
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        switch (task.protocolId) {
            case 1004:
                if (task.errorCode == 1) {
                    this.state = 2;
                }
                break;
            case 1017:
                DorrevikManager sdkManager = DorrevikManager.getInstance();
                // state is read here, so the SDK gets the current stage, 1 or 2.
                int myState = this.state;
                Objects.requireNonNull(sdkManager);
                app.game.client.image.request.game.PlayerInfo role = (app.game.client.image.request.game.PlayerInfo) GameSession.INSTANCE.createTask(1017);
                Dorrevik sdk = sdkManager.sdk;
                // Token, server name and roleId come from ServerConfig, while role name, creation
                // time and level come from the 1017 packet; roleTime fills both time arguments.
                String token = ServerConfig.token;
                String serverName = ServerConfig.serverName;
                String roleId = Long.toString(ServerConfig.roleId);
                String roleName = role.roleName;
                long roleTime = role.roleTime;
                sdk.submitGameRoleData(token, serverName, roleId, roleName, roleTime, roleTime, Integer.toString(role.roleLevel), myState, new SubmitResultListener(sdkManager));
                break;
        }
        // Every protocol, including 1004 and 1017, still reaches GameFlow's handling afterwards.
        super.onTaskComplete(task);
    }

    @Override
    public void onExit(Tagged target) {
        // Exit hands the target to login, which either opens the SDK dialog or only records a
        // pending login.
        DorrevikManager manager = DorrevikManager.getInstance();
        manager.login(target);
    }

    @Override
    public void logHost() {
        DorrevikManager manager = DorrevikManager.getInstance();
        // Logout goes through the SDK, using the activity the manager captured when it was
        // created.
        manager.sdk.logout(manager.activity);
    }
}
