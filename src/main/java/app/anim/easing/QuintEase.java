/*
 * Quintic ease-out held in the shared out instance: fast start, slow finish.
 */
package app.anim.easing;

import app.anim.Easing;

public abstract class QuintEase extends Easing {
	
	public static final QuintEase out = new QuintEase(){
		@Override
		public final float interpolate(float t) {
			// Shifting t down by one computes (t-1)^5+1, so 0.5 maps to 0.96875.
			t--;
			return (t*t*t*t*t + 1);
		}
		
		@Override
		public String toString() {
			return "Quint.OUT";
		}
	};
	
}
