/*
 * Shows one mail's details in a window and sends the requests that its buttons trigger. The
 * constructor takes the 9002 detail task and a 9003 task from GameSession. createContentView and
 * createBottomView then read that detail to fill in the sender, time, body, attachment grid and
 * buttons. Each button fills in a task and sends it with this window as the callback.
 * onTaskComplete routes every reply by protocolId: 24002 opens a player page, 9008 shows the
 * claimed rewards, and 9003 refetches the mail list before leaving. Reply and forward leave this
 * view and prefill the compose tab of the owning MailWindow.
 */
package app.mail;

import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.menu.RewardAlert;
import app.treasure.ui.RewardItem;
import app.treasure.ui.TreasureUsePanel;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;
import app.game.client.image.request.mail.Packet9002;
import app.image.request.mail.MailItem;
import app.game.client.image.request.mail.Packet9001;
import app.game.client.image.request.mail.Packet9003;
import app.game.client.image.request.mail.Packet9008;
import net.ixvevel.response.DetailPacket;

import java.util.ArrayList;
import java.util.Objects;

public class MailContent extends AbstractWindow implements RequestCallback {
    /**
     * Both the views and the outgoing requests read mailId, mailType, playerId, rewardState and
     * items from this detail task when they are built, so it must already hold the selected mail.
     * MailListAdapter2 builds this window only after a successful 9002 reply.
     */
    public final Packet9002 mailDetail;
    /**
     * Starts as the 24002 task that the action button creates and fills, and is replaced by the
     * reply in onTaskComplete.
     */
    public DetailPacket actionResponse;
    /**
     * receiveReward fills this task before sending it, and the 9003 branch of onTaskComplete
     * stores the reply here.
     */
    public Packet9003 receiveResponse;
    /**
     * Kept as a field because the 9008 success branch changes this button's colour, text and click
     * handler after the bottom view already exists.
     */
    public Button rewardButton;
    public TreasureAdapter adapter;
    public GridView itemGrid;
    /**
     * The owning window; reply and forward use it to switch to its compose tab.
     */
    public final MailWindow window;

    public MailContent(MailWindow window) {
        super(GameActivity.instance, window);
        this.window = window;
        setTitleRes(R.string.S10868);
        GameSession session = GameSession.INSTANCE;
        Packet9001 mailList = (Packet9001) session.createTask(9001);
        mailDetail = (Packet9002) session.createTask(9002);
        receiveResponse = (Packet9003) session.createTask(9003);
    }

