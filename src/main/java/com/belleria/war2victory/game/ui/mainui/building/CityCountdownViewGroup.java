/*
 * Vertical list of building countdown views, kept sorted by remaining time. It registers itself as
 * the callback of the task with protocol 26005 on creation and on attach, and on detach clears
 * that callback only if it is still the registered one. When the task completes, it drains the
 * received records. Each record's length becomes the new remaining time of matching countdowns,
 * and its name is shown as a toast. The child views are then rebuilt in sorted order.
 */
package com.belleria.war2victory.game.ui.mainui.building;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belleria.war2victory.activity.GameActivity;

import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.net.packet.Record;
import app.net.packet.RecordListPacket;
import app.battle.hud.BattleHud;
import app.game.controller.BuildingQueueItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CityCountdownViewGroup extends LinearLayout implements Comparator,
		RequestCallback {

	/**
	 * 活着的activity
	 */
	public GameActivity activity;

	/**
	 * 倒计时
	 */
	public ArrayList<BuildingQueueItem> countdowns;

	/**
	 * 初始化
	 */
	public boolean initialized = false;

	public LinearLayout.LayoutParams itemLayoutParams;

	public CityCountdownViewGroup(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	public CityCountdownViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public void initialize() {
		// Both constructors call this; the flag keeps a second call from replacing the list and
		// layout params.
		if (initialized) {
			return;
		}

		initialized = true;
		itemLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Each row fills the width and gets a 10 px top margin.
		itemLayoutParams.setMargins(0, 10, 0, 0);

		activity = GameActivity.instance;
		countdowns = new ArrayList<BuildingQueueItem>();

		// 注册倒计时回调
		((RecordListPacket) GameSession.INSTANCE.getTask(26005)).callback = this;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		((RecordListPacket) GameSession.INSTANCE.getTask(26005)).callback = this;
	}

	@Override
	protected void onDetachedFromWindow() {
		RecordListPacket packet = (RecordListPacket) GameSession.INSTANCE
				.getTask(26005);
		// Leaves the callback alone if another instance has registered since.
		if (packet.callback == this) {
			packet.callback = null;
		}
		super.onDetachedFromWindow();
	}

	public void refreshCountdowns() {
		int count = countdowns.size();
		for (int i = 0; i < count; i++) {
			countdowns.get(i).refreshView();
		}
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		if (task.protocolId == 26005) {
			RecordListPacket r = (RecordListPacket) task;
			Record record;
			BuildingQueueItem item;
			// Records are consumed from the front, so the packet's list is empty afterwards.
			while (r.records.size() > 0) {
				record = r.records.get(0);
				if (record.timestamp == ServerConfig.cityId) {
					for (int i = 0; i < countdowns.size(); i++) {
						item = countdowns.get(i);
						// A record matches countdowns by end time, and only countdowns still
						// running. The continue moves on to the next countdown, so one record can
						// update several.
						if (record.offset == item.getEndTime()
								&& item.getRemainTime() > 0) {

							// Record type 0 applies to item types 0 and 2, and type 1 applies to
							// item type 1. A flag of 1 also marks the item helped.
							if (record.type == 0
									&& (item.type == 2 || item.type == 0)) {
								item.setRemainTime(record.length);
								if (record.flag == 1) {
									item.markHelped();
								}
								BattleHud.getInstance().toast.show(record.name);
								continue;
							}

							if (record.type == 1
									&& item.type == 1) {
								item.setRemainTime(record.length);
								if (record.flag == 1) {
									item.markHelped();
								}
								BattleHud.getInstance().toast.show(record.name);
								continue;
							}

						}
					}
				}

				r.records.remove(0);
			}

		}

		// Runs for any completed task, not only protocol 26005.
		relayout();
	}

	/**
	 * 比较..
	 */
	@Override
	public int compare(Object object, Object object1) {
		BuildingQueueItem item = (BuildingQueueItem) object;
		BuildingQueueItem item1 = (BuildingQueueItem) object1;
		// Sorts by ascending remaining time: 5 vs 10 gives -1, equal values give 0, and 10 vs 5
		// gives 1.
		return item.getRemainTime() <= item1.getRemainTime() ? item
				.getRemainTime() >= item1.getRemainTime() ? 0
				: -1 : 1;
	}

	/**
	 * 删除
	 * 
	 * @param item
	 */
	public void removeCountdown(BuildingQueueItem item) {
		if (item == null) {
			return;
		}
		removeView(item.getView(activity).rootView);
		countdowns.remove(item);
		relayout();
	}

	/**
	 * 重新排列
	 */
	public void relayout() {
		// Rebuilds from scratch so the child order always follows the sorted list.
		removeAllViews();
		Collections.sort(countdowns, this);
		int count = countdowns.size();
		for (int i = 0; i < count; i++) {
			addView(
					countdowns.get(i)
							.getView(activity).rootView, itemLayoutParams);
		}
	}

	/**
	 * 得到倒计时个数
	 */
	public int getCount() {
		return countdowns.size();
	}
}
