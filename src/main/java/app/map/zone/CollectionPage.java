/*
 * Shows the player's saved map locations as a list, where each row either jumps to that spot on
 * the map or deletes it. loadData sends protocol 15014, and onTaskComplete reads the returned
 * items into collectionList, which CollectionAdapter renders. Deleting a row removes the entry
 * locally and sends 15004. The 15004 reply triggers a fresh 15014 load, so the list is re-read
 * from the server after every delete. The adapter, the list panel and every row holder share
 * collectionList by reference.
 */
package app.map.zone;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.util.TextHelper;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.game.client.image.request.field.CollectionDeleteRequest;
import app.game.client.data.net.map.CollectionItem;
import app.game.client.image.request.field.MapCollectionData;
import app.resources.ResourceIds;
import app.ui.window.NetworkWindow;
import game.list.ListPanel;
import app.ui.util.GameUiUtils;

import java.util.ArrayList;

/**
 * 收藏界面
 */
public class CollectionPage extends NetworkWindow {

	/**
	 * Built on the first 15014 reply and null until then.
	 */
	public ListPanel listPanel;
	public CollectionAdapter collectionAdapter;
	/**
	 * Replaced wholesale on each 15014 reply. It is null before the first reply, which getCount
	 * and getItem treat as an empty list.
	 */
	public ArrayList<CollectionItem> collectionList;

	public CollectionPage() {
		setTitleRes(R.string.S10128);
	}

	@Override
	public void loadData() {
		// The reply comes back through onTaskComplete as case 15014.
		GameSession.INSTANCE.sendIdsWithFlag(false, this, 15014);
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public View createBottomView() {
		return null;
	}

	@Override
	public void onSuspend() {
	}

	@Override
	public void onTaskComplete(RequestTask v_task) {
		switch (v_task.protocolId) {
			// A finished delete re-requests the whole list instead of relying only on the local
			// removal.
			case 15004:
				GameSession.INSTANCE.sendIdsWithFlag(false, this, 15014);
				break;

			case 15014:
				// createTask(15014) is used here to reach the task object holding the reply, not
				// to start a new request.
				MapCollectionData data = (MapCollectionData) GameSession.INSTANCE.createTask(15014);
				collectionList = data.items;

				// The first reply builds the adapter and the panel and installs them as content.
				// Later replies only refresh the existing panel, so setContent runs once.
				if (collectionAdapter == null) {
					collectionAdapter = new CollectionAdapter();

					listPanel = ListPanel.create();
					listPanel.setEmptyTextResId(R.string.S10934);
					listPanel.bindAdapter(collectionAdapter);
					listPanel.updateEmptyState();

					setContent(listPanel.root);
				} else {
					listPanel.notifyDataChanged();
				}
				onLoadFinished();

				GameActivity.instance.hideLoading();
				break;
		}
	}

	@Override
	public void onResume() {
	}

	public class CollectionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 before the first reply, so the panel shows its empty-state text then.
			return collectionList != null ? collectionList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return collectionList != null ? collectionList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder is also the click listener, so it must carry the coordinates and item of
			// whichever row it is currently bound to.
			CollectionAdapter.CollectionViewHolder holder = null;
			View view;

			if (convertView == null) {
				holder = new CollectionAdapter.CollectionViewHolder();

				view = LayoutInflater.from(activity).inflate(R.layout.dialog_map_collection_list_content, null);
				holder.icon = (ImageView) view.findViewById(R.id.dialog_map_icon);
				holder.nameText = (TextView) view.findViewById(R.id.dialog_map_collection_list_textview_info_name);
				holder.infoText = (TextView) view.findViewById(R.id.dialog_map_collection_list_textview_info);
				holder.deleteButton = (ImageView) view.findViewById(R.id.dialog_map_collection_list_button_delete);

				view.setTag(holder);
			} else {
				holder = (CollectionAdapter.CollectionViewHolder) convertView.getTag();
				view = convertView;
			}

			CollectionItem info = collectionList.get(position);
			int x = info.x;
			int y = info.y;
			// Rebound on every call, because a recycled view's holder may still hold another row's
			// coordinates and item.
			holder.tileX = x;
			holder.tileY = y;
			holder.item = info;

			// Types 6 to 8 build the icon name from landIcon plus "_0". Type 9 or any unlisted
			// type sets neither name nor icon, so the row keeps whatever a recycled view last
			// showed. City icons are looked up with y before x.
			switch (info.type) {
				case 0:
					String name = activity.getString(ResourceIds.messageIds[info.cityIndex]);
					holder.nameText.setText(name);

					Bitmap icon = GameActivity.instance.getSceneData().getMap().getCityIcon(info.y, info.x);
					holder.icon.setImageBitmap(icon);
					break;
				case 1:
				case 2:
					holder.nameText.setText(info.playerName);
					ImageLoader.displayImageById(info.playerIcon, 14, holder.icon);
					break;
				case 3:
					holder.nameText.setText(info.villageName);
					ImageLoader.displayImageById(info.villageIcon, 19, holder.icon);
					break;
				case 4:
					holder.nameText.setText(info.creepName);
					ImageLoader.displayImageById(info.creepIcon, 14, holder.icon);
					break;
				case 5:
					holder.nameText.setText(info.landName);
					ImageLoader.displayImageById(info.landIcon, 29, holder.icon);
					break;
				case 6:
				case 7:
				case 8:
					holder.nameText.setText(info.landName);
					ImageLoader.displayImage(TextHelper.appendTwoStrings(new StringBuilder(), String.valueOf(info.landIcon), "_0"), 29, holder.icon);
					break;
				case 10:
					holder.nameText.setText(info.allianceName);
					ImageLoader.displayImageById(info.allianceIcon, 29, holder.icon);
					break;
			}

			String name = activity.getString(R.string.S11510, x, y);
			holder.infoText.setText(name);

			holder.deleteButton.setOnClickListener(holder);
			view.setOnClickListener(holder);

			// Even positions get the light selector and odd positions the dark one, so rows 0, 2
			// and 4 are light and rows 1 and 3 are dark.
			view.setBackgroundResource(position % 2 == 0 ? R.drawable.bg_selector_list_item : R.drawable.bg_selector_list_item_dark);
			return view;
		}

		public class CollectionViewHolder implements View.OnClickListener {

			public int tileX;
			public int tileY;

			public CollectionItem item;

			public ImageView icon;
			public TextView nameText;
			public TextView infoText;
			public ImageView deleteButton;

			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 1);
				// Tells the delete button apart from a tap on the row, since both share this
				// listener.
				if (v.getId() == this.deleteButton.getId()) {
					GameActivity.instance.showLoading();

					GameSession session = GameSession.INSTANCE;
					CollectionDeleteRequest req = (CollectionDeleteRequest) session.createTask(15004);
					req.x = tileX;
					req.y = tileY;

					// 先从本地列表移除,再通知服务器删除
					if (item != null) {
						// Removal matches the stored item object. The server request below is
						// still sent even when item is null.
						collectionList.remove(item);
						collectionAdapter.notifyDataSetChanged();
					}

					session.sendIds(CollectionPage.this, 15004);
				} else {
					GameActivity.instance.getSceneData().getMap().moveTo(tileX, tileY);

					// Closes the host window once the map has been moved to the saved tile.
					host.close();
				}
			}
		}
	}
}
