/*
 * Wraps an Android SeekBar in a compound layout that maps the bar's zero-based position onto the
 * integer range minValue to maxValue. It shows the two range ends as formatted labels and has an
 * input button that opens a number dialog. Drags, typed values and programmatic values all pass
 * through setProgress or the bar's change listener, which report to the optional SeekBarListener
 * with minValue added back. Two optional label rows above the bar appear once any of their texts
 * is set. Every conversion depends on minValue, so setRange must run before values are read.
 */
package com.belleria.war2victory.game.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.alert.GameAlertManager;
import app.ui.util2.UiUtils;
import app.dialog.NumberInputDialog;

public class GameSeekBar extends LinearLayout {

	/**
	 * onValueChanged receives the range value (bar position plus minValue) on each bar change, and
	 * onTrackingStopped fires when a drag ends and after every setProgress call.
	 */
	public static interface SeekBarListener {
		public void onTrackingStopped(SeekBar seekBar);

		public void onValueChanged(long l);
	}

	public SeekBarListener changeListener;
	public int maxValue;
	public TextView maxCountView;
	public TextView minCountView;
	public int minValue;
	public ImageView inputButton;
	public SeekBar seekBar;
	public ViewGroup topLabelView1, topLabelView2;
	public TextView topLabelLeft1, topLabelLeft2, topLabelRight1, topLabelRight2, 
			topLabelLeft2Right;
	public ImageView topLabelImage2;

	/**
	 * Used for layout inflation; minValue and maxValue stay at their default of 0 until setRange
	 * is called.
	 */
	public GameSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public GameSeekBar(Context context, int minValue, int maxValue) {
		super(context);
		initViews();

		setRange(minValue, maxValue);
		changeListener = null;
	}

	public GameSeekBar(Context context, SeekBarListener listener,
			int minValue, int maxValue) {
		super(context);
		
		initViews();

		setRange(minValue, maxValue);
		changeListener = listener;
	}

