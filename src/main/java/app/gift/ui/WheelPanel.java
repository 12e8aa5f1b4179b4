/*
 * Runs a fourteen-slot prize wheel window: it fills the slots from task 22029's data, sends
 * request 22030 for one or five rolls, and spins a highlight until it lands on each returned
 * reward. A roll button checks cost and remaining count, then startRoll marks the panel spinning
 * and sends the request. onTaskComplete either jumps straight to the last result when the skip box
 * is checked, or starts a RollThread. The thread moves position on its own timer and posts
 * messages to the handler, which moves the visible focus and, on stop, plays the shine animation.
 * When that animation ends, the next result is spun or the reward alert is shown.
 */
package app.gift.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.net.game.CompositeMessage;
import app.game.client.image.request.activity.Packet22030;
import app.game.client.image.request.activity.TimedEffect;
import app.ui.listener.ConsumingTouchListenerB;
import app.ui.listener.NoOpClickListener;
import app.menu.RewardAlert;
import timer.SlowTimer;
import app.alert.GameAlertManager;
import app.ui.dialog.AlertDialog2;
import app.ui.dialog.InfoAlertDialog;
import app.battle.hud.BattleHud;
import app.treasure.ui.RewardItem;
import app.treasure.ui.TreasureUsePanel;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;

import java.util.Observable;
import java.util.Observer;

public class WheelPanel extends AbstractWindow implements Observer, RequestCallback {
	/**
	 * Phase values used by RollThread: 0 speeds up, 1 runs at full speed, 2 counts steps toward
	 * the target and 3 slows down until the target is hit again; phaseAttenuation is extra delay
	 * added late in phase 3.
	 */
	private final int phaseStart = 0;
	private final int phaseSpoolEnd = 3;
	private final int phaseAttenuation = 150;
	/**
	 * Subtracted from the starting 550 ms delay on each phase-0 tick: 550 → 425 → 300 → 175 → 50,
	 * and the next tick (50 ≤ 125) sets 50 and enters phase 1.
	 */
	public int accelerateInterval = 125;
	public int decelerateInterval = 35;

	/**
	 * Must equal the length of each id array; slots are filled only when exactly this many rewards
	 * arrive, and it is the wrap size when counting steps to the target.
	 */
	private final int levelMaxNum = 14;
	/**
	 * phaseEnd and phaseStop serve as the handler's message codes 10 and 11, matching the literals
	 * RollThread sends, not as phase values.
	 */
	private final int phaseEnd = 10;
	private final int phaseStop = 11;

	public TimedEffect wheelData;

	/**
	 * Index i in this and the next three arrays refers to the same slot, and position indexes into
	 * all of them.
	 */
	public final int[] focusIds = {R.id.position_focus_0, R.id.position_focus_1,
			R.id.position_focus_2, R.id.position_focus_3,
			R.id.position_focus_4, R.id.position_focus_5,
			R.id.position_focus_6, R.id.position_focus_7,
			R.id.position_focus_8, R.id.position_focus_9,
			R.id.position_focus_10, R.id.position_focus_11,
			R.id.position_focus_12, R.id.position_focus_13, };

	public final int[] bgIds = {R.id.position_bg_0, R.id.position_bg_1,
			R.id.position_bg_2, R.id.position_bg_3, R.id.position_bg_4,
			R.id.position_bg_5, R.id.position_bg_6, R.id.position_bg_7,
			R.id.position_bg_8, R.id.position_bg_9, R.id.position_bg_10,
			R.id.position_bg_11, R.id.position_bg_12, R.id.position_bg_13, };

	public final int[] iconIds = {R.id.position_icon_0, R.id.position_icon_1,
			R.id.position_icon_2, R.id.position_icon_3, R.id.position_icon_4,
			R.id.position_icon_5, R.id.position_icon_6, R.id.position_icon_7,
			R.id.position_icon_8, R.id.position_icon_9, R.id.position_icon_10,
			R.id.position_icon_11, R.id.position_icon_12,
			R.id.position_icon_13, };

	public final int[] countIds = {R.id.position_count_0, R.id.position_count_1,
			R.id.position_count_2, R.id.position_count_3, R.id.position_count_4,
			R.id.position_count_5, R.id.position_count_6, R.id.position_count_7,
			R.id.position_count_8, R.id.position_count_9, R.id.position_count_10,
			R.id.position_count_11, R.id.position_count_12,
			R.id.position_count_13, };

