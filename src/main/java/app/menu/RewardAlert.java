/*
 * Reward window that lists RewardItems in a grid. It works in two modes, chosen by the type passed
 * in, which is also stored as titleView.textIndex. In type 3 each reward gets a checkbox, choices
 * are tracked in selectionMap (reward id to 0 or 1), and setupConfirm must attach the confirm
 * handler. That handler sends request 8001, and onTaskComplete chains 8001 into a request for
 * 1005, 2026 and 8005. When 8005 completes, a new type-0 RewardAlert is shown with the rewards
 * held by the 8001 packet. In other types the confirm button just closes the window. onHide sends
 * a guide or army-list follow-up and recycles the title animation bitmaps.
 */
package app.menu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.layout.view.ItemRewardAnimNewTitle;
import com.belleria.war2victorylib.R;

import app.alert.AlertContent;
import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.guide.BattleGuideStep2;
import app.guide.GuideStepFactory;
import app.guide.GuideView;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.net.army.ArmyListPacket;
import app.treasure.ui.RewardItem;
import app.ui.util.GameUiUtils;
import app.util.TextHelper;
import app.ui.util2.BitmapUtils;
import app.ui.util2.ScreenMetrics;
import app.ui.util2.SoundManager;

import java.util.ArrayList;

public class RewardAlert extends AlertContent implements RequestCallback {
    public ArrayList<RewardItem> rewardItems;
    public ImageView closeButton;
    public ItemRewardAnimNewTitle titleView;
    public Button confirmButton;
    public int maxPicks;
    public FrameLayout contentFrame;
    public LinearLayout contentLinear;
    public TextView countText;
    public RewardAdapter adapter;
    public Context context;
    /**
     * Number of checked rewards in multi-pick mode. The single-pick path does not update it.
     */
    public int pickedCount;
    /**
     * Reward id of the most recent pick, not a grid position, or -1 when nothing is picked. It is
     * used as a selectionMap key.
     */
    public int pickedIndex = -1;
    public FrameLayout contentLayout;
    /**
     * Created only for type 3, with every reward id starting at 0. setupConfirm's handler and the
     * checkbox handlers read it, so both need type 3.
     */
    public SparseIntArray selectionMap;

