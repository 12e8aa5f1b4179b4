/*
 * A network window that lists the entries of one queue, chosen by tabType, from packet 7010.
 * loadData writes tabType into the packet as teamId and sends it with this page as the callback.
 * On the first reply, onTaskComplete builds the adapter and pager. On later replies it refreshes
 * the diamonds, reloads the entries and refreshes the pager. Either way, it then fills the bottom
 * bar's icon and count slots from the packet. PageAdapter takes its list from the session's 7010
 * packet, keyed by tabType, and gives each row's button a ChallengeClickListener.
 */
package app.pve.challenge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.framework.view.WSPullRefreshViewPager;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import net.ixvatra.team.ShopItem;
import net.ixvatra.team.TeamSlotMessage;
import app.ui.window.NetworkWindow;
import app.shop.item.ItemViewHolder;
import app.shop.item.VipBottomBar;
import app.ui.util.GameUiUtils;

import java.util.List;

public class RankListPage extends NetworkWindow {

    public WSPullRefreshViewPager pager;
    public PageAdapter adapter;
    public VipBottomBar pageView;
    public int tabType;
    public TeamSlotMessage rankData;

    public RankListPage(int type) {
        tabType = type;
        // This only gives rankData an initial value; loadData and every reply reassign it.
        rankData = (TeamSlotMessage) GameSession.INSTANCE.getPacket(7010);
        // Type 1000 gets one title and any other value gets the other; RankTabPage passes 1000 and
        // 1001.
        if (type == 1000) {
            setTitleRes(R.string.nv01s961);
        } else {
            setTitleRes(R.string.nv01s962);
        }

    }

    @Override
    public void loadData() {
        GameSession ses = GameSession.INSTANCE;
        rankData = (TeamSlotMessage) ses.getPacket(7010);
        // The tab type travels as teamId in the request.
        rankData.teamId = tabType;
        ses.sendRequest(false, this, 7010);
    }


    @Override
    public View createBottomView() {
        pageView = new VipBottomBar(activity, false);
        return pageView.view;
    }


    @Override
    public void onTaskComplete(RequestTask task) {
        if (task.protocolId == 7010) {
            rankData = (TeamSlotMessage) task;
            // A null adapter marks the first reply. The pager is created around the adapter, its
            // item count is taken from the entries loaded at that moment, and pull-to-refresh is
            // switched off before it becomes the content.
            if (adapter == null) {
                adapter = new PageAdapter();
                pager = new WSPullRefreshViewPager(GameActivity.instance, 1, adapter);
                pager.setItemCount(adapter.getCount());
                pager.refreshPager.pullEnabled = false;
                setContent(pager.rootView);
            } else {
                // pageView is set by createBottomView, so this branch relies on the bottom view
                // already existing.
                pageView.refreshDiamonds();
                adapter.loadEntries();
                pager.refresh();
            }
            // Fill the icons and counts of the bottom bar
            TeamSlotMessage slotData = (TeamSlotMessage) GameSession.INSTANCE.getPacket(7010);
            // itemCount must not exceed the length of VipBottomBar.diamondIconIds or diamondTextIds.
            // Slots beyond itemCount are never hidden, so they keep whatever they showed before.
            for (int index = 0; index < slotData.memberCount; index++) {
                ImageView iconView = (ImageView) pageView.view.findViewById(VipBottomBar.diamondIconIds[index]);
                iconView.setVisibility(View.VISIBLE);
                // The icon is fetched by hero id, and the count below shows that hero's level
                // formatted by GameUiUtils.formatNumber.
                ImageLoader.displayImageById(slotData.heroIds[index], 13, iconView);
                TextView countView = (TextView) pageView.view.findViewById(VipBottomBar.diamondTextIds[index]);
                countView.setVisibility(View.VISIBLE);
                countView.setText(GameUiUtils.formatNumber(slotData.heroLevels[index]));
                countView.invalidate();
            }
            // Loading is marked finished and hidden only after the bottom bar has been filled.
            onLoadFinished();
            activity.hideLoading();
        }
    }



    public class PageAdapter implements WSPullRefreshViewPager.PageDataSource {

        public List<ShopItem> entries;

        public PageAdapter() {
            loadEntries();
        }

        @Override
        public void reload() {
            loadEntries();
        }

        public void loadEntries() {
            rankData = (TeamSlotMessage) GameSession.INSTANCE.getPacket(7010);
            // If this lookup yields null, getCount reports 0 rows and the pager shows nothing.
            entries = rankData.queues.get(tabType);
        }

        @Override
        public int getCount() {
            // For example, a queue of 5 entries gives 5 rows, positions 0 to 4.
            return entries == null ? 0 : entries.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            View rowView;
            // A new row gets a fresh holder from inflateShopItemView; a recycled row takes its
            // holder from the view's tag.
            if (convertView == null) {
                holder = new ItemViewHolder();
                rowView = GameUiUtils.inflateShopItemView(activity, holder);
            } else {
                rowView = convertView;
                holder = (ItemViewHolder) rowView.getTag();
            }
            ShopItem message = entries.get(position);
            GameUiUtils.bindShopItem(holder, message);
            ImageLoader.displayImageById(message.iconId, 13, holder.stateImage);
            // A new listener is attached on every bind so that a recycled row acts on the entry it
            // now shows.
            holder.actionButton.setOnClickListener(new ChallengeClickListener(RankListPage.this, message));
            return rowView;
        }
    }


    /**
     * These four lifecycle hooks do nothing for this page.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onSuspend() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onResume() {

    }


}
