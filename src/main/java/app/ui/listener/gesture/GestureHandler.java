/*
 * Routes a scene's touch events to two detectors: GestureDetector for single-pointer taps and
 * scrolls, and ScaleGestureDetector for two-finger gestures. When a second pointer goes down, the
 * scale detector sets gestureIgnored, which keeps events from the gesture detector and turns
 * scrolls into no-ops until the next down clears it. The inner listener turns detector callbacks
 * into pointer calls on the host scene.
 */
package app.ui.listener.gesture;

import android.view.MotionEvent;

import app.view.host.Scene;

import com.belleria.war2victory.activity.GameActivity;

public class GestureHandler implements ScaleGestureDetector.ScaleGestureListener {
   public GestureDetector gestureDetector;
   public ScaleGestureDetector scaleDetector;
   public final Scene host;
   public boolean gestureIgnored = false;

   public GestureHandler(Scene host) {
      this.host = host;
      // Both detectors use the shared activity as context, so its scaled slops apply.
      this.gestureDetector = new GestureDetector(GameActivity.instance, new GestureHandler.GestureListenerImpl(), null, true);
      this.scaleDetector = new ScaleGestureDetector(GameActivity.instance, this);
   }

   public boolean onTouchEvent(MotionEvent event) {
      int x = (int)event.getX();
      int y = (int)event.getY();
      // The action is compared unmasked, so secondary-pointer actions carrying an index, such as
      // 261, match none of these cases.
      switch(event.getAction()) {
      case 0:
         this.gestureIgnored = false;
         break;
      case 1:
         break;
      case 2:
         // Every move also passes its position to the host's onSizeChanged, even during a
         // two-finger gesture.
         this.host.onSizeChanged(x, y);
      }

      // Any exception from either detector is swallowed, and the event is always reported as
      // handled.
      try {
         if (!this.gestureIgnored) {
            this.gestureDetector.onTouchEvent(event);
         }

         this.scaleDetector.onTouchEvent(event);
      } catch (Exception e) {
         ;
      }

      return true;
   }

   public class GestureListenerImpl extends GestureDetector.SimpleGestureListener {
      @Override
      public boolean onSingleTapConfirmed(MotionEvent event) {
         if (event == null) {
            return false;
         }
         int x = (int)event.getX();
         int y = (int)event.getY();
         GestureHandler.this.host.onPointerMove(x, y);
         return true;
      }

      /**
       * Negating the distances gives the movement since the last scroll, so a drag from x 100 to
       * 110 passes 10 to onPointerDown.
       */
      public boolean onScroll(MotionEvent downEvent, MotionEvent event, float distanceX, float distanceY) {
         if (GestureHandler.this.gestureIgnored) {
            return true;
         }
         int deltaX = (int)(-distanceX);
         int deltaY = (int)(-distanceY);
         GestureHandler.this.host.onPointerDown(deltaX, deltaY);
         return true;
      }

      // called when the pointer is lifted, with the event that started the gesture
      public void onUp(MotionEvent downEvent) {
         if (downEvent != null) {
            int x = (int)downEvent.getX();
            int y = (int)downEvent.getY();
            GestureHandler.this.host.onPointerUp(x, y);
         }
      }

      /**
       * Consumes the double tap without acting on it.
       */
      @Override
      public boolean onDoubleTap(MotionEvent event) {
         if (event == null) {
            return false;
         }
         event.getX();
         event.getY();
         return true;
      }
   }
}
