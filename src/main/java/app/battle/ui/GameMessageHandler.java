/*
 * Turns incoming UI messages into server requests and chains follow-up requests as each one
 * completes. onPacket stores the message type and the request object in fields, fills the task
 * that GameSession holds for a protocol id, and sends it with this handler as the callback.
 * onTaskComplete then switches on the finished protocol id, and often on the stored messageType,
 * to send another protocol, refresh or close the current window, or show a toast. Because
 * completions read the fields set by onPacket, a newer message overwrites the state that any
 * pending reply will see. The loading indicator is shown on each onPacket call, and several
 * chain-ending branches hide it again.
 */
package app.battle.ui;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.layout.view.AnimToast;
import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.net.request.ActionRequest;
import app.message.AttackRequest;
import app.message.BuildRequest;
import app.network.EventMessage;
import app.controller.Message2;
import app.controller.PacketHandler;
import app.message.SeekTask;
import app.net.request.StatusRequest;
import app.game.client.image.request.buff.Packet8019;
import app.game.client.image.request.troop.Packet3013;
import app.game.client.image.request.troop.HeadquartersInfo;
import app.net.game.CompositeMessage;
import app.game.client.image.request.session.Packet11013;
import app.game.client.image.request.session.Packet11012;
import app.net.session.packet.CityDetailPacket;
import app.game.client.image.request.session.Packet11017;
import app.net.session.packet.ListPacket;
import app.game.client.image.request.session.Packet11015;
import app.game.client.image.request.session.Packet11016;
import app.game.client.image.request.session.Packet11014;
import app.resource.Progress;
import app.ui.dialog.NoticeDialog;
import app.game.ui.expedition.request.ExpeditionStartRequest;
import app.ui.officer.recruit.ConscribeOfficerPage;
import app.ui.officer.recruit.OfficerPage;
import app.ui.util2.UiUtils;
import app.ui.window.AbstractWindow;

