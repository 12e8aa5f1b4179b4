/*
 * Reuses the speed-up panel to show details from the session's cached city packet (11002) and to
 * send a speed-up request. createLeftPane fills name, star, icon, level and state text from that
 * packet, and createBottomView shows a count from message 1005. startSpeed shows a loading
 * indicator and sends 11043. onTaskComplete then sends 1005, 11042, 11027 and 11002, and once
 * 11002 completes it refreshes every window and hides the loading indicator. Any task with
 * errorCode -1 ends the chain early with a toast.
 */
package app.officer.points;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.buff.BuffRecord;
import app.net.game.CompositeMessage;
import app.net.session.packet.CityDetailPacket;
import app.net.session.packet.CityInfo;
import app.game.client.image.request.session.Packet11043;
import app.resources.ResourceIds;
import app.wargame.client.game.ui.speedup.BuildingSpeedPanel;
import app.battle.hud.BattleHud;
import app.ui.window.AbstractWindow;
import app.ui.util2.UiUtils;
import app.util.TextHelper;

import java.util.Observable;

/**
 * 武将获取经验页
 */
public class OfficerExpPage extends BuildingSpeedPanel implements RequestCallback {

    /**
     * Must be a valid index into ResourceIds.actionIds, or createLeftPane throws
     * ArrayIndexOutOfBoundsException.
     */
    public int state; // ResourceIds.actionIds 的下标

    public OfficerExpPage(AbstractWindow window, int state) {
        super(GameActivity.instance.getString(R.string.S10668), 100L, 100L, window);
        this.state = state;
    }

    @Override
    public View createLeftPane() {
        View leftView = View.inflate(activity, R.layout.function_offcer_get_exp_left_layout, null);
        TextView officerName = (TextView) leftView.findViewById(R.id.tv_officer_name);
        ImageView officerStar = (ImageView) leftView.findViewById(R.id.iv_officer_star);
        ImageView officerIcon = (ImageView) leftView.findViewById(R.id.iv_officer_icon);
        TextView officerLevel = (TextView) leftView.findViewById(R.id.tv_officer_level);
        TextView textState = (TextView) leftView.findViewById(R.id.textview_state);

        CityDetailPacket detailPacket = (CityDetailPacket) GameSession.INSTANCE.createTask(11002);
        CityInfo info = detailPacket.city;

        // The title is written onto the shared cached CityInfo, so anything else reading that
        // packet also sees this value.
        if (info.state == 1) {
            info.title = activity.getString(R.string.nv01s988);
        } else {
            info.title = "";
        }

        // A positive serial is appended after a plus sign, for example name "Ann" with serial 3
        // shows "Ann+3"; a serial of 0 or less shows the name alone.
        if (info.serial > 0) {
            TextHelper.appendToView(new StringBuilder().append(info.name).append("+").append(info.serial),
                    info.title, officerName);
        } else {
            TextHelper.appendToView(new StringBuilder().append(info.name), info.title, officerName);
        }

        // mapRegion is treated as 1-based, so it must be at least 1 and no more than
        // starIcons.length; a value of 0 gives index -1 and throws.
        officerStar.setImageResource(ResourceIds.starIcons[info.mapRegion - 1]);
        ImageLoader.displayImageById(info.status, 20, officerIcon);
        // The level line is the localized level label followed by info.ownerId.
        TextHelper.appendIntStringToView(
                new StringBuilder().append(activity.getString(R.string.lv)), info.ownerId, "",
                officerLevel);
        textState.setText(ResourceIds.actionIds[state]);
        return leftView;
    }

    @Override
    public View createBottomView() {
        View bottomView = View.inflate(activity, R.layout.speedup_bottom_layout, null);
        TextView diamondVal = (TextView) bottomView.findViewById(R.id.diamond_count);
        GameSession session = GameSession.INSTANCE;
        CompositeMessage compositeMsg = (CompositeMessage) session
                .createTask(1005);
        // The diamond_count view shows the formatted level field of the cached 1005 message.
        diamondVal.setText(UiUtils.formatNumber(compositeMsg.level));
        bottomView.findViewById(R.id.apply_button_a).setVisibility(View.GONE);
        return bottomView;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onSuspend() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void update(Observable observable, Object data) {

    }

    @Override
    public void onTaskComplete(RequestTask task) {
        // On error the loading indicator is hidden here, because no later callback will hide it
        // for this chain.
        if (task.errorCode == -1) {
            GameActivity.instance.hideLoading();
            BattleHud.getInstance().toast.show(task.errorMessage);
            return;
        } else if (task.protocolId == 11043) {
            GameSession session = GameSession.INSTANCE;
            CityDetailPacket detailPacket = (CityDetailPacket) session.createTask(11002);
            // The city id is copied into timestamp before the follow-up requests are sent.
            detailPacket.timestamp = detailPacket.city.id;
            // Passing this as the callback makes the 11002 completion come back to the branch
            // below, which ends the loading state.
            session.sendIdsWithFlag(false, this, 1005, 11042, 11027, 11002);
        } else if (task.protocolId == 11002) {
            // Refreshing through the window manager updates every open window with the new data
            // before the loading indicator is hidden.
            activity.windowManager.refresh();
            GameActivity.instance.hideLoading();
        }
    }

    @Override
    public void startSpeed(BuffRecord buffRecord, int speed, boolean isUseMoney) {
        // The loading indicator stays up until the 11002 reply or an error arrives in
        // onTaskComplete.
        GameActivity.instance.showLoading();
        GameSession session = GameSession.INSTANCE;
        CityDetailPacket detailPacket = (CityDetailPacket) session
                .createTask(11002);
        Packet11043 speedUpPacket = (Packet11043) session
                .createTask(11043);
        // The target city is taken from the cached 11002 packet, so that packet must already be
        // loaded.
        speedUpPacket.cityId = detailPacket.city.id;
        speedUpPacket.itemId = buffRecord.id;
        session.sendIdsWithFlag(false, this, 11043);
    }

}
