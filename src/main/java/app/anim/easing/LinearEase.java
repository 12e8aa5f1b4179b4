/*
 * Identity easing: the shared instance inOut returns t unchanged, so 0.3 stays 0.3, and prints as
 * Linear.INOUT.
 */
package app.anim.easing;

import app.anim.Easing;

public abstract class LinearEase extends Easing
{
    public static final LinearEase inOut = new LinearEase()
    {
    	@Override
    	public float interpolate(float t)
        {
            return t;      
        }

        @Override
        public String toString()
        {
            return "Linear.INOUT";
        }
    };
    
    
}
