/*
 * Quadratic ease-in-out held in the shared inOut instance, printed as Quad.INOUT; both halves meet
 * at 0.5.
 */
package app.anim.easing;

import app.anim.Easing;

public abstract class QuadEase extends Easing
{

    public static final QuadEase inOut = new QuadEase()
    {               
        @Override
        public final float interpolate(float t)
        {
            // Doubling t splits the curve at 1: 0.25 becomes 0.5 and gives 0.125, while 0.75
            // becomes 1.5 and gives 0.875.
            t *= 2.0f;
            if(t < 1.0f)
                return 0.5f * t * t;
            else
                return -0.5f * ((--t) * (t - 2.0f) - 1.0f);
        }               
        
        @Override
        public String toString()
        {
            return "Quad.INOUT";
        }       
    };
}