    /**
     * Fills the 9003 task from the constructor with this mail's type and a one-element id array,
     * so count 1 matches the array length. It then shows the loading indicator and sends with this
     * window as the callback. The 9003 branch of onTaskComplete hides the indicator again.
     */
    public void receiveReward() {
        GameUiUtils.playButtonSound((byte) 0);
        Packet9003 receiveRequest = receiveResponse;
        Packet9002 detail = mailDetail;
        byte mailType = detail.mailType;
        long[] mailIds = {detail.mailId};
        receiveRequest.mailType = mailType;
        receiveRequest.count = 1;
        receiveRequest.mailIds = mailIds;
        GameActivity.instance.showLoading();
        GameSession.INSTANCE.sendRequestWithFlag(false, this, 9003);
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        // Replies are told apart by protocolId: 9003 is the receive request, 9008 the attachment
        // claim and 24002 the action button. Any other id falls through every branch and is
        // ignored.
        int protocolId = task.protocolId;
        if (protocolId != 9003) {
            if (protocolId != 9008) {
                if (protocolId == 24002) {
                    actionResponse = (DetailPacket) task;
                    GameActivity.instance.hideLoading();
                    // Only errorCode 1 opens a PlayerInfoPage for the mail's playerId; any other
                    // code shows the server's message as a toast.
                    if (actionResponse.errorCode == 1) {
                        PlayerInfoPage page = new PlayerInfoPage(this, (byte) 0, mailDetail.playerId);
                        activity.windowManager.push(page);
                    } else {
                        BattleHud.getInstance().toast.show(task.errorMessage);
                    }
                }
            } else {
                activity.hideLoading();
                if (task.errorCode == 1) {
                    // Builds one RewardItem per attachment. The loop is bounded by
                    // detail.itemCount rather than items.size(), so itemCount must not exceed the
                    // list length or get() throws. Every entry gets type 4 and its iconId as a
                    // decimal string, for example iconId 305 becomes "305".
                    ArrayList<RewardItem> list = new ArrayList<RewardItem>();
                    int index = 0;
                    while (true) {
                        Packet9002 detail = mailDetail;
                        if (index >= detail.itemCount) {
                            break;
                        }
                        MailItem item = detail.items.get(index);
                        RewardItem reward = new RewardItem();
                        reward.name = item.name;
                        reward.count = item.count;
                        reward.type = 4;
                        reward.icon = String.valueOf(item.iconId);
                        reward.selected = false;
                        list.add(reward);
                        index++;
                    }
                    RewardAlert rewardAlert = new RewardAlert(activity, list, (byte) 0);
                    GameAlertManager.show(GameActivity.instance, rewardAlert);
                    // After a successful claim the button turns into the red receive button and
                    // calls receiveReward, the same handler createBottomView sets when rewardState
                    // is -1 or 1.
                    rewardButton.setBackgroundResource(R.drawable.button_selector_alert_red);
                    rewardButton.setText(R.string.S10619);
                    rewardButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MailContent.this.receiveReward();
                        }
                    });
                    // The mail lists are re-requested with an empty callback, so this view stays
                    // open on the reward alert.
                    new MailFetcher().fetchMails(new MailFetcher.MailCallback() {
                        @Override
                        public void onDone() {
                        }
                    });
                    // The return skips the toast below, so the toast is reached only when the
                    // claim fails.
                    return;
                }
                BattleHud.getInstance().toast.show(task.errorMessage);
            }
        } else {
            // On errorCode 1 the lists are refetched first and goBack runs only in the fetch
            // callback. If that fetch fails, the callback never runs and the view stays open.
            receiveResponse = (Packet9003) task;
            GameActivity.instance.hideLoading();
            if (receiveResponse.errorCode == 1) {
                new MailFetcher().fetchMails(new MailFetcher.MailCallback() {
                    @Override
                    public void onDone() {
                        MailContent.this.host.goBack();
                    }
                });
            } else {
                BattleHud.getInstance().toast.show(task.errorMessage);
            }
        }
    }

    @Override
    public View createContentView() {
        ViewGroup group = (ViewGroup) View.inflate(activity, R.layout.mail_content, null);
        TextView senderView = (TextView) group.findViewById(R.id.mail_content_sender);
        TextView timeView = (TextView) group.findViewById(R.id.mail_content_time);
        TextView themeView = (TextView) group.findViewById(R.id.mail_content_theme);
        TextView contentText = (TextView) group.findViewById(R.id.panel_content_text);
        senderView.setText(mailDetail.senderName);
        // Only the full detail view uses formatDateTime; the list rows in MailListAdapter2 use
        // formatDate.
        timeView.setText(UiUtils.formatDateTime(mailDetail.sentTime));
        themeView.setText(mailDetail.theme);
        Packet9002 detail = mailDetail;
        // mail type 1 carries HTML content
        if (detail.mailType != 1) {
            contentText.setText(detail.content);
        } else {
            contentText.setText(Html.fromHtml(detail.content));
        }
        itemGrid = (GridView) group.findViewById(R.id.mail_item_grid);
        // With rewardState -1 the attachment area is removed and adapter stays
        // null. Code that touches adapter must allow for that.
        if (mailDetail.rewardState == -1) {
            ImageView bottomLine = (ImageView) group.findViewById(R.id.mail_bottom_line);
            group.findViewById(R.id.mail_item_scrollview).setVisibility(View.GONE);
            itemGrid.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
        } else {
            // A ColorDrawable with color 0 is fully transparent, which removes the grid's
            // highlight on pressed items.
            itemGrid.setSelector(new ColorDrawable(0));
            adapter = new TreasureAdapter();
            itemGrid.setAdapter(adapter);
        }
        return group;
    }

    @Override
    public View createBottomView() {
        // The four buttons share one layout, and their visibility depends only on mailType.
        ViewGroup group = (ViewGroup) View.inflate(activity, R.layout.mail_content_dialog_bottom, null);
        Button actionButton = (Button) group.findViewById(R.id.mail_content_dialog_bottom_button1);
        rewardButton = (Button) group.findViewById(R.id.mail_content_dialog_bottom_button2);
        Button replyButton = (Button) group.findViewById(R.id.mail_content_dialog_bottom_button3);
        Button forwardButton = (Button) group.findViewById(R.id.mail_content_dialog_bottom_btn_forward);
        // Action and reply appear only for mailType 0. Forward appears for
        // every type except 1.
        actionButton.setVisibility(mailDetail.mailType == 0 ? View.VISIBLE : View.GONE);
        replyButton.setVisibility(mailDetail.mailType == 0 ? View.VISIBLE : View.GONE);

        forwardButton.setVisibility(mailDetail.mailType == 1 ? View.GONE : View.VISIBLE);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameUiUtils.playButtonSound((byte) 0);
                // Each click creates a fresh 24002 task aimed at the sender's playerId. The 24002
                // branch of onTaskComplete replaces this field with the reply.
                MailContent.this.actionResponse = (DetailPacket) GameSession.INSTANCE.createTask(24002);
                MailContent.this.actionResponse.targetId = MailContent.this.mailDetail.playerId;
                GameActivity.instance.showLoading();
                GameSession.INSTANCE.sendIds(MailContent.this, 24002);
            }
        });
        // When rewardState is -1 or 1, the button keeps the look from the layout and calls
        // receiveReward. Any other value shows the yellow get_reward button, which first claims
        // the attachments with 9008.
        byte rewardState = mailDetail.rewardState;
        if (rewardState == -1 || rewardState == 1) {
            rewardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MailContent.this.receiveReward();
                }
            });
        } else {
            rewardButton.setBackgroundResource(R.drawable.button_selector_alert_yellow);
            rewardButton.setText(R.string.get_reward);
            rewardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the other buttons, this one plays no click sound. It fills a new 9008
                    // task with the mail id and sends it; the 9008 branch hides the loading
                    // indicator.
                    MailContent.this.activity.showLoading();
                    GameSession session = GameSession.INSTANCE;
                    Packet9008 rewardRequest = (Packet9008) session.createTask(9008);
                    rewardRequest.mailId = MailContent.this.mailDetail.mailId;
                    session.sendIds(MailContent.this, 9008);
                }
            });
        }
        // goBack removes this view first, then tab 3 (compose) is selected and prefilled. The
        // sender name goes into titleEdit, and the reply prefix plus the theme goes into
        // receiverEdit. clearOnShow is set false, as MailWindow.openComposer also does after it
        // prefills.
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameUiUtils.playButtonSound((byte) 0);
                MailContent.this.host.goBack();
                MailWindow mailWindow = MailContent.this.window;
                Packet9002 detail = MailContent.this.mailDetail;
                String sender = detail.senderName;
                String theme = detail.theme;
                mailWindow.selectTab(3);
                MailWritePage writePage = mailWindow.composeTab;
                writePage.titleEdit.setText(sender);
                String prefix = GameActivity.instance.getString(R.string.mail_action_reply_prefix);
                writePage.receiverEdit.setText(
                        new StringBuilder().append(prefix).append(theme).toString());
                writePage.clearOnShow = false;
            }
        });
        // Forward fills receiverEdit with the forward prefix plus the theme and contentEdit with
        // the body, and leaves clearOnShow untouched.
        forwardButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                GameUiUtils.playButtonSound((byte) 0);
                MailContent.this.host.goBack();
                MailWindow mailWindow = MailContent.this.window;
                Packet9002 detail = MailContent.this.mailDetail;
                String theme = detail.theme;
                String body = detail.content;
                mailWindow.selectTab(3);
                MailWritePage writePage = mailWindow.composeTab;
                // Fails at once with a NullPointerException when the window was built with only
                // the inbox tab, which is the restricted branch of MailWindow's constructor.
                Objects.requireNonNull(writePage);
                String prefix = GameActivity.instance.getString(R.string.mail_action_forward_prefix);
                writePage.receiverEdit.setText(
                        new StringBuilder().append(prefix).append(theme).toString());
                writePage.contentEdit.setText(body);
            }
        });
        return group;
    }

    /**
     * These lifecycle hooks do nothing, because the content is built once from mailDetail in the
     * create methods.
     */
    @Override
    public void onResume() {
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
    public void onHide() {
    }

    /**
     * Feeds the attachment grid from mailDetail.items. getItem returns the position itself, not
     * the MailItem.
     */
    public class TreasureAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The grid size comes from items.size(), while the 9008 reward loop counts up to
            // itemCount.
            return MailContent.this.mailDetail.items.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TreasureHolder holder;
            View itemView;
            // A new cell gets a holder that is both its tag and its click listener. A recycled
            // cell reuses its holder, and the fields below are overwritten on every bind.
            if (convertView == null) {
                holder = new TreasureHolder();
                itemView = View.inflate(MailContent.this.activity, R.layout.treasure_item_activity, null);
                itemView.setOnClickListener(holder);
                holder.itemNameView = (TextView) itemView.findViewById(R.id.treasure_item_name);
                holder.itemIcon = (ImageView) itemView.findViewById(R.id.treasure_item_icon);
                holder.itemCountView = (TextView) itemView.findViewById(R.id.treasure_item_count);
                itemView.setTag(holder);
            } else {
                holder = (TreasureHolder) convertView.getTag();
                itemView = convertView;
            }
            MailItem item = MailContent.this.mailDetail.items.get(position);
            String name = item.name;
            int count = item.count;
            String key = item.key;
            // The iconId is stored in itemValue in the same expression that loads the image.
            // TreasureUsePanel receives it from the holder on click.
            ImageLoader.displayImageById(
                    (holder.itemValue = item.iconId), 12, holder.itemIcon);
            holder.itemName = name;
            holder.itemNameView.setText(name);
            holder.itemCount = count;
            // Shows the count with an "x" prefix, for example "x3" for count 3.
            TextHelper.setTextWithInt("x", count, holder.itemCountView);
            holder.itemKey = key;
            return itemView;
        }

        /**
         * A click opens a TreasureUsePanel with the name, count, icon id and key from the last
         * bind. Because getView rewrites these fields, a recycled cell opens the item it currently
         * shows.
         */
        public class TreasureHolder implements View.OnClickListener {
            public String itemName;
            public int itemCount;
            public String itemKey;
            public ImageView itemIcon;
            public int itemValue;
            public TextView itemCountView;
            public TextView itemNameView;

            @Override
            public void onClick(View view) {
                GameUiUtils.playButtonSound((byte) 0);
                AbstractWindow content;
                TreasureUsePanel panel = new TreasureUsePanel((content = MailContent.this).activity, content,
                        itemName, itemCount, itemValue, itemKey);
                MailContent.this.host.open(panel);
            }
        }
    }
}
