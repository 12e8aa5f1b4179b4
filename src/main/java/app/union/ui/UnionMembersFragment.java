/*
 * Window listing alliance members with stay times and countdowns, plus bottom actions. After
 * createContentView it observes SlowTimer under id 46. Each tick adds 1000 to every member's
 * stayTime and subtracts 1000 from positive countdowns. When a countdown has run out (and is not
 * -1), it refetches 5024 and replaces unionData. The adapter reads unionData on every redraw. The
 * bottom view has an ally toggle (5026), a chat post with the player's city position and a capital
 * request. onSuspend stops the ticks.
 */
package app.union.ui;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.battle.SlotResolver;
import app.battle.handler.StatusHandler;
import app.battle.hud.BattleHud;
import app.battle.map.CityRequestHandler;
import app.chat.command.ChatSendHandler;
import app.chat.model.ChatInputState;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.net.alliance.AllianceEntry;
import app.game.client.image.request.base.AllianceInfo;
import app.net.legacy.AllyState;
import app.net.legacy.UnionMember;
import app.net.legacy.UnionMemberData;
import app.net.request.NetworkManager;
import app.core.client.game.message.request.ShareTarget;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;
import game.list.ListPanel;
import timer.SlowTimer;
import ui.ServerTimeView;

import java.util.Observable;
import java.util.Observer;

/**
 * 联盟成员UI
 */
public class UnionMembersFragment extends AbstractWindow implements Observer {

	public UnionMembersFragment() {
		super(GameActivity.instance, null);
		setTitleRes(R.string.S10211);
	}

	/**
	 * Read once at construction; -1 selects the no-alliance layout in both the list and the bottom
	 * view.
	 */
	public final int unionRole = SlotResolver.getSlotIndex();
	/**
	 * Starts as the cached 5024 data and is replaced by the refresh response in update.
	 */
	public UnionMemberData unionData = (UnionMemberData) GameSession.INSTANCE.getData(5024);
	public MemberAdapter memberAdapter;
	public ListPanel panel;
	public ToggleButton allyToggle;

	/**
	 * Set while a 5024 refresh is in flight; every tick returns early until the callback clears
	 * it.
	 */
	public boolean requesting;

	@Override
	public void update(Observable observable, Object data) {
		if (requesting) {
			return;
		}

		// A null or empty member list skips the tick entirely, including the redraw.
		if (unionData.members == null || unionData.members.size() == 0) {
			return;
		}

		for (int i = 0; i < unionData.members.size(); i++) {
			UnionMember member = unionData.members.get(i);
			member.stayTime += 1000;
			
			// A countdown of -1 means none is running. For example, 500 becomes -500 on this tick,
			// and the next tick sees a value at or below 0 that is not -1 and refetches.
			if (member.countdown > 0) {
				member.countdown -= 1000;

			} else if (member.countdown <= 0 && member.countdown != -1) {
				activity.showLoading();
				requesting = true;
				RequestCallback callback = new RequestCallback() {
					public void onTaskComplete(RequestTask payload) {
						// Any result clears requesting and hides loading, so later ticks run again;
						// only errorCode 1 replaces the list.
						requesting = false;
						activity.hideLoading();
						if (payload.errorCode == 1) {
							// Only a successful response replaces the list; the new object is
							// drawn on the next tick's notifyDataSetChanged.
							unionData = (UnionMemberData) payload;
						}
					}
				};
				GameSession.INSTANCE.sendIdsWithFlag(false, callback, 5024);
			}
		}
		
		// Runs on every tick that gets past the checks, so stay times and countdowns redraw even
		// when no data arrived.
		memberAdapter.notifyDataSetChanged();
	}

	@Override
	public View createContentView() {
		memberAdapter = new MemberAdapter();
		panel = ListPanel.create();

		StringBuilder builder = new StringBuilder();
		// Without an alliance the adapter is never attached, so the panel shows only the empty
		// text; with one, the S09643 tip is placed above that text.
		if (unionRole == -1) {
			String myAlliance = activity.getString(R.string.nv01s226);
			panel.setEmptyText(Html.fromHtml(builder.append(myAlliance).toString()));
		} else {
			String tips = activity.getString(R.string.S09643);
			String myAlliance = activity.getString(R.string.nv01s226);
			panel.setEmptyText(Html.fromHtml(builder.append(tips).append("<br>").append(myAlliance).toString()));

			ListView listView = panel.listView;
			listView.setAdapter(memberAdapter);
			listView.setClickable(false);
		}

		panel.updateEmptyState();
		// Ticks start only here; onSuspend unregisters id 46 and no other shown method registers
		// again.
		SlowTimer.getInstance().registerObserver(46, this);
		return panel.rootView;
	}

