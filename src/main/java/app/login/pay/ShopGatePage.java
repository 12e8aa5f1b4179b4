/*
 * Decides whether the map may load, based on the age in the login reply. Age 0 only leads to
 * dialogs and never loads the map, and adults load at once. Players under 18 load only on a
 * Friday, Saturday, Sunday or listed holiday, during the 20:00 hour in Asia/Shanghai time. The
 * class also tracks a pay stage for role-data reports and hands scene leaving and logout to the
 * DorrevikManager singleton.
 */
package app.login.pay;

import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.common.Dialogs;
import app.core.manager.MarkerInterface;
import app.login.GameLoginController;
import app.login.sdk.DorrevikManager;
import app.prompt.ConfirmDialogListener;
import app.ui.confirm.ConfirmDialog;
import game.net.handler.GameConnectionHandler;
import game.net.handler.GameEvent;
import game.net.handler.calendar.CardInfo;
import app.game.client.net.handler.system.CardList;
import app.game.client.net.handler.login.LoginReplyMessage;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ShopGatePage extends GameLoginController {
  /**
   * Starts at 1 and becomes 2 once event 1004 arrives with status 1; it is passed as the stage in
   * each role-data report triggered by event 1017.
   */
  public int payStage = 1;
  @Override
  public void loadMapConfig() {
    byte age = ((LoginReplyMessage)GameConnectionHandler.INSTANCE.createHandler(1001)).age;
    // Age is a byte, so every value below 18 other than 0, negatives included, takes the
    // restricted branch.
    if (age == 0) {
      final GameActivity activity = GameActivity.instance;
      ConfirmDialog.show(activity, new ConfirmDialogListener(activity) {
        @Override
        public void onClick() {
          Dialogs.showConfirm(R.string.real_name_auth_not_pass_tip, new View.OnClickListener() {
            @Override
            public void onClick(View v) { }
          }, false);
        }
      });
    } else if(age < 18) {
      CardInfo info = (CardInfo)GameConnectionHandler.INSTANCE.createHandler(1);
      long time = info.timestamp;
      // The server timestamp decides the date and time, not the device clock. It is read in the
      // fixed Asia/Shanghai zone, so the device's own zone does not change the result.
      Calendar calendar = Calendar.getInstance();
      TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
      calendar.setTimeZone(timeZone);
      Date date = new Date(time);
      calendar.setTime(date);
      // Calendar.MONTH is zero-based, so March gives 2 and becomes 3 before it is compared with
      // each holiday's month.
      int month = calendar.get(Calendar.MONTH) + 1;
      int day = calendar.get(Calendar.DAY_OF_MONTH);
      int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
      int hour = calendar.get(Calendar.HOUR_OF_DAY);
      int minute = calendar.get(Calendar.MINUTE);
      boolean timeWindow = false;
      if( (dayOfWeek == Calendar.FRIDAY) || (dayOfWeek == Calendar.SATURDAY) || (dayOfWeek == Calendar.SUNDAY) ) {
         timeWindow = true;
      }
      CardList list = (CardList) GameConnectionHandler.INSTANCE.createHandler(6);
      if (list.count > 0) {
        // Only the first list.count holidays are checked, and a match on month and day opens the
        // window even on a weekday.
        for (int i = 0; i < list.count; i++) {
          CardList.Holiday holiday = list.holidays.get(i);
          if (month == holiday.month && day == holiday.day) {
            timeWindow = true;
            break;
          }
        }
      }

      if(!timeWindow) {
        Dialogs.showConfirm(R.string.shop_gate_time_error, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            GameActivity.instance.exitGame();
          }
        }, false);
      } else if(hour != 20) {
        Dialogs.showConfirm(R.string.shop_gate_low_age_time, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            GameActivity.instance.exitGame();
          }
        }, false);
      } else if(minute >= 55) {
        Dialogs.showConfirm(R.string.shop_gate_early_gate_closed, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Uses the outer class's super call, because a plain super inside the anonymous
            // listener would refer to the listener itself.
            ShopGatePage.super.loadMapConfig();
          }
        }, false);
      } else {
        super.loadMapConfig();
      }
    } else {
      super.loadMapConfig();
    }
  }

  @Override
  public void onEvent(GameEvent e) {
    switch(e.eventType) {
      case 1004: {
        if(e.status == 1) {
          payStage = 2;
        }
        break;
      }
      case 1017: {
        DorrevikManager.getInstance().submitRoleData(payStage, null);
        break;
      }
    }
    // The parent handles every event as well, after the pay stage has been updated.
    super.onEvent(e);
  }

  @Override
  public void leaveScene(MarkerInterface listener) {
    DorrevikManager sdkManager = DorrevikManager.getInstance();
    sdkManager.login(listener);
  }

  @Override
  public void logMapName() {
    DorrevikManager sdkManager = DorrevikManager.getInstance();
    sdkManager.dorrevik.logout(sdkManager.activity);
  }
}
