/*
 * Medal management window for the army's city: a list of medals from MedalListAdapter, plus a
 * bottom bar that raises the medal bar with experience and takes off every worn medal. The
 * constructor reads the cached protocol 11002 and 12012 requests, and onShow re-reads 12012 to
 * refresh the list, the unwear-all button and the confirm text. Each bottom action sends one
 * request. On success it asks for fresh player data through requestPlayerInfo, handles the
 * follow-up in the same callback under 12012, and ends in onShow. In read-only mode both bottom
 * buttons are hidden.
 */
package app.officer.medal;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.net.session.packet.CityDetailPacket;
import app.game.client.image.request.medal.ActionRequest;
import app.game.client.image.request.medal.MedalExpRequest;
import app.game.client.image.request.medal.MedalWearRequest;
import app.battle.hud.BattleHud;
import app.ui.window.AbstractWindow;
import game.list.ListPanel;
import app.ui.util.GameUiUtils;

public class MedalManagePage extends AbstractWindow
{
  /**
   * Taken from the cached city detail at construction and sent as the army id with every request
   * this page makes.
   */
  public long armyId;
  public MedalListAdapter adapter;
  /**
   * Text for the experience confirm dialog; onShow reloads it so the dialog always shows the
   * latest 12012 data.
   */
  public String medalSummary;
  public ListView medalList;
  public Button unwearAllButton;
  public boolean readOnly;
  
  public MedalManagePage(boolean readOnly)
  {
    super(GameActivity.instance, null);
    this.setTitleRes(R.string.medal);
    
    GameSession session = GameSession.INSTANCE;
    
    // Both cached requests are dereferenced at once, so they must already be loaded before this
    // page is built.
    CityDetailPacket cityDetail = (CityDetailPacket) session.getRequest(11002);
    this.armyId = cityDetail.city.id;
    this.readOnly = readOnly;
    this.adapter = new MedalListAdapter(armyId, this, readOnly);
        
    ActionRequest request = (ActionRequest) session.getRequest(12012);
    medalSummary = request.expandMessage;
  }
  
  /**
   * Uses medalList and unwearAllButton, which exist only after createContentView and
   * createBottomView, so it must not run before the views are built. The unwear-all button is
   * enabled only while the latest 12012 data reports at least one worn medal; a wornCount of 0
   * disables it.
   */
  @Override
  public void onShow()
  {
    adapter.refresh();
    this.adapter.notifyDataSetChanged();
    this.medalList.invalidate();
    
    ActionRequest request = (ActionRequest) GameSession.INSTANCE.getRequest(12012);
    
    if (request.wornCount > 0) {
      unwearAllButton.setEnabled(true);
    } else {
      unwearAllButton.setEnabled(false);
    }
    
    medalSummary = request.expandMessage;
  }

  @Override
  public View createContentView()
  {
    ListPanel listPanel = new ListPanel();
    medalList = listPanel.listView;
    medalList.setAdapter(adapter);
    medalList.setDividerHeight(0);
    
    return listPanel.root;
  }

  @Override
  public View createBottomView()
  {
    View bottomView = View.inflate(activity, R.layout.medal_manage_layout, null);
    Button medalExpButton = (Button) bottomView.findViewById(R.id.expand);
    medalExpButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        GameUiUtils.playButtonSound((byte) 0);
        
        ActionRequest request = (ActionRequest)GameSession.INSTANCE.getRequest(12012);
        // At barLevel 20 or above only the toast appears and nothing is sent; at 19 the confirm
        // dialog still opens.
        if (request.barLevel >= 20) {
          
          BattleHud.getInstance().toast.showText(R.string.medalbar_cant_update);
          return;
        }
        
        // Only the listener given here sends the request; the dialog gets null for its other
        // action.
        GameUiUtils.showTwoButtonDialog(medalSummary, new OnClickListener(){

          @Override
          public void onClick(View v)
          {
            GameActivity.instance.showLoading();
            
            GameSession session = GameSession.INSTANCE;
            final MedalExpRequest expRequest = (MedalExpRequest) session.getRequest(12002);
            expRequest.armyId = armyId;
            // The loading indicator stays up until a failed 12002 reply or the 12012 follow-up
            // hides it.
            session.send(false, new RequestCallback(){

              @Override
              public void onTaskComplete(RequestTask task)
              {
                switch(task.protocolId)
                {
                  case 12002:
                    if(task.errorCode == 1){
                      // Passes this callback, not the page, so the follow-up 12012 reply lands in
                      // the case below.
                      requestPlayerInfo(MedalManagePage.this,this);
                    }
                    else
                    {
                      GameActivity.instance.hideLoading();
                      final BattleHud battleHud = BattleHud.getInstance();
                      battleHud.toast.showMessage(task.errorMessage);
                    }
                    break;
                    
                  case 12012:
                    GameActivity.instance.hideLoading();
                    
                    // show success
                    if (task.errorCode == 1) {
                      // onShow re-reads the cached 12012 data, which refreshes the list, the
                      // unwear-all button state and the dialog text before the success toast.
                      MedalManagePage.this.onShow();
                      final BattleHud battleHud = BattleHud.getInstance();
                      battleHud.toast.showText(R.string.medal_exp_success);
                    } else {
                      final BattleHud battleHud = BattleHud.getInstance();
                      battleHud.toast.showMessage(task.errorMessage);
                    }
                    break;
                }
              }}, expRequest.protocolId);
          }}, null);
      }});
    
    unwearAllButton = (Button) bottomView.findViewById(R.id.unwearall);
    unwearAllButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v)
      {
        GameUiUtils.playButtonSound((byte)0);
        unwearAllMedal();
      }});
    
    // Read-only pages keep the listeners but hide both buttons, so neither action can be started
    // from here.
    if(readOnly)
    {
      medalExpButton.setVisibility(View.GONE);
      unwearAllButton.setVisibility(View.GONE);
    }
    else
    {
      medalExpButton.setVisibility(View.VISIBLE);
      unwearAllButton.setVisibility(View.VISIBLE);
    }
    
    return bottomView;
  }
  
  /**
   * Sends protocol 12004 for this army with medalId -1 and wearType 1. UnwearAllCallback handles
   * the reply and the follow-up refresh, and hides the loading indicator shown here.
   */
  private void unwearAllMedal()
  {
    GameActivity.instance.showLoading();
    
    GameSession session = GameSession.INSTANCE;
    MedalWearRequest request = 
      (MedalWearRequest) session.getRequest(12004);
    request.armyId = armyId;
    request.medalId = -1;
    request.wearType = 1;
    
    session.send(false, new UnwearAllCallback(this), request.protocolId);
  }

  @Override
  public void onHide()
  {
    // nothing to do
  }

  @Override
  public void onRefresh()
  {
    // nothing to do
  }

  @Override
  public void onSuspend()
  {
    // nothing to do
  }

  @Override
  public void onResume()
  {
    // nothing to do
  }

  /**
   * Sends command request type 2 with the page's armyId and the cached 12012 queryValue. The
   * callbacks this file passes in expect the follow-up under protocol 12012.
   */
  public static void requestPlayerInfo(MedalManagePage medalPage,
      RequestCallback callback) {
    ActionRequest request = (ActionRequest) GameSession.INSTANCE.getRequest(
        12012);
    
    GameUiUtils.sendCommandRequest((byte) 2,
        medalPage.armyId, request.queryValue, callback);
  }
}