	@Override
	public View createBottomView() {
		View bottomPanel = View.inflate(activity, R.layout.union_ally_bottom, null);

		allyToggle = (ToggleButton) bottomPanel.findViewById(R.id.union_ally_toggle);
		// Starts checked when allyState is 1. A click sends 1 when checked and -1 when unchecked
		// through the 5026 state.
		allyToggle.setChecked(unionData.allyState == 1);
		allyToggle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte)0);
				byte status = (byte) (allyToggle.isChecked() ? 1 : -1);
				StatusHandler handler = new StatusHandler(status);
				handler.activity.showLoading();
				
				GameSession dispatcher = GameSession.INSTANCE;
				AllyState state = (AllyState) dispatcher.getData(5026);
				state.status = handler.mode;
				dispatcher.sendIdsWithFlag(false, handler, 5026);
			}
		});

		Button seekBackup = (Button) bottomPanel.findViewById(R.id.btn_seek_backup);
		seekBackup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte)0);
				AllianceInfo alliance = (AllianceInfo) GameSession.INSTANCE.getData(2001);
				AllianceEntry cityInfo = alliance.getEntry(ServerConfig.cityId);
				StringBuilder builder = TextHelper.newBuilder("#");
				// The chat text starts with '#', then posX and a comma, then posY added by
				// TextHelper.appendIntString with "$3". Positions come from the player's entry
				// (ServerConfig.cityId) in the 2001 alliance data.
				String chatText= TextHelper.appendIntString(builder.append(cityInfo.posX).append(","), cityInfo.posY, "$3");

				ChatInputState chatInput = new ChatInputState();
				chatInput.text = chatText;
				// The current server time is used as the message id.
				chatInput.messageId= ServerTimeView.currentServerTime();
				chatInput.mode = 1;
				new ChatSendHandler(chatInput).send();
				
				BattleHud.getInstance().toastPanel.showRes(R.string.nv01s794);
				}
		});

		Button legionCityBtn = (Button) bottomPanel.findViewById(R.id.btn_legion_capital);
		legionCityBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte)0);
				CityRequestHandler handler = new CityRequestHandler();
				handler.sendRequest();
			}
		});
		
		//没联盟的需要隐藏一些控件
		View[] noAllianceNeedHideList = new View[] { legionCityBtn };
		if (unionRole == -1) {
			for (View v : noAllianceNeedHideList) {
				v.setVisibility(View.GONE);
			}
		} else {
			for (View v : noAllianceNeedHideList) {
				v.setVisibility(View.VISIBLE);
			}
		}

		return bottomPanel;
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
	}
	
	
	@Override
	public void onRefresh() {
	}

	@Override
	public void onSuspend() {
		SlowTimer.getInstance().unregisterObserver(46);
	}

	@Override
	public void onResume() {
	}

	public class MemberAdapter extends BaseAdapter {

		public ShareTarget shareTarget;
		@Override
		public int getCount() {
			// The row count comes from memberCount, while getView reads members by position, so
			// memberCount must not exceed the list size.
			return unionData.memberCount;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			MemberHolder memberHolder = null;
			if (convertView == null) {
				memberHolder = new MemberHolder();
				convertView = View.inflate(activity, R.layout.union_ally_item, null);
				memberHolder.commanderView = (TextView) convertView.findViewById(R.id.commander);
				memberHolder.headIcon = (ImageView) convertView.findViewById(R.id.head_icon);
				memberHolder.cityView = (TextView) convertView.findViewById(R.id.city_city);
				memberHolder.stayTimeView = (TextView) convertView.findViewById(R.id.staytime);
				memberHolder.backButton = (ImageButton) convertView.findViewById(R.id.back);
				memberHolder.positionView = (TextView) convertView.findViewById(R.id.position);
				convertView.setTag(memberHolder);
			} else {
				memberHolder = (MemberHolder) convertView.getTag();
			}

			UnionMember member = unionData.members.get(position);

			ImageLoader.displayImageById(member.iconId, 15, memberHolder.headIcon);
			memberHolder.commanderView.setText(member.commanderName);
			memberHolder.cityView.setText(member.cityName);
			// A countdown of -1 shows the stay time in the normal number color. Any other value is
			// red: S10335 when below 0, otherwise the remaining countdown.
			if (member.countdown == -1) {
				memberHolder.stayTimeView.setTextColor(activity.getResources().getColor(R.color.window_content_number));
				memberHolder.stayTimeView.setText(UiUtils.formatHms(member.stayTime));
			} else {
				memberHolder.stayTimeView.setTextColor(activity.getResources().getColor(R.color.red));
				if (member.countdown < 0) {
					memberHolder.stayTimeView.setText(R.string.S10335);
				} else {
					memberHolder.stayTimeView.setText(UiUtils.formatHms(member.countdown));
				}
			}

			StringBuilder builder = new StringBuilder(activity.getString(R.string.S11510));
			// S11510 is formatted with column first, then row.
			memberHolder.positionView.setText(String.format(builder.toString(), member.column, member.row));
			memberHolder.backButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte)1);
					shareTarget = new ShareTarget();
					// Reads the member from the fragment's current unionData when clicked, so a
					// list replaced by a refresh is used. It then writes the user id and name to
					// packet 87.
					shareTarget.targetId = getFragment().unionData.members.get(position).userId;
					shareTarget.displayText = getFragment().unionData.members.get(position).commanderName;
					NetworkManager.getInstance().packet(87).write(shareTarget);
				}
			});

			convertView.setBackgroundResource(R.drawable.list_bg_unclickable);

			return convertView;
		}
		
		private UnionMembersFragment getFragment() {
			return UnionMembersFragment.this;
		}

		public class MemberHolder {

			public TextView commanderView;
			public ImageView headIcon;
			public TextView cityView;
			public TextView stayTimeView;
			public TextView positionView;
			public ImageButton backButton;
		}
	}

}
