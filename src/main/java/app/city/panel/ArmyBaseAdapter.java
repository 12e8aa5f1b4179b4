/*
 * Base list adapter that, when built, copies from session packet 19009 only the armies whose
 * armyId gives 1 from GameHelper.categoryOf. Subclasses supply getView and read the filtered
 * armies list.
 */
package app.city.panel;

import android.content.Context;
import android.widget.BaseAdapter;

import app.game.GameHelper;
import app.image.request.GameSession;
import app.game.client.image.request.command.ArmyInfo;
import app.game.client.image.request.command.Packet19009;

import java.util.ArrayList;

public abstract class ArmyBaseAdapter extends BaseAdapter {

	public ArrayList<ArmyInfo> armies;
	public Context context;
	
	public ArmyBaseAdapter(Context context) {
		this.context = context;
		armies = new ArrayList<ArmyInfo>();
		Packet19009 armyList = (Packet19009) GameSession.INSTANCE.getData(19009);
		int size = armyList.armies.size();
		for (int i = 0; i < size; i++) {
			ArmyInfo army = armyList.armies.get(i);
			// The list is filled once here, so later changes to packet 19009 reach the adapter
			// only when a new one is built. getItem returns null outside the list, and item ids
			// are just positions.
			if (GameHelper.categoryOf((int) army.armyId) != 1) {
				continue;
			}
			armies.add(army);
		}
	}
	@Override
	public int getCount() {
		return armies.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= 0 && position < armies.size()) {
			return armies.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
