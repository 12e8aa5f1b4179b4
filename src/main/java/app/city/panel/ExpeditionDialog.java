/*
 * Builds the window for sharing army counts to chat. The left pane holds three mutually exclusive
 * channel boxes and a private channel name field, and the right pane lists five slider rows. The
 * bottom view wires everything together and holds the invite button. Slider moves, typed numbers
 * (through ArmyInputListener and ArmyInputCallback) and box changes all update armyCounts, the
 * invite button's enabled state and shareCode, and the invite click posts shareCode to the chosen
 * channel. createBottomView uses views found by createLeftPane and createRightPane, so those must
 * run first.
 */
package app.city.panel;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.game.ui.widget.GameSeekBar;
import com.belleria.war2victorylib.R;

import app.util.TextHelper;
import app.chat.command.ChatSendHandler;
import app.chat.model.ChatInputState;
import app.resource.ResourceTicker;
import ui.ServerTimeView;
import app.battle.hud.BattleHud;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.chat.ChannelRenamePacket;
import app.game.client.image.request.chat.ChannelUpdatePacket;

public class ExpeditionDialog extends TwoPaneWindow {

    public LinearLayout armyListLayout;

    public Button inviteButton;

    /**
     * Zero or non-zero, as passed by the opener; it picks the title, whether slider limits come
     * from resource caps or current amounts, and the digit after '$' in shareCode.
     */
    public byte mode;

    public CheckBox privateChannelBox;

    public CheckBox publicChannelBox;

    public CheckBox leagueChannelBox;

    /**
     * Target channel of the invite: 0 public, 1 league, 2 private; it starts at 0 to match the
     * public box checked by default.
     */
    public int channelType;

    public EditText privateNameEdit;

    /**
     * Text posted to chat: "#:res:", then the five counts separated by commas, then '$' and mode;
     * rebuilt whenever a count changes.
     */
    public String shareCode;

    /**
     * One entry per slider row, with the same index as seekBars and armyIcons; written on slider
     * release and by ArmyInputCallback.
     */
    public int[] armyCounts = new int[5];

    public GameSeekBar[] seekBars = new GameSeekBar[5];

    /**
     * Row icons in row order; the same index i also selects the resource read from ResourceTicker.
     */
    public int[] armyIcons = new int[]{R.drawable.g_ls, R.drawable.g_gt, R.drawable.g_sy, R.drawable.g_xk, R.drawable.g_hj};

