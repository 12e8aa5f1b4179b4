/*
 * Lets the user pick one of four union posts from a radio list and send that choice for the target
 * named in packet 24002. The list is a RadioListAdapter2 that gets this page as its select
 * listener, so each pick lands in onSelect and is stored in selectedLevel. The OK button turns
 * selectedLevel into a one-based flag and wraps it with the target id in a Timestamped for
 * ItemHandler. It then sends packet 5027 with the handler as callback.
 */
package app.union.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.battle.handler.ItemHandler;
import app.battle.model.Timestamped;
import app.image.request.GameSession;
import app.net.legacy.PermissionSetData;
import net.ixvevel.response.DetailPacket;
import app.ui.dialog.RadioListAdapter2;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;
import game.list.ListPanel;

/**
 * 联盟权限设置页面
 */
public class UnionPermissionPage extends AbstractWindow implements RadioListAdapter2.OnSelectListener {

    /**
     * Zero-based row index of the last pick; it defaults to 0, so pressing OK without a pick sends
     * flag 1.
     */
    public int selectedLevel;
    /**
     * Parallel to headshipInfoIds: both hold four ids and createItemView indexes both by the same
     * position, so they must stay the same length.
     */
    public static final int[] headshipTitleIds = { R.string.S09972, R.string.S09973, R.string.S09974, R.string.S09975 };
    public static final int[] headshipInfoIds = { R.string.S09695, R.string.S09694, R.string.S09693, R.string.S09692 };

    public UnionPermissionPage(AbstractWindow parent) {

        super(GameActivity.instance, parent);
        this.setTitleRes(R.string.S09699);
    }

    @Override
    public void onSelect(int index) {

        // Stores the zero-based index as given; the one-based conversion happens only when
        // sending.
        selectedLevel = index;
    }

    @Override
    public View createContentView() {

        ListPanel pageView = ListPanel.create();

        // 初始化列表项适配器.
        PermissionListAdapter adapter = new PermissionListAdapter();
        final ListView listView = pageView.listView;
        listView.setAdapter(adapter);
        pageView.updateEmptyState();
        RelativeLayout.LayoutParams listLayout = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        // setMargins takes pixels, so the top margin is 30 pixels regardless of screen density.
        listLayout.setMargins(0, 0X1E, 0, 0);
        listView.setLayoutParams(listLayout);
        return pageView.root;
    }

    @Override
    public View createBottomView() {

        ViewGroup bottomView = (ViewGroup) View.inflate(activity, R.layout.permissions_bottom_layout, null);
        Button okButton = (Button) bottomView.findViewById(R.id.apply_button);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                GameUiUtils.playButtonSound((byte) 0);
                GameSession dispatcher = GameSession.INSTANCE;
                DetailPacket detailData = (DetailPacket) dispatcher.getPacket(24002);
                Timestamped handlerData = new Timestamped();
                // The target id comes from the cached packet 24002 as it stands when OK is
                // pressed.
                handlerData.timestamp = detailData.targetId;
                // Shifts to one-based: row 2 sends flag 3, so flags run from 1 to 4.
                handlerData.flag = (byte) (selectedLevel + 1);
                ItemHandler handler = new ItemHandler(handlerData);
                handler.activity.showLoading();
                PermissionSetData data = (PermissionSetData) handler.dispatcher.getPacket(5027);
                // Packet 5027 is filled from the handler's exchangeParam rather than from
                // handlerData directly.
                data.timestamp = handler.exchangeParam.timestamp;
                data.flag = handler.exchangeParam.flag;
                handler.dispatcher.send(false, handler, 5027);
            }
        });
        return bottomView;
    }

    /** 联盟权限设置列表适配器 */
    public class PermissionListAdapter extends RadioListAdapter2 {

        public PermissionListAdapter() {

            super(activity, UnionPermissionPage.this);
        }

        @Override
        public int getCount() {

            // The row count follows headshipInfoIds, which has four entries.
            return headshipInfoIds.length;
        }

        @Override
        public Object getItem(int position) {

            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // super builds the row, and then its background is replaced with the unclickable list
            // drawable.
            View view = super.getView(position, convertView, parent);
            view.setBackgroundResource(R.drawable.list_bg_unclickable);
            return view;
        }

        @Override
        public View createItemView(int position, View contextView, ViewGroup parent) {

            PermissionItemHolder holder;
            View view;
            // A recycled row already holds its text views as its tag, so only new rows are
            // inflated and looked up.
            if (contextView == null) {

                holder = new PermissionItemHolder();
                view = View.inflate(activity, R.layout.union_permission_item_layout, null);
                holder.titleText = view.findViewById(R.id.headship_text);
                holder.infoText = view.findViewById(R.id.headship_info_text);
                view.setTag(holder);
            } else {

                view = contextView;
                holder = (PermissionItemHolder) view.getTag();
            }
            holder.titleText.setText(headshipTitleIds[position]);
            holder.infoText.setText(headshipInfoIds[position]);
            return view;
        }

        /** 列表项持有类 */
        public final class PermissionItemHolder {

            public TextView titleText;
            public TextView infoText;
        }
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onRefresh() {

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
}
