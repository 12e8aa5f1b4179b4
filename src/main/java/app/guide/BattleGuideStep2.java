/*
 * Runs a six-stage guide that uses an item from the treasure screen. The stages are: pick the
 * factory menu entry, open the first item of the first treasure page, press its use button,
 * confirm the use dialog, dismiss the reward alert, and close the top window. GuideView polls
 * checkTrigger on each timer tick. For the current stage it looks for the expected window, alert
 * or view and tries to focus it; it returns the stage number on success and 0 while still waiting.
 * execute performs the same stage action in code. When the guide is done, showDialog may chain to
 * guide 4.
 */
package app.guide;

import android.util.SparseArray;
import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.game.Building;
import app.alert.AlertContent;
import app.alert.GameAlertManager;
import game.ui.building.BuildQueueManager;
import app.ui.scene.menu.BaseMenuItem;
import app.ui.scene.menu.FactoryMenuItem;
import app.ui.scene.menu.MenuHolder;
import app.treasure.ui.ItemUseDialog;
import app.treasure.ui.TreasureItemPanel;
import app.treasure.ui.TreasureMenuPanel;
import app.treasure.ui.TreasurePage;
import app.ui.window.AbstractWindow;
import app.menu.AnimMenuItemView;
import app.menu.RewardAlert;
import app.ui.util.GameUiUtils;
import app.image.request.item.TreasureItem;

import java.util.ArrayList;

public class BattleGuideStep2 extends GuideStep
{
  /**
   * maxStep of 6 matches the highest case in each switch below. textId is the intro text that
   * GuideView.showStep renders.
   */
  public BattleGuideStep2(int guideId)
  {
    super(guideId);
    maxStep = 6;
    textId = R.string.G001300;
  }

  @Override
  public void execute()
  {
    // Cases 2 to 5 check the current window or alert type before casting, so an unexpected screen
    // makes the stage do nothing. Case 1 casts the factory menu entry to BaseMenuItem with no
    // check.
    switch (step)
    {
      case 1:
      {
        MenuHolder menuHolder = MenuHolder.instance;
        AnimMenuItemView itemView = menuHolder
            .getMenuItem(FactoryMenuItem.menuIndex);
        BaseMenuItem menuItem = (BaseMenuItem)itemView;
        // The entry is selected first and the menu is dismissed afterwards.
        menuItem.onSelect();
        menuHolder.dismiss();
      }
      break;
      case 2:
      {
        AbstractWindow window = screen.getCurrentWindow();
        if (window instanceof TreasureMenuPanel)
        {
          TreasureMenuPanel itemMenuPanel = (TreasureMenuPanel)window;
          // Only page 0 and the first item in its treasure category are used. An empty category
          // opens no panel, so step 3 waits for a TreasureItemPanel that never appears.
          TreasurePage p =(TreasurePage) itemMenuPanel.pages.get(0);
          ArrayList<TreasureItem> items = 
              (ArrayList<TreasureItem> )GameUiUtils.getCategoryItems(p.treasureType);
          if(items.size() > 0)
          {
            TreasureItemPanel itemPanel = new TreasureItemPanel(
                p.tabWindow,items.get(0));
            GameActivity.instance.windowManager.show(itemPanel);
          }
        }
      }
      break;
      case 3:
      {
        AbstractWindow window = screen.getCurrentWindow();
        if (window instanceof TreasureItemPanel)
        {
          TreasureItemPanel treasureItemPanel = (TreasureItemPanel)window;
          GameActivity activity = treasureItemPanel.activity;
          // The dialog is built for the same item the panel shows and is parented to the panel's
          // parent window, not to the panel itself.
          ItemUseDialog itemUseDialog = new ItemUseDialog(activity,
              treasureItemPanel.parent,treasureItemPanel.item);
          GameAlertManager.show(activity,itemUseDialog);
        }
      }
      break;
      case 4:
      {
        AlertContent ac = GameAlertManager.getContent();
        if (ac instanceof ItemUseDialog)
        {
          ItemUseDialog itemUseDialog = (ItemUseDialog)ac;
          // The alert is hidden before its primary action runs. Step 5 then expects a RewardAlert
          // to be the showing alert.
          GameAlertManager.hide();
          itemUseDialog.onPrimaryClick();
        }
      }
      break;
      case 5:
      {
        if (GameAlertManager.isShowing)
        {
          AlertContent alertContent = GameAlertManager.getContent();
          // Any other alert type is left alone, and the stage ends without action.
          if (alertContent instanceof RewardAlert)
          {
            GameAlertManager.hide();                                            
          }
        }
      }
      break;
      case 6:
      {
        AbstractWindow panel = screen.getCurrentWindow();
        // closeTop is called only when a window is open. With no window this stage does nothing.
        if(panel != null)
        {
          screen.closeTop();
        }
      }
      break;
    }
  }