	public final void initViews() {
		// The layout is inflated without a parent and only added as this view's child at the end
		// of the method, so the lookups below search the detached tree.
		View rootView = inflate(getContext(), R.layout.common_seekbar_layout, null);

		minCountView = (TextView) rootView.findViewById(R.id.min_count);
		maxCountView = (TextView) rootView.findViewById(R.id.max_count);
		inputButton = (ImageView) rootView.findViewById(R.id.input_button);
		seekBar = (SeekBar) rootView.findViewById(R.id.seek_bar);
		
		topLabelLeft1 = (TextView) rootView.findViewById(R.id.top_label_left1);
		topLabelRight1 = (TextView) rootView.findViewById(R.id.top_label_right1);
		topLabelView1 = (ViewGroup) rootView.findViewById(R.id.top_label_view1);
		topLabelLeft2 = (TextView) rootView.findViewById(R.id.top_label_left2);
		topLabelRight2 = (TextView) rootView.findViewById(R.id.top_label_right2);
		topLabelView2 = (ViewGroup) rootView.findViewById(R.id.top_label_view2);
		
		topLabelImage2 = (ImageView)rootView.findViewById(R.id.top_label_image2);
		topLabelLeft2Right = (TextView)rootView.findViewById(R.id.top_label_left2_right);

		inputButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);
				// The dialog's text is trimmed and parsed. Anything that fails to parse, such as
				// an empty string, letters or a number beyond int range, falls back to maxValue,
				// and setProgress clamps the rest, so typing 999 with a max of 50 gives 50.
				GameAlertManager.show(GameActivity.instance, new NumberInputDialog(new GameActivity.StringCallback() {

					@Override
					public void onInput(String text) {
						text = text.trim();
						try {
							int value = Integer.parseInt(text);
							setProgress(value);
						} catch (Exception ex) {
							setProgress(maxValue);
						}
					}
				}));
			}
		});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Secondary progress follows the thumb while it moves and is reset to 0 when
				// tracking stops or a value is set, so the highlight shows only during a change.
				seekBar.setSecondaryProgress(progress);
				if (changeListener != null) {
					// Bar positions start at 0, so minValue is added back; with a range of 10 to
					// 50, position 15 reports 25.
					changeListener.onValueChanged(progress + minValue);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				seekBar.setSecondaryProgress(seekBar.getProgress());
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				seekBar.setSecondaryProgress(0);
				if (changeListener != null) {
					changeListener.onTrackingStopped(seekBar);
				}
			}
		});

		seekBar.setSecondaryProgress(0);
		
		
		//set the root view to this layout.
		addView(rootView);
	}

	/**
	 * 隐藏输入按钮
	 */
	public void hideInputButton()
	{
		if (inputButton!=null)
		{
			inputButton.setVisibility(GONE);
		}
	}
	
	public void setRange(int minValue, int maxValue) {
		// Negative ends are clamped to 0, so setRange(-5, 20) stores 0 and 20.
		this.minValue = minValue < 0 ? 0 : minValue;
		this.maxValue = maxValue < 0 ? 0 : maxValue;

		minCountView.setText(UiUtils.formatNumber(this.minValue));
		maxCountView.setText(UiUtils.formatNumber(this.maxValue));
		// the bar's range is taken from the stored values
		seekBar.setMax(this.maxValue - this.minValue);
		seekBar.setSecondaryProgress(0);
	}

	public int getMax() {
		return maxValue;
	}

	public int getProgress() {
		return seekBar.getProgress() + minValue;
	}

	public SeekBar getSeekBar() {
		return seekBar;
	}

	/**
	 * Replaces the dialog-opening listener installed in initViews.
	 */
	public void setInputOnClickListener(OnClickListener l){
		inputButton.setOnClickListener(l);
	}
	
	public void setIsProhibitSeekBar(boolean isProhiit) {
		// A true argument enables the bar and the input button with the normal drawable, and false
		// disables both with the grey one. A call that matches the current state changes nothing,
		// so the drawable is not reloaded.
		if (isProhiit && !seekBar.isEnabled()) {
			seekBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.seekbar_style));
			seekBar.setEnabled(true);
			inputButton.setEnabled(true);
		}else if(!isProhiit && seekBar.isEnabled()) {
			seekBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.seekbar_grey));
			seekBar.setEnabled(false);
			inputButton.setEnabled(false);
		}
	}
	
	public void setLabelImageView2(int resid){
		topLabelImage2.setBackgroundResource(resid);
		topLabelImage2.setVisibility(VISIBLE);
	}
	
	public void setLabelLeft2Right(String text) {
		topLabelLeft2Right.setText(text);
		topLabelLeft2Right.setVisibility(VISIBLE);
	
	}
	
	public void setLeftLabel1Color(int color) {
		topLabelLeft1.setTextColor(color);
	}
	
	public void setLeftLabel1Text(String text) {
		// Setting either text of a row makes that row visible; setting a colour alone does not.
		if (topLabelView1.getVisibility() != View.VISIBLE) {
			topLabelView1.setVisibility(View.VISIBLE);
		}
		topLabelLeft1.setText(text);
	}
	
	public void setLeftLabel2Color(int color) {
		topLabelLeft2.setTextColor(color);
	}
	
	public void setLeftLabel2Text(String text) {
		if (topLabelView2.getVisibility() != View.VISIBLE) {
			topLabelView2.setVisibility(View.VISIBLE);
		}
		topLabelLeft2.setText(text);
	}
	
	public void setMaxText(String text) {
		maxCountView.setText(text);
	}
	
	public void setMinMaxVisible(boolean visible) {
		minCountView.setVisibility(visible?View.VISIBLE:View.GONE);
		maxCountView.setVisibility(visible?View.VISIBLE:View.GONE);
	}
	
	public void setMinText(String text) {
		minCountView.setText(text);
	}
	
	public void setProgress(int progress) {
		// Clamps to the range before removing the offset: with min 10 and max 50, a value of 60
		// becomes 50 and sets position 40, and a value of 5 becomes 10 and sets position 0.
		if (progress >= maxValue)
			progress = maxValue;
		if (progress <= minValue)
			progress = minValue;

		seekBar.setProgress(progress - minValue);
		seekBar.setSecondaryProgress(0);

		// A position change reaches onValueChanged through the bar's change listener; this call
		// then reports onTrackingStopped even though no drag took place.
		if (changeListener != null) {
			changeListener.onTrackingStopped(seekBar);
		}
	}
	
	public void setRightLabel1Color(int color) {
		topLabelRight1.setTextColor(color);
	}
	
	public void setRightLabel1Text(String text) {
		if (topLabelView1.getVisibility() != View.VISIBLE) {
			topLabelView1.setVisibility(View.VISIBLE);
		}
		topLabelRight1.setText(text);
	}
	
	public void setRightLabel2Color(int color) {
		topLabelRight2.setTextColor(color);
	}
	
	public void setRightLabel2Text(String text) {
		if (topLabelView2.getVisibility() != View.VISIBLE) {
			topLabelView2.setVisibility(View.VISIBLE);
		}
		topLabelRight2.setText(text);
	}
	
	public void setSeekBarChangeListener(SeekBarListener listener) {
		changeListener = listener;
	}
}
