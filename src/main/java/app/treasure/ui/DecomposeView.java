/*
 * Two-pane window for decomposing one treasure: the left pane shows its icon, name and count, the
 * right pane shows its decompose reward text, and the bottom button runs the decompose flow. After
 * a confirm dialog the button sends protocol 12009 for a single unit. One callback handles both
 * replies: on 12009 success it sends 8005 and 12005 to reload the medal list, and on 12005 it
 * refreshes the top window and shows a reward alert. onRefresh re-reads the treasure from the
 * 12005 request's list and closes the window when none are left.
 */
package app.treasure.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import java.util.ArrayList;

import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerInfo;
import app.menu.RewardAlert;
import app.officer.medal.MedalTextColors;
import app.game.client.image.request.medal.DecomposeRequest;
import app.game.client.image.request.medal.MedalFilterRequest;
import app.image.request.item.TreasureItem;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;

public class DecomposeView extends TwoPaneWindow
{
  /**
   * Set only by createLeftPane, so onRefresh does nothing before the left pane is built.
   */
  public TextView countView;
  /**
   * Replaced in onRefresh by the entry with the same id from the 12005 list, so count follows the
   * latest reply.
   */
  public TreasureItem treasure;
  
  public DecomposeView(AbstractWindow parent, TreasureItem treasureValue)
  {
    super(GameActivity.instance, parent);
    treasure = treasureValue;
    setTitleRes(R.string.decompose);
  }
  
  @Override
  public void onShow()
  {
  }
  
  @Override
  public void onHide()
  {
  }
  
  @Override
  public void onRefresh()
  {
    if(countView != null)
    {
      MedalFilterRequest request = (MedalFilterRequest)GameSession.INSTANCE.getRequest(12005);
      if(request.medals != null)
      {
        for(int i = 0; i < request.medals.size(); ++i)
        {
          TreasureItem item = request.medals.get(i);
          // Matching is by id; if no entry matches, the old item and its old count are kept.
          if(item.id == treasure.id)
          {
            treasure = item;
            break;
          }
        }
      }
      // A count of zero means the last unit is gone, so the window closes itself instead of
      // showing an empty stack.
      if(treasure != null && treasure.count > 0)
      {
        // The refreshed label is built from the S10723 string plus the count, not the x prefix
        // that createLeftPane writes.
        countView.setText(new StringBuilder().append(activity.getString(R.string.S10723)).append(treasure.count).toString());
      }
      else
      {
        activity.windowManager.closeTop();
      }
    }
  }
  
  @Override
  public void onSuspend()
  {
  }
  
  @Override
  public void onResume()
  {
  }
  
  @Override
  public View createLeftPane()
  {
    View view = View.inflate(activity, R.layout.stockpile_use_left_layout, null);
    
    final ImageView icon = (ImageView)view.findViewById(R.id.treasure_icon);
    // A non-null return is shown at once; otherwise the default image stays until the callback
    // sets the loaded bitmap, which is why icon is final.
    Bitmap bitmap = ImageLoader.loadBitmapAsync(treasure.iconId, 12, new ImageLoader.BitmapCallback()
    {
      @Override
      public void onBitmapLoaded(Bitmap bitmap, String url)
      {
        icon.setImageBitmap(bitmap);
      }
    });
    if(bitmap != null)
      icon.setImageBitmap(bitmap);
    else
      icon.setImageResource(R.drawable.net_img_default);
    
    TextView treasureName = (TextView)view.findViewById(R.id.treasure_name);
    treasureName.setText(treasure.name);
    MedalTextColors.setColorLevel(treasureName, treasure.colorLevel);
    // Kept so onRefresh can rewrite the count after a decompose.
    countView = (TextView)view.findViewById(R.id.treasure_count);
    countView.setText(new StringBuilder("x").append(Integer.toString(treasure.count)).toString());
    return view;
  }
  
  @Override
  public View createRightPane()
  {
    View view = View.inflate(activity, R.layout.decompose_right_layout, null);
    ((TextView)view.findViewById(R.id.medal_decompose_reward)).setText(treasure.decomposeReward);
    return view;
  }
  
  @Override
  public View createBottomView()
  {
    View view = View.inflate(activity, R.layout.decompose_bottom_layout, null);
    ((Button)view.findViewById(R.id.decompose_button)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        GameUiUtils.playButtonSound((byte) 0);
        // The 12009 request is built and sent only after the player confirms.
        GameUiUtils.showConfirmDialog(R.string.decompose_confirm, new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            GameActivity.instance.showLoading();
            GameSession session = GameSession.INSTANCE;
            DecomposeRequest request = (DecomposeRequest)session.getRequest(12009);
            long id = treasure.id;
            // Exactly one unit is decomposed; the id goes both into medalId and into a one-element
            // medalIds array.
            request.count = 1;
            request.medalId = id;
            request.medalIds = new long[1];
            request.medalIds[0] = id;
            // Passing this anonymous callback, and passing this again for the reload, makes both
            // the 12009 and the 12005 reply land in the switch below.
            session.send(false, new RequestCallback()
            {
              @Override
              public void onTaskComplete(RequestTask task)
              {
                switch(task.protocolId)
                {
                case 12009:
                  // 分解成功后重新拉取勋章列表
                  if(task.errorCode == 1)
                  {
                    GameSession session = GameSession.INSTANCE;
                    MedalFilterRequest medalFilterRequest = (MedalFilterRequest)session.getRequest(12005);
                    // The reload is filtered by the decomposed treasure's category.
                    medalFilterRequest.category = treasure.category ;
                    session.send(false, this, 8005, 12005);
                  }
                  else
                  {
                    // On failure loading is hidden here; on success it is hidden when the 12005
                    // reply arrives.
                    GameActivity.instance.hideLoading();
                    BattleHud.getInstance().toast.show(task.errorMessage);
                  }
                  break;
                case 12005:
                  // Rewards are read from the 12009 request object held by the session, not from
                  // the 12005 task being handled.
                  DecomposeRequest request = (DecomposeRequest)GameSession.INSTANCE.getRequest(12009);
                  activity.windowManager.refreshTop();
                  GameActivity.instance.hideLoading();
                  ArrayList<RewardItem> data = new ArrayList<RewardItem>();
                  // rewardCount bounds the loop, so rewards must hold at least that many entries.
                  for(int i = 0; i < request.rewardCount; ++i){
                    ServerInfo info = request.rewards.get(i);
                    RewardItem rewardData = new RewardItem();
                    rewardData.id = info.id;
                    rewardData.iconName = info.icon;
                    // Every reward is shown as type 4 with no detail view.
                    rewardData.type = 4;
                    rewardData.count = info.count;
                    rewardData.showDetail = false;
                    data.add(rewardData);
                  }
                  RewardAlert dialog = new RewardAlert(activity, data, (byte) 0);
                  GameAlertManager.show(GameActivity.instance, dialog);
                  break;
                }
              }
            }, request.protocolId);
          }
        });
      }
    });
    return view;
  }
}
