/*
 * Lists pending union applications from packet 5016 and lets the user accept or refuse each one,
 * sending packet 5017 or 5018 through a per-row handler. A bottom checkbox shows whether the union
 * takes applications. Its state lives in conditionOn, which starts from the joinable flag of the
 * first item of packet 5001 and changes only when a 5042 request completes. createContentView must
 * run before onShow or onRefresh, which use adapter and pageView. createBottomView must run before
 * any 5042 reply, which updates conditionToggle.
 */
package app.union.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.battle.SlotResolver;
import app.battle.handler.RetryHandler2;
import app.battle.handler.TroopReturnHandler;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.net.legacy.ApplyRefuseData;
import app.net.legacy.TorvaNorInfo;
import app.net.legacy.ItemEntry;
import app.net.legacy.ItemListMessage;
import app.net.legacy.SetByteMessage;
import app.net.legacy.SetLongMessage;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;
import game.list.ListPanel;

import java.util.ArrayList;

/** 联盟申请界面 */
public class UnionApplyPage extends AbstractWindow {

    public ApplyListAdapter adapter;
    public ItemListMessage union;
    public ListPanel pageView;
    /**
     * True when the union's joinable flag is 1; ApplyClickListener reads it to choose which dialog
     * to show.
     */
    public boolean conditionOn = false;
    /**
     * Assigned in createBottomView; it stays assigned even when hidden, so later setChecked calls
     * still have a view.
     */
    public CheckBox conditionToggle;

    public UnionApplyPage() {

        super(GameActivity.instance, null);
        setTitleRes(R.string.S176);
        TorvaNorInfo info = (TorvaNorInfo) GameSession.INSTANCE.getPacket(5001);
        // Any joinable value other than 1 counts as off.
        this.conditionOn = info.items.get(0).joinable == 1;
    }

    public class ApplyListAdapter extends BaseAdapter {

        /**
         * Points at the list inside union; it must be re-pointed whenever union is replaced.
         */
        public ArrayList<ItemEntry> items;

        public ApplyListAdapter() {

            // Reads union at construction, so union must already be set, as createContentView does
            // just before.
            this.items = union.items;
        }

