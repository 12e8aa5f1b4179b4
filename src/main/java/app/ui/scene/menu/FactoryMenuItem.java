/*
 * Menu entry that resets two shared request tasks and then sends request 8005, using a
 * DecomposeCallback cached in ServiceHolder. onSelect closes all windows, creates the cached
 * callback if it is missing and sets its index to 0. It then gives task 12001 explore type 1 with
 * no selected ids and task 12005 page 1 with no filters before sending. setIndex also stores the
 * entry's slot in the static menuIndex.
 */
package app.ui.scene.menu;

import android.content.Context;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.game.client.image.request.medal.ExploreConfig;
import app.game.client.image.request.medal.MedalFilterRequest;
import app.registry.ServiceHolder;
import app.treasure.ui.DecomposeCallback;

public class FactoryMenuItem extends BaseMenuItem {

    public static int menuIndex;

    public FactoryMenuItem(final Context context) {
        super(context, 1, false);
        this.setText(R.string.S10017);
        this.setIcon(R.drawable.rb5);
    }

    @Override
    public void onSelect() {
        GameActivity.instance.windowManager.closeAll();
        final ServiceHolder holder = ServiceHolder.getInstance();
        // The callback is created only once and the same object serves every later selection,
        // which is why its index is reset to 0 on each selection.
        if (holder.mCache == null) {
            holder.mCache = new DecomposeCallback();
        }
        holder.mCache.index = 0;
        final ServiceHolder holderAgain = ServiceHolder.getInstance();
        if (holderAgain.mCache == null) {
            holderAgain.mCache = new DecomposeCallback();
        }
        final DecomposeCallback callback = holderAgain.mCache;
        GameActivity.instance.showLoading();
        final GameSession session = GameSession.INSTANCE;
        final ExploreConfig exploreConfig = (ExploreConfig) session.getTask(12001);
        exploreConfig.exploreType = 1;
        exploreConfig.selectedIds.clear();
        final MedalFilterRequest filterRequest = (MedalFilterRequest) session.getTask(12005);
        filterRequest.setPage(1);
        filterRequest.filters.clear();
        session.sendRequests(false, callback, 8005);
    }

    @Override
    public void setIndex(final int index) {
        super.setIndex(index);
        // menuIndex is static, so if more than one FactoryMenuItem exists, the one indexed last
        // decides its value.
        menuIndex = index;
    }
}
