/*
 * Displays a paged list of entries from the cached packet 11001, one row per entry up to its
 * count, with the pager's count reset to that value on each show. Each row shows name, level,
 * three attributes and a cost that turns red with a lock when the held amount is lower. Tapping a
 * row opens ConscribeOfficerPage for that position. The bottom button sends request 8007 through
 * OfficerListHandler, which opens the refresh dialog on reply.
 */
package app.ui.officer.recruit;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleria.framework.view.WSPullRefreshViewPager;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.game.client.image.request.buff.BuffList;
import app.net.session.packet.CityInfo;
import app.net.session.packet.MapListPacket;
import app.battle.handler.BaseHandler;
import app.resource.ResourceTicker;
import app.ui.window.AbstractWindow;

import java.util.List;

public class OfficerPage extends AbstractWindow {

    /**
     * 将领储备
     */

    public Button flushButton;
    public WSPullRefreshViewPager pager;
    public MapListPacket officerInfo;
    public ListAdapter2 adapter;

    /**
     * Holds the last view bound at each position; put replaces an earlier entry, and a recycled
     * view can be stored under several positions.
     */
    public SparseArray<View> itemViews = new SparseArray<>();
    /**
     * Indexed by mapRegion - 1 in getView, so mapRegion 1 to 5 selects star_1 to star_5.
     */
    public final static int[] starImages = {R.drawable.star_1, R.drawable.star_2, R.drawable.star_3, R.drawable.star_4, R.drawable.star_5};

    public OfficerPage(Context context) {
        super(GameActivity.instance, null);
        // Fetched here as well as in onRefresh because createContentView reads officerInfo.count,
        // so the packet has to be present before the content view is built.
        officerInfo = (MapListPacket) GameSession.INSTANCE.getPacket(11001);
        String title = context.getString(R.string.S10205);
        int level = GameUiUtils.getCurrentCityLevel();
        title += String.format(context.getString(R.string.S09988), level);
        this.setTitle(title);
        tabOrder = 9;
    }

