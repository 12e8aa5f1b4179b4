/*
 * Turns server reports into tutorial steps and builds each step by guide id. dispatchEvent maps a
 * report's kind and id to a guide id and passes the step from createStep to GuideView.showStep.
 * onTaskComplete handles replies for protocols 10001 and 10006 and routes their reports the same
 * way. createStep returns null for guides already stored as done in the "setting" preferences, for
 * unknown ids, and when a required building or a free build queue is missing. GuideView.showStep
 * treats null as nothing to show.
 */
package app.guide;

import android.app.Activity;

import com.belleria.war2victory.activity.GameActivity;

import app.game.Building;
import game.ui.building.BuildQueueManager;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.net.city.QueueItem;
import app.net.city.QueuePacket;
import app.net.army.ArmyListPacket;
import app.net.army.MailListPacket;
import app.net.army.ReportInfo;

import java.util.ArrayList;
import java.util.Vector;

public final class GuideStepFactory implements RequestCallback
{
  /**
   * Created lazily on the first getInstance call and kept for the rest of the process.
   */
  public static GuideStepFactory instance = null;

  public GuideStep step = null;

  /**
   * 取得单一实例
   */
  public static GuideStepFactory getInstance()
  {
    if (instance == null)
    {
      instance = new GuideStepFactory();
    }
    return instance;
  }
  
  /**
   * A full build queue locks the guides that check this flag, and createStep returns null for
   * them.
   */
  public final boolean isGuideLocked()
  {
    return BuildQueueManager.getInstance().isQueueFull();
  }

  /**
   * Kind 1 only starts the HUD tip animation. Kind 0 maps the id to a guide. Other kinds, and
   * kind-0 ids with no case, are ignored.
   */
  public void dispatchEvent(ReportInfo reportInfo)
  {
    if(reportInfo.kind == 1)
    {
      BattleHud.getInstance().startNewbieTipAnim();
    }
    else if(reportInfo.kind == 0)
    {
      switch (reportInfo.id)
      {
        case 6022:
        {
          //触发引导
          GuideView.getInstance().showStep(createStep(23), true);
        }
          break;
        case 6023:
        {
          //触发引导
          GuideView.getInstance().showStep(createStep(27), true);
        }
          break;
        case 7:
        {
          //触发引导
          GuideView.getInstance().showStep(createStep(1), true);
        }
          break;
        case 8:
        {
          GuideView.getInstance().showStep(createStep(3), true);
        }
          break;
        case 32:
        {
          // No step is shown here. The loading indicator covers the request for protocol 8005, and
          // GuideResponseHandler handles the reply.
          GameActivity.instance.showLoading();
          GameSession.INSTANCE.sendIdsWithFlag(false, new GuideResponseHandler(this), 8005);
        }
          break;
        case 20:
        {
          GuideView.getInstance().showStep(createStep(2), true);
        }
          break;
        case 21:
        {
          GuideView.getInstance().showStep(createStep(39), true);
        }
          break;
        case 22:
        {
          GuideView.getInstance().showStep(createStep(40), true);
        }
          break;
        case 89:
        {
          GuideView.getInstance().showStep(createStep(9), true);
        }
          break;
        case 90:
        {
          GuideView.getInstance().showStep(createStep(8), true);
        }
          break;
        case 95:
        {
          // Guide 26 is shown non-immediately. If the step has stages, showStep hides the current
          // alert and closes all windows first.
          GuideView.getInstance().showStep(createStep(26), false);
        }
        break;
        case 105:
        {
          GuideView.getInstance().showStep(createStep(7), true);
        }
          break;
      }
    }
  }
  
