/*
 * Shows an empty-list screen by reusing the large list layout with the list hidden and a fixed
 * message in the empty-info text. It has no bottom view, and its lifecycle hooks do nothing.
 */
package app.legion.page;

import android.view.View;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.window.AbstractWindow;

public class EmptyListPage extends AbstractWindow {

	public EmptyListPage(AbstractWindow parent){
		super(GameActivity.instance, null);
		setTitleRes(R.string.S10078);
	}
	
	@Override
	public View createContentView() {
		View view = View.inflate(activity, R.layout.game_list_layout_large, null);
		// INVISIBLE rather than GONE keeps the list's space in the layout.
		view.findViewById(R.id.game_list_view).setVisibility(View.INVISIBLE);
		((TextView)view.findViewById(R.id.empty_info_text)).setText(R.string.S50386);
		
		return view;
	}

	@Override
	public View createBottomView() {
		return null;
	}

	@Override
	public void onShow() {
		
	}

	@Override
	public void onSuspend() {
		
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onHide() {
		
	}

	@Override
	public void onResume() {
		
	}

}
