/*
 * Window base whose view is a fixed scrolling layout. Subclasses supply only the inner content
 * through createContent. createView adds that content at full size to the layout's content frame,
 * or leaves the frame empty when createContent returns null.
 */
package app.ui.window.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.game.common.layout.LayoutConstants;

public abstract class ScrollWindow extends Window {

    public ScrollWindow(GameActivity activity, Window parent) {
        super(activity, parent);
    }

    public abstract View createContent();

    @Override
    public final View createView() {
        ViewGroup root = (ViewGroup) View.inflate(this.activity, R.layout.game_window_single_layout_with_scrollview, null);
        FrameLayout contentLayout = (FrameLayout) root.findViewById(R.id.game_content_layout);
        View content = createContent();
        if (content != null) {
            contentLayout.addView(content, LayoutConstants.FULL_LAYOUT_PARAMS);
        }
        return root;
    }
}