        @Override
        public void notifyDataSetChanged() {

            // Re-reads union.items before notifying, so a union reassigned by onShow or onRefresh
            // is what the rows show.
            this.items = union.items;
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {

            return this.items.size();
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

            final ItemEntry entry = this.items.get(position);
            final ApplyItemHolder holder;
            View view;
            if (convertView == null) {

                view = View.inflate(activity, R.layout.union_manage_apply_item, null);
                holder = new ApplyItemHolder();
                holder.nameText = view.findViewById(R.id.union_apply_name);
                holder.rankText = view.findViewById(R.id.union_apply_rank);
                holder.cityText = view.findViewById(R.id.union_apply_city);
                holder.acceptButton = view.findViewById(R.id.union_apply_accept);
                holder.refuseButton = view.findViewById(R.id.union_apply_refuse);
                holder.headIcon = view.findViewById(R.id.union_apply_head_icon);
                view.setTag(holder);
            } else {

                view = convertView;
                holder = (ApplyItemHolder) convertView.getTag();
            }
            ImageLoader.displayImageById(entry.amount, 15, holder.headIcon);
            holder.nameText.setText(entry.label);
            StringBuilder sb = TextHelper.newBuilder("");
            TextHelper.appendIntToView(sb, entry.itemId, holder.rankText);
            sb = TextHelper.newBuilder("");
            TextHelper.appendIntToView(sb, entry.flags, holder.cityText);
            // New listeners are set on every bind, so a recycled row acts on the entry now shown
            // at that position.
            holder.acceptButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    GameUiUtils.playButtonSound((byte) 1);
                    // The handler is built from the applicant's timestamp and also serves as the
                    // request callback; packet 5017 carries the handler's m_req value.
                    TroopReturnHandler handler = new TroopReturnHandler(entry.timestamp);
                    handler.activity.showLoading();
                    SetLongMessage packet = (SetLongMessage) handler.dispatcher.getPacket(5017);
                    packet.longValue = handler.m_req;
                    handler.dispatcher.send(false, handler, 5017);
                }
            });
            holder.refuseButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    GameUiUtils.playButtonSound((byte) 0);
                    // Refusal mirrors acceptance: the handler's startTime goes into the
                    // applicantId of packet 5018.
                    RetryHandler2 handler = new RetryHandler2(entry.timestamp);
                    handler.activity.showLoading();
                    ApplyRefuseData data = (ApplyRefuseData) handler.dispatcher.getPacket(5018);
                    data.applicantId = handler.startTime;
                    handler.dispatcher.send(false, handler, 5018);
                }
            });
            return view;
        }

        public class ApplyItemHolder {

            public TextView nameText;
            public TextView rankText;
            public TextView cityText;
            public ImageButton acceptButton;
            public ImageButton refuseButton;
            public ImageView headIcon;
        }
    }

    /** 置入申请条件 */
    public void sendApplyCondition(byte condition) {

        GameSession dispatcher = GameSession.INSTANCE;
        // The shared 5042 packet is filled before sending, and the loading indicator stays up
        // until a 5042 reply arrives.
        SetByteMessage packet = (SetByteMessage) dispatcher.getPacket(5042);
        packet.byteValue = condition;
        GameActivity.instance.showLoading();
        RequestCallback callback = new RequestCallback() {

            @Override
            public void onTaskComplete(RequestTask task) {

                // Completions for any other protocol are ignored and leave the loading indicator
                // showing.
                if (task.protocolId != 5042) {

                    return;
                }
                GameActivity.instance.hideLoading();
                // For condition 1 this sets conditionOn to true, checks the box and writes
                // joinable 1 into the cached packet 5001, so a newly built page starts in the same
                // state.
                conditionOn = condition == 1;
                conditionToggle.setChecked(conditionOn);
                TorvaNorInfo info = (TorvaNorInfo) GameSession.INSTANCE.getPacket(5001);
                info.items.get(0).joinable = (byte) (conditionOn ? 1 : 0);
            }
        };
        dispatcher.send(false, callback, 5042);
    }

    @Override
    public View createContentView() {

        GameSession dispatcher = GameSession.INSTANCE;
        union = (ItemListMessage) dispatcher.getPacket(5016);
        pageView = ListPanel.create();
        pageView.setEmptyTextResId(R.string.S09981);
        final ListView listView = pageView.listView;
        listView.setDividerHeight(0);
        adapter = new ApplyListAdapter();
        listView.setAdapter(adapter);
        pageView.updateEmptyState();
        return pageView.root;
    }

    @Override
    public View createBottomView() {

        View bottomView = View.inflate(activity, R.layout.union_apply_condition, null);
        final TextView conditionText = (TextView) bottomView.findViewById(R.id.union_apply_condition_text);
        conditionToggle = (CheckBox) bottomView.findViewById(R.id.union_apply_condition_toggle);
        // At any slot index other than 0, the text and toggle are hidden rather than removed, so
        // the toggle is still assigned and wired.
        if (SlotResolver.getSlotIndex() != 0) {

            conditionText.setVisibility(View.GONE);
            conditionToggle.setVisibility(View.GONE);
        }
        conditionToggle.setChecked(conditionOn);
        conditionToggle.setOnClickListener(new ApplyClickListener(this));
        return bottomView;
    }

    @Override
    public void onShow() {

        GameSession dispatcher = GameSession.INSTANCE;
        // 刷新列表数据.
        this.union = (ItemListMessage) dispatcher.getPacket(5016);
        adapter.notifyDataSetChanged();
        pageView.updateEmptyState();
        // This callback hides loading for any completed task without checking its protocol; this
        // method does not show loading itself.
        RequestCallback callback = new RequestCallback() {

            @Override
            public void onTaskComplete(RequestTask task) {

                GameActivity.instance.hideLoading();
            }
        };
        // Sends protocol 1017 after the list has been redrawn from the cached 5016 data.
        dispatcher.send(false, callback, 1017);
    }

    @Override
    public void onRefresh() {

        // Performs the same list refresh as onShow, without the network request.
        this.union = (ItemListMessage) GameSession.INSTANCE.getPacket(5016);
        this.adapter.notifyDataSetChanged();
        pageView.updateEmptyState();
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
