/*
 * Lets the player choose how many units of one deserted army to recall, and shows the gold and gem
 * price for that amount. All army data comes from session message 3011, which the list's request
 * has already filled, and the left pane, right pane and bottom bar each read it once when they are
 * built. Moving the seek bar recomputes both prices into goldCost and gemCost. The recall buttons
 * then check the pool in message 3012 and open a CarryInfoDialog for the chosen amount.
 */
package app.ui.expedition;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.game.ui.widget.GameSeekBar;
import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.game.GameHelper;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.ProtocolTables;
import app.image.request.ServerConfig;
import app.game.client.image.request.troop.DeserterPool;
import app.game.client.image.request.troop.DeserterRecallInfo;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;

public class DeserterRecallView extends TwoPaneWindow {
	/**
	 * Recall details, read from message 3011 at construction and never re-read by this window.
	 */
	public final DeserterRecallInfo armyInfo;

	public final String recallInfoFormat;
	public TextView armyNameView;
	public TextView armyCountView;
	public TextView goldNeededView;
	public TextView gemNeededView;
	public ImageView armyIconView;
	public GameSeekBar recallSeekBar;
	public Button goldRecallButton;
	public Button gemRecallButton;

	/**
	 * Latest prices computed by the seek bar listener; both stay 0 until the bar first moves to a
	 * non-zero value.
	 */
	public double goldCost;
	public double gemCost;

	public DeserterRecallView(AbstractWindow parent) {
		super(GameActivity.instance, parent);

		// The same format string serves both price labels and the bottom info line.
		recallInfoFormat = GameActivity.instance.getString(R.string.S09641);
		armyInfo = (DeserterRecallInfo) GameSession.INSTANCE.getMessage(3011);

		setTitle(parent.title);
		this.tabOrder = 13;
	}

	@Override
	public View createLeftPane() {
		View leftContent = View.inflate(activity, R.layout.deserter_recall_content_left, null);

		armyNameView = (TextView) leftContent.findViewById(R.id.army_name);
		armyCountView = (TextView) leftContent.findViewById(R.id.army_count);
		armyIconView = (ImageView) leftContent.findViewById(R.id.army_icon);

		armyNameView.setText(ProtocolTables.getName(ServerConfig.playerSide, armyInfo.armyType));
		armyCountView.setText(Long.toString(armyInfo.armyCount));

		ImageLoader.displayImage(GameHelper.formatPair(armyInfo.armyType, ServerConfig.playerSide), 4, armyIconView);

		return leftContent;
	}

