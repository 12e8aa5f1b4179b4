/*
 * Shows a verification image with a text field, a change button that asks for a new image, a
 * submit button that sends the typed text, and a grid of rewards. Both buttons send request 1034
 * through GameSession.INSTANCE and differ only in the path they set on the message: empty to
 * change the image, the typed text to submit. The current bitmap is kept on the ImagePacket from
 * getMessage(26015). createContent reads it and both callbacks overwrite it, so the page shows the
 * latest image whenever its content is built. Each response, and each submit with text, turns the
 * change button off again for five seconds through a Handler delay.
 */
package app.checkcode;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import ui.ServerTimeView;
import app.battle.hud.BattleHud;
import app.treasure.ui.RewardItem;
import app.treasure.ui.TreasureUsePanel;
import app.ui.window.AbstractWindow;
import app.ui.window.ScrollWindow;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.net.game.ImageMessage;
import app.net.packet.ImagePacket;
import app.game.client.image.request.basic.TorvaNorConfig;
import app.util.TextHelper;
import app.ui.util.GameUiUtils;

public class CheckCodePage extends ScrollWindow {
   public ImageView codeImage;
   public Button changeButton;
   public EditText codeInput;
   public GridView rewardGrid;
   public RewardAdapter rewardAdapter;
   /**
    * Reward data is read once when the page is constructed; RewardAdapter takes its count and its
    * items from it.
    */
   public TorvaNorConfig rewardData = (TorvaNorConfig)GameSession.INSTANCE.getMessage(6);

   /**
    * The base window is built with a null parent and with its exit control hidden, so the page
    * closes itself through host.close() after an accepted submit.
    */
   public CheckCodePage(GameActivity activity, AbstractWindow parent) {
      super(activity, (AbstractWindow)null);
      super.exitVisible = false;
      super.setTitleRes(R.string.nv01s844);
   }

   @Override
   public View createContent() {
      // Inflates the layout, shows the stored bitmap as the first image, then wires the change
      // button and the reward grid.
      View view = View.inflate(GameActivity.instance, R.layout.online_check_layout, (ViewGroup)null);
      this.codeImage = (ImageView)view.findViewById(R.id.check_code_image);
      this.codeInput = (EditText)view.findViewById(R.id.check_code_input);
      this.changeButton = (Button)view.findViewById(R.id.check_code_change);
      ImagePacket packet = (ImagePacket)GameSession.INSTANCE.getMessage(26015);
      this.codeImage.setImageBitmap(packet.bitmap);
      // The change button stays disabled for five seconds.
      this.changeButton.setEnabled(false);
      (new Handler()).postDelayed(new Runnable() {
         @Override
         public void run() {
            CheckCodePage.this.changeButton.setEnabled(true);
         }
      }, 5000L);
      this.changeButton.setOnClickListener(new android.view.View.OnClickListener() {
         @Override
         public void onClick(View clicked) {
            // The loading indicator stays up until the request callback hides it.
            CheckCodePage.this.activity.showLoading();
            GameUiUtils.playButtonSound((byte)0);
            GameSession session = GameSession.INSTANCE;
            ImageMessage message = (ImageMessage)session.getMessage(1034);
            // An empty path asks for a new image rather than checking a code.
            message.path = "";
            session.sendRequest(false, new RequestCallback() {
               @Override
               public void onTaskComplete(RequestTask task) {
                  CheckCodePage.this.activity.hideLoading();
                  ImageMessage result = (ImageMessage)task;
                  // Only status 1 replaces the image. On any other status the old image stays, but
                  // the five-second lockout below still runs.
                  if(result.status == 1) {
                     CheckCodePage.this.codeImage.setImageBitmap(result.bitmap);
                     ((ImagePacket)GameSession.INSTANCE.getMessage(26015)).bitmap = result.bitmap;
                  }

                  // Setting the lockout here means every response, success or not, restarts the
                  // five-second wait from when the reply arrived.
                  CheckCodePage.this.changeButton.setEnabled(false);
                  (new Handler()).postDelayed(new Runnable() {
                     @Override
                     public void run() {
                        CheckCodePage.this.changeButton.setEnabled(true);
                     }
                  }, 5000L);
               }
            }, 1034);
         }
      });
      this.rewardGrid = (GridView)view.findViewById(R.id.checkreward_gridview);
      this.rewardAdapter = new RewardAdapter();
      this.rewardGrid.setAdapter(this.rewardAdapter);
      return view;
   }