  @Override
  public void onTaskComplete(RequestTask task)
  {
    // Only protocols 10001 and 10006 are handled. Any other completed task is ignored.
    switch (task.protocolId)
    {
      case 10001:
        {
          // The reply packet is fetched from GameSession by its protocol id and cast to its
          // concrete type.
          ArmyListPacket packet = (ArmyListPacket) GameSession.INSTANCE
              .createTask(10001);
          // Only the list stored under type key 0 is read. A missing list skips this reply.
          ArrayList<ReportInfo> tips = packet.listsByType
              .get((byte) 0);
          if (tips != null)
          {
            int size = tips.size();
            boolean handled = false;
            // handled is set only when createStep returns a step, so already-finished guides do
            // not end the loop. For example, with tips [72, 51] where guide 15 is done, 72 yields
            // null and 51 shows guide 5, then the loop stops.
            for (int i = 0; i < size; i++)
            {
              ReportInfo info = tips.get(i);
              if (info != null && info.kind == 0)
              {
                switch (info.id)
                {
                  case 72:
                  {
                    GuideStep step = createStep(15);
                    if (step != null)
                    {
                      GuideView.getInstance().showStep(step, true);
                      handled = true;
                    }
                  }
                  break;
                  case 51:
                  {
                    GuideStep step = createStep(5);
                    if (step != null)
                    {
                      GuideView.getInstance().showStep(step, true);
                      handled = true;
                    }
                  }
                  break;
                  case 139:
                  {
                    GuideStep step = createStep(20);
                    if (step != null)
                    {
                      GuideView.getInstance().showStep(step, true);
                      handled = true;
                    }
                  }
                  break;
                }
              }
              if (handled)
                break;// 每次只处理一条
            }
          }
        }
        break;
        
      case 10006:
      {
        // Each non-null report is dispatched in order. Every showStep call replaces GuideView's
        // current step, so when several reports reach showStep the last one decides what is shown;
        // a null step clears it.
        ArrayList<ReportInfo> reportList = ((MailListPacket)GameSession.INSTANCE.
            createTask(10006)).list;
        int len = reportList.size();
        if(len > 0)
        {
          for (int index = 0; index < len; index++)
          {
            ReportInfo reportInfo = reportList.get(index);
            if(reportInfo != null)
            {
              dispatchEvent(reportInfo);
            }
          }
        }
        else
        {
          // An empty mail list clears the HUD newbie task and shows guide 32 non-immediately.
          BattleHud.getInstance().clearNewbieTask();
          GuideView.getInstance().showStep(getInstance().
            createStep(32), false);
        }
      }
      break;
    }
  }

