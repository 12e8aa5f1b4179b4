/*
 * Hosts the officer list in a pager, either for picking one officer on behalf of a caller or as a
 * plain list, depending on selectMode. createContentView builds an OfficerListAdapter from the
 * mode, listener and lists given to the constructor, and records the packet count. onHide re-reads
 * the packet, sorts it, refreshes the pager and goes back to the first page when the count has
 * changed.
 */
package app.ui.formation;

import android.view.View;

import com.belleria.framework.view.WSPullRefreshViewPager;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.net.session.packet.CityInfo;
import app.net.session.packet.CityListPacket;
import app.ui.window.AbstractWindow;

import java.util.ArrayList;
import java.util.Collections;

public class FormationSelectPage extends AbstractWindow {
  public OfficerListAdapter adapter;
  public WSPullRefreshViewPager pager;

  public boolean selectMode = false;
  public ArrayList<CityInfo> selected;
  public ArrayList<CityInfo> excluded;
  /**
   * The packet count seen at the last content build or onHide; its only use is deciding whether to
   * jump back to page 0.
   */
  public int lastCount;

  public CityListPacket data = (CityListPacket) GameSession.INSTANCE.getData(11027);

  public OfficerListAdapter.OfficerSelectListener listener;

  public FormationSelectPage(boolean selectMode,OfficerListAdapter.OfficerSelectListener listener,ArrayList selected,ArrayList excluded) {
    super(GameActivity.instance, null);
    this.selectMode = selectMode;
    this.listener = listener;
    this.selected = selected;
    this.excluded = excluded;
    if(selectMode){
      setTitleRes(R.string.S09626);
    }else{
      setTitleRes(R.string.G004017);
    }

  }

  @Override
  public void onShow() {

  }

  @Override
  public void onHide() {
    data = (CityListPacket) GameSession.INSTANCE.getData(11027);
    // The adapter and pager are both created in createContentView, so this guard skips the work
    // when no content has been built yet.
    if (adapter != null) {

      OfficerComparator comparator = new OfficerComparator(FormationSelectPage.this);
      Collections.sort(data.entries, comparator);

      pager.refresh();
      int count = data.count;
      // The test uses the packet's total count, but the new item count is the adapter's filtered
      // size. For example, a count going from 10 to 12 while matching officers go from 4 to 5
      // resets to page 0 with 5 items.
      if (lastCount != count) {
        lastCount = count;
        pager.setCurrentPage(0);
        pager.setItemCount(adapter.getCount());
      }
    }
  }

  @Override
  public void onRefresh() {

  }

  @Override
  public View createContentView() {
    adapter = new OfficerListAdapter(activity,this.selectMode,this.listener, this.selected, this.excluded);
    lastCount = data.count;

    pager = new WSPullRefreshViewPager(GameActivity.instance, 1, adapter);
    pager.showEmptyInfo(R.string.nv01s035);
    pager.setItemCount(adapter.getCount());

    pager.refreshPager.pullEnabled = false;
    return pager.rootView;
  }

  @Override
  public View createBottomView() {
    return null;
  }

  @Override
  public void onSuspend() {

  }

  @Override
  public void onResume() {

  }

}
