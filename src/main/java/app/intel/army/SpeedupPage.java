/*
 * Shows a two-pane window. The left pane holds the given ShopItem's owner name and flag, and the
 * right pane lists the FriendEntry records held in session packet 20014. Each row's use button
 * opens a two-button confirmation dialog. Confirming fills the shared 20015 request with the row's
 * id and time value and sends it through a CloseEventAction, which receives the reply instead of
 * this page. onRefresh re-reads the list from the session through the adapter's overridden
 * notifyDataSetChanged.
 */
package app.intel.army;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.framework.view.NoScrollListView;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.network.action.CloseEventAction;
import app.protocol.packet.FriendEntry;
import app.protocol.packet.FriendListPacket;
import app.protocol.packet.HeartbeatPacket;
import app.protocol.packet.ServerInfoPacket;
import app.protocol.packet.ShopItem;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;

import java.util.ArrayList;

public class SpeedupPage      extends TwoPaneWindow         implements RequestCallback{
	    public FrameLayout bottom1Layout;
	    public TextView nameText;
	    public TextView levelText;
	    public ImageView iconView;
	    public FrameLayout bottom2Layout;
	    public TextView titleText;
	    public NoScrollListView listView;// 背包ListView
	    public StockpileAdapter adapter;
	    /**
	     * Set by the constructor and read in createLeftPane, so it must be non-null when the pane
	     * is built.
	     */
	    public ShopItem info;

	    public SpeedupPage(final GameActivity activity, final AbstractWindow host, final boolean subNode, ShopItem data) {
	        super(activity, host, subNode);
	        setTitleRes(R.string.nv01s706);
	        info  = data;
	    }

	    
	    @Override
	    public void onShow() {
	        // nothing
	    }

	    @Override
	    public void onHide() {
	        // nothing
	    }

	    @Override
	    public void onSuspend() {
	    }

	    @Override
	    public void onResume() {
	    }

	    @Override
	    public View createBottomView() {
	        // This window has no bottom area.
	        return null;
	    }

	    @Override
	    public void onTaskComplete(final RequestTask task) {
	    }

	    @Override
	    public void onRefresh() {
	        // The adapter exists only after createRightPane, so this must not run before the right
	        // pane is built.
	        adapter.notifyDataSetChanged();
	    }

	    @Override
	    public View createLeftPane() {
	        // Both bottom layouts and the level text are hidden, leaving only the owner name and
	        // the flag chosen by categoryId.
	        final View leftRoot = View.inflate(activity, R.layout.building_speed_left_layout, null);
	        bottom1Layout = (FrameLayout) leftRoot.findViewById(R.id.left_bottom1_layout);
	        bottom1Layout.setVisibility(View.GONE);
	        nameText = (TextView) leftRoot.findViewById(R.id.name_text);
	        levelText = (TextView) leftRoot.findViewById(R.id.level_text);
	        levelText.setVisibility(View.GONE);
	        nameText.setText(info.ownerName);
	        iconView = (ImageView) leftRoot.findViewById(R.id.left_layout_icon);
	        String flagFileName = IntelligenceItemViews.flagName(info.categoryId);
	        ImageLoader.displayImage(flagFileName, 16, iconView);

	        bottom2Layout = (FrameLayout) leftRoot.findViewById(R.id.left_bottom2_layout);
	        bottom2Layout.setVisibility(View.GONE);
	        return leftRoot;
	    }

	    @Override
	    public View createRightPane() {
	        final View rightRoot = View.inflate(activity, R.layout.building_speed_right_layout, null);
	        titleText = (TextView) rightRoot.findViewById(R.id.textview_title);
	        titleText.setText(R.string.S10017);

	        listView = (NoScrollListView) rightRoot.findViewById(R.id.list_view);
	        listView.setStretched(true);
	        adapter = new StockpileAdapter();
	        listView.setAdapter(adapter);
	        return rightRoot;
	    }

	    /**
	     * 物品列表适配器
	     */

	    public  class StockpileAdapter extends BaseAdapter {
	    	public ArrayList<FriendEntry> items;

	        /**
	         * Captures the friends list from packet 20014 at construction, so that packet must
	         * already be loaded; SpeedupStarter opens this page only after the 20014 reply.
	         */
	        public StockpileAdapter() {
	            GameSession session = GameSession.INSTANCE;
	            FriendListPacket data = (FriendListPacket) session.getData(20014);
	            items = data.friends;
	        }

	        @Override
	        public int getCount() {
	            return items.size();
	        }

	        @Override
	        public Object getItem(final int position) {
	            return items.get(position);
	        }

	        @Override
	        public long getItemId(final int position) {
	            return position;
	        }

	        @Override
	        public void notifyDataSetChanged() {
	            // Re-reads the list from the session before redrawing, so the adapter follows a
	            // replaced list object instead of keeping the old reference.
	            items = ((FriendListPacket) GameSession.INSTANCE.getData(20014)).friends;
	            super.notifyDataSetChanged();
	        }

