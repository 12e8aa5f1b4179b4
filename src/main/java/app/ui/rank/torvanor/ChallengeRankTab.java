/*
 * Shows the challenge list of the packet cached under protocol 24010 through a
 * TorvaNorRankController, with no bottom bar and no paging. This tab is passed as the owner, so
 * rows tapped here start moves that carry this window.
 */
package app.ui.rank.torvanor;

import android.content.Context;
import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import net.ixvevel.response.MultiListPacket;
import app.ui.window.AbstractWindow;

public class ChallengeRankTab extends AbstractWindow {
    /**
     * Set from GameActivity during field initialization, before the constructor body runs, and
     * used for the controller in place of the inherited activity.
     */
    public final Context context = GameActivity.instance;
    public TorvaNorRankController controller;
    public MultiListPacket data;

    public ChallengeRankTab(AbstractWindow owner) {
        super(GameActivity.instance, owner);
        setTitleRes(R.string.challenge_rank);
        data = (MultiListPacket) GameSession.INSTANCE.getPacket(24010);
    }

    public void onRefresh() {
        // Reads challengeList again from the same packet object and moves to the first row if
        // there is one.
        controller.setItems(data.challengeList);
        controller.tabView.notifyDataChanged();
        if (controller.tabView.getItemCount() > 0) {
            controller.tabView.listView.setSelection(0);
        }
    }

    public View createContentView() {
        controller = new TorvaNorRankController(context, this);
        controller.setItems(data.challengeList);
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
