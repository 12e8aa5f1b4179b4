/*
 * Window whose content view is a fixed scroll-view layout, with the subclass's createContent
 * result placed inside its content frame. createContentView is final, so subclasses cannot replace
 * the wrapper.
 */
package app.ui.window;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import game.widget.FillLayout;

/**
 * 带滚动布局的窗口
 */
public abstract class ScrollWindow extends AbstractWindow {
	public ScrollWindow(GameActivity activity, AbstractWindow parent) {
		super(activity, parent);
	}

	public abstract View createContent();

	@Override
	public final View createContentView() {
		final ViewGroup rootView = (ViewGroup) View.inflate(activity,
				R.layout.game_window_single_layout_with_scrollview, null);
		final FrameLayout dialogContent = (FrameLayout) rootView
				.findViewById(R.id.game_content_layout);
		final View newContent = createContent();
		// A null createContent result leaves the scroll frame empty instead of failing.
		if (newContent != null)
			dialogContent.addView(newContent, FillLayout.MATCH_PARENT);
		return rootView;
	}

}
