/*
 * Dialog that shares a map position as a chat message to the public channel, the league channel or
 * a named private receiver. The constructor builds the message text and wires three check boxes so
 * that at most one stays checked. channelType records the last box checked, and the confirm button
 * is disabled when none is. Typing a name selects the private box. Confirm sends the text at once
 * for public or league; for private it sends 6002 with the name, then 6007 to the returned
 * receiverId, then 1030, before closing.
 */
package app.ui.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleria.war2victorylib.R;

import app.alert.AlertContent;
import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.chat.command.ChatSendHandler;
import app.chat.model.ChatInputState;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.chat.ChannelRenamePacket;
import app.game.client.image.request.chat.ChannelUpdatePacket;
import ui.ServerTimeView;

public class ShareChannelDialog extends AlertContent {

    /**
     * 0 public, 1 league, 2 private, as set by the check box listeners; the byte default of 0
     * matches publicCheck being checked at start.
     */
    public byte channelType;
    /**
     * Text sent in every mode, built once in the constructor.
     */
    public String shareLink;

    public ShareChannelDialog(int x, int y, int i) {
        this.layoutMode = 3;
        this.titleLeftAligned = true;
        this.closeable = true;
        this.title = activity.getResources().getString(R.string.nv01s792);
        this.contentView = View.inflate(this.activity, R.layout.coordinate_share_layout, null);

        TextView chooseTxt = (TextView) contentView.findViewById(R.id.channel_choose_txt);
        // Hidden here; the three check boxes below carry the choice.
        chooseTxt.setVisibility(View.GONE);
        LinearLayout chooseLayout = (LinearLayout) contentView.findViewById(R.id.type_choose_layout);
        chooseLayout.setVisibility(View.GONE);
        final CheckBox privateCheck = (CheckBox)contentView.findViewById(R.id.channel_private); //私密的
        final CheckBox publicCheck = (CheckBox)contentView.findViewById(R.id.channel_public);//全部的
        final CheckBox leagueCheck = (CheckBox)contentView.findViewById(R.id.channel_league);//联盟的
        final EditText nameInput = (EditText)contentView.findViewById(R.id.private_name);
        final Button confirmButton = (Button)contentView.findViewById(R.id.share_confirm);
        // For x=12, y=34, i=5 this gives "#12,34$10$5".
        shareLink = "#"+x +","+y+"$10$" + i;
        // Set before any listener is registered, so no listener runs and channelType keeps its
        // default of 0.
        publicCheck.setChecked(true);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = s.toString();
                // Clearing the name does not uncheck private. The first non-empty edit changes
                // privateCheck, whose listener unchecks the others and clears focus from
                // nameInput. Later edits find it already checked, so setChecked does not notify
                // again.
                if (string.length() > 0) {
                    privateCheck.setChecked(true);
                    publicCheck.setChecked(false);
                    leagueCheck.setChecked(false);
                    channelType = 2;
                }
            }
        });
        privateCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean pristineChecked) {
                // Checking one box unchecks the other two. Each of those fires with false, but its
                // else test sees this box already checked, so confirm stays enabled.
                if (pristineChecked) {
                    publicCheck.setChecked(false);
                    leagueCheck.setChecked(false);
                    nameInput.clearFocus();
                    channelType = 2;
                    confirmButton.setEnabled(true);

                } else if (!publicCheck.isChecked() && !leagueCheck.isChecked()) {
                    confirmButton.setEnabled(false);
                }
            }
        });
        publicCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean pristineChecked) {
                if (pristineChecked) {
                    privateCheck.setChecked(false);
                    leagueCheck.setChecked(false);
                    nameInput.clearFocus();
                    channelType = 0;
                    confirmButton.setEnabled(true);
                } else if (!privateCheck.isChecked() && !leagueCheck.isChecked()) {
                    confirmButton.setEnabled(false);
                }
            }
        });
        leagueCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean pristineChecked) {
                if (pristineChecked) {
                    publicCheck.setChecked(false);
                    privateCheck.setChecked(false);
                    nameInput.clearFocus();
                    channelType = 1;
                    confirmButton.setEnabled(true);
                } else if (!privateCheck.isChecked() && !publicCheck.isChecked()) {
                    confirmButton.setEnabled(false);
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each branch below that finishes calls hideLoading; the private branch waits for
                // the 6007 completion first.
                activity.showLoading();
                ChatInputState inputData = new ChatInputState();
                inputData.text = shareLink;
                // Current server time serves as the message id.
                inputData.messageId = ServerTimeView.currentServerTime();
                switch (channelType) {
                    case 0:
                        inputData.mode = 0;
                        // Public and league sends hide the loading view and close the alert as
                        // soon as send returns.
                        new ChatSendHandler(inputData).send();
                        activity.hideLoading();
                        GameAlertManager.hide();
                        BattleHud.getInstance().toast.show(R.string.nv01s790);
                        break;
                    case 1:
                        inputData.mode = 1;
                        new ChatSendHandler(inputData).send();
                        activity.hideLoading();
                        GameAlertManager.hide();
                        BattleHud.getInstance().toast.show(R.string.nv01s790);
                        break;
                    case 2:
                        inputData.mode = 2;
                        String receiver = nameInput.getText().toString();
                        if (receiver.length() > 0) {
                            // 先按名字查询接收者，再发送私聊内容
                            ChannelRenamePacket renameAction = (ChannelRenamePacket)GameSession.INSTANCE.getPacket(6002);
                            // The name is written on the object fetched for 6002 before send is
                            // called with that id.
                            renameAction.receiverName = receiver;
                            GameSession.INSTANCE.send(false, new RequestCallback() {
                                         @Override
                                         public void onTaskComplete(RequestTask requestTask) {
                                             // One callback serves every step of the chain and
                                             // branches on which request finished.
                                             int taskType = requestTask.protocolId;
                                             if (taskType == 6002) {
                                                 ChannelRenamePacket action2 = (ChannelRenamePacket)requestTask;
                                                 ChannelUpdatePacket updateAction = (ChannelUpdatePacket)GameSession.INSTANCE.getPacket(6007);
                                                 // receiverId comes from the completed 6002 task and
                                                 // addresses the 6007 message.
                                                 updateAction.receiverId = action2.receiverId;
                                                 updateAction.content = shareLink;
                                                 GameSession.INSTANCE.send(false, this, 6007);
                                             } else if (taskType == 6007) {
                                                 // Sends 1030 with this same callback; if that
                                                 // completion comes back here, neither branch
                                                 // matches, so the chain ends.
                                                 GameSession.INSTANCE.send(false, this, 1030);
                                                 activity.hideLoading();
                                                 GameAlertManager.hide();
                                                 BattleHud.getInstance().toast.show(R.string.nv01s790);
                                             }
                                         }
                                     }
                                    ,
                                    6002);
                        } else {
                            // With no name typed, a toast is shown and the dialog stays open for
                            // another try.
                            BattleHud.getInstance().toast.show(R.string.S10489);
                            activity.hideLoading();
                        }
                        break;
                }
            }
        });
    }
}
