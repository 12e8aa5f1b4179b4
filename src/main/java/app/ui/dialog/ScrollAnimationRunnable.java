/*
 * Reads the scroll offset of a TabDialog's scrollView and applies the same arrow rule as
 * ScrollPositionListener. leftArrow is hidden at the top and rightArrow once the bottom is
 * reached; otherwise each is visible and animated.
 */
package app.ui.dialog;

import android.view.View;

public class ScrollAnimationRunnable implements Runnable {
   public final TabDialog panel;

   public ScrollAnimationRunnable(TabDialog panel) {
      this.panel = panel;
   }

   @Override
   public void run() {
      if(this.panel.scrollView.getScrollY() <= 0) {
         this.panel.leftArrow.clearAnimation();
         this.panel.leftArrow.setVisibility(View.INVISIBLE);
      } else {
         this.panel.leftArrow.startAnimation(this.panel.arrowAnimation);
         this.panel.leftArrow.setVisibility(View.VISIBLE);
      }

      // With a 900-pixel tabContainer and a 300-pixel scrollView, offsets of 600 or more hide
      // rightArrow.
      if(this.panel.scrollView.getScrollY() >= this.panel.tabContainer.getHeight() - this.panel.scrollView.getMeasuredHeight()) {
         this.panel.rightArrow.clearAnimation();
         this.panel.rightArrow.setVisibility(View.INVISIBLE);
      } else {
         this.panel.rightArrow.startAnimation(this.panel.arrowAnimation);
         this.panel.rightArrow.setVisibility(View.VISIBLE);
      }

   }
}
