/*
 * Shows a target alliance's details, read from the session packet 5033, and offers actions based
 * on the player's own alliance state. The constructor maps PlayerInfo.joinState to status: -1
 * gives apply/join, 0 to 3 give ally/war, and 4 hides every button. Any other joinState leaves
 * status at its default 0, and targeting the player's own alliance also forces 4.
 * createContentView fills the text fields from unionData.detail; createBottomView wires the four
 * buttons and sets their visibility from status, and onShow applies the same rules again. The
 * apply, ally and war buttons store a request object and pendingType before calling
 * dispatchRequest, while join goes through EquipHandler.
 */
package app.union.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.layout.view.GradientTextView;
import com.belleria.war2victorylib.R;

import app.battle.handler.EquipHandler;
import app.core.client.game.message.request.ApplyInfo;
import app.core.client.game.message.request.InviteRequest;
import app.net.request.NetworkManager;
import app.army.task.NetworkRequest;
import app.battle.hud.BattleHud;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;
import app.ui.util2.UiUtils;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.game.client.image.request.basic.TorvaNorConfig;
import app.net.legacy.HeroDetailPacket;
import app.game.client.image.request.game.PlayerInfo;
import app.ui.util.GameUiUtils;

/** 联盟信息 */
public class UnionInfoPage extends TwoPaneWindow implements PageInterface {
  public TextView armyNameText;
  public TextView leadNameText;
  public TextView initiatorText;
  public TextView rankText;
  public TextView prestigeText;
  public GradientTextView pointsText;
  public TextView memberText;

  public TableRow capitalRow;
  public View capitalLine;
  public TextView capitalLevelText;

  public ImageView unionIcon;

  // 当前目标联盟id
  public int targetId;
  // 联盟信息
  public HeroDetailPacket unionData;
  /**
   * Session packet 6; only its otherScoreState is read, to hide the other-alliance score row.
   */
  public TorvaNorConfig unionConfig;

  // 1:发送申请请求 0:发送邀请请求
  public byte pendingType;
  // 申请联盟请求
  public ApplyInfo applyRequest;
  // 邀请请求
  public InviteRequest inviteRequest;

  // -1:显示申请/加入按钮 0:显示结盟/宣战按钮 4:隐藏所有按钮
  public int status;

  // 按钮
  public Button applyButton;
  public Button joinButton;
  public Button allyButton;
  public Button enemyButton;


  /**
   * targetId is stored for the apply request, the join handler and the own-alliance check; the
   * displayed details always come from packet 5033.
   */
  public UnionInfoPage(final AbstractWindow parent, final int tid) {
    super(GameActivity.instance, parent);

    // 记录信息
    targetId = tid;
    // 联盟信息
    final GameSession session = GameSession.INSTANCE;
    unionData = (HeroDetailPacket) session.getPacket(5033);
    unionConfig = (TorvaNorConfig) session.getPacket(6);
    // 玩家联盟信息
    final PlayerInfo userInfo = (PlayerInfo) session.getPacket(1017);
    switch (userInfo.joinState) {
      case -1:
        status = -1;
        break;
      case 0:
      case 1:
      case 2:
      case 3:
        status = 0;
        break;
      case 4:
        status = 4;
        break;
    }
    // 目标是玩家自己的联盟时隐藏按钮
    if (status == 0 && targetId == userInfo.unionId) {
      status = 4;
    }

    // 设置标题
    setTitleRes(R.string.S10018);
  }

  @Override
  public View createLeftPane() {
    final View leftView = View.inflate(activity, R.layout.army_group_info_content_left, null);
    return leftView;
  }

  @Override
  public View createRightPane() {
    final View rightView = View.inflate(activity, R.layout.army_group_info_content_right, null);
    return rightView;
  }

  @Override
  public void onRefresh() {

  }

  @Override
  public void onHide() {

  }

  @Override
  public void onShow() {
    // Repeats the visibility rules of createBottomView each time the page is shown. In the -1
    // case, a joinable value other than 0 or 1 leaves the join and apply buttons as they were.
    switch (status) {
      case -1:
        if (unionData.detail.joinable == 1) {
          joinButton.setVisibility(View.VISIBLE);
          applyButton.setVisibility(View.GONE);
        } else if (unionData.detail.joinable == 0) {
          joinButton.setVisibility(View.GONE);
          applyButton.setVisibility(View.VISIBLE);
        }
        allyButton.setVisibility(View.GONE);
        enemyButton.setVisibility(View.GONE);
        break;
      case 0:
        applyButton.setVisibility(View.GONE);
        joinButton.setVisibility(View.GONE);
        allyButton.setVisibility(View.VISIBLE);
        enemyButton.setVisibility(View.VISIBLE);
        break;
      default:
        applyButton.setVisibility(View.GONE);
        joinButton.setVisibility(View.GONE);
        allyButton.setVisibility(View.GONE);
        enemyButton.setVisibility(View.GONE);
        break;
    }
  }

  @Override
  public void onResume() {

  }

  @Override
  public void onSuspend() {

  }

  /**
   * Sends whichever request object pendingType selects. Callers must set the object and
   * pendingType first, as the click handlers do.
   */
  public void dispatchRequest(final NetworkRequest req) {
    if (pendingType == 1) {
      req.send(applyRequest);
    } else {
      req.send(inviteRequest);
    }
  }

