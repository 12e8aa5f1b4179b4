/*
 * Shows a returning-player event as a tab page: an invite-code panel, and a return section whose
 * form depends on returnData.returnType (code entry, a list of reward groups, or inert buttons).
 * All of its data comes from the session object stored under 22023, which is read once in the
 * constructor and shared by every method and both adapters. Button clicks send requests 22026
 * (fetch invite code), 22025 (submit return code) and 22024 (claim a reward group) through
 * GameSession with this page as callback, and onTaskComplete updates the views for each reply.
 * createContentView must run before any reply arrives, because the handlers use the views it
 * binds. Badge state is counted on pageCallback: createTabView acquires and the later clearing
 * paths release.
 */
package activities.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.util.TextHelper;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.game.client.image.request.activity.ActivityData;
import app.image.request.activity.ActivityInfo2;
import app.game.client.core.request.activity.GiftItemData;
import app.game.client.image.request.activity.InviteCodeEvent;
import app.game.client.image.request.activity.ReturnCodeEvent;
import app.game.client.image.request.activity.ReturnRewardEvent;
import app.game.client.core.request.activity.RewardData;
import app.menu.RewardAlert;
import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.treasure.ui.RewardItem;
import app.treasure.ui.TreasureUsePanel;
import app.ui.window.AbstractWindow;
import app.ui.util.GameUiUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Receives request replies for itself because each request it sends passes this page as the
 * callback.
 */
public class OldPlayerReturnPage extends AbstractWindow implements RequestCallback {
   /**
    * Its type (0 to 3) chooses how the tab badge is computed in createTabView and cleared in
    * setTabSelected or onTaskComplete.
    */
   public ActivityInfo2 returnInfo;
   /**
    * Shared model read by the page, the adapters and the reply handler; reward states in it are
    * changed locally after a claim succeeds.
    */
   public ActivityData returnData;
   /**
    * Badge counter owner: every acquire made in createTabView should be matched by exactly one
    * release when that badge is cleared.
    */
   public ActionListWindow pageCallback;
   public TextView alreadyInvitedText;
   public EditText inviteCodeEdit;
   /**
    * Bound only when returnType is 0; it stays null in the other layouts.
    */
   public EditText returnCodeEdit;
   public TextView myCodeDescText;
   public Button copyButton;
   public Button openInviteRewardButton;
   public Button openReturnRewardButton;
   public Button confirmButton;
   public ImageView inviteRedTip;
   public ImageView returnRedTip;
   public ListView itemList;
   /**
    * Created only when returnType is 1, which is also the only layout whose rows send reward-claim
    * requests.
    */
   public GiftGroupAdapter groupAdapter;

   public OldPlayerReturnPage(ActivityInfo2 info, ActionListWindow callback) {
      super(GameActivity.instance, null);
      this.returnInfo = info;
      this.setTitle(info.title);
      GameSession session = GameSession.INSTANCE;
      // Taken from the session cache at construction, so the 22023 data must already be loaded
      // before the page is built.
      this.returnData = (ActivityData)session.getData(22023);
      this.pageCallback = callback;
   }

   @Override
   public void setTabSelected(boolean selected) {
      super.setTabSelected(selected);
      if (selected && this.isIconVisible()) {
         int type = this.returnInfo.type;
         if (type == 2) {
            this.setIconVisible(false);
            this.pageCallback.release();
            GameUiUtils.saveRedDotValue(this.activity, this.returnInfo.activityId, this.returnInfo.value);
         } else if (type == 1) {
            this.setIconVisible(false);
            this.pageCallback.release();
            GameUiUtils.saveRedDotDay(this.activity, this.returnInfo.activityId);
         } else if (type == 0) {
            this.setIconVisible(false);
            this.pageCallback.release();
            // Any value other than -1 makes the type 0 check in createTabView fail, so 1 marks the
            // message as seen.
            ServerConfig.messageCounts.put(this.returnInfo.activityId, 1);
         }
      }

   }

   @Override
   public void onHide() {
   }

