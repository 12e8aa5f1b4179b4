/*
 * Runs a two-stage guide that opens the main menu from its menu button and then selects the map
 * entry. checkTrigger waits for the menu button, then for the map entry once the menu animation
 * stops. It returns the stage number when the target is focused and 0 otherwise. execute performs
 * each stage in code. On completion, showDialog resets the whole GuideView instead of chaining to
 * another guide.
 */
package app.guide;

import android.view.View;

import com.belleria.war2victorylib.R;

import app.ui.scene.menu.BaseMenuItem;
import app.ui.scene.menu.MapMenuItem;
import app.ui.scene.menu.MenuHolder;
import app.menu.AnimMenuItemView;

public class MenuGuideStep2 extends GuideStep
{
  public MenuGuideStep2(int guideId)
  {
    super(guideId);
    maxStep = 2;
    textId = R.string.G001900;
  }

  @Override
  public void execute()
  {
    switch (step)
    {
      case 1:
      {
        // 伸出主菜单
        MenuHolder.instance.menu.collapse();
      }
      break;
      case 2:
      {
        MenuHolder menuHolder = MenuHolder.instance;
        AnimMenuItemView itemView = menuHolder
            .getMenuItem(MapMenuItem.menuIndex);
        BaseMenuItem menuItem = (BaseMenuItem)itemView;
        // The entry is selected before the menu is dismissed, the same order BattleGuideStep2 uses
        // for the factory entry.
        menuItem.onSelect();
        menuHolder.dismiss();
      }
      break;
    }
  }

  @Override
  public void updateHintText()
  {
    switch (step)
    {
      case 1:
      {
        hintId = R.string.G001901;
      }
      break;
      case 2:
      {
        hintId = R.string.G001902;
      }
      break;
    }
  }

  @Override
  public void showDialog()
  {
    // reset finishes the step, removes the overlay's root view and clears the GuideView singleton.
    GuideView.getInstance().reset();
  }

  @Override
  public int checkTrigger()
  {
    switch (step)
    {
      case 1:
      {
        View view = MenuHolder.instance.menu.getMenuButton();
        if (focusOnView(view))
        {
          placePanel(4);
          return step;
        }
      }
      break;
      case 2:
      {
        MenuHolder menuHolder = MenuHolder.instance;
        AnimMenuItemView itemView = menuHolder
            .getMenuItem(MapMenuItem.menuIndex);
        // The map entry is focused only after the menu opened in stage 1 has stopped animating.
        if (!menuHolder.menu.animating && focusOnView(itemView))
        {
          placePanel(4);
          return step;
        }
      }
      break;
    }
    return 0;
  }
}
