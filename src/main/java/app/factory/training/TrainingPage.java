/*
 * Hosts the army list and the training queue as tabs of one factory window, and counts the
 * training queue down once a second. Both the constructor and onShow call refreshQueueLists. That
 * method orders the buildable type ids from message 3006 and, when any training is active,
 * switches to the queue tab and starts observing timer channel 12. update then ticks the first
 * queue item down by 1000 ms and removes it with a notice once it goes below zero. Observation
 * stops when the queue empties or the page is suspended.
 */
package app.factory.training;

import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import game.net.packet.BuffEntry;
import game.net.packet.SkillEntry;
import game.net.packet.TraitEntry;
import app.wars.core.data.protocol.military.ArmyFactory;
import app.game.client.image.request.troop.ArmyManager;
import app.image.request.model.TrainingQueueItem;
import app.net.game.CompositeMessage;
import app.ui.util.GameUiUtils;
import app.game.Building;
import app.resource.ResourceTicker;
import timer.SlowTimer;
import app.ui.expedition.CityDefensePanel;
import app.ui.window.AbstractWindow;
import app.ui.window.TabWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class TrainingPage extends TabWindow implements Observer
{

  public Building factoryBuilding = null;

  /**
   * The same list object as the queue in message 3006, so removals here also change that message's
   * queue.
   */
  public ArrayList<TrainingQueueItem> queue;

  public long lastTick;

  public final MilitaryFactoryPage armyPage;
  public final TrainingQueueTab queueView;

  public TrainingPage(AbstractWindow parentGuiWindow, Building building)
  {
    super(parentGuiWindow);
    // Cleared here; update sets it when a finished item should force the army page to refresh.
    MilitaryFactoryPage.needsRefresh = false;
    ArmyManager gameData = (ArmyManager) GameSession.instance.getMessage(3006);
    lastTick = gameData.lastTick;
    factoryBuilding = building;
    queue = gameData.queue;
    tabOrder = 19;
    armyPage = new MilitaryFactoryPage(this);
    queueView = new TrainingQueueTab(this);
    int typ = factoryBuilding.model.typeId;
    // Types 14 and 25 title the queue tab S10143; every other building also gets a city defense
    // tab, which is added before the army and queue tabs.
    if (typ==14
        ||typ==25)
    {
      queueView.setTitleRes(R.string.S10143);
    }
    else
    {
      CityDefensePanel defencePage = new CityDefensePanel();
      this.addChild(defencePage);
      queueView.setTitleRes(R.string.S09927);
    }

    this.addChild(armyPage);
    this.addChild(queueView);
    refreshQueueLists();
  }

  @Override
  public void onShow()
  {
    refreshQueueLists();
    armyPage.onShow();
    queueView.onShow();
  }

  // 可训练的排前面，资源不足的其次，条件不满足的排最后
  public final void refreshQueueLists()
  {
    // g and gameData2 are the same message 3006, looked up twice.
    ArmyManager g = (ArmyManager) GameSession.instance.getMessage(3006);
    ArmyManager gameData2 = (ArmyManager) GameSession.instance.getMessage(3006);
    List<Integer> tids = gameData2.typeIds;
    ArrayList<Integer> tidsSorted = new ArrayList<Integer>(tids.size());
    ArrayList<Integer> shortOfResources = new ArrayList<Integer>();
    ArrayList<Integer> conditionsUnmet = new ArrayList<Integer>();
    // Each bucket keeps the original order: for ids A, B, C where A has an inverted trait and B
    // lacks oil, sortedIds becomes C, B, A.
    nextType: for (int i = 0; i < tids.size(); ++i)
    {
      ArmyFactory af = gameData2.getFactory(tids.get(i));

      List<TraitEntry> traitsList = af.traits;
      for (int j = 0; j < traitsList.size(); ++j)
      {
        // Any inverted trait, buff or skill sends the type to the last bucket and skips its
        // resource checks.
        if (traitsList.get(j).inverted)
        {
          conditionsUnmet.add(af.typeId);
          continue nextType;
        }
      }

      List<BuffEntry> buffsList = af.buffs;
      for (int j = 0; j < buffsList.size(); ++j)
      {
        if (buffsList.get(j).inverted)
        {
          conditionsUnmet.add(af.typeId);
          continue nextType;
        }
      }

      List<SkillEntry> skillsList = af.skills;
      for (int j = 0; j < skillsList.size(); ++j)
      {
        if (skillsList.get(j).inverted)
        {
          conditionsUnmet.add(af.typeId);
          continue nextType;
        }
      }

      CompositeMessage billing = (CompositeMessage) GameSession.instance
          .getMessage(1005);
      ResourceTicker resources = ResourceTicker.getInstance();
      // The ticker is reloaded for every type id before its amounts are compared.
      resources.load();
      // Too little population capacity counts as an unmet condition, not as a resource shortage.
      if (resources.capacityTotal < af.population)
      {
        conditionsUnmet.add(af.typeId);
        continue;
      }
      if (resources.amountA < af.gainCost)
      {
        shortOfResources.add(af.typeId);
        continue;
      }
      if (resources.amountD < af.mineralCost)
      {
        shortOfResources.add(af.typeId);
        continue;
      }
      if (resources.amountB < af.steelCost)
      {
        shortOfResources.add(af.typeId);
        continue;
      }
      if (resources.amountC < af.oilCost)
      {
        shortOfResources.add(af.typeId);
        continue;
      }
      // Nuclear stock comes from offsetX of message 1005, as in TrainingDialog.
      if (billing.offsetX < af.nucCost)
      {
        shortOfResources.add(af.typeId);
        continue;
      }
      tidsSorted.add(af.typeId);
    }
    for (int i = 0; i < shortOfResources.size(); ++i)
      tidsSorted.add(shortOfResources.get(i));
    for (int i = 0; i < conditionsUnmet.size(); ++i)
      tidsSorted.add(conditionsUnmet.get(i));
    gameData2.sortedIds = tidsSorted;

    lastTick = g.lastTick;
    queue = g.queue;
    int typBuilding = factoryBuilding.model.typeId;
    int titleId;
    if (typBuilding==14
        ||typBuilding==25)
    {
      titleId = R.string.S10210;
    }
    else
    {
      titleId = R.string.S10203;
    }

    setTitle(
        activity.getText(titleId)+
         "("
        + activity.getString(R.string.lv)
        + factoryBuilding.model.stateCode + ")");
    // The page opens the second tab and starts ticking only while training is active; otherwise no
    // observer is registered.
    if (g.activeCount > 0)
    {
      selectTab(1);
      gameTimer.registerObserver(12, this);
    }

  }

  @Override
  public void update(Observable observable, Object data)
  {
    if (queue.size() > 0)
    {
      TrainingQueueItem ti = queue.get(0);
      // An item is removed one tick after its time reaches zero: 2000 ms becomes 1000, then 0,
      // then -1000, and it is removed on the fourth tick.
      if (ti.timeLeft < 0)
      {
        queueView.pagerAdapter.firstTimeLeft = null;
        queue.remove(0);
        if (queue.size() <= 0)
          gameTimer.deleteObserver(this);

        // onShow reruns only when this page is the current window; the notice below is shown in
        // either case.
        if (activity.windowManager.hasWindow == true
            && activity.windowManager
                .getCurrentWindow() == this)
        {
          MilitaryFactoryPage.needsRefresh = true;
          onShow();
        }
        // Building type 14 gets notice nv01s169; every other type, 25 included, gets nv01s170.
        if (factoryBuilding.model.typeId==14)
        {

          GameUiUtils.showMessageDialogRes(R.string.nv01s169, null);
        }
        else
        {
          GameUiUtils.showMessageDialogRes(R.string.nv01s170, null);
        }
      }
      else
      {
        ti.timeLeft -= 1000;

        // The pager is redrawn only while this page is the current window and its pager exists.
        if (activity.windowManager.hasWindow == true
            && activity.windowManager
                .getCurrentWindow() == this)
        {
          if(queueView.pager!=null)
          {
            queueView.pagerAdapter.reload();
            queueView.pager.setItemCount(queueView.pagerAdapter.getCount());
            queueView.pager.rootView.invalidate();
          }
        }
      }
    }
    else
    {
      gameTimer.deleteObserver(this);
    }
  }

  @Override
  public void onSuspend()
  {

    super.onSuspend();
    // Stops the countdown while the page is suspended; refreshQueueLists registers it again when
    // training is active.
    gameTimer.deleteObserver(this);
  }

  /**
   * Initialised before the constructor body runs, so refreshQueueLists can register with it during
   * construction.
   */
  public final SlowTimer gameTimer = SlowTimer.getInstance();
}