   @Override
   public void onTaskComplete(RequestTask task) {
      this.activity.hideLoading();
      RewardData reward = null;
      ArrayList<RewardItem> rewardItems;
      boolean hasPending;
      int itemIndex;
      int giftType;
      switch(task.protocolId) {
      case 22024:
         ReturnRewardEvent rewardEvent = (ReturnRewardEvent)task;
         rewardItems = new ArrayList<>();

         int rewardIndex;
         RewardData candidate;
         // Finds the reward group whose id equals the claimed id; if none matches, the reply only
         // hides the loading indicator.
         for(rewardIndex = 0; rewardIndex < this.returnData.rewardCount; ++rewardIndex) {
            candidate = this.returnData.rewards.get(rewardIndex);
            if (candidate.id == rewardEvent.rewardId) {
               reward = candidate;
               break;
            }
         }

         if (reward != null) {
            // Each gift of the claimed group becomes a RewardItem carrying its code, its value as
            // count and its type as icon id, all shown together in one alert.
            for(itemIndex = 0; itemIndex < reward.count; ++itemIndex) {
               giftType = reward.gifts.get(itemIndex).type;
               GiftItemData gift = reward.gifts.get(itemIndex);
               RewardItem item = new RewardItem();
               item.code = gift.code;
               item.count = gift.value;
               item.category = 4;
               item.iconId = giftType;
               item.selected = false;
               rewardItems.add(item);
            }

            RewardAlert alert = new RewardAlert(this.activity, rewardItems, (byte)0);
            GameAlertManager.show(GameActivity.instance, alert);
            // Marks the group as claimed locally, so the pending scans below and the row binding
            // treat it as taken without reloading data.
            reward.state = 1;
            boolean rewardPending = false;

            // Pending means any reward group or any info entry still has state 0; the info list is
            // scanned only when no reward is pending. Example: all rewards at state 1 and info 2
            // at state 0 gives hasPending true, so the badge stays.
            for(rewardIndex = 0; rewardIndex < this.returnData.rewardCount; ++rewardIndex) {
               candidate = this.returnData.rewards.get(rewardIndex);
               if (candidate.state == 0) {
                  rewardPending = true;
                  break;
               }
            }

            hasPending = rewardPending;
            if (!rewardPending) {
               itemIndex = 0;

               while(true) {
                  hasPending = rewardPending;
                  if (itemIndex >= this.returnData.infoCount) {
                     break;
                  }

                  if (this.returnData.infos.get(itemIndex).state == 0) {
                     hasPending = true;
                     break;
                  }

                  ++itemIndex;
               }
            }

            ActivityData data = this.returnData;
            // Re-sorts rewards after the state change, so row positions can move; the adapters
            // read rewards by position on each bind, so they follow the new order.
            Collections.sort(data.rewards, data.new RewardComparator());
            // For type 3 the badge count is released only when nothing is pending and the badge is
            // still shown. This balances the acquire made in createTabView.
            if (this.returnInfo.type == 3 && this.isIconVisible() && !hasPending) {
               this.setIconVisible(false);
               this.pageCallback.release();
            }

            // Redraws the rows so the claimed group shows its claimed icon.
            this.groupAdapter.notifyDataSetChanged();
         }
         break;
      case 22025:
         BattleHud.getInstance().toast.showText(R.string.nv01s756);
         // After a successful code submission the confirm button is relabelled and disabled so the
         // same code cannot be sent again from this view.
         this.confirmButton.setText(R.string.nv01s759);
         this.confirmButton.setEnabled(false);
         break;
      case 22026:
         InviteCodeEvent inviteEvent = (InviteCodeEvent)task;
         // Once the fetched code fills the edit text, the copy button's click path switches from
         // requesting to copying, because it tests the text field.
         this.inviteCodeEdit.setText(inviteEvent.code);
         this.copyButton.setText(R.string.copy);
      }

   }

   @Override
   public void onShow() {
   }

   @Override
   public void onRefresh() {
   }

   @Override
   public void onSuspend() {
   }

   @Override
   public void onResume() {
   }

