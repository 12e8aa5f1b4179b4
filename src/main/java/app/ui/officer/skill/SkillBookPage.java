/*
 * Item-selection panel for teaching a skill book to the officer in the cached 11002 message. The
 * left pane shows that officer, and the bottom shows the diamond amount from 1005. startSpeed
 * sends 11034 with the officer and item ids. On success, 1005, 11027 and 11002 are fetched, and
 * the 11002 reply refreshes the list page and closes this one. An errorCode of -1 instead
 * refreshes 1005 and 8007 and shows the error message as a toast; the 8007 reply re-runs onShow.
 */
package app.ui.officer.skill;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.image.ImageLoader;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.buff.BuffList;
import app.image.request.buff.BuffRecord;
import app.net.game.CompositeMessage;
import app.net.session.packet.CityDetailPacket;
import app.net.session.packet.CityInfo;
import app.net.session.packet.ServerTimePacket;
import app.resources.ResourceIds;
import app.wargame.client.game.ui.speedup.BuildingSpeedPanel;
import app.ui.util2.UiUtils;
import app.util.TextHelper;

import java.util.Observable;

/**
 * 学习技能书窗口.
 */
public class SkillBookPage extends BuildingSpeedPanel implements RequestCallback {
    /**
     * Receives the list page's officerIndex and selects the label from ResourceIds.actionIds.
     */
    public int skillIndex;
    public TextView diamondView;
    public OfficerSkillListPage officerPage;

    public SkillBookPage(OfficerSkillListPage page, int index) {
        // Both speed values are fixed at 100, and the tabWindow is taken from the list page.
        super(GameActivity.instance.getString(R.string.skill_book_learn), 100L, 100L, page.tabWindow);
        skillIndex = index;
        officerPage = page;
    }

    @Override
    public void onShow() {
        // Needs diamondView, which createBottomView assigns, and reads the level field of the
        // cached 1005 message.
        CompositeMessage message = (CompositeMessage) app.image.request.GameSession
                .INSTANCE.getMessage(1005);
        diamondView.setText(UiUtils.formatNumber(message.level));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public View createLeftPane() {
        View rootView = View.inflate(activity, R.layout.function_offcer_get_exp_left_layout, null);
        TextView officerName = (TextView) rootView.findViewById(R.id.tv_officer_name);
        ImageView officerstar = (ImageView) rootView.findViewById(R.id.iv_officer_star);
        ImageView officeHead = (ImageView) rootView.findViewById(R.id.iv_officer_icon);
        TextView officerLevel = (TextView) rootView.findViewById(R.id.tv_officer_level);
        TextView currentState = (TextView) rootView.findViewById(R.id.textview_state);

        CityDetailPacket officer = (CityDetailPacket) app.image.request.GameSession
                .INSTANCE.getMessage(11002);
        CityInfo info = officer.city;

        // Overwrites title on the shared cached CityInfo: state 1 gives the nv01s988 string, any
        // other state gives an empty suffix.
        if (info.state == 1) {
            info.title = activity.getString(R.string.nv01s988);
        } else {
            info.title = "";
        }

        // A positive serial is appended after "+": name "Li" with serial 2 becomes "Li+2"; zero or
        // less shows the name only.
        if (info.serial > 0) {
            TextHelper.appendToView(new StringBuilder().append(info.name).append("+").append(info.serial),
                    info.title, officerName);
        } else {
            TextHelper.appendToView(new StringBuilder().append(info.name),
                    info.title, officerName);
        }

        // mapRegion is 1-based here as well; 0 would index -1 and throw.
        officerstar.setImageResource(ResourceIds.starIcons[info.mapRegion - 1]);
        ImageLoader.displayImageById(info.status, 20, officeHead);
        TextHelper.appendIntStringToView(new StringBuilder().append(activity.getString(R.string.lv)),
                info.level, "", officerLevel);

        currentState.setText(ResourceIds.actionIds[skillIndex]);

        return rootView;
    }

    @Override
    public void startSpeed(BuffRecord buff, int itemId, boolean g) {
        // Loading is hidden in onTaskComplete, either on the error path or when 11002 arrives.
        GameActivity.instance.showLoading();

        CityDetailPacket officerInfo = (CityDetailPacket) app.image.request.GameSession
                .INSTANCE.getMessage(11002);
        ServerTimePacket officerRequestMessage = (ServerTimePacket) app.image.request.GameSession
                .INSTANCE.getMessage(11034);

        // 设置报文: 武将ID, 使用的道具ID.
        officerRequestMessage.time = officerInfo.city.id;
        officerRequestMessage.index = buff.id;
        app.image.request.GameSession.INSTANCE.send(true, this, 11034);
    }

    @Override
    public void onHide() {
    }

    /**
     * Observer notifications are ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        int taskId = task.protocolId;

        // On failure, hideLoading runs before the 8007 reply arrives; that reply only redraws the
        // diamonds and list.
        if (task.errorCode == -1) {
            BuffList buffList = (BuffList) app.image.request.GameSession.INSTANCE.getMessage(8007);
            buffList.state = 8;
            app.image.request.GameSession.INSTANCE.send(false, this, 1005, 8007);
            GameActivity.instance.hideLoading();
            BattleHud.getInstance().toast.show(task.errorMessage);
        } else {
            if (taskId == 11034) {
                CityDetailPacket cityInfo = (CityDetailPacket) app.image.request.GameSession
                        .INSTANCE.getMessage(11002);
                // timestamp is set to the officer id before 11002 is re-requested together with
                // 1005 and 11027.
                cityInfo.timestamp = cityInfo.city.id;
                app.image.request.GameSession.INSTANCE.send(false, this, 1005,
                        11027, 11002);
            } else if (taskId == 11002) {
                // The list page re-reads 11002 and refreshes its pager before the current window
                // is closed.
                officerPage.onShow();
                activity.windowManager.closeCurrent();
                GameActivity.instance.hideLoading();
            } else if (taskId == 8007) {
                this.onShow();
            }
        }
    }

    @Override
    public void onSuspend() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public View createBottomView() {
        // Assigns diamondView, which onShow updates later.
        View view = LayoutInflater.from(activity).inflate(R.layout.function_list_bottom, null);
        diamondView = (TextView) view.findViewById(R.id.iv_diamond_value);
        CompositeMessage message = (CompositeMessage) app.image.request.GameSession
                .INSTANCE.getMessage(1005);
        diamondView.setText(UiUtils.formatNumber(message.level));
        return view;
    }

}
