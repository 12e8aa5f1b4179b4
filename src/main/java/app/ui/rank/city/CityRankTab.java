/*
 * Shows the member list of the multi-list packet cached under protocol 24010 in a
 * CityRankController list, with no bottom bar and no paging. createContentView fills the list
 * once, and onRefresh fills it again from data.memberList and moves to the top.
 */
package app.ui.rank.city;

import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import net.ixvevel.response.MultiListPacket;
import app.ui.window.AbstractWindow;

public class CityRankTab extends AbstractWindow {
    public CityRankController controller;
    public MultiListPacket data;

    public CityRankTab(AbstractWindow owner) {
        super(GameActivity.instance, owner);
        setTitleRes(R.string.S10026);
        data = (MultiListPacket) GameSession.INSTANCE.getPacket(24010);
    }

    public void onRefresh() {
        // data is fetched only in the constructor, so onRefresh sees only changes to this same
        // packet object's memberList.
        controller.setItems(data.memberList);
        controller.tabView.notifyDataChanged();
        if (controller.tabView.getItemCount() > 0) {
            controller.tabView.listView.setSelection(0);
        }
    }

    public View createContentView() {
        controller = new CityRankController(activity);
        controller.setItems(data.memberList);
        return controller.createView();
    }

    public View createBottomView() {
        return null;
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onResume() {
    }

    public void onSuspend() {
    }
}
