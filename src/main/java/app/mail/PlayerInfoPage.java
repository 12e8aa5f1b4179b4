/*
 * Profile screen for another player or oneself, built from cached session packets: the viewed
 * player's detail (24002), own player info (1017) and a config packet (6). createContentView binds
 * the views, and onShow fills them from the detail packet and decides which action buttons show
 * from viewMode, own state and whether the player is oneself or in a union. The bottom actions
 * open blacklist and contact dialogs, open a mail composer or a union page, or send challenge
 * request 1012, whose reply returns to onTaskComplete. The blacklist callbacks keep blacklisted,
 * the button text and toasts in step.
 */
package app.mail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.handler.MoveCommandHandler;
import app.battle.hud.BattleHud;
import app.battle.model.Target;
import app.blacklist.BlacklistListener;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.game.client.image.request.basic.TorvaNorConfig;
import app.game.client.image.request.game.PlayerInfo;
import app.net.game.StateMessage;
import app.net.request.InviteByNameRequest;
import app.resources.ResourceIds;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;
import app.union.ui.UnionPermissionPage;
import app.util.TextHelper;
import net.ixvevel.response.DetailPacket;

public class PlayerInfoPage
  extends TwoPaneWindow
  implements RequestCallback, BlacklistListener
{
  public Button blacklistButton;
  public Button challengeButton;
  public TextView challengeScoreText;
  public TextView cityText;
  public InviteByNameRequest friendRequest;
  /**
   * viewMode 1 takes the union member path and hides challenge in onShow; any other value takes
   * the invite path.
   */
  public byte viewMode = 0;
  public Button writeMailButton;
  public Button unionMemberButton;
  public Button unionInviteButton;
  public ImageView unionIcon;
  public View unionLayout;
  public long targetId;
  public ImageView avatarImage;
  public ImageButton unionLookButton;
  public TextView nameText;
  public TextView armyText;
  public TextView jobText;
  public ImageView rankIcon;
  public TextView rankText;
  public ImageView positionIcon;
  public TextView positionText;
  public TextView reputationText;
  public TextView influenceText;
  public TextView populationText;
  public TextView pointsText;
  /**
   * Detail packet of the viewed player; its itemTitle is compared against selfInfo.name to detect
   * viewing oneself.
   */
  public DetailPacket playerInfo;
  public TorvaNorConfig mailInfo;
  public PlayerInfo selfInfo;
  /**
   * Drives both the blacklist button text and which request BlacklistDialog sends; set from the
   * packet's flag and afterwards changed only by the two blacklist callbacks.
   */
  public boolean blacklisted;
  /**
   * Created lazily on the first union look click and reused afterwards, with this page as its
   * item.
   */
  public Target unionInfo;
  
  public PlayerInfoPage(AbstractWindow parent, byte viewMode, long targetId)
  {
    super(GameActivity.instance, parent);
    setTitleRes(R.string.nv01s145);
    this.viewMode = viewMode;
    this.targetId = targetId;
    GameSession session = GameSession.INSTANCE;
    // All three packets are read once here; onShow fetches packet 1017 again for its state check.
    this.playerInfo = ((DetailPacket)session.getData(24002));
    // flag 2 marks the player as blacklisted; any other value means not.
    this.blacklisted = (this.playerInfo.flag == 2);
    this.selfInfo = ((PlayerInfo)session.getData(1017));
    this.mailInfo = ((TorvaNorConfig)session.getData(6));
  }
  
  @Override
  public View createBottomView()
  {
    ViewGroup bottomView = (ViewGroup)View.inflate(this.activity, R.layout.mail_write_bottom, null);
    this.blacklistButton = ((Button)bottomView.findViewById(R.id.blacklist_button));
    this.challengeButton = ((Button)bottomView.findViewById(R.id.dialog_map_plain_bottom_button8));
    this.writeMailButton = ((Button)bottomView.findViewById(R.id.mail_write_bottom_button));
    this.unionMemberButton = ((Button)bottomView.findViewById(R.id.union_member_bottom_button));
    this.unionInviteButton = ((Button)bottomView.findViewById(R.id.union_invite_button));
    // Viewing oneself is detected by name equality; in that case the blacklist button gets no
    // listener and is not made visible here.
    boolean isSelf = this.selfInfo.name.equals(this.playerInfo.itemTitle);
    if (!isSelf)
    {
      this.blacklistButton.setVisibility(View.VISIBLE);
      this.blacklistButton.setOnClickListener(new BlacklistClickListener(this));
    }
    // Writing mail is offered unless the config's kind or locked is 1; the click first fetches
    // mails, then hides loading and pushes a new MailWindow with the composer addressed to this
    // player's name.
    if ((this.mailInfo.kind != 1) && (this.mailInfo.locked != 1))
    {
      this.writeMailButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          GameUiUtils.playButtonSound((byte)0);
          new MailFetcher().fetchMails(new MailFetcher.MailCallback()
          {
            @Override
            public void onDone()
            {
              GameActivity.instance.hideLoading();
              MailWindow mailWindow = new MailWindow(null, "");
              mailWindow.openComposer(PlayerInfoPage.this.playerInfo.itemTitle);
              PlayerInfoPage.this.activity.windowManager.push(mailWindow);
            }
          });
        }
      });
    }
    else
    {
      this.writeMailButton.setVisibility(View.GONE);
    }
    // Both union buttons get listeners here but are hidden first in onShow, which decides their
    // visibility.
    this.unionMemberButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        GameUiUtils.playButtonSound((byte)0);
        PlayerInfoPage.this.activity.windowManager.push(new UnionPermissionPage(PlayerInfoPage.this));
      }
    });
    this.unionInviteButton.setOnClickListener(new ContactRequestClickListener(this));
    // onShow sets the challenge button again from viewMode and the same self check.
    this.challengeButton.setVisibility(!isSelf ? View.VISIBLE : View.GONE);
    this.challengeButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        GameUiUtils.playButtonSound((byte)0);
        // The session's cached 1012 message is filled with the target id and kind 0 and sent with
        // this page as callback, so the reply lands in onTaskComplete.
        GameSession session = GameSession.INSTANCE;
        StateMessage message = (StateMessage)session.getData(1012);
        message.key = PlayerInfoPage.this.targetId;
        message.kind = 0;
        GameActivity.instance.showLoading();
        session.sendIds(PlayerInfoPage.this, 1012);
      }
    });
    bottomView.setVisibility(View.VISIBLE);
    return bottomView;
  }
  
  @Override
  public View createContentView()
  {
    ViewGroup contentView = (ViewGroup)super.createContentView();
    this.pointsText = ((TextView)contentView.findViewById(R.id.personal_points_text));
    this.avatarImage = ((ImageView)contentView.findViewById(R.id.mail_dialog_look_the_receiver_image));
    this.nameText = ((TextView)contentView.findViewById(R.id.mail_dialog_look_the_receive_name));
    this.armyText = ((TextView)contentView.findViewById(R.id.mail_dialog_look_the_army));
    this.unionLookButton = ((ImageButton)contentView.findViewById(R.id.lookover_union_button));
    this.unionLookButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        GameUiUtils.playButtonSound((byte)1);
        // Each click sets count to the player's subId before starting the move handler, so the
        // reused Target carries the current value.
        if (PlayerInfoPage.this.unionInfo == null)
        {
          PlayerInfoPage.this.unionInfo = new Target();
          PlayerInfoPage.this.unionInfo.item = PlayerInfoPage.this;
        }
        PlayerInfoPage.this.unionInfo.count = PlayerInfoPage.this.playerInfo.subId;
        new MoveCommandHandler(PlayerInfoPage.this.unionInfo).start();
      }
    });
    this.jobText = ((TextView)contentView.findViewById(R.id.mail_dialog_look_the_job));
    this.unionIcon = ((ImageView)contentView.findViewById(R.id.union_icon));
    this.unionLayout = contentView.findViewById(R.id.union_icon_layout);
    this.rankText = ((TextView)contentView.findViewById(R.id.mail_dialog_look_the_junxian));
    this.rankIcon = ((ImageView)contentView.findViewById(R.id.junxian_icon));
    this.positionIcon = ((ImageView)contentView.findViewById(R.id.zhiwei_icon));
    this.positionText = ((TextView)contentView.findViewById(R.id.mail_dialog_look_the_zhiwei));
    this.reputationText = ((TextView)contentView.findViewById(R.id.mail_dialog_look_the_shengwang));
    this.influenceText = ((TextView)contentView.findViewById(R.id.mail_dialog_look_the_influence));
    this.cityText = ((TextView)contentView.findViewById(R.id.mail_dialog_look_the_city));
    this.populationText = ((TextView)contentView.findViewById(R.id.mail_dialog_look_the_people));
    this.challengeScoreText = ((TextView)contentView.findViewById(R.id.challenge_score));
    ImageView lineImage = (ImageView)contentView.findViewById(R.id.other_player_line);
    TableRow scoreRow = (TableRow)contentView.findViewById(R.id.other_player_socre_table);
    // rankFlag 0 hides the score row and its separator line; other values leave them as the layout
    // sets them.
    if (this.mailInfo.rankFlag == 0)
    {
      lineImage.setVisibility(View.GONE);
      scoreRow.setVisibility(View.GONE);
    }
    return contentView;
  }
  
  @Override
  public void onBatchRemoved()
  {
    // Both callbacks set the button text with the same mapping as onShow, true to nv01s693 and
    // false to nv01s694, so the label agrees with blacklisted without a new show.
    this.blacklisted = false;
    this.blacklistButton.setText(R.string.nv01s694);
    BattleHud.getInstance().toast.showMessageRes(R.string.nv01s692);
  }
  
  @Override
  public View createLeftPane()
  {
    return View.inflate(this.activity, R.layout.layout_player_info_left, null);
  }
  
  @Override
  public View createRightPane()
  {
    return View.inflate(this.activity, R.layout.layout_player_info_right, null);
  }
  
  @Override
  public void onHide() {}
  
  @Override
  public void onRefresh() {}
  
  @Override
  public void onResume() {}
  
  @Override
  public void onShow()
  {
    ImageLoader.setIcon(this.playerInfo.mainId, 15, this.avatarImage);
    this.nameText.setText(this.playerInfo.itemTitle);
    this.pointsText.setText(Long.toString(this.playerInfo.bonusValue));
    // hasSub 1 means the player is in a union. Otherwise the union row is hidden and the job text
    // takes sectionIds[0]; in a union it takes sectionIds[subKind + 1], for example subKind 0
    // gives index 1, since index 0 serves the no-union case.
    if (this.playerInfo.hasSub != 1)
    {
      this.armyText.setText(R.string.S09955);
      this.unionLookButton.setVisibility(View.GONE);
      this.jobText.setText(ResourceIds.sectionIds[0]);
      this.unionIcon.setImageResource(0);
      this.unionLayout.setVisibility(View.GONE);
    }
    else
    {
      this.unionLayout.setVisibility(View.VISIBLE);
      this.armyText.setText(this.playerInfo.subName);
      this.unionLookButton.setVisibility(View.VISIBLE);
      this.jobText.setText(ResourceIds.sectionIds[(this.playerInfo.subKind + 1)]);
      ImageLoader.setIcon(this.playerInfo.subAmount, 5, this.unionIcon);
    }
    // tier and position index the resource tables directly, so they must be valid indices.
    this.rankText.setText(ResourceIds.descriptionIds[this.playerInfo.tier]);
    ImageLoader.setIcon(this.playerInfo.tier, 23, this.rankIcon);
    ImageLoader.setIcon(this.playerInfo.position, 27, this.positionIcon);
    this.positionText.setText(ResourceIds.labelIds[this.playerInfo.position]);
    this.reputationText.setText(UiUtils.formatNumber(this.playerInfo.reputation));
    this.influenceText.setText(UiUtils.formatNumber(this.playerInfo.influence));
    TextHelper.appendIntStringToView(new StringBuilder(), this.playerInfo.level, "", this.cityText);
    this.populationText.setText(UiUtils.formatNumber(this.playerInfo.population));
    this.challengeScoreText.setText(this.playerInfo.caption);
    this.blacklistButton.setText(this.blacklisted ? R.string.nv01s693 : R.string.nv01s694);
    PlayerInfo self = (PlayerInfo)GameSession.INSTANCE.getData(1017);
    // Both union buttons are hidden first, so each branch only turns on the one it allows.
    this.unionInviteButton.setVisibility(View.GONE);
    this.unionMemberButton.setVisibility(View.GONE);
    if (this.viewMode == 1)
    {
      int state = self.state;
      // The member button shows when own state is 0 or 1 and the viewed player's targetId differs
      // from ServerConfig.retryDeadline; for example state 1 with differing ids shows it, state 2
      // does not.
      if (((state == 0) || (state == 1)) && (ServerConfig.retryDeadline != this.playerInfo.targetId)) {
        this.unionMemberButton.setVisibility(View.VISIBLE);
      }
      this.challengeButton.setVisibility(View.GONE);
    }
    else
    {
      this.unionMemberButton.setVisibility(View.GONE);
      int state = self.state;
      // The invite button shows when own state is non-negative, not 4, and the viewed player has
      // no union; for example state 2 with hasSub 0 shows it, while state -1 or 4 does not.
      if ((state != 4) && (state >= 0) && (this.playerInfo.hasSub != 1)) {
        this.unionInviteButton.setVisibility(View.VISIBLE);
      }
      this.challengeButton.setVisibility(!this.selfInfo.name.equals(this.playerInfo.itemTitle) ? View.VISIBLE : View.GONE);
    }
  }
  
  @Override
  public void onSingleRemoved()
  {
    this.blacklisted = true;
    this.blacklistButton.setText(R.string.nv01s693);
    BattleHud.getInstance().toast.showMessageRes(R.string.nv01s696);
  }
  
  @Override
  public void onSuspend() {}
  
  @Override
  public void onTaskComplete(RequestTask task)
  {
    // Only challenge replies are handled; loading is hidden before the error check, so a failed
    // reply also clears it, and failures return without a message.
    if (task.protocolId != 1012) {
      return;
    }
    GameActivity.instance.hideLoading();
    if (task.errorCode != 1) {
      return;
    }
    StateMessage message = (StateMessage)task;
    // kind 1 asks for confirmation: the dialog shows the reply's value text and its confirm button
    // resends 1012 with loading shown; any other kind ends with a toast.
    if (message.kind == 1)
    {
      GameUiUtils.showTwoButtonDialog(message.value, new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          GameActivity.instance.showLoading();
          GameSession.INSTANCE.sendIds(PlayerInfoPage.this, 1012);
        }
      }, null);
      return;
    }
    BattleHud.getInstance().toast.showMessageRes(R.string.S11022);
  }
}