	@Override
	public View createRightPane() {
		View rightContent = View.inflate(activity, R.layout.deserter_recall_content_right, null);

		View gemRecallLayout = rightContent.findViewById(R.id.gem_recall_layout);
		// Gem recall is offered only when gemRecallFlag is 0, and the gem button in
		// createBottomView uses the same test.
		gemRecallLayout.setVisibility((armyInfo.gemRecallFlag == 0) ? View.VISIBLE : View.GONE);

		goldNeededView = (TextView) rightContent.findViewById(R.id.army_needgold);
		gemNeededView = (TextView) rightContent.findViewById(R.id.army_needgem);
		// Prices start at 0 needed, shown beside the amount the player owns.
		goldNeededView.setText(String.format(recallInfoFormat, 0, armyInfo.ownedGold));
		gemNeededView.setText(String.format(recallInfoFormat, 0, armyInfo.ownedGems));

		LinearLayout seekBarLayout = (LinearLayout) rightContent.findViewById(R.id.army_seekbar_layout);

		// The bar ranges from 0 to the army count, narrowed to int.
		recallSeekBar = new GameSeekBar(activity, new GameSeekBar.SeekBarListener() {
			@Override
			public void onValueChanged(long progress) {
				// At zero the labels show 0 needed instead of the flat 100 gold and 10 gem
				// minimums that the formulas add.
				if (progress == 0) {
					recallSeekBar.setRightLabel2Text(Integer.toString(0));
					goldNeededView.setText(String.format(recallInfoFormat, 0, armyInfo.ownedGold));
					gemNeededView.setText(String.format(recallInfoFormat, 0, armyInfo.ownedGems));
					return;
				}

				recallSeekBar.setRightLabel2Text(Long.toString(progress));
				// Gold grows linearly: with goldFactor 150, factorDivisor 100, unitValue 10 and 30
				// units, 1.5 * 300 / 15 = 30, and adding 100 gives 130.
				goldCost = Math.ceil(1d * armyInfo.goldFactor / armyInfo.factorDivisor * (1d * armyInfo.unitValue * progress) / 15d) + 100d;
				// Gems grow with the 0.45 power of the army value: gemFactor 100, factorDivisor
				// 100, unitValue 10 and 250 units give (2500 / 2500)^0.45 = 1, ceil 1, and adding
				// 10 gives 11.
				gemCost = Math.ceil(1d * armyInfo.gemFactor / armyInfo.factorDivisor * Math.pow(1d * armyInfo.unitValue * progress / 2500d, 0.45d)) + 10d;
				goldNeededView.setText(String.format(recallInfoFormat, (int) goldCost, armyInfo.ownedGold));
				gemNeededView.setText(String.format(recallInfoFormat, (int) gemCost, armyInfo.ownedGems));
			}

			@Override
			public void onTrackingStopped(SeekBar seekBar) {
			}
		}, 0, (int) armyInfo.armyCount);
		recallSeekBar.setRightLabel2Text(Integer.toString(0));
		recallSeekBar.setLeftLabel2Text(activity.getResources().getString(R.string.S50044));
		seekBarLayout.addView(recallSeekBar);

		return rightContent;
	}

	@Override
	public View createBottomView() {
		View bottomView = LayoutInflater.from(activity).inflate(R.layout.deserter_recall_content_buttom, null);

		TextView infotext = (TextView) bottomView.findViewById(R.id.infotext);
		infotext.setText(activity.getString(R.string.S09641, armyInfo.usedCount, armyInfo.maxCount));

		goldRecallButton = (Button) bottomView.findViewById(R.id.army_gold_recall);
		gemRecallButton = (Button) bottomView.findViewById(R.id.army_gem_recall);
		goldRecallButton.setOnClickListener(new GoldRecallClickListener());
		gemRecallButton.setOnClickListener(new GemRecallClickListener());
		gemRecallButton.setVisibility((armyInfo.gemRecallFlag == 0) ? View.VISIBLE : View.GONE);

		return bottomView;
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onSuspend() {
	}

	@Override
	public void onResume() {
	}

	/**
	 * Both recall listeners ignore a zero amount and refuse while the deserter pool is at or over
	 * capacity. Otherwise they open CarryInfoDialog with the chosen amount, passing 0 from the
	 * gold button and 1 from the gem button.
	 */
	public class GoldRecallClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			GameUiUtils.playButtonSound((byte) 0);

			int progress = recallSeekBar.getProgress();
			if (progress <= 0)
				return;

			DeserterPool pool = (DeserterPool) GameSession.INSTANCE.getMessage(3012);
			if (pool.count >= pool.capacity) {
				BattleHud.getInstance().toast.showMessageRes(R.string.S50055);
			} else {
				GameAlertManager.show(activity, new CarryInfoDialog(activity, (byte) 0, progress));
			}
		}
	}

	public class GemRecallClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			GameUiUtils.playButtonSound((byte) 0);

			int progress = recallSeekBar.getProgress();
			if (progress <= 0)
				return;

			DeserterPool pool = (DeserterPool) GameSession.INSTANCE.getMessage(3012);
			if (pool.count >= pool.capacity) {
				BattleHud.getInstance().toast.showMessageRes(R.string.S50055);
			} else {
				GameAlertManager.show(activity, new CarryInfoDialog(activity, (byte) 1, progress));
			}
		}
	}
}