   @Override
   public View createTabView(boolean selected) {
      View tabView = super.createTabView(selected);
      boolean pending = false;
      this.setRightIcon(this.returnInfo.icon);
      if (this.returnInfo.type == 3) {
         boolean infoPending = false;

         int index;
         for(index = 0; index < this.returnData.infoCount; ++index) {
            if (this.returnData.infos.get(index).state == 0) {
               this.setIconVisible(true);
               infoPending = true;
               break;
            }
         }

         pending = infoPending;
         // Reward states only count when a return section exists, matching the red tip logic in
         // createContentView.
         if (this.returnData.returnType != -1) {
            index = 0;

            while(true) {
               pending = infoPending;
               if (index >= this.returnData.rewardCount) {
                  break;
               }

               if (this.returnData.rewards.get(index).state == 0) {
                  this.setIconVisible(true);
                  pending = true;
                  break;
               }

               ++index;
            }
         }

         if (pending) {
            this.pageCallback.acquire();
         }
      }

      int type = this.returnInfo.type;
      if (type == 1) {
         if (!GameUiUtils.isRedDotDayToday(this.activity, this.returnInfo.activityId)) {
            this.setIconVisible(true);
            this.pageCallback.acquire();
         }
      } else if (type == 2) {
         if (!GameUiUtils.isRedDotValueToday(this.activity, this.returnInfo.activityId, this.returnInfo.value)) {
            this.setIconVisible(true);
            this.pageCallback.acquire();
         }
      } else if (type == 0 && ServerConfig.messageCounts.get(this.returnInfo.activityId, -1) == -1) {
         this.setIconVisible(true);
         this.pageCallback.acquire();
      }

      return tabView;
   }

