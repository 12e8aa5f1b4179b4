/*
 * Window whose content is a two-column layout: subclasses build the left and right pane views, and
 * this class places each one into its column so that it fills it. The scrollable flag is true
 * unless the three-argument constructor says otherwise, and it chooses between the scrolling and
 * non-scrolling base layouts.
 */
package app.ui.window;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

public abstract class TwoPaneWindow extends AbstractWindow {
	public final boolean scrollable;
	/**
	 * Hold the panes built by createContentView so subclasses can reach them later.
	 */
	public View leftPane;
	public View rightPane;

	public TwoPaneWindow(GameActivity activity, AbstractWindow parent) {
		super(activity, parent);
		scrollable = true;
	}

	public TwoPaneWindow(GameActivity activity, AbstractWindow parent,
			boolean scrollable) {
		super(activity, parent);
		this.scrollable = scrollable;
	}

	/** 创建两栏式窗体的左栏内容 */
	public abstract View createLeftPane();

	/** 创建两栏式窗体的右栏内容 */
	public abstract View createRightPane();

	@Override
	public View createContentView() {
		// 从预先定义的布局，把两边的LinearLayout挖出来
		final int contentLayoutId = scrollable ? R.layout.window_base_layout
				: R.layout.window_base_layout_no_scorll;
		final View rootView = LayoutInflater.from(activity).inflate(
				contentLayoutId, null);
		final LinearLayout leftPaneWrapper = (LinearLayout) rootView
				.findViewById(R.id.window_layout_left);
		final LinearLayout rightPaneWrapper = (LinearLayout) rootView
				.findViewById(R.id.window_layout_right);
		// 创建左右两栏的内容
		leftPane = createLeftPane();
		// The left pane is built first, so createRightPane can already use leftPane.
		rightPane = createRightPane();

		// 把左右两栏的内容填入对应的布局
		leftPaneWrapper.addView(leftPane, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Both create methods must return a view; ViewGroup.addView rejects a null child.
		rightPaneWrapper.addView(rightPane, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		return rootView;
	}
}