    @Override
    public void onSuspend() {
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {
        onRefresh();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onRefresh() {
        // The packet is read again so the count is current, then the pager is given the new count,
        // redrawn and moved back to the first page.
        officerInfo = (MapListPacket) GameSession.INSTANCE.getPacket(11001);
        pager.setItemCount(officerInfo.count);
        pager.refresh();
        pager.setCurrentPage(0);
    }

    @Override
    public View createContentView() {
        adapter = new ListAdapter2(activity);

        pager = new WSPullRefreshViewPager(GameActivity.instance, 1, adapter);
        pager.showEmptyInfo(R.string.nv01s685);
        pager.setItemCount(officerInfo.count);
        // Pull-to-refresh is turned off, so the list is refreshed through onRefresh or the bottom
        // button.
        pager.refreshPager.pullEnabled = false;
        return pager.rootView;
    }

    @Override
    public View createBottomView() {
        LinearLayout layout = (LinearLayout) View.inflate(activity, R.layout.flush_officer_buttom, null);
        flushButton = (Button) layout.findViewById(R.id.flush_list_button);
        flushButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                BaseHandler handler = new OfficerListHandler(OfficerPage.this);
                // Loading is shown before sending and hidden by OfficerListHandler when the 8007
                // reply arrives; listType is written to the dispatcher's 8007 packet before send
                // is called.
                handler.activity.showLoading();
                ((BuffList) handler.dispatcher.getPacket(8007)).listType = 13;
                handler.dispatcher.send(false, handler, 1005, 8007);
            }
        });
        return layout;
    }

    public class ListAdapter2 implements
            WSPullRefreshViewPager.PageDataSource {
        public final Context context;

        public ListAdapter2(Context context) {
            this.context = context;
        }

        @Override
        public void reload() {
            // Refreshes the cached packet so getCount and getView read the current list.
            officerInfo = (MapListPacket) GameSession.INSTANCE.getPacket(11001);
        }

        @Override
        public int getCount() {
            return officerInfo.count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = convertView;

            // A new row is inflated once and its child views are stored in a ViewHolder on the
            // tag; recycled rows reuse that holder.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.cityinfo_list_item_officer, null);
                holder = new ViewHolder();
                holder.avatar = (ImageView) view.findViewById(R.id.iv_image_head); // 头像
                holder.state = (TextView) view.findViewById(R.id.tv_officer_state); // 状态
                // Order matters: stats[0] is the name, [1] the level, [2] to [4] the attributes,
                // [5] the requirement title and [6] the requirement amount.
                int[] statIds = {
                        R.id.tv_officer_name, // 名字
                        R.id.tv_officer_level, // 等级
                        R.id.tv_officer_logistics,
                        R.id.tv_officer_military,
                        R.id.tv_officer_knowledge,
                        R.id.tv_officer_paycnt_title, // 需求
                        R.id.tv_officer_paycnt
                };

                holder.stats = new TextView[statIds.length];
                for (int i = 0; i < statIds.length; i++) {
                    holder.stats[i] = (TextView) view.findViewById(statIds[i]);
                }
                // Keeps the two requirement views' default colors from inflation, so a recycled
                // row that was turned red can be restored.
                holder.payColors = new ColorStateList[]{holder.stats[5].getTextColors(), holder.stats[6].getTextColors()};
                holder.star = (ImageView) view.findViewById(R.id.iv_officer_star);
                holder.lock = (ImageView) view.findViewById(R.id.lock);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // 头像
            ImageLoader.displayImageById(officerInfo.items.get(position).status, 20, holder.avatar);
            holder.stats[0].setText(officerInfo.items.get(position).name);
            holder.stats[1].setText(context.getString(R.string.lv)
                    + officerInfo.items.get(position).ownerId + "");
            List<CityInfo> list = officerInfo.items;
            long ownerId = officerInfo.items.get(position).id;
            // Scans the first count items for ids equal to this row's id. The entry at position
            // always matches itself, so when position is below count the fields are filled at
            // least once, always from list.get(position).
            for (int i = 0; i < officerInfo.count; i++) {
                if (list.get(i).id == (ownerId)) {
                    holder.stats[2].setText(list.get(position).attack + "");
                    holder.stats[3].setText(list.get(position).posX + "");
                    holder.stats[4].setText(list.get(position).cityType + "");
                    holder.stats[6].setText("" + list.get(position).posY);
                    // With 300 held for key 4 and a posY cost of 500, both requirement views turn
                    // red and the lock shows; with 500 or more the original colors return and the
                    // lock is hidden.
                    if (ResourceTicker.getInstance().getAmount(4) < list.get(position).posY) {
                        holder.stats[5].setTextColor(context.getResources().getColor(R.color.red));
                        holder.stats[6].setTextColor(context.getResources().getColor(R.color.red));
                        // 资源不足，显示锁头
                        holder.lock.setVisibility(view.VISIBLE);
                    } else {
                        holder.stats[5].setTextColor(holder.payColors[0]);
                        holder.stats[6].setTextColor(holder.payColors[1]);
                        holder.lock.setVisibility(view.GONE);
                    }

                    holder.state.setVisibility(view.INVISIBLE);
                    // A mapRegion outside 1 to 5 indexes past starImages and throws
                    // ArrayIndexOutOfBoundsException.
                    holder.star.setImageResource(starImages[list.get(position).mapRegion - 1]);
                }
            }
            // The listener is replaced on every bind so the captured position matches the row now
            // shown.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameUiUtils.playButtonSound((byte) 0);
                    ConscribeOfficerPage dialog = new ConscribeOfficerPage(OfficerPage.this, position);
                    activity.windowManager.showWindow(dialog);
                }
            });

            itemViews.put(position, view);
            return view;
        }

        public class ViewHolder {
            public ImageView avatar;
            public TextView[] stats;
            public ColorStateList[] payColors;
            public TextView state;
            public ImageView star;
            public ImageView lock;
        }
    }
}
