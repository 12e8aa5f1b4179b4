/*
 * Lists wilderness entries from cached packet 15006, each with a checkbox, a state label and, for
 * state 2, a countdown. Checked member ids collect in selectedIds and enable the gain button,
 * which passes the ids to a TroopOrderHandler and sends packet 15010. A SlowTimer observer adds
 * 1000 to the static timeOffset on each tick and redraws the list, so countdowns fall by a second
 * per tick until the page is removed from the timer. createBottomView must run before onShow,
 * because onShow uses gainButton.
 */
package app.ui.guildhall;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.field.AllianceData;
import app.image.request.data.AllianceMember;
import app.game.client.image.request.field.Packet15010;
import app.resources.ResourceIds;
import timer.SlowTimer;
import app.city.action.CityActionHandler;
import d.e.c.g.u.h0.handlers.TroopOrderHandler;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;
import game.list.ListItemAdapter;
import game.list.ListPanel;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class WildernessPage extends AbstractWindow implements RequestCallback,
		Observer {

	public class WildernessAdapter extends ListItemAdapter {

		/**
		 * Captured when the adapter is built. onShow replaces it with the current packet 15006
		 * list each time the page is shown.
		 */
		public ArrayList<AllianceMember> members = ((AllianceData) GameSession.INSTANCE.getData(15006)).members;

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		public WildernessAdapter() {
			super(3);
		}

		@Override
		public int getCount() {
			// Expects members to be non-null; there is no empty fallback here.
			return members.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the member; rows read members directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View createItemView(int position, View convertView,
				ViewGroup parent) {
			final AllianceMember member = members.get(position);
			final Integer id = member.id;
			final WildernessHolder current;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.widerness_item, null);
				current = new WildernessHolder();
				current.checkBox = (CheckBox) convertView.findViewById(R.id.wildland_action_select);
				current.nameText = (TextView) convertView.findViewById(R.id.txt_widername);
				current.posText = (TextView) convertView.findViewById(R.id.txt_widerpos);
				current.icon = (ImageView) convertView.findViewById(R.id.img_widerness);
				current.levelText = (TextView) convertView.findViewById(R.id.txt_lv);
				current.detailButton = (ImageButton) convertView.findViewById(R.id.btn_see_detail);
				current.specialIcon = (ImageView) convertView.findViewById(R.id.img_special);
				current.timeText = (TextView) convertView.findViewById(R.id.txt_timeString);
				current.stateText = (TextView) convertView.findViewById(R.id.txt_field_state);
				convertView.setTag(current);
			} else {
				current = (WildernessHolder) convertView.getTag();
			}
			// The checkbox is restored from selectedIds on every bind because recycled rows move
			// between members. A fresh listener is set each time so that it captures this row's
			// id.
			current.checkBox.setChecked(selectedIds.contains(id));
			current.checkBox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte)0);
					if (current.checkBox.isChecked()) {
						if (!selectedIds.contains(id)) {
							selectedIds.add(id);
						}
					} else {
						if (selectedIds.contains(id)) {
							// id is an Integer, so this calls remove(Object) and drops that value,
							// not the element at index id.
							selectedIds.remove(id);
						}
					}
					// The gain button is enabled exactly when at least one id is selected.
					if (selectedIds.size() > 0) {
						gainButton.setEnabled(true);
					} else {
						gainButton.setEnabled(false);
					}
				}
			});
			// Type -1 shows the name, level and icon, plus the special icon when specialIconId is
			// non-zero. Type -2 shows a fixed label. Any other type indexes ResourceIds.messageIds
			// and must be a valid index there.
			if (member.type == -1) {
				current.levelText.setVisibility(View.VISIBLE);
				current.nameText.setText(member.name);
				TextView levelText = current.levelText;
				TextHelper.appendIntToView(TextHelper.newBuilder(" 等级"), member.level, levelText);
				ImageLoader.displayImage(member.iconKey, 29, current.icon);
				if (member.specialIconId == 0) {
					current.specialIcon.setVisibility(View.GONE);
				} else {
					current.specialIcon.setVisibility(View.VISIBLE);
					ImageLoader.displayImageById(member.specialIconId, 12, current.specialIcon);
				}
			} else if (member.type == -2) {
				current.nameText.setText(R.string.nv01s802);
				current.levelText.setVisibility(View.INVISIBLE);
				ImageLoader.displayImage(member.iconKey, 29, current.icon);
			} else {
				String typeName = activity.getString(ResourceIds.messageIds[member.type]);
				current.nameText.setText(typeName);
				current.levelText.setVisibility(View.INVISIBLE);
				// getBitmapAt takes y before x.
				current.icon.setImageBitmap(GameActivity.instance.getSceneData().getMapData().getBitmapAt(member.y, member.x));
			}
			TextView posText = current.posText;
			// Produces text such as "[12,34]".
			TextHelper.appendIntStringToView(TextHelper.newBuilder("[").append(member.x).append(","), member.y, "]", posText);
			String stateStr;
			// Example: remainingTime 65000 and timeOffset 3000 give 62 seconds to formatClockSeconds.
			if (member.state == 2) {
				// remaining time minus the ticks counted since the page was opened
				UiUtils.formatClockSeconds((int) ((member.remainingTime
						- WildernessPage.timeOffset) / 1000L));
				// formatClockSeconds writes into a shared buffer. Concatenating takes a String copy
				// before the next call overwrites the buffer.
				String timeString = "" + UiUtils.sharedBuffer;
				current.timeText.setVisibility(View.VISIBLE);
				current.timeText.setText(timeString);
				stateStr = activity.getResources().getString(R.string.S10308);
			} else {
				// State 0 shows S09740, and any state other than 0 and 2 shows S10272; both hide
				// the time view.
				current.timeText.setVisibility(View.INVISIBLE);
				stateStr = member.state == 0 ? 
						activity.getResources().getString(R.string.S09740) : 
						activity.getResources().getString(R.string.S10272);
			}
			current.stateText.setText(stateStr);
			// Requests city actions for this entry's coordinates with parentPage as parent, which
			// is null when HomeTabPage builds the page.
			current.detailButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte)0);
					(new CityActionHandler(member.x, member.y, parentPage))
					.sendRequest();
				}
			});
			return convertView;
		}

		public class WildernessHolder {
			public CheckBox checkBox;
			public TextView nameText;
			public TextView posText;
			public ImageView icon;
			public TextView levelText;
			public ImageButton detailButton;
			public ImageView specialIcon;
			public TextView timeText;
			public TextView stateText;
		}

		/**
		 * Selecting adds each missing id once, so selectedIds has no duplicates, and it enables
		 * the gain button only if an id was added. Deselecting clears everything. Both paths
		 * redraw the rows so the checkboxes match.
		 */
		public void selectAll(boolean select) {
			if(select) {
				for (int i = 0, size = members.size(); i < size; i++) {
					AllianceMember member = members.get(i);
					Integer memberId = member.id;
					if (!selectedIds.contains(memberId)) {
						selectedIds.add(memberId);
						gainButton.setEnabled(true);
					}
				}
			} else {
				selectedIds.clear();
				gainButton.setEnabled(false);
			}
			super.notifyDataSetChanged();
		}
	}

	public final WildernessAdapter adapter;
	public Button gainButton;
	public ListPanel listPanel;
	public AbstractWindow parentPage;
	public final ArrayList<Integer> selectedIds;
	public Button selectAllButton;
	/**
	 * Milliseconds counted by the timer since the latest page was constructed. The field is
	 * static, so every instance shares it, and building a new page resets it for all of them.
	 */
	public static int timeOffset;

	public WildernessPage(AbstractWindow parentWindow) {
		super(GameActivity.instance, parentWindow);
		setTitleRes(R.string.S10088);
		this.adapter = new WildernessAdapter();
		this.selectedIds = new ArrayList<Integer>();
		timeOffset = 0;
		// This registration must be undone by removing the observer, as HomeTabPage.onSuspend
		// does; otherwise ticks keep advancing timeOffset and redrawing the list.
		SlowTimer.getInstance().registerObserver(29, this);
		this.parentPage = parentWindow;
	}

	@Override
	public void onShow() {
		// Each show starts with nothing selected and the gain button disabled.
		selectedIds.clear();
		gainButton.setEnabled(false);
		if (listPanel != null) {
			adapter.members = ((AllianceData) GameSession.INSTANCE
					.getData(15006)).members;
			listPanel.notifyDataChanged();
			// no entries: hide the bottom buttons
			if (listPanel.listView.getVisibility() == View.GONE) {
				gainButton.setVisibility(View.GONE);
				selectAllButton.setVisibility(View.GONE);
			} else {
				gainButton.setVisibility(View.VISIBLE);
				selectAllButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onHide() {
	}
	
	@Override
	public void onTaskComplete(RequestTask requestTask) {
	}

	@Override
	public void update(Observable observable, Object obj) {
		// After 10 ticks timeOffset is 10000, so an entry with remainingTime 20000 shows 10
		// seconds.
		timeOffset += 1000;
		if (listPanel != null) {
			listPanel.notifyDataChanged();
		}
	}

	@Override
	public void onSuspend() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public View createContentView() {
		// listPanel is set only here; onShow and update skip list work while it is null.
		listPanel = new ListPanel();
		listPanel.setEmptyString(GameActivity.instance
				.getString(R.string.S10527) + "\n" + GameActivity.instance
				.getString(R.string.nv01s315));
		ListView listView = listPanel.bindAdapter(adapter);
		listView.setDividerHeight(0);
		listView.setVerticalFadingEdgeEnabled(true);
		// The selector and background both use the none color, so rows show no highlight.
		listView.setSelector(new ColorDrawable(activity.getResources().getColor(R.color.none)));
		listView.setBackgroundColor(activity.getResources().getColor(R.color.none));
		return listPanel.root;
	}

	@Override
	public View createBottomView() {
		RelativeLayout bottomPanel = (RelativeLayout) View.inflate(activity,
				R.layout.widefield_list_bottom, null);
		
		gainButton = (Button) bottomPanel
				.findViewById(R.id.widefield_list_bottom_button_gain);
		selectAllButton = (Button) bottomPanel
				.findViewById(R.id.widefield_list_bottom_button_seclet_all);
		gainButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte)0);
				if (selectedIds.size() > 0) {
					TroopOrderHandler troopOrderHandler = 
							new TroopOrderHandler(
							(byte) 1, selectedIds,
							WildernessPage.this);
					// The handler's target content view is built before its mode and armyIds are
					// copied into the cached 15010 packet, which is then sent with the handler as
					// callback.
					troopOrderHandler.target.createContentView();
					Packet15010 request = (Packet15010) GameSession.INSTANCE.getData(15010);
					byte mode = troopOrderHandler.mode;
					ArrayList<Integer> armyIds = troopOrderHandler.armyIds;
					request.mode = mode;
					request.armyIds = armyIds;
					troopOrderHandler.dispatcher.sendIdsWithFlag(true,
						troopOrderHandler, 15010 );
				}
			}
		});
		selectAllButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte)0);
				// This button only ever selects all; the code here never deselects.
				adapter.selectAll(true);
			}
		});
		return bottomPanel;
	}
}
