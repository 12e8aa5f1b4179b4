/*
 * Level-ascending sort icon: prepares medalRequest with value 10, queries protocol 12012 with the
 * page as callback, then dismisses the popup and shows loading.
 */
package app.officer.medal;

import android.view.View;

import app.image.request.GameSession;

public class SortByLevelAscListener implements View.OnClickListener
{
  public final OfficerMedalPage page;
  
  public SortByLevelAscListener(OfficerMedalPage page)
  {
    this.page = page;
  }

  public void onClick(View v)
  {
    page.medalRequest.prepareSort((byte)1,page.armyId, 1,(byte)10);
    GameSession.INSTANCE.query(page,12012);
    page.sortPopup.dismiss();
    page.activity.showLoading();
  }
}
