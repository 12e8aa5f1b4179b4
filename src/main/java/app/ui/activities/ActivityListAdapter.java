/*
 * Binds one row per entry of a single group in the 22007 packet held by GameSession. Each row
 * shows a title, a progress text and bar, a reward grid, and a button whose look and action depend
 * on the entry's claim state. getView copies claimState and rewardIndex into the row's holder, so
 * a click acts on whatever entry the row currently shows. Claiming starts a 22008 request through
 * ClaimRewardRequest. An unfinished entry instead navigates according to activityInfo.optionCode.
 */
package app.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.image.request.activity.ActivityEntry;
import app.image.request.activity.ActivityInfo2;
import app.game.client.image.request.activity.Packet22007;
import app.game.client.image.request.activity.Packet22008;
import app.registry.ServiceHolder;
import app.ui.util.GameUiUtils;
import app.util.TextHelper;

/**
 * Implements the empty AdapterCallback so ClaimRewardRequest can receive this adapter and cast it
 * back to reach activityWindow.
 */
public class ActivityListAdapter extends BaseAdapter implements
		ActivityWindow.AdapterCallback {
	public Context context;
	public Packet22007 activityData;
	public ActivityInfo2 activityInfo;
	/**
	 * Key passed to getGroup; ActivityWindow passes the activity id here, so the list and the
	 * description read the same group.
	 */
	public int groupId;
	public ActivityWindow activityWindow;

	public ActivityListAdapter(ActivityWindow listRefresher, ActivityInfo2 info,
			int id) {
		this.activityWindow = listRefresher;
		this.groupId = id;
		this.context = GameActivity.instance;
		// The adapter keeps no data of its own; it holds whatever packet object GameSession has
		// for protocol 22007.
		this.activityData = (Packet22007) GameSession.INSTANCE
				.getTask(22007);
		this.activityInfo = info;
	}

	@Override
	public int getCount() {
		// The row count comes from the group's count field, while getView indexes items by
		// position, so the two must agree.
		return activityData.getGroup(groupId).count;
	}

	@Override
	public Object getItem(int position) {
		// No model object is returned; the item is the position itself.
		return position;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        ActivityItemHolder holder;
		// Rows are recycled: a holder and its click listener are built only when a view is first
		// inflated, then fetched back from the tag.
		if (convertView == null) {
			v = View.inflate(context, R.layout.diamond_activities_item, null);
			holder = new ActivityItemHolder(v);
			//把holder设置为v的tag
			v.setTag(holder);
		} else {
            v = convertView;
            holder = (ActivityItemHolder) v.getTag();
        }

		//取出当前活动数据
		ActivityEntry entry = activityData.getGroup(this.groupId).items
				.get(position);
		//设置标题
		holder.titleView.setText(entry.title);

		//设置进度
		TextView textView = holder.valueView;
		// Builds the prefix progress + "/" and passes max to TextHelper for the view; progress 3
		// gives the prefix "3/".
		TextHelper.appendIntToView(new StringBuilder().append(entry.progress)
				.append("/"), entry.max, textView);

		//设置进度条
		holder.progressBar.setMax(entry.max);
		// Max is set before progress because ProgressBar clamps progress to the current max, so
		// the reverse order could cut off a larger value.
		holder.progressBar.setProgress(entry.progress);

		//设置奖品列表
		holder.giftAdapter.model = entry;
		// One gift adapter serves each recycled row, so swapping its model and notifying redraws
		// the grid for this entry.
		holder.giftAdapter.notifyDataSetChanged();

		//设置按钮状态值
		holder.claimState = entry.claimState;
		// Stored on the holder so onClick reads this row's current entry rather than one bound
		// earlier.
		holder.rewardIndex = entry.rewardIndex;

		if (entry.claimState == 0) {
            //状态值为0：已完成可领取
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.doneIcon.setVisibility(View.GONE);
			holder.actionButton.setEnabled(true);
			holder.actionButton.setText(R.string.get_reward);
		} else if (entry.claimState == -1) {
			//状态值为-1：未完成
            holder.actionButton.setVisibility(View.VISIBLE);
			holder.doneIcon.setVisibility(View.GONE);
			holder.actionButton.setEnabled(true);
			// Only the button label depends on optionCode; codes -24 and -26 share one string, -23
			// and -25 another.
			switch (this.activityInfo.optionCode) {
                case -26:
                case -24:
                    holder.actionButton.setText(R.string.S10021);
                    break;
                case -23:
                case -25:
                    holder.actionButton.setText(R.string.nv01s249);
                    break;
            }
		} else {
            // 其他值：已领取
			holder.actionButton.setVisibility(View.INVISIBLE);
			// INVISIBLE rather than GONE keeps the button's space in the layout while the done
			// icon shows.
			holder.doneIcon.setVisibility(View.VISIBLE);
		}
		return v;
	}

	@Override
	public void notifyDataSetChanged() {
		// Re-reads the 22007 packet before redrawing, so counts and rows match what GameSession
		// holds after a refresh or a claim.
		activityData = (Packet22007) GameSession.INSTANCE
				.getTask(22007);
		super.notifyDataSetChanged();
	}

	/**
	 * 当前活动的Holder
	 */
	public class ActivityItemHolder implements View.OnClickListener {
		public TextView titleView;
		public TextView valueView;
		public ProgressBar progressBar;
		public GridView giftGrid;
		public Button actionButton;
		public ImageView doneIcon;
		public TreasureListAdapter giftAdapter;

		public int rewardIndex;
		public int claimState;

		/**
		 * Looks up the row's views once, makes this holder the button's click listener, and gives
		 * the row its own reward grid adapter tied to the window's tabWindow.
		 */
		public ActivityItemHolder(View parent) {
			titleView = (TextView) parent.findViewById(R.id.item_title);
			valueView = (TextView) parent.findViewById(R.id.item_value_text);
			progressBar = (ProgressBar) parent
					.findViewById(R.id.item_value_progress);
			actionButton = (Button) parent.findViewById(R.id.item_button);
			doneIcon = (ImageView) parent.findViewById(R.id.item_already_get);
			giftGrid = (GridView) parent.findViewById(R.id.item_gift_grid);
			TextHelper.setSelectorColor(0, this.giftGrid);
			this.actionButton.setOnClickListener(this);
			this.giftAdapter = new TreasureListAdapter(
					ActivityListAdapter.this.activityWindow.tabWindow);
			this.giftGrid.setAdapter(this.giftAdapter);
		}
        @Override
		public void onClick(View v) {
			// Only states 0 and -1 do anything; for any other state the button is hidden and a
			// click is ignored.
			switch (this.claimState) {
                case 0:
                    // 已完成可领取
                    ClaimRewardRequest request = new ClaimRewardRequest(this.rewardIndex,
                            ActivityListAdapter.this, ActivityListAdapter.this.groupId);
                    // The loading indicator shown here is hidden by ClaimRewardRequest once the
                    // 22009 step completes.
                    request.activity.showLoading();
                    Packet22008 claimReq = (Packet22008) request.dispatcher.getTask(22008);
                    // The reward index goes into the shared 22008 packet before sending, since
                    // sendTask receives only the protocol id.
                    claimReq.rewardIndex = request.rewardIndex;
                    request.dispatcher.sendTask(false, request, 22008);
                    break;
                case -1:
                    // 未完成
                    GameUiUtils.playButtonSound((byte) 0);
                    // Codes -24 and -26 call navigate with no window, and -23 and -25 open the
                    // shop; other codes do nothing after the sound.
                    switch (ActivityListAdapter.this.activityInfo.optionCode) {
                        case -26:
                        case -24:
                            ServiceHolder.getInstance().getDataStore().navigate(null);
                            break;
                        case -23:
                        case -25:
                            // 跳转到商城
                            GameActivity.instance.serverConfig.openShop();
                            break;
                    }
                    break;
			}
		}
	}
}
