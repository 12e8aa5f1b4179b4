/*
 * Lists the player's delegation entries from GameSession slot 19005 in a ListPanel, and lets each
 * entry be cancelled alone by its delete icon or in bulk through checkboxes and a cancel button.
 * The adapter binds rows from delegationData and records checked rows in selectedPositions, keyed
 * by list position. The bottom bar's select-all fills that map, and the cancel button turns its
 * keys into entry ids. Every cancel path ends in sendDelegation, which puts the ids into slot
 * 19006's request and sends it with a BatchDeleteAction as callback. The data object is read once
 * in the constructor, and the lifecycle hooks do nothing.
 */
package app.ui.guildhall;

import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.image.request.GameSession;
import app.game.client.image.request.command.DelegationRequest;
import app.game.client.image.request.command.DelegationData;
import app.image.request.delegation.DelegationEntry;
import app.batch.action.BatchDeleteAction;
import app.ui.window.AbstractWindow;
import game.list.ListPanel;
import app.util.TextHelper;
import app.ui.util.GameUiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>DelegationTab</b> shows the delegation list and lets the player
 * cancel delegation items.
 */
public class DelegationTab extends AbstractWindow {

    public DelegationAdapter adapter;
    public ListPanel dialog;

    /**
     * Read once in the constructor. Its count drives the adapter and the select-all button, and
     * its entries supply each row and each id.
     */
    public DelegationData delegationData;

    public Button cancelButton;
    public Button selectAllButton;

    /**
     * Checked rows, keyed by list position. Unchecking deletes the key rather than storing false,
     * so the cancel button treats every key present as selected.
     */
    public SparseBooleanArray selectedPositions;

    public DelegationTab() {
        super(GameActivity.instance, null);
        setTitleRes(R.string.S50354);
        delegationData = (DelegationData) GameSession.INSTANCE.getData(19005);
        adapter = new DelegationAdapter();
        selectedPositions = new SparseBooleanArray(5);
    }

    /* (non-Javadoc)
     * @see app.ui.window.AbstractWindow#createContentView()
     */
    @Override
    public View createContentView() {
        // ListPanel supplies both the ListView and the empty-text handling. The rows are not
        // clickable as a whole; selection goes through each row's checkbox.
        dialog = new ListPanel();
        dialog.listView.setDividerHeight(0);
        dialog.setEmptyTextResId(R.string.S50351);
        final ListView listView = dialog.listView;
        listView.setAdapter(adapter);
        listView.setClickable(false);
        dialog.updateEmptyState();
        return dialog.mainLayout;
    }
    
