/*
 * Dismisses the page's sort popup when a touch lands outside it; returning false leaves every
 * touch to the popup's normal handling.
 */
package app.officer.medal;

import android.view.MotionEvent;
import android.view.View;

public class PopupTouchListener implements View.OnTouchListener
{
  public final OfficerMedalPage page;
  
  public PopupTouchListener(OfficerMedalPage page)
  {
    this.page = page;
  }

  public boolean onTouch(View v, MotionEvent event)
  {
    if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
    {
      page.sortPopup.dismiss();
    }
    
    return false;
  }
}
