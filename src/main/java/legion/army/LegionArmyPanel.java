/*
 * Single-tab army list: it creates a LegionArmyAdapter, binds it through a ListPanel and, each
 * time the panel is shown, refreshes the list and scrolls back to the top.
 */
package legion.army;

import android.view.View;
import android.widget.ListView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import game.list.ListPanel;
import app.ui.window.AbstractWindow;

public class LegionArmyPanel extends AbstractWindow
{
	public ListView listView;
	public LegionArmyAdapter adapter;
	/**
	 * Handed to the adapter when the content view is created.
	 */
	public final LegionArmyPage owner;
	
	public LegionArmyPanel(LegionArmyPage owner) {
		super(GameActivity.instance, null);
		setTitleRes(R.string.S10144);
		this.owner = owner;
	}
	
	@Override
	public View createContentView() {
		adapter = new LegionArmyAdapter(owner);
		
		ListPanel listPanel = ListPanel.create();
		listView = listPanel.bindAdapter(adapter);
		// ListView divider heights are in pixels.
		listView.setDividerHeight(8);
		return listPanel.root;
	}

	@Override
	public void onHide() {
		
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onShow() {
        // Uses adapter and listView, so createContentView must have run before the panel is shown.
        adapter.notifyDataSetChanged();
        // Scrolls back to the first row on every show.
        listView.setSelection(0);
        listView.invalidate();
	}

	@Override
	public void onSuspend() {
		
	}

	@Override
	public View createBottomView() {
		return null;
	}
}