    /* (non-Javadoc)
	 * @see app.ui.window.AbstractWindow#createBottomView()
	 */
	@Override
	public View createBottomView() {
		final View bottomView;
        bottomView = View.inflate(activity, R.layout.delegation_tab_bottom_layout, null);
        selectAllButton = (Button)bottomView.findViewById(R.id.delegation_select_all);
        // With no entries, select-all is disabled and never gets a listener.
        if (delegationData.count <= 0) {
            selectAllButton.setEnabled(false);
        } else {
            selectAllButton.setEnabled(true);
            selectAllButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    GameUiUtils.playButtonSound((byte) 0);
                    final List<DelegationEntry> list;
                    list = delegationData.entries;
                    // Marks every index of entries, so 3 entries give keys 0, 1 and 2. It then
                    // rebinds the rows so their checkboxes show as checked.
                    for (int i = 0; i < list.size(); i++) {
                        selectedPositions.put(i, true);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }
        cancelButton = (Button)bottomView.findViewById(R.id.delegation_cancel);
        // Cancel starts disabled; checking a row enables it, and unchecking the last checked row
        // disables it again.
        cancelButton.setEnabled(false);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                final List<Long> list;
                list = new ArrayList<Long>(selectedPositions.size());
                // Keys map back to entries by position, so keys 0 and 2 send the ids of entries 0
                // and 2.
                for (int i = 0; i < selectedPositions.size(); i++) {
                    list.add(delegationData.entries.get(selectedPositions.keyAt(i)).id);
                }
                DelegationTab.this.sendDelegation(list);
            }
        });
        return bottomView;
	}

	/**
     * @see app.ui.window.AbstractWindow#onShow()
     */
    @Override
    public void onShow() {
    }

    public class DelegationAdapter extends BaseAdapter {
    	/**
    	 * The format strings are fetched once per adapter, not once per row.
    	 */
    	public String stepFormat = activity.getString(R.string.S50359);
    	public String timesFormat = activity.getString(R.string.S09641);
    	
        /**
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount() {
            // The row count comes from count while rows read entries by index, so the two must
            // agree.
            return delegationData.count;
        }

        /**
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the entry; getItemId supplies the entry id.
            return position;
        }

        /**
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int position) {
            return delegationData.entries.get(position).id;
        }

        /**
         * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.guildhall_delegation_item, null);
                DelegationItemHolder itemHolder = new DelegationItemHolder();
                itemHolder.selector = (CheckBox)convertView.findViewById(R.id.cbox_item_selector);
                itemHolder.startIcon = (ImageView)convertView.findViewById(R.id.img_start_city_icon);
                itemHolder.endIcon = (ImageView)convertView.findViewById(R.id.img_end_city_icon);
                itemHolder.fromNameText = (TextView)convertView.findViewById(R.id.txt_from_name);
                itemHolder.fromPosText = (TextView)convertView.findViewById(R.id.txt_wilderpos_from);
                itemHolder.toNameText = (TextView)convertView.findViewById(R.id.txt_to_name);
                itemHolder.toPosText = (TextView)convertView.findViewById(R.id.txt_wilderpos_to);
                itemHolder.stepText = (TextView)convertView.findViewById(R.id.delegation_step);
                itemHolder.timesText = (TextView)convertView.findViewById(R.id.txt_times);
                itemHolder.deleteIcon = (ImageView)convertView.findViewById(R.id.delegation_delete);
                convertView.setTag(itemHolder);
            }
            DelegationItemHolder itemHolder = (DelegationItemHolder)convertView.getTag();
            final DelegationEntry entry = delegationData.entries.get(position);
            // The old listener is cleared before setChecked. Otherwise a recycled view's listener,
            // bound to another position, would fire and change selectedPositions while the new
            // state is applied.
            itemHolder.selector.setOnCheckedChangeListener(null);
            itemHolder.selector.setChecked(selectedPositions.get(position));
            itemHolder.selector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selectedPositions.put(position, isChecked);
                        cancelButton.setEnabled(true);
                    } else {
                        selectedPositions.delete(position);
                        if (selectedPositions.size() <= 0) {
                            cancelButton.setEnabled(false);
                        }
                    }
                }
            });
            ImageLoader.displayImage(entry.startIcon, 14, itemHolder.startIcon);
            ImageLoader.displayImage(entry.endIcon, 14, itemHolder.endIcon);
            itemHolder.fromNameText.setText(entry.fromName);
            StringBuilder fromPosBuilder = TextHelper.newBuilder("[").append(entry.fromX).append(",");
            TextHelper.appendIntStringToView(fromPosBuilder, entry.fromY, "]", itemHolder.fromPosText);
            itemHolder.toNameText.setText(entry.toName);
            StringBuilder toPosBuilder = TextHelper.newBuilder("[").append(entry.toX).append(",");
            TextHelper.appendIntStringToView(toPosBuilder, entry.toY, "]", itemHolder.toPosText);
            // step goes into the step format, and done and total go into the times format, in that
            // order.
            itemHolder.stepText.setText(String.format(stepFormat, entry.step));
            itemHolder.timesText.setText(String.format(timesFormat, entry.done, entry.total));
            // The delete icon cancels only this row's entry, sent as a one-element id list.
            itemHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    GameUiUtils.playButtonSound((byte) 1);
                    final List<Long> list;
                    list = new ArrayList<Long>(1);
                    list.add(entry.id);
                    DelegationTab.this.sendDelegation(list);
                }
            });
            convertView.setBackgroundResource(R.drawable.list_bg_unclickable);
            return convertView;
        }

        public class DelegationItemHolder {
            public ImageView startIcon;
            public ImageView endIcon;
            public CheckBox selector;
            public TextView fromNameText;
            public TextView toNameText;
            public TextView fromPosText;
            public TextView toPosText;
            public TextView stepText;
            public TextView timesText;
            public ImageView deleteIcon;
        }
    }

    /**
     * The ids are copied from the action into slot 19006's request before sending. The action
     * shows the loading indicator and also serves as the completion callback; loading is shown
     * here and not hidden anywhere in this class.
     */
    public void sendDelegation(final List<Long> list) {
        BatchDeleteAction action;
        action = new BatchDeleteAction(list);
        action.activity.showLoading();
        final GameSession session = GameSession.INSTANCE;
        ((DelegationRequest) session.getData(19006)).ids = new ArrayList<Long>(action.ids);
        session.sendIdsWithFlag(false, action, 19006);
    }
    
    /**
     * @see app.ui.window.AbstractWindow#onHide()
     */
    @Override
    public void onHide() {
    }

	/**
     * @see app.ui.window.AbstractWindow#onResume()
     */
    @Override
    public void onResume() {
    }

    /**
     * @see app.ui.window.AbstractWindow#onSuspend()
     */
    @Override
    public void onSuspend() {
    }

    @Override
    public void onRefresh() {
        
    }
}