	/**
	 * Indexed by rewardItem.quality, so qualities must lie in 0..3.
	 */
	public final int[] wheelIcons = {R.drawable.wheel_icon_green,
			R.drawable.wheel_icon_blue, R.drawable.wheel_icon_purple,
			R.drawable.wheel_icon_red, };
	/**
	 * Slot currently highlighted; RollThread writes it and the handler reads it to move the focus
	 * view.
	 */
	public int position;
	/**
	 * -1 means no result is known yet; phase 1 keeps spinning at full speed until it is set.
	 */
	public int targetIndex = -1;
	public long elapsedTime;
	public int remainingSteps;
	public CheckBox skipCheck;
	public long lastTickTime;
	public int phase = phaseStart;
	public int tickDelay;
	public RollThread rollThread;
	public ImageView wheelInfo;
	public ImageView focusView, lastFocusView;
	public View wheelRoot;
	public TextView wheelRemaining;
	public int slowdownCount;
	public ImageView[] focusViews;
	/**
	 * Volatile because RollThread loops on it while the UI thread can clear it, for example in
	 * onSuspend.
	 */
	public volatile boolean spinning;
	public TextView remainText;
	public TextView costText;
	public Button onceButton, fiveButton;
	/**
	 * Maps slot index to reward id; since keys 0..13 are put in order, indexOfValue on a result id
	 * yields its slot, the first one if ids repeat, or -1 if absent.
	 */
	public SparseIntArray positionValues;
	public Animation shineAnimation;
	/**
	 * Set after a roll confirmed through the purchase dialog; on a successful reply it is cleared
	 * and task 1005 is requested.
	 */
	public boolean confirmPending;
	/** 滚动次数 */
	public byte rollTimes;

	/**
	 * Registers under key 70 so update refreshes the remaining-time label; onSuspend unregisters
	 * the same key.
	 */
	public WheelPanel(GameActivity activity) {
		super(activity, null);
		SlowTimer.getInstance().registerObserver(70, this);
	}

	/** 滚动次数 */
	public void startRoll(byte time) {
		// Ignores new rolls while a request or spin is under way.
		if (this.spinning) {
			return;
		}
		// The shared task object is filled with the roll count before the request sends it, and
		// the reply fields are later read from the same task.
		Packet22030 rollResultPacket = (Packet22030) GameSession.INSTANCE
				.getTask(22030);
		rollResultPacket.rollCount = time;
		GameSession.INSTANCE.request(true, this, 22030);
		// Set before the reply arrives so further clicks are ignored; targetIndex is reset so no
		// stale target stops the next spin.
		this.spinning = true;
		this.targetIndex = -1;
		rollTimes = time;
	}

	/**
	 * Shows the rewards of the latest 22030 task in a reward alert.
	 */
	public void reportResult() {
		Packet22030 rollResultPacket = (Packet22030) GameSession.INSTANCE
				.getTask(22030);
		RewardAlert componentDialog = new RewardAlert(
				this.activity, rollResultPacket.rewards, (byte) 0);
		GameAlertManager.show(GameActivity.instance, componentDialog);
	}