  @Override
  public void updateHintText()
  {
    // Steps with no case leave hintId as it was.
    switch (step)
    {
      case 1:
      {
        hintId = R.string.G001301;
      }
      break;
      case 2:
      {
        hintId = R.string.G001302;
      }
      break;
      case 3:
      {
        hintId = R.string.G001303;
      }
      break;
      case 4:
      {
        hintId = R.string.G001304;
      }
      break;
      case 5:
      {
        hintId = R.string.G000805;
      }
      break;
      case 6:
      {
        hintId = R.string.G000806;
      }
      break;
    }
  }

  @Override
  public void showDialog()
  {
    // The follow-up guide 4 is shown immediately, and only if the build queue has room and
    // building (1, 3) exists in the city scene. createStep can still return null if guide 4 is
    // already recorded as done.
    Building building = GameActivity.instance
        .getSceneData().getCityScene().findBuilding(1, 3);
    if(! BuildQueueManager.getInstance().isQueueFull() && building != null)
    {
    GuideView.getInstance().showStep(
        GuideStepFactory.getInstance().createStep(4), true);
    }
  }

  @Override
  public int checkTrigger()
  {
    // This method never returns a negative value, so GuideView's reset-on-failure path is never
    // taken for this guide. A 0 return just keeps polling.
    switch (step)
    {
      case 1:
      {
        MenuHolder menuHolder = MenuHolder.instance;
        // collapse() (it opens the menu) is called on every poll until the animation settles and the item can be focused.
        menuHolder.menu.collapse();
        AnimMenuItemView itemView = menuHolder.getMenuItem(FactoryMenuItem.menuIndex);
        if (!menuHolder.menu.animating && focusOnView(itemView))
        {
          placePanel(1);
          return step;
        }
      }
      break;
      case 2:
      {
        AbstractWindow window = screen.getCurrentWindow();
        if(window instanceof TreasureMenuPanel)
        {
          TreasureMenuPanel itemMenuPanel = (TreasureMenuPanel)window;
          TreasurePage p =(TreasurePage) itemMenuPanel.pages.get(0);
          SparseArray<View> gridViews = p.gridViews;
          // A page with no grid views, or no view at key 0, passes null to focusOnView.
          View v = gridViews == null ? null : gridViews.get(0);
          
          if(focusOnView(v))
          {
            placePanel(2);
            return step;
          }
        }
      }
      break;
      case 3:
      {
        AbstractWindow window = screen.getCurrentWindow();
        // The use button is the target, so this stage needs the panel opened in stage 2 to be on
        // top.
        if(window instanceof TreasureItemPanel
            && focusOnView(((TreasureItemPanel)window).useButton))
        {
          placePanel(4);
          return step;
        }
      }
      break;
      case 4:
      {
        if (GameAlertManager.isShowing)
        {
          AlertContent alertContent = GameAlertManager.getContent();
          if (alertContent instanceof ItemUseDialog
              && focusOnView(((ItemUseDialog)alertContent).buttonPanel.confirmButton))
          {
            placePanel(2);
            return step;
          }
        }
      }
      break;
      case 5:
      {
        if (GameAlertManager.isShowing)
        {
          AlertContent alertContent = GameAlertManager.getContent();
          if (alertContent instanceof RewardAlert
              && focusOnView(((RewardAlert)alertContent).confirmButton))
          {
            placePanel(2);
            return step;
          }
        }
      }
      break;
      case 6:
      {
        // The exit button is targeted only when not loading and some window is open. This matches
        // execute, which closes the top window.
        if(!GameActivity.instance.isLoading
            && screen.getCurrentWindow() != null
            && focusOnView(screen.exitButton))
        {
          placePanel(1);
          return step;
        }
      }
      break;
    }
    return 0;
  }
}