	        @Override
	        public android.view.View getView(final int position, android.view.View convertView, final android.view.ViewGroup parent) {
	            StockpileHolder holder;
	            if (convertView == null) {
	                convertView = LayoutInflater.from(activity).inflate(R.layout.functional_stockpile_item, null);
	                holder = new StockpileHolder(SpeedupPage.this);
	                holder.icon = (ImageView) convertView.findViewById(R.id.functional_stockpile_item_icon);
	                holder.nameText = (TextView) convertView.findViewById(R.id.functional_stockpile_item_name);
	                holder.tipText = (TextView) convertView.findViewById(R.id.functional_stockpile_item_tip);
	                holder.descriptionText = (TextView) convertView.findViewById(R.id.functional_stockpile_item_des);
	                holder.useButton = (ImageButton) convertView.findViewById(R.id.functional_stockpile_item_button_use);

	                holder.diamondIcon = (ImageView) convertView.findViewById(R.id.imageview_diamond);
	                holder.possessText = (TextView) convertView.findViewById(R.id.textview_possess);
	                holder.quotaText = (TextView) convertView.findViewById(R.id.text_guota_number);
	                convertView.setTag(holder);
	            } else {
	                holder = (StockpileHolder) convertView.getTag();
	            }

	            FriendEntry item = items.get(position);
	            // The icon is loaded by the entry's unreadCount value as an image id.
	            ImageLoader.displayImageById(item.unreadCount, 12, holder.icon);

	            holder.nameText.setText(item.nickname);
	            holder.tipText.setText(Integer.toString(item.levelValue));
	            holder.diamondIcon.setVisibility(View.GONE);
	            holder.possessText.setVisibility(View.VISIBLE);
	            holder.quotaText.setVisibility(View.GONE);

	            // levelValue is shown as the tip text, and the use button is enabled only when it
	            // is positive.
	            if (item.levelValue > 0) {
	                holder.useButton.setEnabled(true);
	            } else {
	                holder.useButton.setEnabled(false);
	            }

	            holder.descriptionText.setText(item.note);
	            // The values the click needs are copied into the holder, because the holder itself
	            // is the button's listener. They are overwritten on every call, so a recycled row
	            // always acts on its current entry.
	            holder.itemId = item.friendId;
	            holder.itemName = item.nickname;
	            ServerInfoPacket serverInfo = (ServerInfoPacket) GameSession.INSTANCE.getData(20011);
	            // For rank 30 and maxPlayers 50, the cost is 30 × 50 × 0.01 = 15. For rank 7 and
	            // maxPlayers 15, 1.05 rounds to 1.
	            holder.cost = Math.round(item.rank * serverInfo.maxPlayers * 0.01f);
	            // The time value sent later is the server packet's serverId.
	            holder.timeValue = serverInfo.serverId;
	            holder.useButton.setOnClickListener(holder);
	            holder.useButton.setBackgroundResource(R.drawable.button_selector_use);
	            return convertView;
	        }

	        /**
	         * 背包物品持有者
	         */
	        public  class StockpileHolder implements ImageLoader.BitmapCallback, android.view.View.OnClickListener {
	            public TextView possessText;
	            public TextView nameText;
	            public ImageView icon;
	            public TextView descriptionText;
	            public ImageView diamondIcon;
	            public TextView quotaText;
	            public TextView tipText;
	            public ImageButton useButton;
	            public int itemId;
	            public String itemName;
	            public int cost;
	            public long timeValue;
	            public AbstractWindow host;

	            public StockpileHolder(final AbstractWindow host) {
	                this.host = host;
	            }

	            @Override
	            public void onBitmapLoaded(final Bitmap bitmap, final String tag) {
	                // A null bitmap is ignored, which keeps the icon already shown.
	                if (bitmap != null) {
	                    icon.setImageBitmap(bitmap);
	                }
	            }

				@Override
	            public void onClick(final View v) {
	                GameUiUtils.playButtonSound((byte) 1);
	                // The prompt is formatted with the row's name and computed cost.
	                String str = GameActivity.instance.getString(R.string.nv01s708, itemName, cost);

					View.OnClickListener right_func = new View.OnClickListener() {

	                    @Override
	                    public void onClick(android.view.View view) {
	                        // The action carries the item id, time value and host. Its fields are
	                        // copied into the shared 20015 packet before sending, and the action
	                        // is passed as the reply callback.
	                        CloseEventAction action = new CloseEventAction(itemId, timeValue,
	                                host);
	                        action.activity.showLoading();
	                        GameSession session = GameSession.INSTANCE;
	                        HeartbeatPacket request = (HeartbeatPacket) session.getData(20015);
	                        int requestItemId = action.itemId;
	                        long requestTime = action.timeValue;
	                        request.itemId = requestItemId;
	                        request.timeValue = requestTime;
	                        session.sendRequestWithFlag(false, action, 20015);
	                    }
	                };
	                // Only the confirm button gets a handler; the other button is passed null.
	                GameUiUtils.showTwoButtonDialog(str, right_func, null);
	            }
	        }

	    }
}
