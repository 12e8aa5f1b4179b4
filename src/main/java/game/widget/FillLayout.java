/*
 * A ViewGroup base whose protected constructor limits it to subclasses; it exposes one shared
 * full-size LayoutParams.
 */
package game.widget;

import android.view.ViewGroup;

public class FillLayout extends ViewGroup {

    /**
     * A single shared instance, so changing its width or height affects every view that uses it.
     */
    public static final LayoutParams MATCH_PARENT = new LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    static {
        new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    protected FillLayout() {
		super(null);
	}

	protected void onLayout(boolean changed, int left, int top, int right,
				int bottom) {
			throw new AbstractMethodError();
		}

}
