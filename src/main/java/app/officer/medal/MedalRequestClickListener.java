/*
 * Handles the header button of the medal list. It resets the shared 12012 request to an unfiltered
 * first-page query with action 41 for the adapter's officer, shows loading, and sends the request.
 * The reply goes to MedalOpenCallback, which opens the medal page.
 */
package app.officer.medal;

import android.view.View;
import android.view.View.OnClickListener;

import com.belleria.war2victory.activity.GameActivity;

import app.image.request.GameSession;
import app.game.client.image.request.medal.ActionRequest;
import app.ui.util.GameUiUtils;

public class MedalRequestClickListener implements OnClickListener {

    public final MedalListAdapter adapter;

    /**
     * 构造函数
     * 
     * @param adapter 当前的勋章适配器
     */
    public MedalRequestClickListener(MedalListAdapter adapter) {
        this.adapter = adapter;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        GameUiUtils.playButtonSound((byte) 1);

        GameActivity.instance.showLoading();

        // 请求勋章数据，成功后打开勋章界面
        final GameSession session = GameSession.INSTANCE;
        // The request object is shared through GameSession, so every field is overwritten here.
        // Otherwise filters or a keyword left over from MedalFilterFragment would carry into this
        // query.
        final ActionRequest request = (ActionRequest) session.getRequest(12012);
        request.mode = 1;
        request.officerId = adapter.officerId;
        request.pageIndex = 1;
        request.keyword = "";
        // -1 for both type and effect means no filter, the same value MedalFilterFragment sends
        // when nothing is chosen.
        request.typeFilter = -1;
        request.effectFilter = -1;

        request.action = 41;
        session.sendRequest(false, new MedalOpenCallback(adapter), request.protocolId);
    }
}
