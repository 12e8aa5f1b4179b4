/*
 * Builds the window for selling one kind of goods on the bourse, picked by goodsIndex 0 to 3.
 * createRightPane reads the player's balance and price bounds, then makes three sliders for
 * amount, unit price and ratio; their listeners keep the labels and the total price in step.
 * createBottomView reads the amount slider, so the right pane must be built first. Confirm sends a
 * 16005 sell request with this window as the callback, and the chain it starts ends by switching
 * the parent order page to tab 2 and closing this window.
 */
package game.ui.bourse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.game.ui.widget.GameSeekBar;
import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.resources.ResourceIds;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.base.PlayerAssets;
import app.game.client.image.request.bourse.BourseSellRequest2;
import app.game.client.image.request.basic.TorvaNorConfig;
import app.ui.util2.UiUtils;

public class BourseSellDialog extends TwoPaneWindow implements RequestCallback {
	public final String formatText;
	public final GameSeekBar[] seekBars;
	/**
	 * These are the two bounds handed to the price slider. The values 8 and 12 remain only when
	 * goodsIndex is outside 0 to 3.
	 */
	public int baseQuantity;
	public int baseLimit;
	/**
	 * Holds the amount and unit price as last set by their sliders, so that each listener can
	 * recompute the total using the other's value.
	 */
	public int sliderAmount;
	public int unitPrice;
	public int ratio;
	/**
	 * Passed together with sliderMax as the two bounds of the amount slider.
	 */
	public int maxAmount;
	public int sliderMax;
	public long balance;
	public final int goodsIndex;
	public CheckBox unionCheck;
	public final Views views;
	public Button confirmButton;

	public BourseSellDialog(AbstractWindow parentWindow, int goodsIndex) {
		super(GameActivity.instance, parentWindow);
		this.baseQuantity = 8;
		this.baseLimit = 12;
		this.sliderAmount = 0;
		this.unitPrice = 0;
		this.ratio = 0;
		this.maxAmount = 0;
		this.sliderMax = 0;
		this.balance = 0L;
		this.formatText = GameActivity.instance.getString(R.string.S10135);
		this.goodsIndex = goodsIndex;
		this.views = new Views();
		this.seekBars = new GameSeekBar[3];
		this.setTitleRes(R.string.S10161);
		this.tabOrder = 11;
	}

	@Override
	public View createLeftPane() {
		View root = View.inflate(this.activity, R.layout.bourse_sell_content_left_new, (ViewGroup)null);
		this.views.nameText = (TextView)root.findViewById(R.id.bourse_sell_name);
		this.views.balanceText = (TextView)root.findViewById(R.id.bourse_sell_balance);
		this.views.iconView = (ImageView)root.findViewById(R.id.bourse_sell_icon);
		this.views.nameText.setText(ResourceIds.menuIds[this.goodsIndex]);
		ImageLoader.displayImage(ResourceIds.iconNames[this.goodsIndex], 21, this.views.iconView);
		return root;
	}

