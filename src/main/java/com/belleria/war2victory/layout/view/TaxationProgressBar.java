/*
 * Draws a horizontal tax bar on a fixed background. It shows a filled segment from the left edge
 * up to value, a remaining segment from there to maxValue, and a cursor image at the boundary.
 * Segment and cursor views are created on the first layout after a non-zero width is known; later
 * layouts only move and resize them. setValue clamps the value and relays out, and onSizeChanged
 * records width and margin and relays out. All touches are consumed.
 */
package com.belleria.war2victory.layout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belleria.war2victorylib.R;

/*
 * 税收进度条
 */
public class TaxationProgressBar extends RelativeLayout
{
    /**
     * Drawables for segment views 0, 1 and 2. Index 0 is the filled part, 1 is always set GONE by
     * layoutProgress, and 2 is the remainder.
     */
    public static final int[] progressImageIds = {
        R.drawable.game_progress_yellow, R.drawable.game_progress_red, R.drawable.game_progress_green
    };
    
    /** 最大的数值，即100% */
    public int maxValue = 20;
    
    /** 当前的进度数值 */
    public int value;
    
    /** 当前进度条总宽度 */
    public int totalWidth;
    
    /**
     * Left margin taken from this view's own layout params on each size change.
     */
    public int barMargin;
    
    /** 进度条光标图片 */
    public ImageView valueView;
    
    public ImageView[] segmentViews = null;
    
    public LayoutParams valueLayoutParams, segmentLayoutParams[];
    
    public TaxationProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.game_progress_bg);
        // In the layout editor the arrays stay null. onSizeChanged returns before layoutProgress
        // there, so they are not touched.
        if (isInEditMode()) return;
        segmentViews = new ImageView[progressImageIds.length];
        segmentLayoutParams = new LayoutParams[progressImageIds.length];
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event, so touches on the bar are not passed on.
        return true;
    }
    
    public int valueToPixels(int value) {
        // Integer scaling, multiplying before dividing; e.g. width 200, maxValue 20 and value 7
        // give 70.
        return totalWidth * value / maxValue;
    }
    
    public final void layoutProgress() {
        // With no width yet nothing is created; the first onSizeChanged lays the bar out with
        // whatever value was set earlier.
        if (totalWidth == 0)
            return;

        for (int i = 0; i < segmentViews.length; i++) {
            if (segmentViews[i] == null) {
                segmentLayoutParams[i] = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                segmentLayoutParams[i].addRule(RelativeLayout.CENTER_VERTICAL);
                segmentLayoutParams[i].leftMargin = 0;
                
                segmentViews[i] = new ImageView(getContext());
                segmentViews[i].setAdjustViewBounds(false);
                segmentViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
                segmentViews[i].setImageResource(progressImageIds[i]);
                
                segmentViews[i].setLayoutParams(segmentLayoutParams[i]);
                // Segments are added before the cursor, so the cursor draws on top of them.
                addView(segmentViews[i]);
            }
        }
        
        if (valueView == null) {
            valueView = new ImageView(getContext());
            valueLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            valueLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            valueLayoutParams.leftMargin = 0;
            valueView.setAdjustViewBounds(true);
            valueView.setScaleType(ImageView.ScaleType.FIT_XY);
            valueView.setImageResource(R.drawable.game_progress_value);
            valueView.setLayoutParams(valueLayoutParams);
            addView(valueView);
        }
        if (value <= 0) {
            valueLayoutParams.leftMargin = 0;
            segmentViews[0].setVisibility(GONE);
        } else {
            // The cursor sits 2 px left of the boundary; in the example above it is at 68 and the
            // filled segment is 70 wide.
            valueLayoutParams.leftMargin = valueToPixels(value) - 2;
            segmentLayoutParams[0].width = valueToPixels(value);
            segmentViews[0].setLayoutParams(segmentLayoutParams[0]);
            segmentViews[0].setVisibility(VISIBLE);
        }
        segmentViews[1].setVisibility(GONE);
        // A full bar hides the remainder. Otherwise the remainder starts at the boundary and spans
        // the rest, e.g. from 70 with width 130.
        if (value + 0 >= maxValue) {
            segmentViews[2].setVisibility(GONE);
        } else {
            segmentLayoutParams[2].leftMargin = 0 +  valueToPixels(value + 0);
            segmentLayoutParams[2].width = valueToPixels(maxValue - value - 0);
            segmentViews[2].setLayoutParams(segmentLayoutParams[2]);
            segmentViews[2].setVisibility(VISIBLE);
        }
        valueView.setLayoutParams(valueLayoutParams);
        
        invalidate();
    }
    
    public int getMax() {
        return 0 + maxValue;
    }
    
    public int getProgressBarMargin() {
        return barMargin;
    }
    
    public int getProgressBarWidth() {
        // Counts the left margin on both sides; e.g. width 200 with margin 10 gives 220.
        return totalWidth + getProgressBarMargin() * 2;
    }
    
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        totalWidth = w;
        // Casts to RelativeLayout params, so the parent must supply that type or the cast throws.
        barMargin = ((LayoutParams) getLayoutParams()).leftMargin;
        if (isInEditMode())
            return;
        layoutProgress();
    }
    
    public void setValue(int value)
    {
        // The equality check runs before clamping. Out-of-range input is then pinned to
        // 0..maxValue, e.g. 25 becomes 20 and -3 becomes 0.
        if (value == this.value) {
            return;
        }
        if (value > maxValue + 0) {
            value = maxValue + 0;
        } else if (value < 0) {
            value = 0;
        }
        this.value = value;
        layoutProgress();
    }
}