	@Override
	public void onTaskComplete(RequestTask requestTask) {
		// Only replies to 22030 are handled; errorCode 1 is the success path, anything else resets
		// the roll state and shows the error message.
		if (requestTask.protocolId == 22030) {
			Packet22030 rollResultPacket = (Packet22030) requestTask;
			activity.hideLoading();
			if (requestTask.errorCode == 1) {
				if (confirmPending) {
					confirmPending = false;
					GameSession.INSTANCE.request(false, this, 1005);
				}
				
				Packet22030 rollSelfInfoPacket = (Packet22030) GameSession.INSTANCE
						.getTask(22030);
				// remainCount -1 means unlimited; otherwise it drops by the rolls made, e.g. 10
				// with five rolls becomes 5, and the label format depends on countMode.
				if (this.wheelData.remainCount != -1) {
					this.wheelData.remainCount = (byte) (this.wheelData.remainCount - rollSelfInfoPacket.rollCount);
					String remainFormat;
					if (this.wheelData.countMode == 0) {
						remainFormat = activity
								.getResources().getString(R.string.nv01s919);
					} else {
						remainFormat = activity
								.getResources().getString(R.string.nv01s911);
					}

					this.remainText.setText(String.format(
							remainFormat, new Object[] { Byte
									.valueOf(this.wheelData.remainCount) }));
				}

				this.wheelData.ownedCount = rollSelfInfoPacket.ownedCount;
				if (this.wheelData.costItemId != -1) {
					String costFormat = activity
							.getResources().getString(R.string.nv01s913);
					Object[] costArgs = new Object[] { this.wheelData.costItemName,
							Integer.valueOf(this.wheelData.costPerRoll),
							Integer.valueOf(this.wheelData.ownedCount) };
					this.costText.setText(String.format(costFormat, costArgs));
				}

				// With skipping, the focus jumps straight to the final result, e.g. resultCount 5
				// uses resultIds[4], and the rewards are reported at once.
				if (this.skipCheck.isChecked()) {
					this.position = this.positionValues
							.indexOfValue(rollResultPacket.resultIds[rollResultPacket.resultCount - 1]);
					this.lastFocusView = this.focusView;
					this.lastFocusView.setVisibility(View.INVISIBLE);
					this.focusView = this.focusViews[this.position];
					this.focusView.setVisibility(View.VISIBLE);
					this.rollTimes = 0;
					this.reportResult();
					this.spinning = false;
				} else {
					// The window was suspended while the reply was pending, so no spin is shown.
					if (!this.spinning) {
						this.rollTimes = 0;
						this.reportResult();
						return;
					}
					GameActivity gameActivity = activity;
					// The intercept view is looked up once and given listeners that consume clicks
					// and touches; showing it in front blocks other input until the spin sequence
					// hides it.
					if (gameActivity.rootView == null) {
						gameActivity.rootView = gameActivity.findViewById(R.id.intercept);
						gameActivity.rootView
								.setOnClickListener(new NoOpClickListener(gameActivity));
						gameActivity.rootView
								.setOnTouchListener(new ConsumingTouchListenerB(gameActivity));
					}

					gameActivity.rootView.setVisibility(View.VISIBLE);
					gameActivity.rootView.bringToFront();
					// The first spin aims at resultIds[0] and starts from a 550 ms tick delay in
					// phase 0.
					this.targetIndex = this.positionValues
							.indexOfValue(rollResultPacket.resultIds[0]);
					this.tickDelay = 550;
					this.elapsedTime = 0L;
					this.phase = phaseStart;
					this.slowdownCount = 0;
					this.lastTickTime = System.currentTimeMillis();
					// A fresh thread is made for every spin, since a finished Thread cannot be
					// started again.
					this.rollThread = new RollThread();
					this.rollThread.start();
				}
			} else {
				// On failure rollTimes and spinning are cleared so the buttons work again, and any
				// pending confirm flag is dropped.
				this.rollTimes = 0;
				this.spinning = false;
				if (this.confirmPending) {
					this.confirmPending = false;
				}

				BattleHud.getInstance().prompt
						.showPromptTextDelayed(requestTask.errorMessage);
			}
		}

	}

	@Override
	public void update(Observable observable, Object data) {
		// wheelRemaining is null until createContentView runs, so timer ticks before then do
		// nothing.
		if (this.wheelRemaining != null) {
			String remainingLabel = activity
					.getResources().getString(R.string.S10610);
			StringBuilder builder = (new StringBuilder()).append(remainingLabel);
			TextHelper.appendFormattedTime(this.wheelData.remainingTime,
					builder, this.wheelRemaining);
		}

	}

