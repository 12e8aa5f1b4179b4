/*
 * Receives scroll offsets from a GameVerticalScrollView and toggles the arrows of the TabDialog it
 * was built with. One shared arrowAnimation from that panel drives both arrows.
 */
package app.ui.dialog;

import android.view.View;

import com.belleria.framework.view.GameVerticalScrollView;

/**
 * Hides leftArrow at the top and rightArrow at the bottom. Each pulses while more content lies
 * that way.
 */
public class ScrollPositionListener implements GameVerticalScrollView.OnScrollListener {
   public final TabDialog panel;

   public ScrollPositionListener(TabDialog panel) {
      this.panel = panel;
   }

   @Override
   public void onScrollChanged(int scrollY) {
      if(scrollY <= 0) {
         this.panel.leftArrow.clearAnimation();
         this.panel.leftArrow.setVisibility(View.INVISIBLE);
      } else {
         // Called on every scroll event while the offset is above 0, so the animation is restarted
         // each time.
         this.panel.leftArrow.startAnimation(this.panel.arrowAnimation);
         this.panel.leftArrow.setVisibility(View.VISIBLE);
      }

      // Bottom test: with tabContainer 1200 high and scrollView measured at 400, scrollY 800 hides
      // rightArrow and 799 keeps it.
      if(scrollY >= this.panel.tabContainer.getHeight() - this.panel.scrollView.getMeasuredHeight()) {
         this.panel.rightArrow.clearAnimation();
         this.panel.rightArrow.setVisibility(View.INVISIBLE);
      } else {
         this.panel.rightArrow.startAnimation(this.panel.arrowAnimation);
         this.panel.rightArrow.setVisibility(View.VISIBLE);
      }

   }
}