public class GameMessageHandler
  implements RequestCallback, PacketHandler, ActionHandler
{
  /**
   * Type of the last message received; onTaskComplete uses it to tell apart chains that share
   * protocol ids such as 11027, 11001, 11002 and 1005.
   */
  public int messageType;
  /**
   * Shared by message types 25, 26 and 27, so only the latest of them is kept.
   */
  public AttackRequest attackRequest;
  /**
   * Set by message 54 and read again when 1005 completes, to pick the toast text from
   * progress.total.
   */
  public ActionRequest dataRequest;
  public EventMessage upgradeRequest;
  public StatusRequest statusRequest;
  /**
   * Set by message 35; its progress is passed to UiUtils.consumeItem when an 8019 reply reaches
   * state 3.
   */
  public ActionRequest mapRequest;
  /**
   * Shared by message types 28 and 29.
   */
  public SeekTask troopRequest;
  public BuildRequest buildRequest;
  
  public GameMessageHandler() {}
  
  @Override
  public void onPacket(Message2 vo)
  {
    GameActivity.instance.showLoading();
    messageType = vo.getType();
    switch (messageType)
    {
    // The target-only cases map types to protocols as follows: 23 to 11012, 25 to 11014, 26 to
    // 11013, 27 to 11015, 28 to 11017 and 29 to 11016.
    case 23:
      buildRequest = ((BuildRequest)vo);
      Packet11012 buildPacket = (Packet11012)GameSession.INSTANCE.getTask(11012);
      buildPacket.target = buildRequest.target;
      GameSession.INSTANCE.sendIdsWithFlag(false, this, 11012);
      break;
    case 25:
      attackRequest = ((AttackRequest)vo);
      Packet11014 siegePacket = (Packet11014)GameSession.INSTANCE.getTask(11014);
      siegePacket.target = attackRequest.target;
      GameSession.INSTANCE.sendIdsWithFlag(false, this, 11014);
      break;
    case 26:
      attackRequest = ((AttackRequest)vo);
      Packet11013 attackPacket = (Packet11013)GameSession.INSTANCE.getTask(11013);
      attackPacket.target = attackRequest.target;
      GameSession.INSTANCE.sendIdsWithFlag(false, this, 11013);
      break;
    case 27:
      attackRequest = ((AttackRequest)vo);
      Packet11015 scoutPacket = (Packet11015)GameSession.INSTANCE.getTask(11015);
      scoutPacket.target = attackRequest.target;
      GameSession.INSTANCE.sendIdsWithFlag(false, this, 11015);
      break;
    case 28:
      troopRequest = ((SeekTask)vo);
      Packet11017 gatherPacket = (Packet11017)GameSession.INSTANCE.getTask(11017);
      gatherPacket.target = troopRequest.target;
      GameSession.INSTANCE.sendIdsWithFlag(false, this, 11017);
      break;
    case 29:
      troopRequest = ((SeekTask)vo);
      Packet11016 seekPacket = (Packet11016)GameSession.INSTANCE.getTask(11016);
      seekPacket.target = troopRequest.target;
      GameSession.INSTANCE.sendIdsWithFlag(false, this, 11016);
      break;
    // Types 35 and 54 both fill the 8019 task: 35 through setProgress, 54 by copying the fields
    // one by one below.
    case 35:
      mapRequest = ((ActionRequest)vo);
      Packet8019 resultTask2 = (Packet8019)GameSession.INSTANCE.getTask(8019);
      resultTask2.setProgress(mapRequest.progress);
      GameSession.INSTANCE.sendIdsWithFlag(false, this, 8019);
      break;
    case 36:
      upgradeRequest = ((EventMessage)vo);
      ListPacket listPacket = (ListPacket)GameSession.INSTANCE.getTask(11004);
      listPacket.time = upgradeRequest.time;
      GameSession.INSTANCE.sendIdsWithFlag(false, this, 11004);
      break;
    case 54:
      dataRequest = ((ActionRequest)vo);
      Packet8019 resultTask = (Packet8019)GameSession.INSTANCE.getTask(8019);
      Progress progress = dataRequest.progress;
      Object[] args = new Object[1];
      args[0] = null;
      // copy the progress and its format arguments into the battle request
      resultTask.state = progress.state;
      resultTask.total = progress.total;
      resultTask.current = progress.current;
      resultTask.cost = progress.cost;
      resultTask.extra = progress.extra;
      resultTask.args = new Object[1];
      for (int i = 0; i < args.length; i++)
      {
        if (args[i] instanceof String) {
          args[i] = (String)args[i];
        }
        resultTask.args[i] = args[i];
      }
      GameSession.INSTANCE.sendIdsWithFlag(false, this, 8019);
      break;
    // The status request's level and depth are written into the task's x and y fields.
    case 80:
      statusRequest = ((StatusRequest)vo);
      Packet3013 updateTask = (Packet3013)GameSession.INSTANCE.getTask(3013);
      updateTask.timestamp = statusRequest.time;
      updateTask.type = statusRequest.type;
      updateTask.x = statusRequest.level;
      updateTask.y = statusRequest.depth;
      GameSession.INSTANCE.sendIdsWithFlag(false, this, 3013);
      break;
    }
  }
  
  @Override
  public void onTaskComplete(RequestTask task)
  {
    GameActivity activity = GameActivity.instance;
    switch (task.protocolId)
    {
    case 1005:
      // 1005 is also requested elsewhere, for example after a 3013 reply, so it is acted on only
      // when the chain began with message 54.
      if (messageType == 54)
      {
        activity.windowManager.refreshWindow();
        activity.hideLoading();
        int mode = dataRequest.progress.total;
        String text = "";
        // progress.total chooses the text: 1 gives S11062 and 2 gives S11061. Any other value
        // leaves the text empty.
        switch (mode)
        {
        case 1:
          text = activity.getString(R.string.S11062);
          break;
        case 2:
          text = activity.getString(R.string.S11061);
          break;
        }
        AnimToast toast = BattleHud.getInstance().toast;
        Object[] args = new Object[1];
        args[0] = null;
        toast.addToast(String.format(text, args));
      }
      break;
    case 3009:
      // A 3009 reply empties the session-held 3008 task by setting its count to zero and clearing
      // its entries.
      HeadquartersInfo headquartersInfo = (HeadquartersInfo)GameSession.INSTANCE.getTask(3008);
      headquartersInfo.count = 0;
      headquartersInfo.entries.clear();
      activity.hideLoading();
      GameActivity.instance.windowManager.refreshWindow();
      break;
    case 3013:
      // Error codes 2 and 3 end the chain with a toast. Any other code starts an expedition
      // request without hiding loading. When type is 1, it first lowers the 1005 task's level by
      // the requested level, so a level of 10 and a request of 3 leave 7.
      switch (task.errorCode)
      {
      case 3:
      case 2:
        activity.hideLoading();
        BattleHud.getInstance().toast.showToast(R.string.S09682);
        break;
      default:
        CompositeMessage compositeMessage = (CompositeMessage)GameSession.INSTANCE.getTask(1005);
        if (statusRequest.type == 1) {
          compositeMessage.level -= statusRequest.level;
        }
        new ExpeditionStartRequest(1).send();
        break;
      }
      break;
    case 8019:
      Packet8019 resultTask = (Packet8019)task;
      // Error -2 opens a notice dialog. Result flag -1 shows the server message, except in state
      // 4, which only hides loading. Otherwise the state picks the follow-up: 3 sends 11001 and
      // consumes an item, 4 sends 11002 keyed by the city id, and 14 or 86 send 1005.
      if (resultTask.errorCode == -2)
      {
        activity.hideLoading();
        GameAlertManager.show(activity, new NoticeDialog(activity));
        break;
      }
      if (resultTask.resultFlag == -1)
      {
        activity.hideLoading();
        if (resultTask.state == 4)
        {
          break;
        }
        BattleHud.getInstance().toast.addToast(resultTask.resultMessage);
        break;
      }
      switch (resultTask.state)
      {
      case 3:
        GameSession.INSTANCE.sendIdsWithFlag(false, this, 11001);
        UiUtils.consumeItem(mapRequest.progress);
        break;
      case 4:
        CityDetailPacket packet = (CityDetailPacket)GameSession.INSTANCE.getTask(11002);
        packet.timestamp = packet.city.id;
        GameSession.INSTANCE.sendIdsWithFlag(false, this, 11002);
        break;
      case 14:
      case 86:
        GameSession.INSTANCE.sendIdsWithFlag(false, this, 1005);
        break;
      }
      break;
    case 11004:
      // Message 36's chain continues with 2026 and 11001 together, and the 11001 branch below then
      // shows its toast.
      GameSession.INSTANCE.sendIdsWithFlag(false, this, 2026, 11001);
      break;
    // Each map-action protocol finishes by requesting 11027, whose branch below closes the window
    // according to messageType.
    case 11012:
      GameSession.INSTANCE.sendIdsWithFlag(false, this, 11027);
      break;
    case 11013:
      GameSession.INSTANCE.sendIdsWithFlag(false, this, 11027);
      break;
    case 11014:
      GameSession.INSTANCE.sendIdsWithFlag(false, this, 11027);
      break;
    case 11015:
      GameSession.INSTANCE.sendIdsWithFlag(false, this, 11027);
      break;
    case 11016:
      GameSession.INSTANCE.sendIdsWithFlag(false, this, 11027);
      break;
    case 11017:
      GameSession.INSTANCE.sendIdsWithFlag(false, this, 11027);
      break;
    case 11022:
    case 11023:
    case 11024:
      GameSession.INSTANCE.sendIdsWithFlag(false, this, 11027);
      break;
    case 11042:
      GameSession.INSTANCE.sendIdsWithFlag(false, this, 11002);
      break;
    case 11027:
      // Type 27 also shows the report read back from the session-held 11015 task. Types not listed
      // here leave loading shown.
      switch (messageType)
      {
      case 23:
      case 28:
      case 29:
      case 25:
      case 26:
        activity.windowManager.closeWindow();
        activity.hideLoading();
        break;
      case 27:
        Packet11015 scoutPacket = (Packet11015)GameSession.INSTANCE.getTask(11015);
        GameActivity.instance.windowManager.closeWindow();
        BattleHud.getInstance().toast.addToast(scoutPacket.report);
        activity.hideLoading();
        break;
      }
      break;
    case 11001:
      activity.hideLoading();
      AbstractWindow window = GameActivity.instance.windowManager.getCurrentWindow();
      // An open officer page is refreshed on every 11001 reply, whatever message started the
      // chain.
      if (window instanceof OfficerPage)
      {
        window.onRefresh();
      }
      if (messageType == 36)
      {
        BattleHud.getInstance().refreshOrders();
        if (window instanceof ConscribeOfficerPage) {
          GameActivity.instance.windowManager.closeWindow();
        }
      
        BattleHud.getInstance().toast.showToast(R.string.S10977);
      }
      break;
    case 11002:
      // Message 22 refreshes the window. Message 40 reads the 11022 task's errorCode: 0 shows a
      // toast and 1 closes then refreshes. Loading is hidden afterwards in every case.
      switch (messageType)
      {
      case 22:
        activity.hideLoading();
        GameActivity.instance.windowManager.refreshWindow();
        break;
      case 40:
        int active = GameSession.INSTANCE.getTask(11022).errorCode;
        switch (active)
        {
        case 0:
          BattleHud.getInstance().toast.showToast(R.string.S50132);
          break;
        case 1:
          GameActivity.instance.windowManager.closeWindow();
          GameActivity.instance.windowManager.refreshWindow();
          break;
        }
        break;
      }
      activity.hideLoading();
      break;
    }
  }
}