    public RewardAlert(Context context, ArrayList<RewardItem> rewards, byte type) {
        this.pickedCount = 0;
        this.context = context;
        this.rewardItems = rewards;

        this.customView = View.inflate(context, R.layout.reward_anim_window, null);
        FrameLayout titleFrame = (FrameLayout) this.customView.findViewById(R.id.game_alert_title);
        this.titleView = (ItemRewardAnimNewTitle) this.customView.findViewById(R.id.item_reward_anim_title);
        this.contentLayout = (FrameLayout) this.customView.findViewById(R.id.game_alert_layout);
        this.contentFrame = (FrameLayout) this.customView.findViewById(R.id.model_alert_content);
        this.confirmButton = (Button) this.customView.findViewById(R.id.exit_button);
        this.closeButton = (ImageView) this.customView.findViewById(R.id.exit_button_right_top);
        this.countText = (TextView) this.customView.findViewById(R.id.item_choose);
        // The content area is sized to two thirds of the screen in each direction, e.g. 1920x1080
        // gives 1280x720.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenMetrics.screenWidth * 2 / 3, ScreenMetrics.screenHeight * 2 / 3);
        contentLayout.setLayoutParams(layoutParams);
        this.titleView.textIndex = type;

        this.closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GameUiUtils.playSoundById(R.raw.button_sound_close);

                GameAlertManager.hide();
            }
        });
        // In pick mode, confirm stays disabled and has no handler until setupConfirm adds one; the
        // checkbox handlers enable it once enough rewards are picked.
        if (type == 3) {
            this.confirmButton.setEnabled(false);
            this.selectionMap = new SparseIntArray();

            for (int i = 0; i < rewards.size(); i++) {
                RewardItem reward = rewards.get(i);
                // Duplicate reward ids collapse into one map entry, so such rewards share one
                // checked state.
                this.selectionMap.put(reward.id, 0);
            }
        } else {
            this.confirmButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    GameUiUtils.playButtonSound((byte) 0);
                    GameAlertManager.hide();
                }
            });
        }

        this.contentLinear = (LinearLayout) this.customView.findViewById(R.id.model_alert_content_linear);
        GridView gridView = (GridView) this.customView.findViewById(R.id.gridview);
        this.contentFrame.setVisibility(View.VISIBLE);
        this.contentLinear.setVisibility(View.GONE);
        // A ColorDrawable of 0 is fully transparent, so the grid draws no highlight for the
        // touched cell.
        gridView.setSelector(new ColorDrawable(0));
        this.adapter = new RewardAdapter();
        gridView.setAdapter(this.adapter);
        FrameLayout.LayoutParams centeredParams = new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        centeredParams.gravity = Gravity.CENTER;
        this.layoutMode = 4;
    }

    @Override
    public void onHide() {
        // Follow-up requests are sent only while no guide overlay is showing.
        BattleHud battleHud = BattleHud.getInstance();
        if (!GuideView.guideShowing) {
            if (battleHud.newbieTask != null) {
                GuideStepFactory guideFactory = GuideStepFactory.getInstance();
                if (!GuideView.guideShowing) {
                    // Shows guide step 4 and clears the factory's step only when the current step
                    // is BattleGuideStep2, the activity is not loading and no alert is showing.
                    // Otherwise it requests 10006 with the guide factory as callback.
                    if (guideFactory.step instanceof BattleGuideStep2
                            && !GameActivity.instance.isLoading && !GameAlertManager.isShowing) {
                        GuideView.getInstance().showStep(GuideStepFactory.getInstance()
                                .createStep(4), true);
                        guideFactory.step = null;
                    } else {
                        GameSession.INSTANCE.sendIdsWithFlag(false, guideFactory, 10006);
                    }
                }
            } else {
                GuideStepFactory guideFactory = GuideStepFactory.getInstance();
                GameSession session = GameSession.INSTANCE;
                ((ArmyListPacket) session.createTask(10001)).type = 0;
                session.sendIdsWithFlag(false, guideFactory, 10001);
            }
        }
        // Frees the title animation's bitmaps once the window closes, then asks for a GC and drops
        // the view's animation and drawing cache.
        if (this.titleView != null) {
            BitmapUtils.recycleBitmap(this.titleView.bulletBitmap);
            BitmapUtils.recycleBitmap(this.titleView.submarineBitmap);
            BitmapUtils.recycleBitmap(this.titleView.photoelectricBitmap);
            BitmapUtils.recycleBitmap(this.titleView.tankBitmap);
            BitmapUtils.recycleBitmap(this.titleView.textBitmap);
            System.gc();
            this.titleView.clearAnimation();
            this.titleView.destroyDrawingCache();
        }


    }

    @Override
    public void onTaskComplete(RequestTask task) {
        // Completion of 8001 (the pick submission) triggers a request for 1005, 2026 and 8005 with
        // this alert as callback. Completion of 8005 ends the chain. Other protocol ids are
        // ignored.
        if (task.protocolId != 8001) {
            if (task.protocolId == 8005) {

                this.activity.hideLoading();
                this.activity.windowManager.refresh();
                GameAlertManager.hide();
                // The 8001 packet still holds the reward list it carried, and the follow-up window
                // shows that list in type 0 mode, without checkboxes.
                app.game.client.image.request.buff.RewardItem choicePacket = (app.game.client.image.request.buff.RewardItem)
                        GameSession.INSTANCE.createTask(8001);
                RewardAlert nextAlert = new RewardAlert(this.context, choicePacket.rewards, (byte) 0);
                GameAlertManager.show(GameActivity.instance, nextAlert);
            }
        } else {
            GameSession.INSTANCE.sendIdsWithFlag(false, this, 1005,
                    2026, 8005);
        }
    }

    @Override
    public void onShow() {
        SoundManager.getInstance().playEffect(R.raw.reward_music);
    }

    /**
     * Turns on the "picked/max" counter at "0/max" and attaches the confirm handler used in pick
     * mode. maxSelection drives the checkbox logic: 1 selects single-pick replacement, above 1
     * allows several picks, and 0 or less makes checkbox taps change nothing.
     */
    public void setupConfirm(final int maxSelection, final int selectedRow, final int selectedCol) {
        this.maxPicks = maxSelection;
        this.countText.setVisibility(View.VISIBLE);
        TextHelper.setTextWithInt("0/", maxSelection, this.countText);
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                app.game.client.image.request.buff.RewardItem choicePacket =
                        (app.game.client.image.request.buff.RewardItem) GameSession.INSTANCE.createTask(8001);
                SparseIntArray selections = RewardAlert.this.selectionMap;

                // drop the rewards that were not picked
                int size = selections.size();
                // Iterates backwards so removeAt does not shift entries that have not been checked
                // yet. This removes entries from selectionMap itself, so after confirming it holds
                // only the picked ids.
                for (int i = size - 1; i >= 0; i--) {
                    if (selections.valueAt(i) == 0) {
                        selections.removeAt(i);
                    }
                }

                int row = selectedRow;
                int col = selectedCol;
                RewardAlert host = RewardAlert.this;
                int max = host.maxPicks;
                choicePacket.row = row;
                choicePacket.col = col;
                choicePacket.maxPicks = max;
                // The packet receives the pruned map itself, not a copy. row and col come
                // unchanged from setupConfirm's arguments.
                choicePacket.selection = selections;
                host.activity.showLoading();
                // Sent with this alert as callback, so the reply reaches onTaskComplete with
                // protocol 8001.
                GameSession.INSTANCE.sendIds(RewardAlert.this, 8001);
            }
        });
    }

    public class RewardAdapter extends BaseAdapter {

        public int getCount() {
            return RewardAlert.this.rewardItems.size();
        }

        public Object getItem(int position) {
            return Integer.valueOf(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        /**
         * Reuses recycled rows through the holder stored in the view tag; only newly inflated rows
         * are looked up and set up for checkbox visibility.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            RewardViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(RewardAlert.this.context).inflate(R.layout.reward_alert_item, (ViewGroup) null);
                holder = new RewardViewHolder();
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_rect);
                holder.nameText = (TextView) convertView.findViewById(R.id.iv_item_name);
                holder.countText = (TextView) convertView.findViewById(R.id.tv_item_cnt);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_item_icon);
                holder.removedIcon = (ImageView) convertView.findViewById(R.id.iv_isremoved);
                // textIndex holds the constructor's type, so 3 here means pick mode.
                boolean selectable = RewardAlert.this.titleView.textIndex == 3;
                if (selectable) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.removedIcon.setVisibility(View.INVISIBLE);
                }

                convertView.setTag(holder);
            } else {
                holder = (RewardViewHolder) convertView.getTag();
            }

            final RewardItem reward = RewardAlert.this.rewardItems.get(position);
            holder.nameText.setText(reward.name);
            TextView countView = holder.countText;
            StringBuilder countBuilder = TextHelper.newBuilder("x");
            // The count label is built by TextHelper.appendFormattedDuration from a builder that
            // starts with "x".
            TextHelper.appendFormattedDuration(reward.count, countBuilder, countView);
            boolean selectable = RewardAlert.this.titleView.textIndex == 3;

            if (selectable) {
                ImageLoader.displayImageById(reward.iconId, 12, holder.icon);
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View clicked) {
                        RewardAlert host = RewardAlert.this;
                        int id = reward.id;
                        // A reward counts as being selected when its map entry is currently 0.
                        boolean selecting = host.selectionMap.get(id) == 0;

                        // Single pick: choosing another reward clears the previous one. For
                        // example, pick A, then pick B: A becomes 0, B becomes 1, and pickedIndex
                        // becomes B. Unchecking the current pick clears it and disables confirm.
                        if (host.maxPicks == 1) {
                            if (selecting) {
                                if (host.pickedIndex > -1) {
                                    host.selectionMap.put(host.pickedIndex, 0);
                                }

                                host.pickedIndex = id;
                                host.selectionMap.put(id, 1);
                                host.countText.setText("1/1");
                                host.confirmButton.setEnabled(true);
                            } else {
                                host.selectionMap.put(host.pickedIndex, 0);
                                host.pickedIndex = -1;
                                host.countText.setText("0/1");
                                host.confirmButton.setEnabled(false);
                            }
                        } else if (host.maxPicks > 1) {
                            if (selecting) {
                                host.selectionMap.put(id, 1);
                                // When the limit is already reached, the new reward is marked and
                                // the most recent pick is cleared, so the count stays the same.
                                // For example, with max 2, A and B picked, tapping C leaves A and
                                // C and sets pickedIndex to C.
                                if (host.pickedCount == host.maxPicks) {
                                    // already full: the last pick is replaced
                                    host.selectionMap.put(host.pickedIndex, 0);
                                    host.confirmButton.setEnabled(true);
                                } else {
                                    ++host.pickedCount;
                                    TextView counter = host.countText;
                                    TextHelper.appendIntToView(new StringBuilder()
                                            .append(host.pickedCount).append("/"), host.maxPicks, counter);
                                    // Confirm is enabled only when the count reaches exactly
                                    // maxPicks.
                                    if (host.pickedCount == host.maxPicks) {
                                        host.confirmButton.setEnabled(true);
                                    }
                                }

                                host.pickedIndex = id;
                            } else {
                                // Unchecking lowers the count, but never below zero, and always
                                // disables confirm, because the count is now under the limit.
                                if (host.pickedCount > 0) {
                                    --host.pickedCount;
                                }

                                host.confirmButton.setEnabled(false);
                                TextView counter = host.countText;
                                TextHelper.appendIntToView(new StringBuilder().append(host.pickedCount).append("/"), host.maxPicks, counter);
                                if (host.pickedIndex != -1) {
                                    host.selectionMap.put(id, 0);
                                }

                                // pickedIndex is cleared only when no picks remain; otherwise it
                                // keeps the last picked id even if that id was just unchecked.
                                if (host.pickedCount == 0) {
                                    host.pickedIndex = -1;
                                }
                            }
                        }

                        // Redraws every row so that checkboxes cleared by a replacement show their
                        // new state.
                        host.adapter.notifyDataSetChanged();
                    }
                });
                // The checked state is restored from selectionMap because a recycled row may still
                // show an earlier reward's state.
                if (RewardAlert.this.selectionMap.get(reward.id) == 1) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            } else {
                // For rewards without checkboxes, GameUiUtils.getDurationForLevel maps the reward
                // type to the image type that ImageLoader uses.
                int imageType = GameUiUtils.getDurationForLevel(reward.type);
                String iconPath;
                // Icons of image type 4 are loaded from a path prefixed with
                // ServerConfig.playerSide and "/".
                if (imageType == 4) {
                    iconPath = ServerConfig.playerSide + "/" + reward.iconName;
                } else {
                    iconPath = reward.iconName;
                }

                ImageLoader.displayImage(iconPath, imageType, holder.icon);
                // The removed marker is shown only for rewards flagged removable.
                holder.removedIcon.setVisibility(reward.removable ? View.VISIBLE : View.INVISIBLE);
            }

            return convertView;
        }

        /**
         * Holds a row's child views so that recycled rows skip findViewById.
         */
        public class RewardViewHolder {
            public TextView countText;
            public ImageView icon;
            public ImageView removedIcon;
            public TextView nameText;
            public CheckBox checkBox;
        }
    }
}