    public ExpeditionDialog(GameActivity activity, AbstractWindow host, byte type) {
        super(activity, host);
        if (type == 0) {
            setTitleRes(R.string.nv01s796);
        }
        else {
            setTitleRes(R.string.nv01s797);
        }
        this.mode = type;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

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
    public View createLeftPane() {
        View leftView = View.inflate(activity, R.layout.res_share_layout_left, null);
        privateChannelBox = (CheckBox) leftView.findViewById(R.id.channel_private);
        publicChannelBox = (CheckBox) leftView.findViewById(R.id.channel_public);
        leagueChannelBox = (CheckBox) leftView.findViewById(R.id.channel_league);

        privateNameEdit = (EditText) leftView.findViewById(R.id.private_name);

        // The box is checked before createBottomView attaches its listeners, so no listener fires
        // here and channelType keeps its default 0.
        publicChannelBox.setChecked(true);

        return leftView;
    }


    @Override
    public View createRightPane() {
        View rightView = View.inflate(activity, R.layout.res_share_layout_right, null);

        armyListLayout = (LinearLayout) rightView.findViewById(R.id.res_share_list);
        return rightView;
    }

    @Override
    public View createBottomView() {
        View bottomView = View.inflate(this.activity, R.layout.union_invite_bottom, null);
        inviteButton = (Button) bottomView.findViewById(R.id.union_invite);

        inviteButton.setText(R.string.S10479);


        // Initial code with all counts zero, for example "#:res:0,0,0,0,0$0" for mode 0.
        shareCode = "#:res:" + armyCounts[0] + "," + armyCounts[1]
                + "," + armyCounts[2] + "," + armyCounts[3]
                + "," + armyCounts[4] + "$" + mode;

        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cases 0 and 1 hide the loading indicator at once; the private case hides it
                // after the 6007 reply, or right away when the name is empty.
                activity.showLoading();

                final ChatInputState input = new ChatInputState();
                input.text = shareCode;
                // Server time serves as the message id.
                input.messageId = ServerTimeView.currentServerTime();


                switch (channelType) {
                    case 2:
                        input.mode = 2;
                        // A private share needs a channel name; an empty field shows a toast and
                        // sends nothing.
                        String channelName = privateNameEdit.getText().toString();
                        if (channelName.length() > 0) {
                            ChannelRenamePacket ccPacket = (ChannelRenamePacket) GameSession.INSTANCE.getRequest(6002);
                            ccPacket.channelName = channelName;

                            // Request chain: 6002 with the channel name, then 6007 with the returned id and the share code, then 1030
                            GameSession.INSTANCE.sendRequest(
                                    false,
                                    new RequestCallback() {
                                        @Override
                                        public void onTaskComplete(RequestTask task) {
                                            // The same callback instance handles both replies,
                                            // told apart by protocolId.
                                            if (task.protocolId == 6002) {
                                                ChannelRenamePacket p = (ChannelRenamePacket) task;
                                                ChannelUpdatePacket infoPacket = (ChannelUpdatePacket) GameSession.INSTANCE
                                                        .getRequest(6007);
                                                infoPacket.channelId = p.channelId;
                                                infoPacket.message = shareCode;
                                                GameSession.INSTANCE.sendRequest(false, this,
                                                        6007);
                                            } else if (task.protocolId == 6007) {
                                                // The window closes as soon as 1030 is sent; if that
                                                // request's completion reaches this callback, it
                                                // matches neither branch and nothing happens.
                                                GameSession.INSTANCE.sendRequest(false, this,
                                                        1030);
                                                activity.hideLoading();
                                                activity.windowManager.closeTop();
                                            }
                                        }

                                    }, 6002);
                        } else {
                            BattleHud.getInstance().toast.show(R.string.S10489);
                            activity.hideLoading();
                        }
                        break;
                    case 1:
                        input.mode = 1;
                        // League (1) and public (0) differ only in input.mode; the window closes
                        // right after send() returns.
                        final ChatSendHandler sendHandler = new ChatSendHandler(input);
                        sendHandler.send();
                        activity.hideLoading();
                        activity.windowManager.closeTop();
                        break;
                    case 0:
                        input.mode = 0;
                        final ChatSendHandler send = new ChatSendHandler(input);
                        send.send();
                        activity.hideLoading();
                        activity.windowManager.closeTop();
                        break;
                }
            }

        });


        privateNameEdit
                .addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Typing any name switches the target to private; clearing the field
                        // leaves the boxes as they are.
                        if (s.toString().length() > 0) {
                            privateChannelBox.setChecked(true);
                            publicChannelBox.setChecked(false);
                            leagueChannelBox.setChecked(false);
                            channelType = 2;
                        }
                    }
                });
        // Checking one box unchecks the other two. Those unchecks run their own listeners with
        // isChecked false, but since this box is already checked, they leave the button alone.
        privateChannelBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    publicChannelBox.setChecked(false);
                    leagueChannelBox.setChecked(false);
                    privateNameEdit.clearFocus();
                    channelType = 2;

                    // Checking enables the button only when some count is nonzero; with all counts
                    // zero, the enabled state stays as it was.
                    if ((armyCounts[0] > 0) || armyCounts[1] > 0 || armyCounts[2] > 0 ||
                            armyCounts[3] > 0 || armyCounts[4] > 0) {
                        inviteButton.setEnabled(true);

                    }
                } else {
                    // Unchecking the last checked box disables invite, since no channel is then
                    // chosen.
                    if (!publicChannelBox.isChecked() && !leagueChannelBox.isChecked()) {
                        inviteButton.setEnabled(false);
                    }
                }
            }

        });


        publicChannelBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    privateChannelBox.setChecked(false);
                    leagueChannelBox.setChecked(false);
                    privateNameEdit.clearFocus();
                    channelType = 0;

                    if ((armyCounts[0] > 0) || armyCounts[1] > 0 || armyCounts[2] > 0 ||
                            armyCounts[3] > 0 || armyCounts[4] > 0) {
                        inviteButton.setEnabled(true);

                    }
                } else {
                    if (!privateChannelBox.isChecked() && !leagueChannelBox.isChecked()) {
                        inviteButton.setEnabled(false);
                    }
                }
            }

        });

        leagueChannelBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    publicChannelBox.setChecked(false);
                    privateChannelBox.setChecked(false);
                    privateNameEdit.clearFocus();
                    channelType = 1;

                    if ((armyCounts[0] > 0) || armyCounts[1] > 0 || armyCounts[2] > 0 ||
                            armyCounts[3] > 0 || armyCounts[4] > 0) {
                        inviteButton.setEnabled(true);

                    }
                } else {
                    if (!privateChannelBox.isChecked() && !publicChannelBox.isChecked()) {
                        inviteButton.setEnabled(false);
                    }
                }
            }

        });

        // Five rows, one per entry in armyCounts, seekBars and armyIcons.
        for (int i = 0; i < 5; i++) {
            // Copy of the loop variable, so the anonymous listeners below capture a fixed row
            // index.
            int index = i;

            View itemView = View.inflate(activity, R.layout.dialog_map_expedition_content_army_list_item, null);
            LinearLayout linearSeekbar = (LinearLayout) itemView.findViewById(R.id.dialog_map_expedition_army_list_item_linearlayout_seekbar_army_amount);
            ImageView imageViewHeadPortrait = (ImageView) itemView.findViewById(R.id.dialog_map_expedition_army_list_item_imageview_army_head_portrait);


            imageViewHeadPortrait.setImageResource(armyIcons[i]);


            // Mode 0 limits each slider to the resource cap and other modes to the current amount;
            // the long value is cast to int.
            int resouceMax = (int) (mode == 0 ? ResourceTicker.getInstance().getCap(i) : ResourceTicker.getInstance().getAmount(i));

            seekBars[i] = new GameSeekBar(activity,
                    new GameSeekBar.SeekBarListener() {

                        @Override
                        public void onValueChanged(long value) {
                            // Only the label follows the drag; the stored count changes when
                            // tracking stops.
                            seekBars[index].setRightLabel1Text(String.valueOf(value));
                        }

                        @Override
                        public void onTrackingStopped(SeekBar seekBar) {
                            // Committing on release means armyCounts and shareCode reflect the
                            // last released position; the button rule is then applied again.
                            armyCounts[index] = seekBar.getProgress();
                            if ((armyCounts[0] == 0 && armyCounts[1] == 0
                                    && armyCounts[2] == 0 && armyCounts[3] == 0
                                    && armyCounts[4] == 0)
                                    || (!privateChannelBox.isChecked() &&
                                    !publicChannelBox.isChecked() &&
                                    !leagueChannelBox.isChecked()
                            )
                                    ) {
                                inviteButton.setEnabled(false);
                            } else {
                                inviteButton.setEnabled(true);
                            }
                            shareCode = TextHelper.newBuilder("#:res:")
                                    .append(armyCounts[0]).append(",")
                                    .append(armyCounts[1]).append(",")
                                    .append(armyCounts[2]).append(",")
                                    .append(armyCounts[3]).append(",")
                                    .append(armyCounts[4]).append("$").append(mode).toString();
                        }
                    }, 0, resouceMax);
            // Typed input uses the same limit as the slider.
            seekBars[i].setInputOnClickListener(new ArmyInputListener(ExpeditionDialog.this, resouceMax, i));

            // Rows start at zero, matching the zero-filled armyCounts.
            seekBars[i].setProgress(0);

            seekBars[i].setRightLabel1Text("0");
            linearSeekbar.addView(seekBars[i]);
            armyListLayout.addView(itemView);

        }
        return bottomView;
    }
}
