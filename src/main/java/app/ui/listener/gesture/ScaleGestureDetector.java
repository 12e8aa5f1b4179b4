/*
 * Tracks a two-finger gesture from a second pointer going down until one lifts or the gesture is
 * cancelled, keeping the spans and focus between the first two pointers. Its listener must be a
 * GestureHandler. On start it marks that handler's gestures as ignored and removes itself from the
 * host scene; accepted moves pass it to host.isHit, and at the end it adds itself back to the
 * host. prevEvent holds a copy of the last accepted event and currEvent one of the latest.
 */
package app.ui.listener.gesture;

import android.content.Context;
import android.view.MotionEvent;

public class ScaleGestureDetector {
   public interface ScaleGestureListener {
   }

   public ScaleGestureDetector.ScaleGestureListener listener;
   public float prevSpan;
   public float currSpan;
   public float currSpanX;
   public float currSpanY;
   public float prevSpanX;
   public float prevSpanY;
   public float focusX;
   public float focusY;
   public float scaleFactor;
   public float firstX;
   public float firstY;
   public float secondX;
   public float secondY;
   public float currPressure;
   public float prevPressure;

   /**
    * While false, only a qualifying pointer-down is examined.
    */
   public boolean inProgress;
   /**
    * Both flags are reset at start; as set below, any up, or a pointer-up at index 0 or 1, sets
    * one of them and ends the gesture.
    */
   public boolean stylusScaleStarted;
   public boolean anyPointerUp;

   public MotionEvent prevEvent;
   public MotionEvent currEvent;

   public ScaleGestureDetector(Context context, ScaleGestureDetector.ScaleGestureListener listener) {
      this.listener = listener;
   }

   /**
    * Computed lazily, with -1 marking values not yet derived since the last update. prevSpan comes
    * from the current components and currSpan from the previous ones, so the result is current
    * length over previous length: previous 30 and 40 (50) and current 60 and 80 (100) give 2.
    */
   public float getScaleFactor() {
      if (this.scaleFactor == -1.0F) {
         if (this.prevSpan == -1.0F){
            this.prevSpan = (float) Math.sqrt(this.currSpanX * this.currSpanX + this.currSpanY * this.currSpanY);
         }

         if (this.currSpan == -1.0F){
            this.currSpan = (float) Math.sqrt(this.prevSpanX * this.prevSpanX + this.prevSpanY * this.prevSpanY);
         }

         this.scaleFactor = this.prevSpan / this.currSpan;
      }

      return this.scaleFactor;
   }

   public boolean onTouchEvent(MotionEvent event) {
      int action = event.getAction();
      if (!this.inProgress) {
         // Action 5 is a pointer going down at index 0, and 261 (5 plus 1 shifted left 8) one at
         // index 1; at least two pointers must be down.
         if ((action == 5 || action == 261) && event.getPointerCount() >= 2) {
            this.firstX = event.getX(0);
            this.firstY = event.getY(0);
            this.secondX = event.getX(1);
            this.secondY = event.getY(1);
            this.stylusScaleStarted = false;
            this.anyPointerUp = false;
            this.clearEvents();
            // prevEvent must be set before updateStateByEvent, which reads it.
            this.prevEvent = MotionEvent.obtain(event);
            this.updateStateByEvent(event);
            GestureHandler gestureHandler = (GestureHandler)this.listener;
            gestureHandler.gestureIgnored = true;
            gestureHandler.host.removeSprite(this);
            this.inProgress = true;
         }

         return true;
      } else {
         switch(action) {
         // A final up sets both flags and falls through to the pointer-up handling.
         case 1:
            this.stylusScaleStarted = true;
            this.anyPointerUp = true;
         case 6:
         case 262:
            if (action != 262) {
               if (this.stylusScaleStarted) {
                  this.anyPointerUp = true;
               }

               this.stylusScaleStarted = true;
            }

            if (action == 262) {
               if (this.anyPointerUp) {
                  this.stylusScaleStarted = true;
               }

               this.anyPointerUp = true;
            }

            if (!this.stylusScaleStarted && !this.anyPointerUp) {
               return true;
            }

            this.updateStateByEvent(event);
            // The focus moves to the other of the first two pointers: index 0 if the lifted index
            // is nonzero, otherwise 1.
            int pointerIndex = ((action & '\uff00') >> 8 != 0) ? 0 : 1;
            this.focusX = event.getX(pointerIndex);
            this.focusY = event.getY(pointerIndex);
            ((GestureHandler)this.listener).host.addSprite(this);

            this.inProgress = false;
            this.clearEvents();
            break;
         case 2:
            this.updateStateByEvent(event);
            // A move is accepted only if total pressure stays above 67% of the last accepted
            // event. For example, 0.6 over 1.0 is rejected and prevEvent is kept, so the next move
            // is again compared with the older event.
            if (this.currPressure / this.prevPressure > 0.67F) {
               ((GestureHandler)this.listener).host.isHit(this);
               this.prevEvent.recycle();
               this.prevEvent = MotionEvent.obtain(event);
            }
            break;
         // Cancel ends the gesture and adds the detector back to the host without updating state.
         case 3:
            ((GestureHandler)this.listener).host.addSprite(this);
            this.inProgress = false;
            this.clearEvents();
            break;
         default:
            return true;
         }

         return true;
      }
   }

   /**
    * Nulls each copy after recycling it, so a repeated call does nothing.
    */
   public final void clearEvents() {
      if (this.prevEvent != null) {
         this.prevEvent.recycle();
         this.prevEvent = null;
      }

      if (this.currEvent != null) {
         this.currEvent.recycle();
         this.currEvent = null;
      }
   }

   /**
    * Resets the lazy spans and scale factor to -1. It reads pointers 0 and 1 of the event and of
    * prevEvent, so prevEvent must be non-null and both must carry at least two pointers.
    */
   public final void updateStateByEvent(MotionEvent event) {
      if (this.currEvent != null) {
         this.currEvent.recycle();
      }

      this.currEvent = MotionEvent.obtain(event);
      this.currSpan = -1.0F;
      this.prevSpan = -1.0F;
      this.scaleFactor = -1.0F;
      MotionEvent previous = this.prevEvent;
      float prevX0 = previous.getX(0);
      float prevY0 = previous.getY(0);
      float prevX1 = previous.getX(1);
      float prevY1 = previous.getY(1);
      float currX0 = event.getX(0);
      float currY0 = event.getY(0);
      float currX1 = event.getX(1);
      float currY1 = event.getY(1);
      // Spans run from pointer 0 to pointer 1, and the focus is their midpoint: pointers at x 100
      // and 300 give span 200 and focus 200.
      float spanX = currX1 - currX0;
      float spanY = currY1 - currY0;
      this.prevSpanX = prevX1 - prevX0;
      this.prevSpanY = prevY1 - prevY0;
      this.currSpanX = spanX;
      this.currSpanY = spanY;
      this.focusX = currX0 + spanX * 0.5F;
      this.focusY = currY0 + spanY * 0.5F;
      event.getEventTime();
      previous.getEventTime();
      float currPressure0 = event.getPressure(0);
      float currPressure1 = event.getPressure(1);
      // The two pointers' pressures are summed for the move filter in onTouchEvent.
      this.currPressure = currPressure0 + currPressure1;
      float prevPressure0 = previous.getPressure(0);
      float prevPressure1 = previous.getPressure(1);
      this.prevPressure = prevPressure0 + prevPressure1;
   }
}
