/*
 * Drives a match screen with three own and three enemy team boxes, a countdown and an enter
 * button, all filled from task objects cached in GameSession. createContentView builds the
 * TeamSlotView boxes, and createBottomView wires the button, sets the first state and calls
 * refreshTeams, so the content view has to exist first. While time remains, SlowTimer calls
 * update; at zero the page requests 29004. Replies for 26043, 29004, 29005 and 21001 arrive in
 * onTaskComplete, which switches between countdown, enter button and ended label. onShow and
 * onSuspend add and remove the page as listener 2 on task 26043.
 */
package app.welmeto;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.protocol.cell.CellInfoResponse;
import app.protocol.group.DualSlotMessage;
import app.protocol.group.GroupMessage;
import app.protocol.group.RecordHeader;
import app.protocol.group.SimpleStatus;
import app.net.legacy.TorvaNorInfo;
import app.net.packet.ListenerPacket;
import app.net.packet.StatsPacket;
import app.ui.util2.UiUtils;
import app.game.BattleView;
import timer.SlowTimer;
import ui.ServerTimeView;
import app.battle.hud.BattleHud;
import app.ui.window.AbstractWindow;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class WelmeToPage2 extends AbstractWindow implements Observer, RequestCallback {

	/**
	 * Three boxes each side; index i shows the records 3i to 3i+2 of the 29004 lists and result
	 * code types.get(i).
	 */
	public TeamSlotView[] selfTeams;
	public TeamSlotView[] enemyTeams;
	public TextView countdownView;
	public Button enterButton;
	/**
	 * Set once the remaining time has reached zero; update uses it to write the zero-time
	 * countdown text only on the first expired tick.
	 */
	public boolean countdownDone;
	public TextView selfNameView;
	public TextView enemyNameView;

	public WelmeToPage2(GameActivity activity, AbstractWindow host) {
		super(activity, host);
		countdownDone = false;
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onSuspend() {
		// Undoes onShow: drops this page as listener key 2 on task 26043 and stops timer observer
		// 73, so no further callbacks reach a hidden page.
		ListenerPacket p26043 = (ListenerPacket) GameSession.INSTANCE
				.getTask(26043);
		p26043.listeners.delete(2);
		SlowTimer.getInstance().unregisterObserver(73);
		host.onChildHide();
		host.onChildDetach();
	}

	@Override
	public void onShow() {
		host.frameView.setBackgroundResource(R.drawable.blade_clash_match_bg);
		host.onChildShow();
		host.onChildAttach();
		GameSession session = GameSession.INSTANCE;
		ListenerPacket data26043 = (ListenerPacket) session
				.getTask(26043);
		// Key 2 is this page's slot; the enter button later stores the battle view under key 1 of
		// the same map.
		data26043.listeners.put(2, this);
		StatsPacket data26042 = (StatsPacket) session
				.getTask(26042);
		// Remaining time is valueE minus the elapsed time now + valueA - startTime, e.g. valueE
		// 600, now 1000, valueA 50, startTime 900 gives 600 - 150 = 450.
		long _countDown = data26042.valueE
				- (ServerTimeView.currentServerTime() + data26042.valueA
						- data26042.startTime);
		if (_countDown <= 0) {
			countdownDone = true;
		}
	}

	@Override
	public void onHide() {
		host.onChildHide();
		host.onChildDetach();
	}

	@Override
	public View createContentView() {
		View contentView = View.inflate(activity,
				R.layout.blade_clash_match_layout, null);
		selfNameView = (TextView) contentView
				.findViewById(R.id.blade_clash_self_name);
		enemyNameView = (TextView) contentView
				.findViewById(R.id.blade_clash_enemy_name);
		// Team boxes are built here, before createBottomView calls refreshTeams, which indexes
		// these arrays.
		selfTeams = new TeamSlotView[3];
		enemyTeams = new TeamSlotView[3];
		// Each box gets its own container view plus the ids of its child views; the side constant
		// picks how bindTeam treats names.
		selfTeams[0] = new TeamSlotView(
				contentView.findViewById(R.id.blade_clash_self_t1),
				R.id.bc_self_t1_team_num, R.id.influence_icon3, R.id.bc_self_t1_influence,
				R.id.bc_self_t1_p1avatar, R.id.bc_self_t1_p1name,
				R.id.bc_self_t1_p2avatar, R.id.bc_self_t1_p2name,
				R.id.bc_self_t1_p3avatar, R.id.bc_self_t1_p3name,
				R.id.bc_self_t1_result_icon, R.id.bc_self_t1_empty,
				TeamSlotView.GROUP_SELF);
		selfTeams[1] = new TeamSlotView(
				contentView.findViewById(R.id.blade_clash_self_t2),
				R.id.bc_self_t2_team_num, R.id.influence_icon, R.id.bc_self_t2_influence,
				R.id.bc_self_t2_p1avatar, R.id.bc_self_t2_p1name,
				R.id.bc_self_t2_p2avatar, R.id.bc_self_t2_p2name,
				R.id.bc_self_t2_p3avatar, R.id.bc_self_t2_p3name,
				R.id.bc_self_t2_result_icon, R.id.bc_self_t2_empty,
				TeamSlotView.GROUP_SELF);
		selfTeams[2] = new TeamSlotView(
				contentView.findViewById(R.id.blade_clash_self_t3),
				R.id.bc_self_t3_team_num, R.id.influence_icon5, R.id.bc_self_t3_influence,
				R.id.bc_self_t3_p1avatar, R.id.bc_self_t3_p1name,
				R.id.bc_self_t3_p2avatar, R.id.bc_self_t3_p2name,
				R.id.bc_self_t3_p3avatar, R.id.bc_self_t3_p3name,
				R.id.bc_self_t3_result_icon, R.id.bc_self_t3_empty,
				TeamSlotView.GROUP_SELF);
		enemyTeams[0] = new TeamSlotView(
				contentView.findViewById(R.id.blade_clash_enemy_t1),
				R.id.bc_enemy_t1_team_num, R.id.influence_icon4,
				R.id.bc_enemy_t1_influence, R.id.bc_enemy_t1_p1avatar,
				R.id.bc_enemy_t1_p1name, R.id.bc_enemy_t1_p2avatar,
				R.id.bc_enemy_t1_p2name, R.id.bc_enemy_t1_p3avatar,
				R.id.bc_enemy_t1_p3name, R.id.bc_enemy_t1_result_icon,
				R.id.bc_enemy_t1_empty, TeamSlotView.GROUP_ENEMY);
		enemyTeams[1] = new TeamSlotView(
				contentView.findViewById(R.id.blade_clash_enemy_t2),
				R.id.bc_enemy_t2_team_num, R.id.influence_icon2, R.id.bc_enemy_t2_influence,
				R.id.bc_enemy_t2_p1avatar, R.id.bc_enemy_t2_p1name,
				R.id.bc_enemy_t2_p2avatar, R.id.bc_enemy_t2_p2name,
				R.id.bc_enemy_t2_p3avatar, R.id.bc_enemy_t2_p3name,
				R.id.bc_enemy_t2_result_icon, R.id.bc_enemy_t2_empty,
				TeamSlotView.GROUP_ENEMY);
		enemyTeams[2] = new TeamSlotView(
				contentView.findViewById(R.id.blade_clash_enemy_t3),
				R.id.bc_enemy_t3_team_num, R.id.influence_icon6, R.id.bc_enemy_t3_influence,
				R.id.bc_enemy_t3_p1avatar, R.id.bc_enemy_t3_p1name,
				R.id.bc_enemy_t3_p2avatar, R.id.bc_enemy_t3_p2name,
				R.id.bc_enemy_t3_p3avatar, R.id.bc_enemy_t3_p3name,
				R.id.bc_enemy_t3_result_icon, R.id.bc_enemy_t3_empty,
				TeamSlotView.GROUP_ENEMY);
		return contentView;
	}

	@Override
	public View createBottomView() {
		View bottom = View.inflate(activity, R.layout.blade_clash_match_bottom,
				null);
		countdownView = (TextView) bottom
				.findViewById(R.id.blade_clash_battle_countdown);
		enterButton = (Button) bottom
				.findViewById(R.id.blade_clash_enter_battle);
		// Copies the cached 29005 status into the battle view and the 21001 cell request, then
		// sends 21001; its reply hides the loading view in onTaskComplete.
		enterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GameSession session = GameSession.INSTANCE;
				CellInfoResponse cellInfo = (CellInfoResponse) session
						.getTask(21001);
				SimpleStatus ss = (SimpleStatus) session
						.getTask(29005);
				// ss.total is the value onTaskComplete copied from the 26043 sequence, and code
				// the copied flag.
				activity.getSceneData().getBattleView()
						.selectedArmyId = ss.total;
				BattleView battle = activity.getSceneData().getBattleView();
				battle.autoBattle = true;
				ListenerPacket ls = (ListenerPacket) session
						.getTask(26043);
				// Registering the battle view under key 1 lets later 26043 updates reach it as
				// well as this page.
				ls.listeners.put(1, battle);
				battle.wallLevel = ((SimpleStatus) session
						.getTask(29005)).code;
				cellInfo.sessionId = ss.total;
				// Mode 1 and the session id are set on the cached request object before the
				// request is sent, so the request carries them.
				cellInfo.mode = 1;
				activity.showLoading();
				session.request(WelmeToPage2.this,
						21001);
			}

		});
		
		// Reads cached tasks 29004, 26042 and 5001; each must already be present, since their
		// fields are used without null checks.
		GameSession session = GameSession.INSTANCE;
		DualSlotMessage data29004 = (DualSlotMessage) session
				.getTask(29004);
		StatsPacket data26042 = (StatsPacket) session
				.getTask(26042);
		TorvaNorInfo data5001 = (TorvaNorInfo) session
				.getTask(5001);
		// Relies on createContentView having run, since selfNameView is assigned there.
		selfNameView.setText(data5001.items.get(0).name);
		long _countDown = data26042.valueE
				- (ServerTimeView.currentServerTime() + data26042.valueA
						- data26042.startTime);
		// Time already over: the enemy title is shown and, after 500 ms, ClashRefreshTask asks for
		// 29005, whose reply decides whether the enter button appears.
		if (_countDown <= 0) {
			countdownView.setVisibility(View.GONE);
			enterButton.setVisibility(View.GONE);
			enemyNameView.setText(data29004.title);
			
	    	new Handler().postDelayed(new ClashRefreshTask(this), 500L);
			
		} else {
			// Time remaining: the countdown is shown, enemy name hidden, and timer observer 73
			// keeps the text current through update.
			countdownView.setVisibility(View.VISIBLE);
			enterButton.setVisibility(View.GONE);
			_countDown = data26042.valueE
					- (ServerTimeView.currentServerTime() + data26042.valueA
							- data26042.startTime);
			countdownView.setText(String.format(
					activity.getString(R.string.bc_remain_s3_1),
					UiUtils.formatHms(_countDown)));
			enemyNameView.setText(R.string.bc_name_hide);
			SlowTimer.getInstance().registerObserver(73, this);
			
		}
		// Without a group of 29003 matching ServerConfig.retryDeadline the button stays hidden;
		// otherwise the ended label is set when no team code is -99 or -97.
		if (!isSelfInClash()) {
			enterButton.setVisibility(View.GONE);
		} else {
			boolean _f = false;
			// -99 and -97 are the two codes refreshTeams maps to no result icon.
			if (data29004.types.contains((byte) -99)) {
				_f = true;
			} else if (data29004.types.contains((byte) -97)) {
				_f = true;
			}
			if (!_f) {
				enterButton.setText(R.string.bc_ended);
			}
		}
		refreshTeams();

		return bottom;
	}

	/**
	 * Returns true when any group in cached task 29003 has a gid equal to
	 * ServerConfig.retryDeadline; a null group list gives false.
	 */
	public boolean isSelfInClash() {
		GroupMessage data29003 = (GroupMessage) GameSession.INSTANCE
				.getTask(29003);
		if (data29003.groups != null) {
			for (int i = 0; i < data29003.groups.size(); i++) {
				if (data29003.groups.get(i).gid == ServerConfig.retryDeadline) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Rebinds all six boxes from cached 29004 data and, once time is over, adds a result icon to
	 * each filled box.
	 */
	public final void refreshTeams() {
		DualSlotMessage data29004 = (DualSlotMessage) GameSession.INSTANCE
				.getTask(29004);
		StatsPacket data26042 = (StatsPacket) GameSession.INSTANCE
				.getTask(26042);
		// result code -> result icon, seen from the own side (0 = no icon)
		Map<Integer, Integer> map1 = new HashMap<Integer, Integer>();
		map1.put(-97, 0);
		map1.put(-99, 0);
		map1.put(-98, R.drawable.blade_clash_result_lose);
		map1.put(0, R.drawable.blade_clash_result_draw);
		map1.put(1, R.drawable.blade_clash_result_win);
		map1.put(-1, R.drawable.blade_clash_result_lose);
		// the same codes seen from the enemy side
		Map<Integer, Integer> map0 = new HashMap<Integer, Integer>();
		map0.put(-97, 0);
		map0.put(-99, 0);
		map0.put(-98, R.drawable.blade_clash_result_lose);
		map0.put(0, R.drawable.blade_clash_result_draw);
		map0.put(1, R.drawable.blade_clash_result_lose);
		map0.put(-1, R.drawable.blade_clash_result_win);
		for (int i = 0; i < selfTeams.length; i++) {

			// A team whose first record has empty text is shown as empty and gets no icon.
			if (data29004.firstList.get(i * 3).text.length() == 0) {
				selfTeams[i].showEmpty();
				continue;
			}
			selfTeams[i].bindTeam(data29004.firstList.get(i * 3),
					data29004.firstList.get(i * 3 + 1), data29004.firstList.get(i * 3 + 2));
			// Same expiry test as the countdown: elapsed time at or past valueE.
			if (ServerTimeView.currentServerTime() + data26042.valueA
					- data26042.startTime >= data26042.valueE) {
				// The code is read as a byte and widened to int for the map lookup, e.g. type 1
				// gives the win icon here and the lose icon on the enemy side.
				Integer _r = map1.get((int) data29004.types
						.get(i).byteValue());
				selfTeams[i].setResultIcon(_r);
			}
		}
		// Enemy boxes read secondList but the same types entry per index, looked up in map0 so win
		// and lose swap.
		for (int i = 0; i < enemyTeams.length; i++) {
			if (data29004.secondList.get(i * 3).text.length() == 0) {
				enemyTeams[i].showEmpty();
				continue;
			}
			enemyTeams[i].bindTeam(data29004.secondList.get(i * 3),
					data29004.secondList.get(i * 3 + 1), data29004.secondList.get(i * 3 + 2));
			if (ServerTimeView.currentServerTime() + data26042.valueA
					- data26042.startTime >= data26042.valueE) {
				Integer _r = map0.get((int) data29004.types
						.get(i).byteValue());
				enemyTeams[i].setResultIcon(_r);
			}
		}
	}

	
	/**
	 * Handles replies for the requests this page sends and the 26043 updates it listens to; each
	 * case updates button, countdown and loading state.
	 */
	@Override
	public void onTaskComplete(RequestTask task) {
		switch (task.protocolId) {
		case 26043:
			ListenerPacket data26043 = (ListenerPacket) task;
			if (!isSelfInClash()) {
				enterButton.setVisibility(View.GONE);
				countdownView.setVisibility(View.GONE);
			} else {
				countdownView.setVisibility(View.GONE);
				enterButton.setVisibility(View.VISIBLE);
			}
			// The 26043 sequence and flag are copied into the cached 29005 status so the enter
			// button handler reads the latest values.
			SimpleStatus sss = (SimpleStatus) GameSession.INSTANCE
					.getTask(29005);
			sss.total = data26043.sequence;
			sss.code = data26043.flag;
			// The button is enabled only when the code is below 6 and total is not -1; flag 6 also
			// gets the ended label.
			boolean canEnter = (sss.code < 6) && sss.total != -1;
			enterButton.setEnabled(canEnter);
			if (data26043.flag == 6) {
				enterButton.setText(R.string.bc_ended);
			}

			break;
		// Reply to the enter button request: errorCode 1 switches to the city view, any other code
		// shows the server message as a toast.
		case 21001:
			activity.hideLoading();
			if (task.errorCode == 1) {
				activity.showCityView();
			} else {
				BattleHud.getInstance().toast.show(task.errorMessage);
			}
			break;
		// Reply to the request sent by update after expiry; it also hides the loading view that
		// update showed.
		case 29004:
			DualSlotMessage data29004 = (DualSlotMessage) task;
			activity.hideLoading();
			StatsPacket data26042 = (StatsPacket) GameSession.INSTANCE
					.getTask(26042);
			if (ServerTimeView.currentServerTime() + data26042.valueA
					- data26042.startTime >= data26042.valueE) {
				enemyNameView.setText(data29004.title);
			}
			refreshTeams();
			// When no team still carries -99 or -97, the page shows the button with the ended
			// label instead of the countdown.
			if (!data29004.types.contains((byte) -99)
					&& !data29004.types
							.contains((byte) -97)) {
				countdownView.setVisibility(View.GONE);
				enterButton.setVisibility(View.VISIBLE);
				enterButton.setText(R.string.bc_ended);
			}
			break;
		// Reply to the ClashRefreshTask request; code 6 means the ended label, otherwise
		// membership and total decide between button and waiting text.
		case 29005:
			SimpleStatus ss = (SimpleStatus) task;
			if (ss.code == 6) {
				countdownView.setVisibility(View.GONE);
				enterButton.setVisibility(View.VISIBLE);
				enterButton.setText(R.string.bc_ended);
			} else {
				if (!isSelfInClash()) {
					enterButton.setVisibility(View.GONE);
					countdownView.setVisibility(View.GONE);
				} else {
					if (ss.total == -1) {
						countdownView.setVisibility(View.VISIBLE);
						countdownView.setText(R.string.bc_remain_s3_2);
						enterButton.setVisibility(View.GONE);
					} else {
						countdownView.setVisibility(View.GONE);
						enterButton.setVisibility(View.VISIBLE);
					}
				}
			}
			// Same enable rule as the 26043 case, applied in every branch here.
			enterButton.setEnabled(ss.code < 6 && ss.total != -1);
			activity.hideLoading();
			break;
		}
	}

	/**
	 * Timer observer 73 tick: refreshes the remaining time text, or handles expiry once.
	 */
	@Override
	public void update(Observable observable, Object data) {
		StatsPacket data26042 = (StatsPacket) GameSession.INSTANCE
				.getTask(26042);
		long _countDown = data26042.valueE
				- (ServerTimeView.currentServerTime() + data26042.valueA
						- data26042.startTime);
		// At zero the observer unregisters itself so this branch runs once, then requests 29004
		// after one second with the loading view showing.
		if (_countDown <= 0) {
			if (!isSelfInClash()) {
				enterButton.setVisibility(View.GONE);
				countdownView.setVisibility(View.GONE);
			}
			if (!countdownDone) {
				countdownView.setText(R.string.bc_remain_s3_2);
			}
			countdownDone = true;
			activity.showLoading();
			SlowTimer.getInstance().unregisterObserver(73);
new Handler().postDelayed(new Runnable(){
    		
    		@Override
    		public void run() {
				WelmeToPage2 _page2 = WelmeToPage2.this;
				GameSession.INSTANCE
						.request(_page2,
								29004);
    		};
    		
    		}, 1000L);
	
		} else {
			countdownView.setText(String.format(
					activity.getString(R.string.bc_remain_s3_1),
					UiUtils.formatHms(_countDown)));
		}
	}

	/**
	 * Holds the child views of one team box; teamSide chooses between hiding enemy names and
	 * highlighting the own player.
	 */
	public class TeamSlotView {
		public TextView teamNumView;
		public ImageView influenceIcon1;
		public TextView influenceText1;
		public ImageView player1Avatar;
		public TextView player1Name;
		public ImageView player2Avatar;
		public TextView player2Name;
		public ImageView player3Avatar;
		public TextView player3Name;
		public ImageView resultIcon;
		public TextView emptyText;
		public int teamSide;

		/**
		 * GROUP_SELF and GROUP_ENEMY are the only values this code passes as teamSide.
		 */
		public static final int GROUP_SELF = 1;
		public static final int GROUP_ENEMY = 2;

		public TeamSlotView(View v, int teamNum, int influence1, int influence2,
				int p1Avatar, int p1Name, int p2Avatar, int p2Name,
				int p3Avatar, int p3Name, int resultIcon, int emptyText,
				int teamSide) {
			this.teamNumView = (TextView) v.findViewById(teamNum);
			this.influenceIcon1 = (ImageView) v.findViewById(influence1);
			this.influenceText1 = (TextView) v.findViewById(influence2);
			this.player1Avatar = (ImageView) v.findViewById(p1Avatar);
			this.player1Name = (TextView) v.findViewById(p1Name);
			this.player2Avatar = (ImageView) v.findViewById(p2Avatar);
			this.player2Name = (TextView) v.findViewById(p2Name);
			this.player3Avatar = (ImageView) v.findViewById(p3Avatar);
			this.player3Name = (TextView) v.findViewById(p3Name);
			this.resultIcon = (ImageView) v.findViewById(resultIcon);
			this.emptyText = (TextView) v.findViewById(emptyText);
			this.teamSide = teamSide;
		}

		/**
		 * Hides every team view and shows only the empty text; bindTeam reverses this.
		 */
		public void showEmpty() {
			this.teamNumView.setVisibility(View.GONE);
			this.influenceIcon1.setVisibility(View.GONE);
			this.influenceText1.setVisibility(View.GONE);
			this.player1Avatar.setVisibility(View.GONE);
			this.player2Avatar.setVisibility(View.GONE);
			this.player3Avatar.setVisibility(View.GONE);
			this.player1Name.setVisibility(View.GONE);
			this.player2Name.setVisibility(View.GONE);
			this.player3Name.setVisibility(View.GONE);
			this.resultIcon.setVisibility(View.GONE);
			this.emptyText.setVisibility(View.VISIBLE);
		}

		/**
		 * r is a drawable id; 0 hides the icon, as map0 and map1 use for codes -97 and -99.
		 */
		public void setResultIcon(int r) {
			if (r == 0) {
				this.resultIcon.setVisibility(View.GONE);
			} else {
				this.resultIcon.setVisibility(View.VISIBLE);
				this.resultIcon.setBackgroundResource(r);
			}
		}

		/**
		 * Takes the three member records of one team. member1 gives the team number, the extra values
		 * are summed as the influence, and count is the avatar image id.
		 */
		public void bindTeam(RecordHeader member1, RecordHeader member2, RecordHeader member3) {
			// Makes everything visible and hides the result icon, so a box emptied earlier can be
			// reused; refreshTeams sets the icon afterwards.
			this.teamNumView.setVisibility(View.VISIBLE);
			this.influenceIcon1.setVisibility(View.VISIBLE);
			this.influenceText1.setVisibility(View.VISIBLE);
			this.player1Avatar.setVisibility(View.VISIBLE);
			this.player2Avatar.setVisibility(View.VISIBLE);
			this.player3Avatar.setVisibility(View.VISIBLE);
			this.player1Name.setVisibility(View.VISIBLE);
			this.player2Name.setVisibility(View.VISIBLE);
			this.player3Name.setVisibility(View.VISIBLE);
			this.resultIcon.setVisibility(View.GONE);
			this.emptyText.setVisibility(View.GONE);
			// The team number is member1.kind inserted into the bc_team_num format.
			teamNumView.setText(String.format(
					activity.getString(R.string.bc_team_num), member1.kind));
			influenceText1.setText((member1.extra + member2.extra + member3.extra) + "");
			// Each avatar loads by the member's count value with the fixed second argument 15.
			ImageLoader.displayImageById(member1.count, 15,
					player1Avatar);
			ImageLoader.displayImageById(member2.count, 15,
					player2Avatar);
			ImageLoader.displayImageById(member3.count, 15,
					player3Avatar);
			player1Name.setText(member1.text);
			player2Name.setText(member2.text);
			player3Name.setText(member3.text);
			// Enemy names are replaced by bc_name_hide while elapsed time is below valueE; once
			// time is over the real names stay.
			if (this.teamSide == TeamSlotView.GROUP_ENEMY) {
				StatsPacket data26042 = (StatsPacket) GameSession.INSTANCE
						.getTask(26042);
				// enemy names stay hidden until the countdown has run out
				if (ServerTimeView.currentServerTime() + data26042.valueA
						- data26042.startTime < data26042.valueE) {
					player1Name.setText(R.string.bc_name_hide);
					player2Name.setText(R.string.bc_name_hide);
					player3Name.setText(R.string.bc_name_hide);
				}
			} else {
				// Because of the else-if chain, only the first member whose timestamp equals
				// ServerConfig.retryDeadline turns green.
				if (member1.timestamp == ServerConfig.retryDeadline) {
					player1Name.setTextColor(activity.getResources().getColor(
							R.color.green));
				} else if (member2.timestamp == ServerConfig.retryDeadline) {
					player2Name.setTextColor(activity.getResources().getColor(
							R.color.green));
				} else if (member3.timestamp == ServerConfig.retryDeadline) {
					player3Name.setTextColor(activity.getResources().getColor(
							R.color.green));

				}
			}
		}
	}
}
