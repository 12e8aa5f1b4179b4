/*
 * Lets the player choose how many of one stored item to use at once and confirm the choice.
 * createContentView shows the item's icon, coloured name and count, and sets up a seek bar capped
 * at 50. Moving the bar updates selectedCount and the use-count label and toggles the apply
 * button. refreshCount re-reads the item from the stock and resets the bar. The apply button opens
 * a confirmation that hands this panel to TreasureActionListener.
 */
package app.treasure.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.game.ui.widget.GameSeekBar;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.image.ImageLoader.BitmapCallback;
import app.image.request.item.TreasureItem;
import app.officer.medal.MedalTextColors;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;
import app.util.TextHelper;

/**
 * 仓库里的批量使用面板
 *
 */
public class BatchUsePanel extends TwoPaneWindow {
	/** 使用数量进度条 */
	public GameSeekBar seekBar;
	public TextView useCountView;
	public Button applyButton;
	/**
	 * Amount chosen on the seek bar; starts at 1 and is overwritten on each slider change.
	 */
	public int selectedCount;
	/** 数量字段 */
	public TextView countView;
	public TreasureItem item;
	
	public BatchUsePanel(AbstractWindow parentWin, TreasureItem item) {
		super(GameActivity.instance, parentWin);
		selectedCount = 1;
		this.item = item;
		setTitleRes(R.string.batch_use);
	}

	@Override
	public void onRefresh() {
		refreshCount();
	}
	/**
	 * Needs createContentView to have run, because seekBar and useCountView are used without a
	 * null check.
	 */
	public final void refreshCount() {
		TreasureItem itemOld = item;
		if(itemOld == null) {
			return;
		}
		// Looked up again by category and itemId to get the current count; if the item is gone the
		// field stays null, so later refreshes return at the first check.
		item = GameUiUtils.findItemById(itemOld.category, itemOld.itemId);
		if(item == null) {
			return;
		}
		if (countView != null) {
			TextHelper.appendIntToView(TextHelper.newBuilder("x"), item.count, countView);
		}
		int maxCount = item.count;
		// The bar never offers more than 50: a count of 120 gives a range of 1 to 50, and a count
		// of 7 gives 1 to 7.
		if(maxCount >= 50) {
			maxCount = 50;
		}
		seekBar.setRange(1, maxCount);
		seekBar.setProgress(1);
		useCountView.setText(Integer.toString(selectedCount));
	}

	@Override
	public View createLeftPane() {
		return View.inflate(activity, R.layout.stockpile_use_left_layout, null);
	}

	@Override
	public View createRightPane() {
		return View.inflate(activity, R.layout.stockpile_batch_use_right_layout, null);
	}
	@Override
	public View createContentView() {
		View v = super.createContentView();
		final ImageView icon = (ImageView) v.findViewById(R.id.treasure_icon);
		BitmapCallback callback = new BitmapCallback() {
			public void onBitmapLoaded(Bitmap bitmap, String url) {
				icon.setImageBitmap(bitmap);
			}
		};
		Bitmap bitmap = ImageLoader.loadBitmapAsync(item.iconId, 12, callback);
		if(bitmap == null) {
			icon.setImageResource(R.drawable.net_img_default);
		} else {
			icon.setImageBitmap(bitmap);
		}
		TextView nameField = (TextView) v.findViewById(R.id.treasure_name);
		nameField.setText(item.name);
		// Type 6 colours the name by star level and type 9 by colour level; every other type uses
		// white.
		switch(item.type) {
		case 6:
			GameUiUtils.setStarLevelColor(item.starLevel, nameField);
			break;
		case 9:
			MedalTextColors.setColorLevel(nameField, item.colorLevel);
			break;
		default:
			nameField.setTextColor(activity.getResources().getColor(R.color.white));
		}
		countView = (TextView) v.findViewById(R.id.treasure_count);
		useCountView = (TextView) v.findViewById(R.id.use_count);
		
		int maxCount = item.count;
		if(maxCount >= 50) {
			maxCount = 50;
		}
		seekBar = (GameSeekBar) v.findViewById(R.id.seekbar_bar);
		seekBar.setRange(1, maxCount);
		seekBar.setSeekBarChangeListener(new GameSeekBar.SeekBarListener() {
			
			public void onValueChanged(long value) {
				selectedCount = (int)value;
				useCountView.setText(Integer.toString(selectedCount));
				// The bottom view that holds the apply button may not exist yet when the bar first
				// reports a value.
				if(applyButton == null) {
					return;
				}
				if(value > 0) {
					applyButton.setEnabled(true);
				} else {
					applyButton.setEnabled(false);
				}
			}
			
			@Override
			public void onTrackingStopped(SeekBar seekbar) {
			}
		});
		// Fills the count label and sets the bar's range and position, now that every view it
		// touches is assigned.
		refreshCount();
		return v;
	}

	@Override
	public View createBottomView() {
		View v = View.inflate(activity, R.layout.stock_batch_use_bottom, null);
		applyButton = (Button) v.findViewById(R.id.stock_batch_use_apply);
		applyButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				GameUiUtils.playButtonSound((byte)0);
				GameUiUtils.showConfirmDialogRes(R.string.confirm_use, new TreasureActionListener(BatchUsePanel.this));
			}
		});
		return v;
	}
	
	

	@Override
	public void onShow() {
		
	}

	

	@Override
	public void onSuspend() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onHide() {
		
	}

}
