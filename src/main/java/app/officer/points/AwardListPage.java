/*
 * Shows a window listing rewards that can be used on one officer. The adapter takes a snapshot
 * when the content view is built. Its first row is a fixed entry whose count comes from the
 * player's assets. The other rows are copied from the session's award panel data, unless the
 * window is compact. Each row's use button opens a TroopTransferDialog with this officer's id and
 * that row's id. The lifecycle hooks do nothing, so the rows are never rebuilt while the window
 * stays open.
 */
package app.officer.points;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.image.request.GameSession;
import app.game.client.image.request.base.PlayerAssets;
import app.image.request.item.TreasureItem;
import app.net.session.packet.AwardPanelData;
import app.alert.GameAlertManager;
import app.ui.window.AbstractWindow;
import game.list.ListPanel;
import app.ui.util.GameUiUtils;

import java.util.ArrayList;

/** 武将奖励列表窗口 */
public class AwardListPage extends AbstractWindow {

    /**
     * Used to inflate rows and read strings, and handed to the transfer dialog; it is separate
     * from the activity passed to the superclass.
     */
    public final Context context;
    /**
     * Read only inside the AwardAdapter constructor, so changing it after createContentView does
     * not change the rows.
     */
    public boolean compact;
    /**
     * Passed unchanged to every TroopTransferDialog opened from a row.
     */
    public final long officerId;
    public AwardAdapter adapter;
    public ListView listView;

    public AwardListPage(Context context, long officerId, boolean compact, AbstractWindow window) {
        super(GameActivity.instance, window);
        this.context = context;
        this.compact = compact;
        this.officerId = officerId;

        setTitleRes(R.string.S10657);
        this.tabOrder = 10;
    }

    @Override
    public View createContentView() {
        // The list data is read from the session at this point; because onRefresh is empty, later
        // changes in the session are not shown.
        adapter = new AwardAdapter();
        ListPanel panel = ListPanel.create();
        panel.listView.setDividerHeight(0);
        this.listView = panel.listView;
        listView.setAdapter(adapter);
        // Rows are not clickable; the only action is each row's use button, which matches the
        // unclickable background set in getView.
        listView.setClickable(false);
        return panel.root;
    }

    @Override
    public View createBottomView() {
        return null;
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

    /** 奖励列表的Adapter */
    public class AwardAdapter extends BaseAdapter {

        /**
         * Element 0 is always the fixed entry (id -1); any other entries follow in the same order
         * as message.items.
         */
        public final ArrayList<AwardItem> items;

        public AwardAdapter() {
            GameSession session = GameSession.INSTANCE;
            AwardPanelData message = (AwardPanelData) session.createTask(11020);
            PlayerAssets assets = (PlayerAssets) session.createTask(2026);
            // The extra slot holds the fixed first row, so the full list needs no resizing.
            items = new ArrayList<AwardItem>(message.itemCount + 1);

            // 固定的首项，id 为 -1
            AwardItem treasureItem = new AwardItem();
            // The -1 id marks this row: getView loads a bundled bitmap for it instead of loading
            // by iconRes, and -1 is also the item id sent to the dialog.
            treasureItem.id = -1;
            treasureItem.iconRes = R.drawable.g_hj;
            treasureItem.name = context.getString(R.string.S10287);
            treasureItem.description = String.format(context.getString(R.string.S11533),
                    message.count);
            // Unlike the other rows, its count comes from PlayerAssets and not from the award
            // packet.
            treasureItem.count = assets.gold;

            items.add(treasureItem);

            // In compact mode the list holds only the fixed row.
            if (!compact) {
                // 加入道具
                for (int i = 0; i < message.itemCount; ++i) {
                    TreasureItem item = message.items.get(i);

                    AwardItem awardItem = new AwardItem();
                    awardItem.id = item.id;
                    awardItem.iconRes = item.iconRes;
                    awardItem.name = item.name;
                    awardItem.description = item.description;
                    awardItem.count = item.count;

                    items.add(awardItem);
                }
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, because items can repeat and the fixed row shares no
            // id space with them.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            AwardViewHolder holder;
            View view;
            // Standard view-holder recycling: the lookups run once per inflated view, and reused
            // views get their holder back from the tag.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.officer_award_layout, null);

                holder = new AwardViewHolder();
                holder.icon = (ImageView) view.findViewById(R.id.iv_award_icon);
                holder.nameView = (TextView) view.findViewById(R.id.tv_award_name);
                holder.descView = (TextView) view.findViewById(R.id.tv_award_des);
                holder.countView = (TextView) view.findViewById(R.id.tv_award_count);
                holder.useButton = (ImageButton) view
                        .findViewById(R.id.functional_stockpile_item_button_use);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (AwardViewHolder) view.getTag();
            }

            final AwardItem item = items.get(position);
            if (item.id == -1) {
                holder.icon.setImageBitmap(ImageLoader.loadResourceBitmap(R.drawable.g_hj));
            } else {
                ImageLoader.displayImageById(item.iconRes, 12, holder.icon);
            }

            holder.nameView.setText(item.name);
            holder.descView.setText(item.description);
            holder.countView.setText(Integer.toString(item.count));
            // A new listener is set on every bind because a recycled view may now show a different
            // item; the final local captures the item for this position.
            holder.useButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GameUiUtils.playButtonSound((byte) 0);
                    GameAlertManager.show(context, new TroopTransferDialog(context, officerId,
                            item.id));
                }
            });

            view.setBackgroundResource(R.drawable.list_bg_unclickable);
            return view;
        }

        /**
         * Holds the row's child views. As a bitmap callback, it puts a loaded bitmap straight into
         * the icon view.
         */
        public class AwardViewHolder implements ImageLoader.BitmapCallback {
            public ImageView icon;
            public TextView nameView;
            public TextView descView;
            public TextView countView;
            public ImageButton useButton;

            @Override
            public void onBitmapLoaded(Bitmap bitmap, String kid) {
                icon.setImageBitmap(bitmap);
            }

        }

        /**
         * A flat row model, filled either from a TreasureItem or by hand for the fixed row.
         */
        public class AwardItem {
            public long id;
            public int iconRes;
            public String name;
            public String description;
            public int count;
        }
    }

}
