/*
 * Shared controller for the city building queue: it keeps queue entries in a list and in a map
 * keyed by end time, drives the countdown view and the help counter title, and switches between
 * two list tabs. Every removal or deselection refreshes the countdowns, recomputes visibility and
 * sends request 1005, whose reply returns to onTaskComplete to redraw the title. The view fields
 * are used without null checks, so they must be assigned before those methods run.
 */
package app.game.controller;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.game.Building;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.net.city.QueueItem;
import app.net.game.CompositeMessage;
import app.ui.util.GameUiUtils;
import app.util.TextHelper;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.game.ui.mainui.building.CityCountdownViewGroup;
import com.belleria.war2victorylib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class BuildingQueueController
		implements
			Observer,
			View.OnClickListener,
			RequestCallback {
	public static BuildingQueueController instance;
	public static Object lock = new Object();
	public ArrayList<BuildingQueueItem> items;
	public HashMap<Long, BuildingQueueItem> itemMap;
	public int tabMode = 1;
	/**
	 * Resolved from GameActivity.instance at construction, so the activity must exist before the
	 * first getInstance call.
	 */
	public final String title = (GameActivity.instance).getString(R.string.nv01s189);
	public CityCountdownViewGroup countdownGroup;
	public ImageButton listShowButton;
	public TextView helpCountView;
	public CityCountdownViewGroup cityBuildingList;
	public CityCountdownViewGroup countdownView;
	public BuildingQueueItem selectedItem;
	public boolean opened;
	public boolean refreshing = false;
	public boolean initialized;

	/**
	 * The second null check under the lock keeps two threads that both pass the first check from
	 * each creating a controller.
	 */
	public static BuildingQueueController getInstance() {
		if (BuildingQueueController.instance == null) {
			synchronized (BuildingQueueController.lock) {
				if (BuildingQueueController.instance == null) {
					BuildingQueueController.instance = new BuildingQueueController();
				}
			}
		}
		return BuildingQueueController.instance;
	}

	/**
	 * Matches type first, then typeId (types 0 and 2) or level (type 1) against dataIdentifier,
	 * then stateCode or id against llyIdentifier: a type 0 entry with typeId 5 and stateCode 3 is
	 * found by (0, 5, 3). Returns null when nothing matches.
	 */
	public BuildingQueueItem findItem(int type, int dataIdentifier,
			int llyIdentifier) {
		for (int index = 0; index < items.size(); ++index) {
			BuildingQueueItem item = items.get(index);
			if (item.type == type) {
				int itemLevel = -1;
				int itemData;
				if (item.type == 0) {
					itemData = item.cityBuilding.model.typeId;
				} else if (item.type == 1) {
					itemData = item.buildingInfo.level;
				} else if (item.type != 2) {
					itemData = -1;
				} else {
					itemData = item.cityBuilding.model.typeId;
				}

				if (itemData == dataIdentifier) {
					if (item.type == 0) {
						itemLevel = item.cityBuilding.model.stateCode;
					} else if (item.type == 1) {
						itemLevel = item.buildingInfo.id;
					} else if (item.type == 2) {
						itemLevel = item.cityBuilding.model.stateCode;
					}

					if (itemLevel == llyIdentifier) {
						return item;
					}
				}
			}
		}

		return null;
	}

	public void onTaskComplete(RequestTask networkTask) {
		// Only the 1005 reply is handled; the removal paths below send that request with this
		// controller as the callback.
		if (networkTask.protocolId == 1005) {
			updateTitle();
		}
	}

	public void refreshView() {
		countdownView.refreshCountdowns();
		updateVisibility();
	}

	/**
	 * A building not found under its timestamp still triggers the refresh and the 1005 request.
	 */
	public void removeFinishedItem(Building building) {
		long activityIdentifier = building.model.timestamp;

		// itemMap is keyed by the building's orderId, the same value getEndTime returns for
		// types 0 and 2.
		if (itemMap.containsKey(activityIdentifier)) {
			BuildingQueueItem item = itemMap.get(activityIdentifier);
			items.remove(item);
			countdownView.removeCountdown(item);
			itemMap.remove(activityIdentifier);
		}

		refreshView();
		GameSession.INSTANCE.sendIdsWithFlag(false, this, 1005);
	}

	public void removeItem(BuildingQueueItem item) {
		countdownView.removeCountdown(item);
		items.remove(item);
		itemMap.remove(item.getEndTime());
		refreshView();
		GameSession.INSTANCE.sendIdsWithFlag(false, this, 1005);
	}

	/**
	 * Only the countdown and the selection are dropped; the item stays in items and itemMap.
	 */
	public void deselectItem(BuildingQueueItem item) {
		countdownView.removeCountdown(item);
		selectedItem = null;
		refreshView();
		GameSession.INSTANCE.sendIdsWithFlag(false, this, 1005);
	}

	public void onBuildingChanged(QueueItem buildingNode) {
		if (buildingNode == null) {
			return;
		}

		// Only a node whose time equals the selected entry's end time clears the selection, the
		// same way deselectItem does; null nodes are ignored.
		if (selectedItem != null
				&& buildingNode.time == selectedItem.getEndTime()) {
			countdownView.removeCountdown(selectedItem);
			selectedItem = null;
			refreshView();
			GameSession.INSTANCE.sendIdsWithFlag(false, this, 1005);
		}
	}

	public void updateVisibility() {
		// The group needs both a non-empty countdown view and opened set; if either fails it is
		// hidden with GONE.
		boolean hasItems = countdownView.getCount() > 0;
		if (hasItems && opened) {
			countdownGroup.setVisibility(View.VISIBLE);
		} else {
			countdownGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * Re-selecting the current tab returns early; an index other than 0 or 1 is stored without
	 * changing any view.
	 */
	public void setTab(int tabIndex) {
		if (tabMode == tabIndex) {
			return;
		} else {
			tabMode = tabIndex;
			switch (tabIndex) {
				case 0 :
					listShowButton
							.setBackgroundResource(R.drawable.button_city_building_list_right);
					cityBuildingList.setVisibility(View.GONE);
					break;
				case 1 :
					listShowButton
							.setBackgroundResource(R.drawable.button_city_building_list_left);
					cityBuildingList.setVisibility(View.VISIBLE);
			}

		}
	}

	public void updateHelpCount() {
		updateTitle();
	}

	public void updateTitle() {
		// The task object for 1005 supplies offsetY for the prefix after the title, and offsetZ,
		// which is passed with that prefix to appendIntToView.
		CompositeMessage compositePacket = (CompositeMessage) GameSession.INSTANCE
				.createTask(1005);

		TextHelper.appendIntToView(new StringBuilder().append(title)
				.append(compositePacket.offsetY).append("/"),
				compositePacket.offsetZ, helpCountView);
	}

	public void tickCountdown() {
		// Ticks are ignored until countdownView is set.
		if (countdownView != null) {
			countdownView.relayout();
		}
	}

	public void onClick(View view) {
		GameUiUtils.playButtonSound((byte) 1);

		// Each tap flips between tab 0 and tab 1; any other tabMode is left unchanged.
		switch (tabMode) {
			case 0 :
				setTab(1);
				break;
			case 1 :
				setTab(0);
		}
	}

	public void update(Observable observable, Object arg) {
		// Redraws the countdowns only, without the visibility check that refreshView adds.
		countdownView.refreshCountdowns();
	}
}