   @Override
   public View createBottomView() {
      // The bottom bar reuses a one-button layout, restyled yellow and relabeled as the submit
      // button.
      View view = View.inflate(GameActivity.instance, R.layout.bourse_bottom_layout, (ViewGroup)null);
      Button submitButton = (Button)view.findViewById(R.id.bourse_bottom_button);
      submitButton.setBackgroundResource(R.drawable.button_selector_alert_yellow);
      submitButton.setText(R.string.nv01s842);
      submitButton.setOnClickListener(new android.view.View.OnClickListener() {
         @Override
         public void onClick(View clicked) {
            GameUiUtils.playButtonSound((byte)0);
            // An empty field shows a toast and sends nothing, and the change button is left as it
            // was.
            if(CheckCodePage.this.codeInput.getText().toString().length() == 0) {
               BattleHud.getInstance().toast.show(R.string.nv01s845);
            } else {
               // Submitting locks the change button for five seconds, so a new image cannot be
               // requested right after a submit.
               CheckCodePage.this.changeButton.setEnabled(false);
               (new Handler()).postDelayed(new Runnable() {
                  @Override
                  public void run() {
                     CheckCodePage.this.changeButton.setEnabled(true);
                  }
               }, 5000L);
               CheckCodePage.this.activity.showLoading();
               GameSession session = GameSession.INSTANCE;
               ImageMessage message = (ImageMessage)session.getMessage(1034);
               // The typed text goes into the path field of the same message type that the change
               // button uses.
               message.path = CheckCodePage.this.codeInput.getText().toString();
               session.sendRequest(false, new RequestCallback() {
                  @Override
                  public void onTaskComplete(RequestTask task) {
                     CheckCodePage.this.activity.hideLoading();
                     ImageMessage result = (ImageMessage)task;
                     // Here status 0 means accepted, unlike the change callback, where 1 is the
                     // success value.
                     if(result.status == 0) {
                        CheckCodePage.this.host.close();
                        BattleHud.getInstance().toast.show(R.string.nv01s843);
                        // ServerTimeView.instance may be null, hence the check; when present, its
                        // countdown is pushed far below zero.
                        if(ServerTimeView.instance != null) {
                           ServerTimeView.instance.countdownMillis = -999999L;
                        }

                        // 8 equals View.GONE, so the stored visibility fields match the two
                        // layouts hidden on the next lines.
                        BattleHud.getInstance().onlineVisibility = 8;
                        BattleHud.getInstance().onlineLayout.setVisibility(View.GONE);
                        BattleHud.getInstance().onlineLayout2.setVisibility(View.GONE);
                        BattleHud.getInstance().onlineVisibility2 = 8;
                     } else {
                        // Wrong code: show the new image and clear the input.
                        CheckCodePage.this.codeImage.setImageBitmap(result.bitmap);
                        ((ImagePacket)GameSession.INSTANCE.getMessage(26015)).bitmap = result.bitmap;
                        CheckCodePage.this.codeInput.setText("");
                     }

                  }
               }, 1034);
            }
         }
      });
      return view;
   }

   @Override
   public void onHide() {
   }

   @Override
   public void onShow() {
   }

   @Override
   public void onRefresh() {
   }

   @Override
   public void onResume() {
   }

   @Override
   public void onSuspend() {
      // Suspending this page sets the window manager's locked flag, and onResume does not clear
      // it.
      this.activity.windowManager.locked = true;
   }

   /**
    * Grid adapter over rewardData, where each position is an index into rewards.
    */
   public class RewardAdapter extends BaseAdapter {
      @Override
      public int getCount() {
         // A count of zero or below shows no cells, e.g. -1 gives 0. A positive count must not
         // exceed rewards.size(), since getView indexes rewards by position.
         int count = CheckCodePage.this.rewardData.rewardCount;
         if(count > 0) {
            return count;
         }
         return 0;
      }

      @Override
      public Object getItem(int position) {
         // Returns the boxed position, not the reward.
         return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         RewardViewHolder holder;
         View itemView;
         // A new cell inflates the layout and keeps its views in a holder on the tag; a recycled
         // cell reuses that holder.
         if(convertView == null) {
            holder = new RewardViewHolder();
            itemView = View.inflate(CheckCodePage.this.activity, R.layout.check_reward_item, (ViewGroup)null);
            holder.background = (FrameLayout)itemView.findViewById(R.id.checkreward_bg_layout);
            holder.nameView = (TextView)itemView.findViewById(R.id.checkreward_item_name);
            holder.iconView = (ImageView)itemView.findViewById(R.id.checkreward_item_icon);
            holder.countView = (TextView)itemView.findViewById(R.id.checkreward_item_count);
            itemView.setTag(holder);
         } else {
            holder = (RewardViewHolder)convertView.getTag();
            itemView = convertView;
         }

         final RewardItem item = CheckCodePage.this.rewardData.rewards.get(position);
         holder.nameView.setText(item.name);
         ImageLoader.displayImageById(item.iconId, 12, holder.iconView);
         // A count of 1 or less shows no count label; a count of 5 is shown as the text built from
         // "x" followed by 5.
         if(item.count > 1) {
            TextHelper.appendCountToView(TextHelper.newBuilder("x"), item.count, holder.countView);
         } else {
            // The label is cleared because a recycled cell may still show the previous reward's
            // count.
            holder.countView.setText("");
         }

         // The listener is set again on every bind, so a recycled cell opens the reward it now
         // shows.
         holder.background.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
               GameUiUtils.playButtonSound((byte)0);
               AbstractWindow page = CheckCodePage.this;
               // The panel gets the reward's name, count, icon and description, with this page as
               // its parent.
               TreasureUsePanel panel = new TreasureUsePanel(CheckCodePage.this.activity, page, item.name, item.count, item.iconId, item.description);
               CheckCodePage.this.host.open(panel);
            }
         });
         return itemView;
      }

      @Override
      public long getItemId(int position) {
         return position;
      }

      /**
       * Caches one cell's views so a recycled cell skips the findViewById lookups.
       */
      public class RewardViewHolder {
         public TextView nameView;
         public ImageView iconView;
         public TextView countView;
         public FrameLayout background;
      }
   }
}