  /**
   * 根据编号生成新手引导步骤实例，已完成的引导不会实例化
   *
   * @param guideId
   *            步骤编号
   * @return GuideStep 如果该引导已经完成或者无法创建返回null
   */
  public GuideStep createStep(int guideId)
  {
    // The key is "5" followed by the guide id, such as "513" for guide 13. GuideView.saveStepDone
    // writes the same key, and once it is true this id is never built again.
    Activity activity = GameActivity.instance;
    if (activity.getSharedPreferences("setting", 0).getBoolean("5" + guideId, false))
    {
      return null;
    }

    // Guides that need a building return null when findBuilding fails. Guides 1 to 4, 21, 23, 39
    // and 40 also require a free build queue, while 5, 7, 8, 9 and 24 do not. Guides 2, 39 and 40
    // look in the map scene and the others in the city scene.
    GuideStep step = null;
    switch (guideId)
    {
      case 1:
      {
        Building building = GameActivity.instance.getSceneData()
            .getCityScene().findBuilding(0, 0);
        if (!isGuideLocked() && building != null)
        {
          step = new MapGuideStep(guideId, building);
        }
      }
      break;
      case 2:
      {
        Building building = GameActivity.instance.getSceneData()
            .getMapScene().findBuilding(0, 0);
        if (!isGuideLocked() && building != null)
        {
          step = new UnitSelectAction(guideId, building);
        }
      }
      break;
      case 3:
      {
        Building building = GameActivity.instance.getSceneData()
            .getCityScene().findBuilding(2, 1);
        if (!isGuideLocked() && building != null)
        {
          step = new SiegeGuideStep(guideId, building);
        }
      }
      break;
      case 4:
      {
        Building building = GameActivity.instance.getSceneData()
            .getCityScene().findBuilding(1, 1);
        if (!isGuideLocked() && building != null)
        {
          step = new TradeAction(guideId, building);
        }
      }
      break;
      case 5:
      {
        boolean isUnitBuilding = false;
        // Any queue entry of type 1 suppresses guide 5. An itemCount of 0 skips the scan, so the
        // guide can be shown.
        QueuePacket packet = (QueuePacket) GameSession.INSTANCE.createTask(4001);
        if(packet.itemCount > 0)
        {
          Vector<QueueItem> queue = packet.queue;
          int length = queue.size();
          for (int i = 0; i < length; i++)
          {
            if(queue.get(i).type == 1)
            {
              isUnitBuilding = true;
              break;
            }
          }
        }
        
        if(! isUnitBuilding)
        {//没有正在造兵的命令才显示造兵引导
          Building building = GameActivity.instance.getSceneData()
              .getCityScene().findBuilding(8, 3);
          if (building != null)
          {
            step = new UnitSelectAction(guideId, building);
          }
        }
      }
      break;
      case 7:
      {
        Building building = GameActivity.instance.getSceneData()
            .getCityScene().findBuilding(14, 4);
        if (building != null)
        {
          step = new AllianceAction(guideId, building);
        }
      }
      break;
      case 8:
      {
        Building building = GameActivity.instance.getSceneData()
            .getCityScene().findBuilding(10, 3);
        if (building != null)
        {
          step = new CityGuideStep(guideId, building);
        }
      }
      break;
      case 9:
      {
        Building building = GameActivity.instance.getSceneData()
            .getCityScene().findBuilding(9, 3);
        if (building != null)
        {
          step = new HeroGuideStep(guideId, building);
        }
      }
      break;
      case 13:
        // Guides 13, 15, 41 and 42 all use the same BattleGuideStep2 stages. Their different ids
        // keep each completion flag separate.
        step = new BattleGuideStep2(guideId);
        break;
      case 15:
        step = new BattleGuideStep2(guideId);
        break;
      case 19:
        step = new MenuGuideStep2(guideId);
        break;
      case 20:
        step = new StartupStep(guideId);
        break;
      case 21:
      {
        Building building = GameActivity.instance.getSceneData()
            .getCityScene().findBuilding(0, 0);
        if (!isGuideLocked() && building != null)
        {
          step = new ArmyGuideStep2(guideId, building);
        }
      }
      break;
      case 22:
        step = new CloseAction(guideId);
        break;
      case 23:
      {
        Building building = GameActivity.instance.getSceneData()
            .getCityScene().findBuilding(10, 3);
        if (!isGuideLocked() && building != null)
        {
          step = new CityReturnStep(guideId, building);
        }
      }
      break;
      case 24:
      {
        Building building = GameActivity.instance.getSceneData()
            .getCityScene().findBuilding(10, 2);
        if (building != null)
        {
          step = new MarchStep(guideId, building);
        }
      }
      break;
      case 26:
        step = new CityEnterAction(guideId);
        break;
      case 27:
        step = new InputFocusAction(guideId);
        break;
      case 28:
        step = new ScoutAction(guideId);
        break;
      case 29:
        step = new PromptAction(guideId);
        break;
      case 30:
        step = new TutorialAction(guideId);
        break;
      case 31:
        step = new HintAction(guideId);
        break;
      case 32:
        step = new MessageAction(guideId);
        break;
      case 35:
        step = new ResourceGuideStep(guideId);
        break;
      case 39:
      {
        Building building = GameActivity.instance.getSceneData()
            .getMapScene().findBuilding(0, 0);
        if (!isGuideLocked() && building != null)
        {
          // The building is only checked for existence here; it is not passed to ArmyGuideStep.
          step = new ArmyGuideStep(guideId);
        }
      }
      break;
      case 40:
      {
        Building building = GameActivity.instance.getSceneData()
            .getMapScene().findBuilding(0, 0);
        if (!isGuideLocked() && building != null)
        {
          step = new ScoutGuideStep(guideId, building);
        }
      }
      break;
      case 41:
        step = new BattleGuideStep2(guideId);
        break;
      case 42:
        step = new BattleGuideStep2(guideId);
        break;
      case 43:
        step = new BattleGuideStep(guideId);
        break;
      default:
        // Ids with no case return null, the same as completed guides.
        step = null;
        break;
    }
    return step;
  }

}
