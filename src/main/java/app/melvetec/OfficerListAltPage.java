/*
 * Lists officers from the CityListPacket returned by getMessage(11027) whose locked value is not 1
 * and whose cityLevel is 0, 2 or 11, in a pager with pull refresh off. The packet is taken when
 * the page is built and filtered again each time the content view is created. OfficerListPage uses
 * the same cityLevel filter but drops locked 0 instead, so locked 0 appears only here and locked 1
 * only there.
 */
package app.melvetec;

import android.view.View;

import com.belleria.framework.view.WSPullRefreshViewPager;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.window.AbstractWindow;
import app.image.request.GameSession;
import app.net.session.packet.CityInfo;
import app.net.session.packet.CityListPacket;

import java.util.ArrayList;

public class OfficerListAltPage extends AbstractWindow {
   public CityListPacket officerData;

   public OfficerListAltPage(AbstractWindow parent) {
      super(GameActivity.instance, parent);
      super.setTitleRes(R.string.nv01s159);
      this.officerData = (CityListPacket)GameSession.INSTANCE.getMessage(11027);
   }

   @Override
   public View createContentView() {
      ArrayList<CityInfo> officers = new ArrayList<>();

      // count bounds the loop, so entries must hold at least count items.
      for(int index = 0; index < this.officerData.count; ++index) {
         CityInfo officer = this.officerData.entries.get(index);
         if(officer.locked != 1 && (officer.cityLevel == 0 || officer.cityLevel == 2 || officer.cityLevel == 11)) {
            officers.add(officer);
         }
      }

      // When an officer is picked, the adapter casts tabWindow's parent to MelvetecWindow.
      WSPullRefreshViewPager pager = new WSPullRefreshViewPager(GameActivity.instance, 2, new OfficerAdapter(super.activity, officers, super.tabWindow));
      // The pager's item count is the filtered size, which matches OfficerAdapter.getCount().
      pager.setItemCount(officers.size());
      pager.refreshPager.refreshEnabled = false;
      return pager.rootView;
   }

   @Override
   public View createBottomView() {
      return null;
   }

   @Override
   public void onHide() {
   }

   @Override
   public void onShow() {
   }

   @Override
   public void onRefresh() {
   }

   @Override
   public void onResume() {
   }

   @Override
   public void onSuspend() {
   }
}
