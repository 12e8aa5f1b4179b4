/*
 * A window listing five stored resources, each showing an amount and a limit read from the
 * protocol 14021 task. Below the list sits a button that leads to a DonationPage. Tapping the
 * button shows the loading indicator and sends the ids 1005 and 2026 in one call, with this page
 * as the callback. When a protocol 2026 completion arrives, onTaskComplete hides the indicator and
 * pushes the DonationPage. Resource values are read again each time a row is bound rather than
 * cached, and the lifecycle hooks do nothing.
 */
package app.legion.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.march.GarrisonPacket;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;
import app.ui.window.AbstractWindow;
import game.list.ListPanel;

public class StoragePage extends AbstractWindow implements RequestCallback {

    public BaseAdapter adapter;
    public AbstractWindow parent2;

    public StoragePage(AbstractWindow parent) {
        super(GameActivity.instance, null);
        setTitleRes(R.string.S10612);
        parent2 = parent;
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        switch (task.protocolId) {
            // Only protocol 2026 is acted on; any other id falls through the switch.
            case 2026:
            {
                GameActivity.instance.hideLoading();

                DonationPage page = new DonationPage(this);
                GameActivity.instance.windowManager.pushWindow(page);
            }
                break;

        }
    }

    @Override public void onShow(){}
    @Override public void onHide(){}
    @Override public void onResume(){}
    @Override public void onSuspend(){}
    @Override public void onRefresh(){}

    @Override
    public View createContentView() {
        adapter = new ResourceAdapter(GameActivity.instance);
        ListPanel panel = ListPanel.create();
        panel.bindAdapter(adapter);
        return panel.root;
    }

    @Override
    public View createBottomView() {
        RelativeLayout root = (RelativeLayout) View.inflate(GameActivity.instance, R.layout.legion_storage_bottom, null);
        Button btn = (Button) root.findViewById(R.id.legion_storage_action);
        btn.setText(R.string.V24S09783);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                GameActivity.instance.showLoading();
                // Both ids go out in a single call with this page as the callback; onTaskComplete
                // acts only when protocol 2026 completes.
                GameSession.INSTANCE.sendIdsWithFlag(false, StoragePage.this, 1005, 2026);
            }
        });

        return root;
    }

    /**
     * A fixed-size adapter with one row per resource; the icon, labels and values are chosen by
     * position.
     */
    public class ResourceAdapter extends BaseAdapter {
        public final Context context;

        public ResourceAdapter(Context ctx) {
            context = ctx;
        }

        @Override
        public int getCount() {
            // Matches switch cases 0 to 4 in getView; any other position would be bound with zero
            // resource ids and zero amounts.
            return 5;
        }

        @Override
        public Object getItem(int idx) {
            return idx;
        }

        @Override
        public long getItemId(int idx) {
            return idx;
        }

        @Override
        public View getView(int idx, View convert, ViewGroup parent) {
            ResourceHolder holder = null;
            Context ctx = context;
            if (convert == null) {
                // Inflated with a null parent; the holder saved as the tag lets recycled rows skip
                // these lookups.
                convert = LayoutInflater.from(ctx).inflate(R.layout.legion_storage_res_item, null);
                holder = new ResourceHolder();
                holder.icon = (ImageView) convert.findViewById(R.id.image_icon);
                holder.nameLabel = (TextView) convert.findViewById(R.id.res_name);
                holder.nameValue = (TextView) convert.findViewById(R.id.res_name_value);
                holder.limitLabel = (TextView) convert.findViewById(R.id.res_upper_limit);
                holder.limitValue = (TextView) convert.findViewById(R.id.res_upper_limit_value);

                convert.setTag(holder);
            }
            else {
                holder = (ResourceHolder) convert.getTag();
            }

            // Fetched on every bind, so each row shows the packet's values as they are when the
            // row is drawn.
            GarrisonPacket res = (GarrisonPacket) GameSession.INSTANCE.createTask(14021);

            // These zero defaults remain only for a position outside 0 to 4.
            int iconResId = 0;
            long num = 0;
            int nameStringResId = 0;
            long limitNum = 0;
            int limitStringResId = 0;
            // Positions map to resources as follows: 0 guaranteedQuantity, 1 iron, 2 steel, 3 oil,
            // 4 rubber; for example position 2 shows g_gt with steel and steelLimit.
            switch (idx) {
                case 0:
                    iconResId = R.drawable.g_cny;
                    nameStringResId = R.string.V24S09817;
                    // Every row shares the S10499 limit label; only the icon, the name and the two
                    // numbers differ between rows.
                    limitStringResId = R.string.S10499;
                    num = res.guaranteedQuantity;
                    limitNum = res.guaranteedLimit;
                    break;

                case 1:
                    iconResId = R.drawable.g_ls;
                    nameStringResId = R.string.V24S09821;
                    limitStringResId = R.string.S10499;
                    num = res.iron;
                    limitNum = res.ironLimit;
                    break;

                case 2:
                    iconResId = R.drawable.g_gt;
                    nameStringResId = R.string.V24S09820;
                    limitStringResId = R.string.S10499;
                    num = res.steel;
                    limitNum = res.steelLimit;
                    break;

                case 3:
                    iconResId = R.drawable.g_sy;
                    nameStringResId = R.string.V24S09819;
                    limitStringResId = R.string.S10499;
                    num = res.oil;
                    limitNum = res.oilLimit;
                    break;

                case 4:
                    iconResId = R.drawable.g_xk;
                    nameStringResId = R.string.V24S09818;
                    limitStringResId = R.string.S10499;
                    num = res.rubber;
                    limitNum = res.rubberLimit;
                    break;
            }

            holder.icon.setImageResource(iconResId);
            holder.nameLabel.setText(nameStringResId);
            // Both amounts are longs, formatted by UiUtils.formatNumber before display.
            holder.nameValue.setText(UiUtils.formatNumber(num));
            holder.limitLabel.setText(limitStringResId);
            holder.limitValue.setText(UiUtils.formatNumber(limitNum));

            return convert;
        }

        /**
         * Caches the five row views found when the row is inflated.
         */
        public class ResourceHolder {
            public ImageView icon;
            public TextView nameLabel;
            public TextView nameValue;
            public TextView limitLabel;
            public TextView limitValue;
        }
    }
}
