/*
 * Window showing one ranking list from the packet cached in the session under id 24010, displayed
 * through a RankPlayerView. The type byte chooses both the title and the list shown: itemList for
 * 0, rewardList otherwise. createContentView builds the view, so it must run before onRefresh,
 * which rebinds the same list and scrolls back to the top.
 */
package app.torvanor.ui;

import android.content.Context;
import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.ui.window.AbstractWindow;
import net.ixvevel.response.MultiListPacket;

public class RankPlayerTab extends AbstractWindow {

    public final Context gameContext;
    public MultiListPacket data;
    public RankPlayerView view;
    public byte type;// 0: player ranking, otherwise influence ranking

    public RankPlayerTab(AbstractWindow window, byte type) {
        super(GameActivity.instance, window);
        gameContext = GameActivity.instance;
        this.type = type;
        setTitleRes(type == 0 ? R.string.S10165 : R.string.nv01s923);
        // onRefresh reads the lists from this stored packet rather than fetching it again.
        data = (MultiListPacket) GameSession.INSTANCE.getPacket(24010);
    }

    @Override
    public View createContentView() {

        view = new RankPlayerView(gameContext, this, type);
        if (type == 0) {
            view.setItems(data.itemList);
        } else {
            view.setItems(data.rewardList);
        }
        return view.createView();
    }

    @Override
    public View createBottomView() {
        return null;
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onRefresh() {
        // Same type-to-list choice as createContentView, so a refresh never switches lists.
        if (type == 0) {
            view.setItems(data.itemList);
        } else {
            view.setItems(data.rewardList);
        }
        view.listHolder.notifyDataChanged();
        // setSelection is skipped when the list is empty.
        if (view.listHolder.getItemCount() > 0) {
            view.listHolder.listView.setSelection(0);
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onSuspend() {
    }
}