	@Override
	public View createRightPane() {
		LinearLayout root = (LinearLayout)View.inflate(this.activity, R.layout.bourse_sell_content_right_new, (ViewGroup)null);
		this.unionCheck = (CheckBox)root.findViewById(R.id.bourse_sell_unio);
		this.views.infoText = (TextView)root.findViewById(R.id.bourse_sell_info);
		this.views.seekBarContainers[0] = (LinearLayout)root.findViewById(R.id.bourse_sell_seekbar0);
		this.views.seekBarContainers[1] = (LinearLayout)root.findViewById(R.id.bourse_sell_seekbar1);
		this.views.seekBarContainers[2] = (LinearLayout)root.findViewById(R.id.bourse_sell_seekbar2);
		String infoFormat = this.activity.getString(R.string.S10839);
		// The cap is 100000 per level, so at level 3 it is 300000 before it is cut down to the
		// balance.
		int level = GameUiUtils.getHighestLevel(11);
		this.maxAmount = 100000 * level;
		this.sliderMax = 100;
		this.views.infoText.setText(String.format(infoFormat, new Object[]{level, this.maxAmount}));
		PlayerAssets assets = (PlayerAssets)GameSession.INSTANCE.createTask(2026);
		TorvaNorConfig config = (TorvaNorConfig)GameSession.INSTANCE.createTask(6);
		switch(this.goodsIndex) {
		case 0:
			this.balance = assets.amountA;
			this.baseQuantity = config.baseQuantity;
			this.baseLimit = config.baseLimit;
			break;
		case 1:
			this.balance = assets.amountB;
			this.baseQuantity = config.baseQuantity;
			this.baseLimit = config.baseLimit;
			break;
		case 2:
			this.balance = assets.amountC;
			// Goods 2 doubles both price bounds. Goods 3 multiplies them by 2.5 and truncates, so
			// a base of 7 becomes 17.
			this.baseQuantity = config.baseQuantity * 2;
			this.baseLimit = config.baseLimit * 2;
			break;
		case 3:
			this.balance = assets.amountD;
			this.baseQuantity = (int)((double)config.baseQuantity * 2.5D);
			this.baseLimit = (int)((double)config.baseLimit * 2.5D);
		}

		this.views.balanceText.setText(UiUtils.formatNumber(this.balance));
		// selling needs a balance of at least 100
		if(this.balance < 100L) {
			this.maxAmount = 0;
			this.sliderMax = 0;
		} else {
			// The cap becomes the smaller of the level cap and the balance. For example, a cap of
			// 300000 with a balance of 50000 gives 50000.
			this.maxAmount = this.maxAmount > (int)this.balance ? (int)this.balance : this.maxAmount;
			this.sliderMax = 100;
		}

		// The amount starts at sliderMax and the price at baseQuantity, matching the labels
		// written after the sliders are built.
		this.sliderAmount = this.sliderMax;
		this.unitPrice = this.baseQuantity;
		this.seekBars[0] = new GameSeekBar(this.activity, new GameSeekBar.SeekBarListener() {
			@Override
			public void onValueChanged(long value) {
				BourseSellDialog.this.sliderAmount = (int)value;
				BourseSellDialog.this.seekBars[0].setRightLabel1Text(UiUtils.formatNumber(value));
				// The balance label shows what would remain after selling the chosen amount.
				BourseSellDialog.this.views.balanceText.setText(UiUtils.formatNumber(BourseSellDialog.this.balance - value));
				// The multiplication runs before the division here. For example, amount 250 at
				// price 8 shows 20.
				BourseSellDialog.this.seekBars[1].setRightLabel2Text(Long.toString(value * (long)BourseSellDialog.this.unitPrice / 100L));
				// confirmButton is assigned only in createBottomView, so this check lets the
				// listener run before the bottom view exists.
				if(BourseSellDialog.this.confirmButton != null) {
					BourseSellDialog.this.confirmButton.setEnabled(value > 0L);
				}

			}

			@Override
			public void onTrackingStopped(SeekBar seekBar) {
			}
		}, this.sliderMax, this.maxAmount);
		this.seekBars[0].setLeftLabel1Text(this.activity.getString(R.string.S09708));
		this.seekBars[1] = new GameSeekBar(this.activity, new GameSeekBar.SeekBarListener() {
			@Override
			public void onValueChanged(long value) {
				BourseSellDialog.this.unitPrice = (int)value;
				BourseSellDialog.this.seekBars[1].setRightLabel1Text(Long.toString(value));
				// Same order as the amount listener: amount times the price, then / 100.
				BourseSellDialog.this.seekBars[1].setRightLabel2Text(Long.toString((long)BourseSellDialog.this.sliderAmount * value / 100L));
			}

			@Override
			public void onTrackingStopped(SeekBar seekBar) {
			}
		}, this.baseQuantity, this.baseLimit);
		this.seekBars[1].setLeftLabel1Text(this.activity.getString(R.string.S11552));
		this.seekBars[1].setLeftLabel2Text(this.activity.getString(R.string.S09704));
		this.seekBars[2] = new GameSeekBar(this.activity, new GameSeekBar.SeekBarListener() {
			@Override
			public void onValueChanged(long value) {
				BourseSellDialog.this.ratio = (int)value;
				BourseSellDialog.this.seekBars[2].setRightLabel1Text(String.format(BourseSellDialog.this.formatText, new Object[]{(int)value}));
			}

			@Override
			public void onTrackingStopped(SeekBar seekBar) {
			}
		}, 1, 100);
		// The ratio slider runs from 1 to 100 and starts at 10. Its label is written further down
		// with the same 10.
		this.seekBars[2].setProgress(10);
		this.seekBars[2].setLeftLabel1Text(this.activity.getString(R.string.S10843));
		this.seekBars[1].setRightLabel2Text(Long.toString(this.sliderAmount * this.baseQuantity / 100));
		this.unitPrice = this.baseQuantity;
		this.seekBars[0].setRightLabel1Text(UiUtils.formatNumber((long)this.sliderAmount));
		this.seekBars[1].setRightLabel1Text(Long.toString((long)this.baseQuantity));
		this.seekBars[2].setRightLabel1Text(String.format(this.formatText, new Object[]{10}));

		// Slider i goes into container i, so the containers and the sliders must stay in the same
		// order.
		for(int index = 0; index < this.views.seekBarContainers.length; ++index) {
			this.views.seekBarContainers[index].addView(this.seekBars[index]);
		}

		return root;
	}