	@Override
	public View createContentView() {
		// wheelData is read first because every label and slot below is built from it.
		this.positionValues = new SparseIntArray();
		this.wheelData = (TimedEffect) GameSession.INSTANCE
				.getTask(22029);
		this.wheelRoot = View.inflate(this.activity,
				R.layout.wheel_layout, null);
		this.position = 0;
		this.focusView = (ImageView) this.wheelRoot
				.findViewById(R.id.position_focus_0);
		this.focusView.setVisibility(View.VISIBLE);
		this.lastFocusView = this.focusView;
		this.focusViews = new ImageView[this.focusIds.length];
		// Slots are filled only when the reward list has exactly fourteen entries; with any other
		// size focusViews holds no views.
		if (this.wheelData.rewards.size() == levelMaxNum) {
			for (int i = 0; i < levelMaxNum; ++i) {
				final RewardItem rewardItem = this.wheelData.rewards
						.get(i);
				this.focusViews[i] = (ImageView) this.wheelRoot
						.findViewById(this.focusIds[i]);
				ImageView bgView = (ImageView) this.wheelRoot
						.findViewById(this.bgIds[i]);
				bgView.setImageResource(this.wheelIcons[rewardItem.quality]);
				// Tapping a slot opens a TreasureUsePanel for that slot's reward.
				bgView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						TreasureUsePanel usePanel = new TreasureUsePanel(
								WheelPanel.this.activity, WheelPanel.this,
								rewardItem.itemType, rewardItem.count, rewardItem.iconId, rewardItem.itemInfo);
						WheelPanel.this.host.openWindow(usePanel);
					}
				});
				ImageView iconView = (ImageView) this.wheelRoot
						.findViewById(this.iconIds[i]);
				ImageLoader.displayImageById(
						rewardItem.iconId, 12, iconView);
				this.positionValues.put(i, rewardItem.rewardId);
				TextView countView = (TextView) this.wheelRoot
						.findViewById(this.countIds[i]);
				// The count label reads like "x3" for a reward count of 3.
				StringBuilder countText = TextHelper.newBuilder("x").append(rewardItem.count);
				countView.setText(countText.toString());
			}
		}

		this.wheelInfo = (ImageView) this.wheelRoot
				.findViewById(R.id.wheel_info);
		this.wheelInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InfoAlertDialog componentDialog = new InfoAlertDialog(
						WheelPanel.this.activity,
						WheelPanel.this.wheelData.wheelId);
				GameAlertManager.show(WheelPanel.this.activity,
						componentDialog);
			}
		});
		this.wheelRemaining = (TextView) this.wheelRoot
				.findViewById(R.id.wheel_remaining);
		// This thread is never started here; each spin starts its own new RollThread.
		this.rollThread = new RollThread();
		this.remainText = (TextView) this.wheelRoot
				.findViewById(R.id.wheel_remain);
		this.costText = (TextView) this.wheelRoot
				.findViewById(R.id.wheel_cost);
		// costItemId -1 hides the cost line; otherwise it shows item name, cost per roll and owned
		// count.
		if (this.wheelData.costItemId == -1) {
			this.costText.setVisibility(View.INVISIBLE);
		} else {
			String costFormat = this.activity
					.getResources().getString(R.string.nv01s913);
			Object[] costArgs = new Object[] { this.wheelData.costItemName,
					Integer.valueOf(this.wheelData.costPerRoll),
					Integer.valueOf(this.wheelData.ownedCount) };
			this.costText.setText(String.format(costFormat, costArgs));
		}

		// remainCount -1 hides the remaining line, matching the unlimited case in onTaskComplete.
		if (this.wheelData.remainCount == -1) {
			this.remainText.setVisibility(View.INVISIBLE);
		} else {
			String remainString;
			if (this.wheelData.countMode == 0) {
				remainString = this.activity.getResources()
						.getString(R.string.nv01s919);
			} else {
				remainString = this.activity.getResources()
						.getString(R.string.nv01s911);
			}

			Object[] remainArgs = new Object[] { Byte.valueOf(this.wheelData.remainCount) };
			this.remainText.setText(String.format(remainString, remainArgs));
		}

		this.onceButton = (Button) this.wheelRoot
				.findViewById(R.id.wheel_once);
		this.fiveButton = (Button) this.wheelRoot
				.findViewById(R.id.wheel_five);
		this.onceButton.setOnClickListener(new WheelOnceClickListener(this));
		this.fiveButton.setOnClickListener(new WheelFiveClickListener(this));
		this.shineAnimation = AnimationUtils.loadAnimation(this.activity,
				R.anim.wheel_focus_shine);
		// The end of each shine drives a multi-roll sequence: it either starts the next spin or
		// finishes and reports.
		this.shineAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// rollTimes above 1 means more results are left to show; it drops by one for each
				// further spin.
				if (WheelPanel.this.rollTimes > 1) {
					WheelPanel.this.rollTimes = (byte) (WheelPanel.this.rollTimes - 1);
					WheelPanel.this.spinning = true;
					WheelPanel.this.rollTimes = WheelPanel.this.rollTimes;
					WheelPanel.this.tickDelay = 550;
					WheelPanel.this.elapsedTime = 0L;
					WheelPanel.this.phase = WheelPanel.this.phaseStart;
					WheelPanel.this.slowdownCount = 0;
					// For five rolls, the first spin used resultIds[0]; after it rollTimes goes 5
					// → 4, so 5 − 4 = 1 picks resultIds[1], and the spin at rollTimes 1 uses
					// resultIds[4], after which the else branch runs.
					Packet22030 rollResultPacket = (Packet22030) GameSession.INSTANCE
							.getTask(22030);
					// results are stored in roll order; five rolls were requested
					WheelPanel.this.targetIndex = WheelPanel.this.positionValues
							.indexOfValue(rollResultPacket.resultIds[5 - WheelPanel.this.rollTimes]);
					WheelPanel.this.lastTickTime = System.currentTimeMillis();
					WheelPanel.this.rollThread = new RollThread();
					WheelPanel.this.rollThread.start();
				} else {
					// When the last spin ends, the input blocker is hidden and the rewards alert
					// is shown.
					View interceptView = WheelPanel.this.activity.rootView;
					if (interceptView != null) {
						interceptView.setVisibility(View.GONE);
					}

					WheelPanel.this.rollTimes = 0;
					WheelPanel.this.reportResult();
				}

			}

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		// The skip choice persists in the "skip_wheel" preferences under "is_skip": it is read
		// each time the content is built and written on every toggle.
		this.skipCheck = (CheckBox) this.wheelRoot
				.findViewById(R.id.wheel_skip);
		final SharedPreferences preferences = this.activity.getSharedPreferences(
				"skip_wheel", 0);
		boolean skip = preferences.getBoolean("is_skip", false);
		this.skipCheck.setChecked(skip);
		this.skipCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked) {
						SharedPreferences.Editor editor = preferences.edit();
						editor.putBoolean("is_skip", isChecked);
						editor.commit();
					}
				});
		return this.wheelRoot;
	}

	@Override
	public View createBottomView() {
		// The bottom area is an empty full-size row with right and vertically centred gravity.
		LinearLayout layout = new LinearLayout(this.activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		layout.setGravity(Gravity.RIGHT
				| Gravity.CENTER_VERTICAL);
		return layout;
	}

	@Override
	public void onSuspend() {
		// Clearing spinning ends any RollThread loop and lets a later reply skip the animation;
		// the input blocker is hidden and timer updates stop.
		this.spinning = false;
		this.rollTimes = 0;
		View interceptView = this.activity.rootView;
		if (interceptView != null) {
			interceptView.setVisibility(View.GONE);
		}
		SlowTimer.getInstance().unregisterObserver(70);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
	}

	/**
	 * Moves the focus around the wheel: speeds up, spins at full speed for
	 * about three seconds, walks to the target and then slows down until it
	 * stops on the target.
	 */
	public class RollThread extends Thread {
		public RollThread() {
			super("RollWheelThread");
		}

		@Override
		public void run() {
			// Busy-polls the clock and fires a tick only when tickDelay has passed since the last
			// one; the loop ends as soon as spinning is cleared.
			while (WheelPanel.this.spinning) {
				long now = System.currentTimeMillis();
				if (now - WheelPanel.this.lastTickTime >= WheelPanel.this.tickDelay) {
					// Advances one slot per tick, wrapping from 13 back to 0.
					if (WheelPanel.this.position < WheelPanel.this.focusIds.length - 1) {
						++WheelPanel.this.position;
					} else {
						WheelPanel.this.position = 0;
					}

					// The move is posted before the stop check, so the target slot is shown before
					// message 11 starts the shine.
					WheelPanel.this.handler.sendEmptyMessage(10);
					// A stop is possible only in phase 3 and only when the new position is the
					// target.
					if (WheelPanel.this.phase == phaseSpoolEnd
							&& WheelPanel.this.position == WheelPanel.this.targetIndex) {
						WheelPanel.this.handler.sendEmptyMessage(11);
						WheelPanel.this.spinning = false;
						break;
					}

					if (WheelPanel.this.phase == phaseStart) {
						if (WheelPanel.this.tickDelay > accelerateInterval) {
							WheelPanel.this.tickDelay -= accelerateInterval;
						} else {
							WheelPanel.this.tickDelay = 50;
							WheelPanel.this.phase = 1;
						}
					} else if (WheelPanel.this.phase == 1) {
						// Full speed lasts until at least 3000 ms have accumulated and a target is
						// known.
						WheelPanel.this.elapsedTime += now
								- WheelPanel.this.lastTickTime;
						if (WheelPanel.this.elapsedTime >= 3000L
								&& WheelPanel.this.targetIndex != -1) {
							WheelPanel.this.phase = 2;
							// Steps forward to the target, wrapping around the wheel: target 2 at
							// position 10 gives −8 + 14 = 6.
							int steps = WheelPanel.this.targetIndex
									- WheelPanel.this.position;
							if (steps < 0) {
								steps += levelMaxNum;
							}

							WheelPanel.this.remainingSteps = steps;
						}
					} else if (WheelPanel.this.phase == 2) {
						// After remainingSteps ticks the focus sits on the target and phase 3
						// starts, but the stop check already ran that tick, so one more full lap
						// of fourteen ticks follows.
						--WheelPanel.this.remainingSteps;
						if (WheelPanel.this.remainingSteps <= 0) {
							WheelPanel.this.phase = phaseSpoolEnd;
						}
					} else if (WheelPanel.this.phase == phaseSpoolEnd) {
						// Over that lap, thirteen ticks update the delay: each adds 35, and the
						// last three (slowdownCount 10 to 12) add 150 more, so the delay grows
						// from 50 to 50 + 13·35 + 3·150 = 955 ms.
						WheelPanel.this.tickDelay += decelerateInterval;
						if (WheelPanel.this.slowdownCount > 9) {
							WheelPanel.this.tickDelay += phaseAttenuation;
						}

						++WheelPanel.this.slowdownCount;
					}

					// Only updated when a tick fires, so the next tick is timed from this step.
					WheelPanel.this.lastTickTime = now;
				}
			}
		}
	}

	public class WheelOnceClickListener implements View.OnClickListener {
		public final WheelPanel wheelPanel;

		public WheelOnceClickListener(WheelPanel panel) {
			this.wheelPanel = panel;
		}

		@Override
		public void onClick(View view) {
			// Ignored while a multi-roll sequence is still being shown.
			if (this.wheelPanel.rollTimes > 0) {
				;
			} else if (this.wheelPanel.wheelData.costPerRoll > this.wheelPanel.wheelData.ownedCount) {
				if (this.wheelPanel.wheelData.unitPrice > 0) {
					int missing = this.wheelPanel.wheelData.costPerRoll
							- this.wheelPanel.wheelData.ownedCount;
					String message = String
							.format(this.wheelPanel.activity
									.getResources().getString(
											R.string.nv01s925), new Object[] {
									Integer.valueOf(this.wheelPanel.wheelData.unitPrice
											* missing), Integer.valueOf(missing),
									this.wheelPanel.wheelData.costItemName,
									Integer.valueOf(((CompositeMessage) GameSession.INSTANCE
											.getTask(1005)).level) });
					// The first dialog's confirm opens a second confirm dialog, whose primary
					// click rolls once and sets confirmPending.
					GameUiUtils.showTwoButtonDialog(message, new WheelOnceConfirmListener(this), (View.OnClickListener) null);
				} else {
					BattleHud.getInstance().prompt.showPromptResDelayed(R.string.nv01s917);
				}
			} else if (this.wheelPanel.wheelData.remainCount < 1
					&& this.wheelPanel.wheelData.remainCount != -1) {
				// A limited wheel with no remaining rolls shows a prompt instead of rolling.
				BattleHud.getInstance().prompt.showPromptResDelayed(R.string.nv01s918);
			} else {
				this.wheelPanel.startRoll((byte) 1);
			}

		}
		public class WheelOnceConfirmListener implements View.OnClickListener
		   {
		      public final WheelPanel.WheelOnceClickListener clickListener;
		      
		      public WheelOnceConfirmListener(WheelPanel.WheelOnceClickListener swingOnceClickListener)
		      {
		         this.clickListener = swingOnceClickListener;
		      }
		      
		      @Override
		public void onClick(View v)
		      {
		         WheelOnceConfirmDialog confirmDialog = new WheelOnceConfirmDialog(this, this.clickListener.wheelPanel.activity, R.string.S10139);
		         GameAlertManager.show(this.clickListener.wheelPanel.activity, confirmDialog);
		      }
		      
		      public class WheelOnceConfirmDialog extends AlertDialog2
		      {
		         public final WheelOnceConfirmListener confirmListener;
		         public WheelOnceConfirmDialog(WheelOnceConfirmListener swingOnceConfirmListener, Context context, int resId)
		         {
		            super(context);
		            this.confirmListener = swingOnceConfirmListener;
		            this.messageView.setText(resId);
		         }
		         
		         @Override
		         public void onPrimaryClick()
		         {
		            // confirmPending is set right after startRoll so a successful reply also
		            // requests task 1005.
		            this.confirmListener.clickListener.wheelPanel.startRoll((byte) 1);
		            this.confirmListener.clickListener.wheelPanel.confirmPending = true;
		         }
		      }
		   }

	}

	public class WheelFiveClickListener implements View.OnClickListener {
		public final WheelPanel wheelPanel;

		public WheelFiveClickListener(WheelPanel panel) {
			this.wheelPanel = panel;
		}

		@Override
		public void onClick(View view) {
			if (this.wheelPanel.rollTimes > 0) {
				;
			} else if (this.wheelPanel.wheelData.costPerRoll * 5 > this.wheelPanel.wheelData.ownedCount) {
				if (this.wheelPanel.wheelData.unitPrice > 0) {
					int missing = this.wheelPanel.wheelData.costPerRoll * 5
							- this.wheelPanel.wheelData.ownedCount;
					String message = String
							.format(this.wheelPanel.activity
									.getResources().getString(
											R.string.nv01s925), new Object[] {
									Integer.valueOf(this.wheelPanel.wheelData.unitPrice
											* missing), Integer.valueOf(missing),
									this.wheelPanel.wheelData.costItemName,
									Integer.valueOf(((CompositeMessage) GameSession.INSTANCE
											.getTask(1005)).level) });
					GameUiUtils.showTwoButtonDialog(message, new WheelFiveConfirmListener(this), (View.OnClickListener) null);
				} else {
					BattleHud.getInstance().prompt.showPromptResDelayed(R.string.nv01s917);
				}
			} else if (this.wheelPanel.wheelData.remainCount < 5
					&& this.wheelPanel.wheelData.remainCount != -1) {
				BattleHud.getInstance().prompt.showPromptResDelayed(R.string.nv01s918);
			} else {
				this.wheelPanel.startRoll((byte) 5);
			}

		}
		
		public class WheelFiveConfirmListener implements View.OnClickListener
		   {
		      public final WheelPanel.WheelFiveClickListener clickListener;
		      
		      public WheelFiveConfirmListener(WheelPanel.WheelFiveClickListener swingFiveClickListener)
		      {
		         this.clickListener = swingFiveClickListener;
		      }
		      
		      @Override
		public void onClick(View v)
		      {
		         WheelFiveConfirmDialog confirmDialog = new WheelFiveConfirmDialog(this, this.clickListener.wheelPanel.activity, R.string.S10139);
		         GameAlertManager.show(this.clickListener.wheelPanel.activity, confirmDialog);
		      }
		      
		      public class WheelFiveConfirmDialog extends AlertDialog2
		      {
		         public final WheelFiveConfirmListener confirmListener;
		         public WheelFiveConfirmDialog(WheelFiveConfirmListener swingFiveConfirmListener, Context context, int resId)
		         {
		            super(context);
		            this.confirmListener = swingFiveConfirmListener;
		            this.messageView.setText(resId);
		         }
		         
		         @Override
		         public void onPrimaryClick()
		         {
		            this.confirmListener.clickListener.wheelPanel.startRoll((byte) 5);
		            this.confirmListener.clickListener.wheelPanel.confirmPending = true;
		         }
		      }
		   }
	}

	/**
	 * Created with the default constructor, so it handles messages on the thread that built the
	 * panel; RollThread posts here so view changes happen on that thread.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// Message 10 moves the visible focus to position; message 11 starts the shine, whose
			// end listener continues or finishes the sequence.
			if (message.what == WheelPanel.this.phaseEnd) {
				WheelPanel.this.lastFocusView = WheelPanel.this.focusView;
				WheelPanel.this.lastFocusView.setVisibility(View.INVISIBLE);
				WheelPanel.this.focusView = WheelPanel.this.focusViews[WheelPanel.this.position];
				WheelPanel.this.focusView.setVisibility(View.VISIBLE);
			} else if (message.what == WheelPanel.this.phaseStop) {
				WheelPanel.this.focusView
						.startAnimation(WheelPanel.this.shineAnimation);
			}

		}
	};
}