  @Override
  public View createContentView() {
    // The views are looked up in the content built by the superclass, so the left and right pane
    // layouts must contain these ids.
    final View contentView = super.createContentView();
    pointsText = (GradientTextView) contentView.findViewById(R.id.alliance_points_text);
    pointsText.setColor(3);
    armyNameText = (TextView) contentView.findViewById(R.id.army_name);
    leadNameText = (TextView) contentView.findViewById(R.id.lead_name);
    initiatorText = (TextView) contentView.findViewById(R.id.initiator_name);
    rankText = (TextView) contentView.findViewById(R.id.rank);
    prestigeText = (TextView) contentView.findViewById(R.id.prestige);
    memberText = (TextView) contentView.findViewById(R.id.member);
    capitalRow = (TableRow) contentView.findViewById(R.id.union_info_capital_row);
    capitalLine = contentView.findViewById(R.id.union_info_capital_line);
    capitalLevelText = (TextView) contentView.findViewById(R.id.capital_level);
    final ImageView firstIcon = (ImageView) contentView.findViewById(R.id.union_icon);
    unionIcon = firstIcon;

    // 填入数据
    pointsText.setText(Long.toString(unionData.detail.points));
    armyNameText.setText(unionData.detail.name);
    leadNameText.setText(unionData.detail.leaderName);
    initiatorText.setText(unionData.detail.initiatorName);
    rankText.setText(UiUtils.formatNumber(unionData.detail.rank));
    prestigeText.setText(UiUtils.formatNumber(unionData.detail.reputation));
    final String teamFold = activity.getString(R.string.S09641);
    // The member line is formatted from the S09641 pattern with the current and maximum member
    // counts.
    memberText.setText(String.format(teamFold, unionData.detail.memberCount,
        unionData.detail.maxMembers));
    // The capital row and its divider show only when hasCapital is 1, and only then is the level
    // text set.
    if (unionData.detail.hasCapital == 1) {
      capitalRow.setVisibility(View.VISIBLE);
      capitalLine.setVisibility(View.VISIBLE);
      capitalLevelText.setText(Integer.toString(unionData.detail.level));

    } else {
      capitalRow.setVisibility(View.GONE);
      capitalLine.setVisibility(View.GONE);
    }
    ImageLoader.displayImageById(unionData.detail.iconId, 5, unionIcon);

    final ImageView statusLine = (ImageView) contentView.findViewById(R.id.other_union_score_line);
    final TableRow statusTable = (TableRow) contentView.findViewById(R.id.other_union_score_table);
    // An otherScoreState of 0 hides the other-alliance score row and its line; any other value
    // leaves them as the layout defines.
    if (unionConfig.otherScoreState == 0) {
      statusLine.setVisibility(View.GONE);
      statusTable.setVisibility(View.GONE);
    }
    return contentView;
  }

  @Override
  public View createBottomView() {
    final ViewGroup bView =
        (ViewGroup) View.inflate(activity, R.layout.union_info_bottom, null);
    applyButton = (Button) bView.findViewById(R.id.union_apply);
    joinButton = (Button) bView.findViewById(R.id.union_join);
    allyButton = (Button) bView.findViewById(R.id.add_ally);
    enemyButton = (Button) bView.findViewById(R.id.add_enemy);
    // 申请与入驻绑定
    applyButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        GameUiUtils.playButtonSound((byte) 0);
        applyRequest = new ApplyInfo();
        applyRequest.value = targetId;
        pendingType = 1;
        dispatchRequest(NetworkManager.getInstance().createRequest(74));
      }
    });
    joinButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        // 如果人数已满
        GameUiUtils.playButtonSound((byte) 0);
        // The join is refused with a toast when the alliance is full, e.g. 30 members of 30.
        // Otherwise EquipHandler handles the join for the target id.
        if (unionData.detail.memberCount >= unionData.detail.maxMembers) {
          BattleHud.getInstance().toast.showById(R.string.nv01s197);
        } else {
          final EquipHandler equipHandler = new EquipHandler(targetId);
          equipHandler.equip();
        }
      }
    });
    // 显示按钮的方式不一样，那么点击后的内容也不一样
    if (unionData.detail.joinable == 1) {
      joinButton.setVisibility(View.VISIBLE);
      applyButton.setVisibility(View.GONE);
    } else {
      joinButton.setVisibility(View.GONE);
      applyButton.setVisibility(View.VISIBLE);
    }
    allyButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        GameUiUtils.playButtonSound((byte) 0);
        // The ally and war buttons both send an InviteRequest for the alliance name through
        // request 92, differing only in flag.
        inviteRequest = new InviteRequest();
        inviteRequest.text = unionData.detail.name;
        // 1结盟，2宣战
        inviteRequest.flag = 1;
        pendingType = 0;
        dispatchRequest(NetworkManager.getInstance().createRequest(92));
      }
    });
    enemyButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        GameUiUtils.playButtonSound((byte) 0);
        inviteRequest = new InviteRequest();
        inviteRequest.text = unionData.detail.name;
        inviteRequest.flag = 2;
        pendingType = 0;
        dispatchRequest(NetworkManager.getInstance().createRequest(92));
      }
    });
    // Sets the final button visibility for the current status; unlike onShow, the -1 case shows
    // apply for any joinable value other than 1.
    switch (status) {
      case -1:
        if (unionData.detail.joinable == 1) {
          joinButton.setVisibility(View.VISIBLE);
          applyButton.setVisibility(View.GONE);
        } else {
          joinButton.setVisibility(View.GONE);
          applyButton.setVisibility(View.VISIBLE);
        }
        allyButton.setVisibility(View.GONE);
        enemyButton.setVisibility(View.GONE);
        break;
      case 0:
        applyButton.setVisibility(View.GONE);
        joinButton.setVisibility(View.GONE);
        allyButton.setVisibility(View.VISIBLE);
        enemyButton.setVisibility(View.VISIBLE);
        break;
      default:
        applyButton.setVisibility(View.GONE);
        joinButton.setVisibility(View.GONE);
        allyButton.setVisibility(View.GONE);
        enemyButton.setVisibility(View.GONE);
        break;
    }
    return bView;
  }

}
