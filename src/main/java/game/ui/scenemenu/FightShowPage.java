/*
 * Shows the task list held in packet 20013 in a pull-to-refresh pager and keeps it current. A
 * SlowTimer observer counts refreshCountdown down on each notification and, at zero, asks for
 * 20013 again; onTaskComplete then rebuilds items through reloadData and refreshes the pager. When
 * the reply's taskCount differs from knownVersion it also sends 19008 and 19007, and the 19007
 * reply re-shows the first two tabs and records the new count. A row's enter button closes the
 * host and sends a RenameAction for that task, except for type 5 rows.
 */
package game.ui.scenemenu;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belleria.framework.view.WSPullRefreshViewPager;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.net.packet.SlotListPacket;
import app.network.action.RenameAction;
import app.protocol.packet.TaskEntry;
import app.protocol.packet.TaskListPacket;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.ui.window.TabWindow;
import app.model.army.ActionParams;
import app.game.client.image.request.command.ArmyActionMessage;
import timer.SlowTimer;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FightShowPage extends AbstractWindow implements RequestCallback,
		WSPullRefreshViewPager.PageEndListener , Observer {

	/**
	 * Shared packet from GameSession; reloadData re-reads it after each 20013 reply.
	 */
	public TaskListPacket fightShowData;// 显示数据
	/**
	 * Copies of the packet's entries, read by FightShowAdapter by position.
	 */
	public List<TaskEntry> items = new ArrayList<TaskEntry>();// 任务列表

	public int currentPage; // 当前页数
	public int totalPages; // 总页数

	/**
	 * Timer notifications left before the next automatic 20013 request.
	 */
	public byte refreshCountdown = 30;
	/**
	 * reloadData lowers it to the smallest remaining task time, never below 2; it caps
	 * refreshCountdown and nothing here raises it again.
	 */
	public byte refreshInterval = 30; // 默认自动刷新间隔30秒

	public WSPullRefreshViewPager.PageDataSource adapter;
	public WSPullRefreshViewPager pagerView;

	public TabWindow tabHost;

	/**
	 * taskCount last acted on; a 20013 reply with a different count triggers the 19008 and 19007
	 * follow-up.
	 */
	public int knownVersion;

	public FightShowPage(int type) {
		super(GameActivity.instance, null);
		setTitle(GameActivity.instance.getString(type));
		fightShowData = (TaskListPacket) GameSession.INSTANCE.getPacket(20013);
		// Taken before reloadData, so the first 20013 reply is compared with the count cached at
		// construction.
		knownVersion = fightShowData.taskCount;

		// tabWindow is read now and kept for the 19007 reply.
		tabHost = tabWindow;
		reloadData();
		// The adapter must exist before createContentView hands it to the pager.
		adapter = new FightShowAdapter();

		// 注册到Timer里面
		SlowTimer.getInstance().registerObserver(54, this);
	}

	// 更新拉动模式
	public final void updatePullMode() {
		// Does nothing until createContentView has built the pager.
		if (pagerView == null) {
			return;
		}
		// One page of one allows only manual refresh, an earlier page of several pulls from the
		// end, the last of several pulls from the start. Page 2 of 5 gives PULL_FROM_END, 5 of 5
		// gives PULL_FROM_START, and page 0 matches no branch, leaving the mode unchanged.
		if (currentPage == 1 && totalPages == 1) { // 全部关闭
			pagerView.refreshPager
					.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		} else if (currentPage > 0 && currentPage < totalPages) { // 只打开拉底
			pagerView.refreshPager
					.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		} else if (currentPage == totalPages && currentPage > 1) { // 只打开拉顶
			pagerView.refreshPager
					.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	public final void reloadData() {

		fightShowData = (TaskListPacket) GameSession.INSTANCE.getPacket(20013);

		// Page position comes from revision and the page total from activeTasks.
		currentPage = fightShowData.revision;
		totalPages = fightShowData.activeTasks;

		// Each task's expireTime divided by 1000 can lower the interval. Tasks with 12500 and
		// 40000 give 12 and 40, so 30 drops to 12; the byte cast only runs on values below the
		// current interval, so it stays in range.
		for (int i = 0; i < fightShowData.tasks.size(); ++i) {
			long leftSecond = fightShowData.tasks.get(i).expireTime / 1000;
			if (refreshInterval > leftSecond)
				refreshInterval = (byte) Math.max(leftSecond, 0);
		}
		// Values below 3, including 0 from an expired task, become 2, so the countdown never fires
		// on the very next notification.
		if (refreshInterval < 3)
			refreshInterval = 2;
		// The running countdown is capped too, so a nearer expiry shortens the current wait.
		if (refreshCountdown > refreshInterval)
			refreshCountdown = refreshInterval;

		// 更新拉动模式
		updatePullMode();

		if (fightShowData != null) {
			// items is rebuilt from scratch; when taskCount is 0 the list stays empty even if
			// tasks holds entries.
			items.clear();
			if (fightShowData.taskCount > 0) {
				for (int i = 0, count = fightShowData.tasks.size(); i < count; i++) {
					TaskEntry pack = fightShowData.tasks.get(i);
					items.add(new TaskEntry(pack.taskId, pack.taskType,
							pack.subType, pack.taskName, pack.status,
							pack.description, pack.progress, pack.target,
							pack.extraLabel, pack.rewardCount, pack.rank,
							pack.title, pack.subtitle));
				}
			}
		}
	}

	@Override
	public View createContentView() {
		pagerView = new WSPullRefreshViewPager(GameActivity.instance,
				1, adapter);
		pagerView.refreshPager.E = true;
		pagerView.pageEndListener = this;

		pagerView.setItemCount(totalPages);
		pagerView.showEmptyInfo(R.string.nv01s618);

		// Called again here because the call made by reloadData during construction ran before
		// pagerView existed.
		updatePullMode();

		return pagerView.rootView;
	}

	@Override
	public void onShow() {
		SlotListPacket slotListPacket = (SlotListPacket) GameSession.INSTANCE.getPacket(26001);
		if (slotListPacket != null) {
			SparseIntArray slotCount = slotListPacket.slotCounts;
			// Slot 7 of packet 26001 equal to 1 shows the yellow progress icon, otherwise the icon
			// is hidden.
			if (slotCount.get(7) == 1) {
				setIcon(R.drawable.game_progress_yellow);
			} else {
				setIconVisible(false);
			}
			// tabWindow, when set, must be a TaskPanel; while its tab 2 is current, slot 7 is
			// cleared so the icon stays hidden on later shows.
			if (tabWindow != null && ((TaskPanel) tabWindow).currentTab == 2) {
				slotCount.put(7, 0);
				setIconVisible(false);
			}
		}
		// Needs pagerView, so createContentView must have run first.
		pagerView.refresh();
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onSuspend() {
		// 取消订阅时钟消息
		SlowTimer.getInstance().deleteObserver(this);
	}

	public class FightShowAdapter implements
			WSPullRefreshViewPager.PageDataSource {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder;
			// Views are inflated once and reused through an ItemViewHolder kept in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.fightshow_info_list_item, parent, false);
				holder = new ItemViewHolder();

				holder.nameView = (TextView) convertView
						.findViewById(R.id.fightshow_item_name);
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.fightshow_item_icon);

				// 初始化表格第一行
				ImageView infoLine1 = (ImageView) convertView
						.findViewById(R.id.info_line_1);
				LinearLayout linearLayout1 = (LinearLayout) convertView
						.findViewById(R.id.linear_1);

				holder.requireName1 = (TextView) convertView
						.findViewById(R.id.require_item_name_1);
				holder.requireCount1 = (TextView) convertView
						.findViewById(R.id.require_item_cnt_1);

				// 初始化表格第二行
				ImageView infoLine2 = (ImageView) convertView
						.findViewById(R.id.info_line_2);
				holder.linearLayout2 = (LinearLayout) convertView
						.findViewById(R.id.linear_2);

				holder.requireName2 = (TextView) convertView
						.findViewById(R.id.require_item_name_2);
				holder.requireCount2 = (TextView) convertView
						.findViewById(R.id.require_item_cnt_2);

				// 初始化表格第三行
				holder.infoLine3 = (ImageView) convertView
						.findViewById(R.id.info_line_3);
				holder.linearLayout3 = (LinearLayout) convertView
						.findViewById(R.id.linear_3);

				holder.requireName3 = (TextView) convertView
						.findViewById(R.id.require_item_name_3);
				holder.requireCount3 = (TextView) convertView
						.findViewById(R.id.require_item_cnt_3);

				// 初始化表格第四行
				holder.infoLine4 = (ImageView) convertView
						.findViewById(R.id.info_line_4);
				holder.linearLayout4 = (LinearLayout) convertView
						.findViewById(R.id.linear_4);

				holder.requireName4 = (TextView) convertView
						.findViewById(R.id.require_item_name_4);
				holder.requireCount4 = (TextView) convertView
						.findViewById(R.id.require_item_cnt_4);

				// 行数不定，表格最后1行永远是分隔线
				holder.infoLine5 = (ImageView) convertView
						.findViewById(R.id.info_line_5);

				holder.enterButton = (Button) convertView
						.findViewById(R.id.button_enter);

				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			holder.itemData = items.get(position);

			// 设置表格第一行基本信息
			int taskStatus = 0;
			// Status text for the first row; types other than 0, 1, 2 and 5 leave taskStatus 0 and
			// the cell blank.
			switch (holder.itemData.taskType) {
			case 1:
				taskStatus = R.string.S10279;
				break;

			case 0:
				taskStatus = R.string.S10278;
				break;

			case 2:
				taskStatus = R.string.challenge;
				break;
			case 5:
				taskStatus = R.string.nv01s502;
				break;
			}
			holder.requireName1.setText(R.string.S10607);
			if (taskStatus != 0)
				holder.requireCount1.setText(taskStatus);
			else
				holder.requireCount1.setText("");

			TaskEntry entry = holder.itemData;
			// A reused view keeps the visibility set for its previous task, so every optional row
			// is made visible again before the type-specific hides below.
			holder.infoLine3.setVisibility(View.VISIBLE);
			holder.infoLine4.setVisibility(View.VISIBLE);
			holder.infoLine5.setVisibility(View.VISIBLE);
			holder.linearLayout2.setVisibility(View.VISIBLE);
			holder.linearLayout3.setVisibility(View.VISIBLE);
			holder.linearLayout4.setVisibility(View.VISIBLE);
			// 设置表格其他行，名称 任务数量 n/m 物品名称 物品数量
			if (entry.taskType == 5) {
				ImageLoader.displayImage(entry.subtitle,
						32,
						holder.iconView);
				holder.infoLine3.setVisibility(View.GONE);
				holder.infoLine4.setVisibility(View.GONE);
				holder.infoLine5.setVisibility(View.GONE);
				holder.linearLayout2.setVisibility(View.GONE);
				holder.linearLayout3.setVisibility(View.GONE);
				holder.linearLayout4.setVisibility(View.GONE);
				holder.nameView.setText(holder.itemData.title);
			} else if (entry.taskType == 2) {
				ImageLoader.displayImage(entry.extraLabel, 14,
						holder.iconView);
				holder.infoLine4.setVisibility(View.GONE);
				holder.infoLine5.setVisibility(View.GONE);
				holder.linearLayout3.setVisibility(View.GONE);
				holder.linearLayout4.setVisibility(View.GONE);
				holder.nameView.setText(holder.itemData.taskName);
				holder.requireName2.setText(R.string.nv01s617);
				holder.requireCount2.setText(Integer
						.toString(holder.itemData.rewardCount));
			} else {
				// Icon variant follows status: 1 gives 14, 4 gives 17, 5 gives 29, anything else
				// 18.
				int wh = 18;
				if (entry.status == 1) {
					wh = 14;
				} else if (entry.status == 4) {
					wh = 17;
				} else if (entry.status == 5) {
					wh = 29;
				}
				ImageLoader.displayImage(entry.extraLabel, wh,
						holder.iconView);
				if (holder.itemData.subType != 0) {
					holder.infoLine5.setVisibility(View.GONE);
					holder.linearLayout4.setVisibility(View.GONE);
					holder.nameView.setText(holder.itemData.description);

					holder.requireName2.setText(R.string.nv01s033);
					// Progress text is built from the S11510 format with progress and target as
					// its two arguments.
					holder.requireCount2.setText(activity.getString(R.string.S11510,
							holder.itemData.progress, holder.itemData.target));

					holder.requireName3.setText(R.string.nv01s617);
					holder.requireCount3.setText(Integer
							.toString(holder.itemData.rewardCount));
				} else {
					holder.nameView.setText(holder.itemData.description);
					holder.requireName2.setText(R.string.S10876);
					holder.requireCount2.setText(holder.itemData.taskName);

					holder.requireName3.setText(R.string.nv01s033);
					holder.requireCount3.setText(activity.getString(R.string.S11510,
							holder.itemData.progress, holder.itemData.target));

					holder.requireName4.setText(R.string.nv01s617);
					holder.requireCount4.setText(Integer
							.toString(holder.itemData.rewardCount));
				}
			}

			// 设置跳转按钮和回调
			holder.enterButton.setOnClickListener(holder);
			return convertView;
		}

		@Override
		public void reload() {
		}

		public class ItemViewHolder implements View.OnClickListener {
			public TaskEntry itemData;

			// 第一行
			public TextView nameView;
			public ImageView iconView;

			// 第二行
			public TextView requireName1;
			public TextView requireCount1;

			// 第三行
			public LinearLayout linearLayout2; // 容器
			public TextView requireName2;
			public TextView requireCount2;

			// 第四行
			public ImageView infoLine3; // 隐藏分隔线
			public LinearLayout linearLayout3; // 容器
			public TextView requireName3;
			public TextView requireCount3;

			// 第五行
			public ImageView infoLine4; // 隐藏分隔线
			public LinearLayout linearLayout4; // 容器
			public TextView requireName4;
			public TextView requireCount4;

			// 第六行
			public ImageView infoLine5; // 隐藏分隔线

			public Button enterButton;

			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);
				// Type 5 rows do nothing on click; others close the host and send a RenameAction
				// whose sessionId is taskId narrowed to int.
				if (itemData.taskType != 5) {
					ActionParams params = new ActionParams();
					params.sessionId = (int) itemData.taskId;
					host.close();
					new RenameAction(params).sendRequest();
				}
			}
		}
	}

	// 处理返回的通知相关消息
	@Override
	public void onTaskComplete(RequestTask task) {
		switch (task.protocolId) {

		case 20013:
			// Only error code 1 with a built pager reloads; any other reply leaves the list as it
			// was.
			if (task.errorCode == 1) {
				if (null != pagerView) {
					reloadData();
					pagerView.refresh();
					pagerView.refreshPager.onRefreshComplete();
					// A changed taskCount sends 19008, with selectedCategory copied from category
					// and targetId -1, together with 19007; loading is then hidden when 19007
					// returns rather than here.
					if (knownVersion != fightShowData.taskCount) {
						ArmyActionMessage cmd = (ArmyActionMessage) GameSession.INSTANCE.getPacket(19008);
						cmd.selectedCategory = cmd.category;
						cmd.targetId = -1;
						GameSession.INSTANCE.sendBatch(false, FightShowPage.this,
								19008, 19007);
					} else {
						GameActivity.instance.hideLoading();
					}
				}
			}
			break;
		case 19007: {
			if (tabHost != null) {
				// Re-shows the first two tabs so they pick up the new data; knownVersion catches
				// up only once 19007 has returned.
				tabHost.getChild(0).onShow();
				tabHost.getChild(1).onShow();
			}
			knownVersion = fightShowData.taskCount;
			GameActivity.instance.hideLoading();
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onEnd() {

	}

	// 刷新数据事件处理 update implements Observer
	@Override
	public void update(Observable observable, Object data) {
		if (null != items) {
			// Each notification takes one off the countdown; at zero it resets to 30, not to
			// refreshInterval, and requests 20013.
			refreshCountdown--;
			if (refreshCountdown <= 0) {
				refreshCountdown = 30;
				// 更新数据
				GameSession.INSTANCE.sendBatch(false,
						FightShowPage.this, 20013);
			}
		}
		if (pagerView != null) {
			// The pager is redrawn and any pull-refresh spinner ended on every notification, not
			// only when data arrives.
			pagerView.refresh();
			pagerView.refreshPager.onRefreshComplete();
		}
	}

	@Override
	public View createBottomView() {
		// Returning null gives this page no bottom view.
		return null;
	}

}
