/*
 * Window listing officers from the slotList of the packet cached under id 24010, with a fixed
 * title and no bottom view. createContentView makes the RankOfficerView that onRefresh later
 * rebinds, so it must run first; onRefresh also scrolls back to the top when there are rows.
 */
package app.ui.rank.officer;

import android.content.Context;
import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.ui.window.AbstractWindow;
import net.ixvevel.response.MultiListPacket;

public class RankOfficerTab extends AbstractWindow
{
    public final Context gameContext;
    public MultiListPacket data;
    public RankOfficerView view;

    public RankOfficerTab(AbstractWindow parent)
    {
        super(GameActivity.instance, parent);

        gameContext = GameActivity.instance;
        setTitleRes(R.string.S10078);
        // Stored once; both binds read slotList from this object.
        data = (MultiListPacket) GameSession.INSTANCE.getPacket(24010);
    }

    @Override
    public View createContentView()
    {
        view = new RankOfficerView(gameContext);
        view.setItems(data.slotList);
        return view.createView();
    }

    @Override
    public void onHide()
    {
    }

    @Override
    public void onRefresh()
    {
        view.setItems(data.slotList);
        view.listHolder.notifyDataChanged();
        // setSelection is skipped when the list is empty.
        if (view.listHolder.getItemCount() > 0)
        {
            view.listHolder.listView.setSelection(0);
        }
    }

    @Override
    public void onResume()
    {
    }

    @Override
    public void onShow()
    {
    }

    @Override
    public View createBottomView()
    {
        return null;
    }

    @Override
    public void onSuspend()
    {

    }
}
