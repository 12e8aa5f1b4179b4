/*
 * Recognises single-pointer gestures from MotionEvents: scrolls, confirmed single taps, double
 * taps and long presses. onTouchEvent keeps the gesture state in fields (the copied down and up
 * events and the tap-region flags) and schedules delayed messages on the inner handler, which
 * later marks a long press or confirms a single tap. Distances are compared squared against slops
 * fixed in the constructor. The listener must be both an OnGestureListener and a
 * GestureHandler.GestureListenerImpl, since the code casts it to each for double-tap, scroll and
 * up callbacks.
 */
package app.ui.listener.gesture;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class GestureDetector {
   /**
    * Delivers the delayed messages: 1 is scheduled a tap timeout after a down, 2 after the tap
    * plus long-press timeouts, and 3 a double-tap timeout after a down that did not complete a
    * double tap.
    */
   public class GestureMessageHandler extends Handler {
      @Override
      public void handleMessage(Message message) {
         switch(message.what) {
         case 1:
            // show press is not reported
            break;
         case 2:
            // A long press cancels any pending single-tap confirmation, and the flag makes moves
            // be ignored and the next up end the long press.
            handler.removeMessages(3);
            inLongPress = true;
            break;
         case 3:
            // A single tap is confirmed only if the finger has lifted by the time the timeout
            // fires.
            if (doubleTapListener != null && !stillDown) {
               doubleTapListener.onSingleTapConfirmed(currentDownEvent);
            }
            break;
         default:
            throw new RuntimeException("Unknown message " + message);
         }

      }
   }

   public abstract static class SimpleGestureListener implements GestureDetector.GestureCallbacks, GestureDetector.OnGestureListener {
      public SimpleGestureListener() {
      }

      @Override
      public boolean onDoubleTapEvent(MotionEvent event) {
         return false;
      }
   }

   public interface GestureCallbacks {
   }

   public interface OnGestureListener {
      boolean onDoubleTap(MotionEvent event);

      boolean onDoubleTapEvent(MotionEvent event);

      boolean onSingleTapConfirmed(MotionEvent event);
   }

   /**
    * Timeouts are read once from the platform ViewConfiguration defaults when the class loads.
    */
   public static final int LONGPRESS_TIMEOUT;
   public static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
   public static final int DOUBLE_TAP_TIMEOUT;
   public final Handler handler;
   public final GestureDetector.GestureCallbacks listener;
   /**
    * When null, a down schedules no single-tap confirmation and no double tap is detected.
    */
   public OnGestureListener doubleTapListener;

   /**
    * Slops are kept squared so distances can be compared without a square root.
    */
   public int touchSlopSquare;
   public int doubleTapTouchSlopSquare;
   public int doubleTapSlopSquare;
   public int minimumFlingVelocity;
   public int maximumFlingVelocity;

   public boolean inLongPress;
   /**
    * True from a down until a move passes the touch slop; while true, an up counts as a tap rather
    * than a scroll end.
    */
   public boolean alwaysInTapRegion;
   public boolean inDoubleTap;
   public MotionEvent currentDownEvent;
   public MotionEvent previousUpEvent;
   /**
    * Cleared once a move passes the double-tap touch slop, after which the next down cannot pair
    * with this one as a double tap.
    */
   public boolean doubleTapPending;
   public boolean stillDown;
   public boolean longpressEnabled;
   public boolean multiTouchEnabled;

   /**
    * Position of the last reported scroll, from which the next scroll distance is measured.
    */
   public float lastFocusX;
   public float lastFocusY;
   public VelocityTracker velocityTracker;

   static {
      LONGPRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
      DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();
   }

   /**
    * Cancels every pending message and clears the tracking state. onTouchEvent calls it only after
    * obtaining a velocity tracker, so recycle has an instance.
    */
   public final void reset() {
      this.handler.removeMessages(1);
      this.handler.removeMessages(2);
      this.handler.removeMessages(3);
      this.velocityTracker.recycle();
      this.velocityTracker = null;
      this.inDoubleTap = false;
      this.stillDown = false;
      if (this.inLongPress) {
         this.inLongPress = false;
      }
   }

   public GestureDetector(Context context, GestureCallbacks listener, Handler callbackHandler, boolean multiTouchEnabled) {
      this.handler = new GestureDetector.GestureMessageHandler();

      this.listener = listener;
      this.doubleTapListener = (OnGestureListener)listener;
      this.longpressEnabled = true;
      this.multiTouchEnabled = multiTouchEnabled;
      int touchSlop;
      int doubleTapTouchSlop;
      int doubleTapSlop;
      // Without a context, the unscaled defaults are used, the double-tap touch slop is the touch
      // slop plus 2 and the double-tap slop is 100; with a context, scaled values are used and the
      // double-tap touch slop is fixed at 18.
      if (context == null) {
         touchSlop = ViewConfiguration.getTouchSlop();
         doubleTapTouchSlop = touchSlop + 2;
         doubleTapSlop = 100;
         this.minimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
         this.maximumFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
      } else {
         ViewConfiguration configuration = ViewConfiguration.get(context);
         touchSlop = configuration.getScaledTouchSlop();
         doubleTapSlop = configuration.getScaledDoubleTapSlop();
         this.minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
         this.maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
         doubleTapTouchSlop = 18;
      }

      this.touchSlopSquare = touchSlop * touchSlop;
      this.doubleTapTouchSlopSquare = doubleTapTouchSlop * doubleTapTouchSlop;
      this.doubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
   }

   /**
    * A second down is a double tap only if the first tap stayed within the double-tap touch slop,
    * the down came within the timeout of the first up, and it landed close to the first down.
    * Example: an up at 1000 ms and a down at 1200 ms pass a 300 ms timeout, and offsets of 30 and
    * 40 give 2500, inside 100 squared (10000).
    */
   private boolean isConsideredDoubleTap(MotionEvent firstDown, MotionEvent firstUp, MotionEvent secondDown) {
      if (!this.doubleTapPending) {
         return false;
      } else if (secondDown.getEventTime() - firstUp.getEventTime() > (long)DOUBLE_TAP_TIMEOUT) {
         return false;
      } else {
         int deltaX = (int)firstDown.getX() - (int)secondDown.getX();
         int deltaY = (int)firstDown.getY() - (int)secondDown.getY();
         return deltaX * deltaX + deltaY * deltaY < this.doubleTapSlopSquare;
      }
   }

   /**
    * Returns true only when a double-tap or scroll callback reports the event handled; the tap,
    * long-press and up paths leave it false.
    */
   public boolean onTouchEvent(MotionEvent event) {
      int action = event.getAction();
      float y = event.getY();
      float x = event.getX();
      boolean handled = false;
      if (this.velocityTracker == null) {
         this.velocityTracker = VelocityTracker.obtain();
      }

      this.velocityTracker.addMovement(event);
      // Masking with 255 strips the pointer index, leaving the MotionEvent action: 0 down, 1 up, 2
      // move, 3 cancel, 4 outside, 5 and 6 secondary pointer down and up.
      switch(action & 255) {
      case 0:
         if (this.doubleTapListener != null) {
            // A pending message 3 means the previous tap awaits confirmation; removing it stops
            // that confirmation whether or not this down completes a double tap.
            boolean hadTapMessage = this.handler.hasMessages(3);
            if (hadTapMessage) {
               this.handler.removeMessages(3);
            }

            if (this.currentDownEvent != null && this.previousUpEvent != null && hadTapMessage && this.isConsideredDoubleTap(this.currentDownEvent, this.previousUpEvent, event)) {
               this.inDoubleTap = true;
               handled |= this.doubleTapListener.onDoubleTap(this.currentDownEvent);
               handled |= this.doubleTapListener.onDoubleTapEvent(event);
            } else {
               // Otherwise this down may start a single tap, confirmed a double-tap timeout from
               // now unless another down comes first.
               this.handler.sendEmptyMessageDelayed(3, (long)DOUBLE_TAP_TIMEOUT);
            }
         }

         this.lastFocusX = x;
         this.lastFocusY = y;
         if (this.currentDownEvent != null) {
            this.currentDownEvent.recycle();
         }

         this.currentDownEvent = MotionEvent.obtain(event);
         this.alwaysInTapRegion = true;
         this.doubleTapPending = true;
         this.stillDown = true;
         this.inLongPress = false;
         // With timeouts of 100 and 400 ms, the long press fires 500 ms after the down.
         if (this.longpressEnabled) {
            this.handler.removeMessages(2);
            this.handler.sendEmptyMessageAtTime(2, this.currentDownEvent.getDownTime() + (long)TAP_TIMEOUT + (long)LONGPRESS_TIMEOUT);
         }

         this.handler.sendEmptyMessageAtTime(1, this.currentDownEvent.getDownTime() + (long)TAP_TIMEOUT);
         break;
      // Whatever gesture ended, the listener's onUp gets the original down event, and this up is
      // kept for the next double-tap test.
      case 1:
         this.stillDown = false;
         MotionEvent upEvent = MotionEvent.obtain(event);
         if (this.inDoubleTap) {
            handled |= this.doubleTapListener.onDoubleTapEvent(event);
         } else if (this.inLongPress) {
            this.handler.removeMessages(3);
            this.inLongPress = false;
         } else if (this.alwaysInTapRegion) {
            // single tap up is not reported
         } else {
            // Velocity is in pixels per second (units of 1000 ms), capped at the maximum fling
            // velocity.
            VelocityTracker tracker = this.velocityTracker;
            tracker.computeCurrentVelocity(1000, (float)this.maximumFlingVelocity);
            float velocityY = tracker.getYVelocity();
            float velocityX = tracker.getXVelocity();
            if (Math.abs(velocityY) > (float)this.minimumFlingVelocity || Math.abs(velocityX) > (float)this.minimumFlingVelocity) {
               // flings are not reported
            }
         }

         ((GestureHandler.GestureListenerImpl)this.listener).onUp(this.currentDownEvent);
         if (this.previousUpEvent != null) {
            this.previousUpEvent.recycle();
         }

         this.previousUpEvent = upEvent;
         // Messages 1 and 2 are dropped but message 3 stays, so a lone tap can still be confirmed
         // after the up.
         this.velocityTracker.recycle();
         this.velocityTracker = null;
         this.inDoubleTap = false;
         this.handler.removeMessages(1);
         this.handler.removeMessages(2);
         break;
      case 2:
         if (!this.inLongPress && (!this.multiTouchEnabled || event.getPointerCount() <= 1)) {
            // Distances are previous minus current, so a drag from x 100 to 110 gives scrollX of
            // -10.
            float scrollX = this.lastFocusX - x;
            float scrollY = this.lastFocusY - y;
            if (this.inDoubleTap) {
               handled |= this.doubleTapListener.onDoubleTapEvent(event);
            } else if (this.alwaysInTapRegion) {
               int deltaX = (int)(x - this.currentDownEvent.getX());
               int deltaY = (int)(y - this.currentDownEvent.getY());
               int distance = deltaX * deltaX + deltaY * deltaY;
               // The first move past the touch slop starts scrolling from the down position and
               // cancels all pending messages; with a slop of 8 (64), a move of 6 and 6 (72)
               // crosses it.
               if (distance > this.touchSlopSquare) {
                  handled |= ((GestureHandler.GestureListenerImpl)this.listener).onScroll(this.currentDownEvent, event, scrollX, scrollY);
                  this.lastFocusX = x;
                  this.lastFocusY = y;
                  this.alwaysInTapRegion = false;
                  this.handler.removeMessages(3);
                  this.handler.removeMessages(1);
                  this.handler.removeMessages(2);
               }

               // Checked on its own because the double-tap touch slop can differ from the touch
               // slop.
               if (distance > this.doubleTapTouchSlopSquare) {
                  this.doubleTapPending = false;
               }
            } else if (Math.abs(scrollX) < 1.0F && Math.abs(scrollY) < 1.0F) {
               handled = false;
            } else {
               handled |= ((GestureHandler.GestureListenerImpl)this.listener).onScroll(this.currentDownEvent, event, scrollX, scrollY);
               this.lastFocusX = x;
               this.lastFocusY = y;
            }
         } else {
            handled = false;
         }
         break;
      case 3:
         this.reset();
         break;
      case 4:
      default:
         handled = false;
         break;
      // In multi-touch mode a second pointer going down abandons the current gesture, including
      // any pending tap or long press.
      case 5:
         if (this.multiTouchEnabled) {
            this.reset();
         }
         break;
      case 6:
         // When one of two pointers lifts, the scroll origin moves to the remaining pointer and
         // velocity tracking restarts. This keeps the remaining finger from jumping.
         if (this.multiTouchEnabled && event.getPointerCount() == 2) {
            // Bits 8 to 15 hold the lifting pointer's index; if pointer 0 lifted, the remaining
            // one is 1, otherwise 0.
            int remainingIndex = ((action >> 8) & 255) == 0 ? 1 : 0;
            this.lastFocusX = event.getX(remainingIndex);
            this.lastFocusY = event.getY(remainingIndex);
            this.velocityTracker.recycle();
            this.velocityTracker = VelocityTracker.obtain();
         }
      }

      return handled;
   }
}