   @Override
   public View createContentView() {
      ViewGroup contentView = (ViewGroup)View.inflate(this.activity, R.layout.old_players_return_layout, (ViewGroup)null);
      TextView returnDescText = (TextView)contentView.findViewById(R.id.return_desc);
      returnDescText.setText(Html.fromHtml(this.returnData.returnDesc));
      this.inviteCodeEdit = (EditText)contentView.findViewById(R.id.show_code_edit_text);
      this.myCodeDescText = (TextView)contentView.findViewById(R.id.my_code_desc);
      this.copyButton = (Button)contentView.findViewById(R.id.copy);
      this.openInviteRewardButton = (Button)contentView.findViewById(R.id.open_get_invited_reward);
      this.alreadyInvitedText = (TextView)contentView.findViewById(R.id.already_invited_num);
      this.inviteRedTip = (ImageView)contentView.findViewById(R.id.red_tip);
      this.returnRedTip = (ImageView)contentView.findViewById(R.id.red_tip2);
      // Server-sent description, followed on a new line by a fixed resource string.
      this.myCodeDescText.setText(this.returnData.myCodeDesc + "\n" + this.activity.getResources().getString(R.string.nv01s748));
      // The format string receives invitedCount and invitedLimit in that order, for example 3 and
      // 10.
      this.alreadyInvitedText.setText(String.format(this.activity.getResources().getString(R.string.nv01s746), this.returnData.invitedCount, this.returnData.invitedLimit));
      this.inviteCodeEdit.setText(this.returnData.inviteCode);
      // Unfocusable so the code is displayed and copied but not edited by the user.
      this.inviteCodeEdit.setFocusable(false);

      int index;
      for(index = 0; index < this.returnData.infoCount; ++index) {
         if (this.returnData.infos.get(index).state == 0) {
            // The red tip shows when at least one info entry is unclaimed (state 0).
            this.inviteRedTip.setVisibility(View.VISIBLE);
            break;
         }
      }

      if (this.returnData.returnType != -1) {
         for(index = 0; index < this.returnData.rewardCount; ++index) {
            if (this.returnData.rewards.get(index).state == 0) {
               this.returnRedTip.setVisibility(View.VISIBLE);
               break;
            }
         }
      }

      // An empty code means none exists yet, so the button is labelled for requesting one instead
      // of copying.
      if (TextUtils.isEmpty(this.returnData.inviteCode)) {
         this.copyButton.setText(R.string.nv01s744);
      } else {
         this.copyButton.setText(R.string.copy);
      }

      // Requests an invite code when none is shown yet, otherwise copies it to the clipboard
      this.copyButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Tests the displayed text rather than returnData.inviteCode, so a code filled in by
            // the 22026 reply is copied on the next click.
            if (TextUtils.isEmpty(OldPlayerReturnPage.this.inviteCodeEdit.getText())) {
               OldPlayerReturnPage.this.activity.showLoading();
               GameSession.INSTANCE.sendRequest(OldPlayerReturnPage.this, 22026);
            } else {
               ((ClipboardManager)OldPlayerReturnPage.this.activity.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("invite code", OldPlayerReturnPage.this.inviteCodeEdit.getText()));
               BattleHud.getInstance().toast.showText(R.string.nv01s755);
            }

         }
      });
      this.openInviteRewardButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            GameUiUtils.playButtonSound((byte)0);
            // Opens a gift window on the host with this page passed along; the return-reward
            // button below opens the same window with 1 instead of 0.
            GiftPage giftPage = new GiftPage(OldPlayerReturnPage.this.activity, OldPlayerReturnPage.this.tabWindow.tabWindow, (byte)0, OldPlayerReturnPage.this);
            OldPlayerReturnPage.this.host.openWindow(giftPage);
         }
      });
      switch(this.returnData.returnType) {
      case 0:
         this.returnCodeEdit = (EditText)contentView.findViewById(R.id.show_return_code_edit_text);
         this.openReturnRewardButton = (Button)contentView.findViewById(R.id.open_get_return_reward);
         this.confirmButton = (Button)contentView.findViewById(R.id.confirm);
         this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // An empty return code shows a toast and sends nothing.
               if (TextUtils.isEmpty(OldPlayerReturnPage.this.returnCodeEdit.getText().toString())) {
                  BattleHud.getInstance().toast.showText(R.string.nv01s754);
               } else {
                  OldPlayerReturnPage.this.activity.showLoading();
                  GameSession session = GameSession.INSTANCE;
                  ((ReturnCodeEvent)session.getData(22025)).code = OldPlayerReturnPage.this.returnCodeEdit.getText().toString();
                  session.sendRequest(OldPlayerReturnPage.this, 22025);
               }

            }
         });
         this.openReturnRewardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               GameUiUtils.playButtonSound((byte)0);
               GiftPage giftPage = new GiftPage(OldPlayerReturnPage.this.activity, OldPlayerReturnPage.this.tabWindow.tabWindow, (byte)1, OldPlayerReturnPage.this);
               OldPlayerReturnPage.this.host.openWindow(giftPage);
            }
         });
         break;
      case 1:
         LinearLayout returnLayout = (LinearLayout)contentView.findViewById(R.id.return_layout);
         returnLayout.setVisibility(View.GONE);
         // The only case that builds groupAdapter; its rows are the sole source of 22024 claims,
         // so the claim reply can rely on it.
         this.itemList = (ListView)contentView.findViewById(R.id.item_list);
         this.groupAdapter = new GiftGroupAdapter();
         this.itemList.setAdapter(this.groupAdapter);
         this.itemList.setVisibility(View.VISIBLE);
         break;
      default:
         // returnCodeEdit is not bound here, and the 22025 reply path is unreachable because these
         // buttons only show a toast.
         this.openReturnRewardButton = (Button)contentView.findViewById(R.id.open_get_return_reward);
         this.confirmButton = (Button)contentView.findViewById(R.id.confirm);
         this.openReturnRewardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               BattleHud.getInstance().toast.showText(R.string.nv01s763);
            }
         });
         this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               BattleHud.getInstance().toast.showText(R.string.nv01s763);
            }
         });
      }

      return contentView;
   }

   @Override
   public View createBottomView() {
      return null;
   }

   /**
    * Grid of the gifts in one reward group; its group is reassigned by GiftGroupAdapter on every
    * bind, since a recycled row keeps the adapter built for an earlier position.
    */
   public class TreasureAdapter extends BaseAdapter {
      public RewardData group;

      public TreasureAdapter(int position) {
         this.group = OldPlayerReturnPage.this.returnData.rewards.get(position);
      }

      @Override
      public int getCount() {
         // Uses the group's count field rather than the size of its gift list, so the two must
         // agree.
         return this.group.count;
      }

      @Override
      public Object getItem(int position) {
         return position;
      }

      @Override
      public long getItemId(int position) {
         return (long)position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         TreasureItemHolder holder;
         if (convertView == null) {
            holder = new TreasureItemHolder();
            convertView = View.inflate(OldPlayerReturnPage.this.activity, R.layout.treasure_item_small, (ViewGroup)null);
            // The holder is the click listener of the whole cell and reads whatever values the
            // last bind stored in it.
            convertView.setOnClickListener(holder);
            holder.icon = (ImageView)convertView.findViewById(R.id.treasure_item_icon);
            holder.countText = (TextView)convertView.findViewById(R.id.treasure_item_count);
            convertView.setTag(holder);
         } else {
            holder = (TreasureItemHolder)convertView.getTag();
         }

         GiftItemData gift = this.group.gifts.get(position);
         String code = gift.code;
         int value = gift.value;
         int type = gift.type;
         String itemName = gift.itemName;
         holder.code = code;
         holder.value = value;
         holder.type = type;
         holder.itemName = itemName;
         // Loads the icon for the gift's type into the recycled image view.
         ImageLoader.displayImageById(type, 12, holder.icon);
         TextHelper.setTextWithInt("x", value, holder.countText);
         return convertView;
      }

      public class TreasureItemHolder implements View.OnClickListener {
         public String code;
         public ImageView icon;
         public TextView countText;
         public int type;
         public int value;
         public String itemName;

         @Override
         public void onClick(View view) {
            GameUiUtils.playButtonSound((byte)0);
            // Opens a use panel for the gift last bound to this cell.
            TreasureUsePanel usePanel = new TreasureUsePanel(OldPlayerReturnPage.this.activity, OldPlayerReturnPage.this.tabWindow.tabWindow, this.code, this.value, this.type, this.itemName);
            OldPlayerReturnPage.this.host.openWindow(usePanel);
         }
      }
   }

   /**
    * One row per reward group, with rewardCount rows, each showing title, progress, gift grid and
    * a claim button.
    */
   public class GiftGroupAdapter extends BaseAdapter {
      @Override
      public int getCount() {
         return OldPlayerReturnPage.this.returnData.rewardCount;
      }

      @Override
      public Object getItem(int position) {
         return position;
      }

      @Override
      public long getItemId(int position) {
         return (long)position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         GiftGroupHolder holder;
         if (convertView == null) {
            holder = new GiftGroupHolder();
            convertView = View.inflate(OldPlayerReturnPage.this.activity, R.layout.diamond_activities_item, (ViewGroup)null);
            holder.progressBar = (ProgressBar)convertView.findViewById(R.id.item_value_progress);
            holder.valueText = (TextView)convertView.findViewById(R.id.item_value_text);
            holder.titleText = (TextView)convertView.findViewById(R.id.item_title);
            holder.giftGrid = (GridView)convertView.findViewById(R.id.item_gift_grid);
            TextHelper.setSelectorColor(0, holder.giftGrid);
            holder.alreadyGetIcon = (ImageView)convertView.findViewById(R.id.item_already_get);
            holder.getButton = (Button)convertView.findViewById(R.id.item_button);
            holder.getButton.setOnClickListener(holder);
            // Built with the position of the first bind only; the assignment to group below
            // rebinds it for each later position.
            holder.giftAdapter = OldPlayerReturnPage.this.new TreasureAdapter(position);
            holder.giftGrid.setAdapter(holder.giftAdapter);
            convertView.setTag(holder);
         } else {
            holder = (GiftGroupHolder)convertView.getTag();
         }

         RewardData groupData = OldPlayerReturnPage.this.returnData.rewards.get(position);
         TreasureAdapter giftAdapter = holder.giftAdapter;
         holder.groupData = groupData;
         giftAdapter.group = groupData;
         holder.titleText.setText(groupData.title);
         holder.giftAdapter.notifyDataSetChanged();
         // Only state 0 enables claiming. State 1 hides the button and shows the claimed icon; any
         // other state shows the button disabled.
         holder.getButton.setEnabled(groupData.state == 0);
         if (groupData.state == 1) {
            holder.getButton.setVisibility(View.INVISIBLE);
            holder.alreadyGetIcon.setVisibility(View.VISIBLE);
         } else {
            holder.getButton.setText(R.string.get_reward);
            holder.getButton.setVisibility(View.VISIBLE);
            holder.alreadyGetIcon.setVisibility(View.INVISIBLE);
         }

         long current = groupData.current;
         long target = groupData.target;
         // Progress is clamped to the target: current 150 with target 100 shows 100/100 and a full
         // bar.
         if (current > target) {
            current = target;
         }

         holder.valueText.setText(current + "/" + groupData.target);
         holder.progressBar.setMax(100);
         // Percent of target in integer math, for example 30 of 120 gives 3000 / 120 = 25.
         holder.progressBar.setProgress((int)(current * 100L / groupData.target));
         return convertView;
      }

      public class GiftGroupHolder implements View.OnClickListener {
         public TextView titleText;
         public GridView giftGrid;
         public ImageView alreadyGetIcon;
         public Button getButton;
         public TreasureAdapter giftAdapter;
         public ProgressBar progressBar;
         public TextView valueText;
         public RewardData groupData;

         @Override
         public void onClick(View view) {
            GameSession session = GameSession.INSTANCE;
            ((ReturnRewardEvent)session.getData(22024)).rewardId = this.groupData.id;
            session.sendRequest(OldPlayerReturnPage.this, 22024);
         }
      }
   }
}
