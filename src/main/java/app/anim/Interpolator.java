package app.anim;

/**
 * The type an easing curve is handed on as.
 */
public interface Interpolator {
}
