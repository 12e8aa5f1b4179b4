package app.anim;

/**
 * An easing curve: maps the elapsed fraction t (0..1) to the progress fraction.
 */
public abstract class Easing implements Interpolator
{
    public abstract float interpolate(float t);
}
