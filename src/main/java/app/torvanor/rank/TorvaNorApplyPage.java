/*
 * Shows a list from the packet GameSession holds for protocol 24010, with TorvaNorListView and its
 * adapter drawing the rows. The constructor reads that packet once, and both createContentView and
 * onRefresh hand its objectList to the list view. No bottom view is built.
 */
package app.torvanor.rank;

import android.content.Context;
import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import net.ixvevel.response.MultiListPacket;
import app.ui.window.AbstractWindow;

/**
 * 军团申请列表
 */
public class TorvaNorApplyPage extends AbstractWindow {

	public final Context context;
	public TorvaNorListView listView;
	public MultiListPacket applyData;

	public TorvaNorApplyPage(AbstractWindow superWindow) {
		super(GameActivity.instance, superWindow);
		context = GameActivity.instance;
		setTitleRes(R.string.S09535);

		// Read only here, so onRefresh shows this same packet's objectList again.
		applyData = (MultiListPacket) GameSession.INSTANCE.getRequest(24010);

	}

	@Override
	public void onRefresh() {
		listView.setData(applyData.objectList);
		listView.listPanel.notifyDataChanged();

		// Jumps back to the first row, but only when the panel has rows to select.
		if (listView.listPanel.getItemCount() > 0) {
			listView.listPanel.listView.setSelection(0);
		}
	}

	@Override
	public View createContentView() {
		listView = new TorvaNorListView(context, this);
		listView.setData(applyData.objectList);
		return listView.createView();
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
    public void onHide() {
        
    }  

    @Override
    public void onResume() {
       
    }

}