	@Override
	public View createBottomView() {
		ViewGroup root = (ViewGroup)View.inflate(this.activity, R.layout.bourse_bottom_layout, (ViewGroup)null);
		this.confirmButton = (Button)root.findViewById(R.id.bourse_bottom_button);
		this.confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GameUiUtils.playButtonSound((byte)0);
				GameActivity.instance.showLoading();
				int amount = BourseSellDialog.this.seekBars[0].getProgress();
				// The total is computed in int from the slider positions. A total that rounds down
				// to 0 is sent as 1; for example, amount 10 at price 8 gives 80 / 100 = 0.
				int totalPrice = BourseSellDialog.this.seekBars[0].getProgress() * BourseSellDialog.this.seekBars[1].getProgress() / 100;
				if(totalPrice <= 0) {
					totalPrice = 1;
				}

				int ratioValue = BourseSellDialog.this.seekBars[2].getProgress();
				// The union box is sent as 1 when ticked and 0 otherwise.
				byte unionFlag = (byte)(BourseSellDialog.this.unionCheck.isChecked() ? 1 : 0);
				BourseSellRequest2 request = (BourseSellRequest2)GameSession.INSTANCE.createTask(16005);
				request.goodsIndex = (byte)BourseSellDialog.this.goodsIndex;
				request.amount = amount;
				request.totalPrice = totalPrice;
				request.ratio = ratioValue;
				request.unionFlag = unionFlag;
				// The reply comes back to onTaskComplete below.
				GameSession.INSTANCE.sendIds(BourseSellDialog.this, 16005);
			}
		});
		this.confirmButton.setEnabled(this.seekBars[0].getProgress() > 0);
		return root;
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		switch(task.protocolId) {
		case 16001:
			// Closing needs parent to be a BourseOrderPage, or the cast on the next line throws.
			GameActivity.instance.hideLoading();
			((BourseOrderPage)this.parent).selectTab(2);
			this.activity.windowManager.popWindow();
			break;
		case 16005:
			// The 16005 reply triggers the 2026 and 16001 requests with this window as callback.
			// Only the 16001 reply acts here, and the 2026 reply matches no case.
			GameSession.INSTANCE.sendIdsWithFlag(false, this, 2026, 16001);
		}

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
	}

	@Override
	public void onResume() {
	}

	/**
	 * Holds the views found while building the panes, so that the slider listeners can update them
	 * later.
	 */
	public class Views {
		public TextView infoText;
		public TextView nameText;
		public TextView balanceText;
		public ImageView iconView;
		public LinearLayout[] seekBarContainers = new LinearLayout[3];
	}
}
