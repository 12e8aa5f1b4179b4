/*
 * Lets the player share map coordinates in chat by choosing one message type and one channel. The
 * three type boxes and the three channel boxes each act as a single-choice group: ticking one
 * unticks the others and sets shareTarget or shareMode. The confirm button is enabled only while
 * one box in each group is ticked. Confirm sends shareTarget directly through ChatSendHandler for
 * the public and league channels. For the private channel it first looks up the typed name with a
 * 6002 request, then sends the text to the returned id with 6007.
 */
package app.ui.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.belleria.war2victorylib.R;

import app.chat.command.ChatSendHandler;
import app.chat.model.ChatInputState;
import ui.ServerTimeView;
import app.alert.AlertContent;
import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.chat.ChannelRenamePacket;
import app.game.client.image.request.chat.ChannelUpdatePacket;
import app.util.TextHelper;

public class ShareCoordinatePanel extends AlertContent {
	/**
	 * Holds the channel choice as set by the channel listeners: 0 public, 1 league, 2 private. Its
	 * default of 0 matches the public box ticked at start.
	 */
	public byte shareMode;
	/**
	 * Holds the message text in the form "#x,y$n", where n is 0 for the plain share, 1 for attack
	 * and 2 for defense. For x 12 and y 34 the default is "#12,34$0".
	 */
	public String shareTarget;

	public ShareCoordinatePanel(final int x, final int y) {
		this.layoutMode = 3;
		this.titleLeftAligned = true;
		this.closeable = true;
		this.title = this.activity.getResources().getString(R.string.nv01s788);
		this.contentView = View.inflate(this.activity, R.layout.coordinate_share_layout, null);
		final CheckBox onlyCheck = (CheckBox)this.contentView.findViewById(R.id.coordinate_share_only);
		final CheckBox attackCheck = (CheckBox)this.contentView.findViewById(R.id.coordinate_share_attack);
		final CheckBox defenseCheck = (CheckBox)this.contentView.findViewById(R.id.coordinate_share_defense);
		final CheckBox privateChannel = (CheckBox)this.contentView.findViewById(R.id.channel_private);
		final CheckBox publicChannel = (CheckBox)this.contentView.findViewById(R.id.channel_public);
		final CheckBox leagueChannel = (CheckBox)this.contentView.findViewById(R.id.channel_league);
		final EditText nameInput = (EditText)this.contentView.findViewById(R.id.private_name);
		final Button confirmButton = (Button)this.contentView.findViewById(R.id.share_confirm);
		this.shareTarget = "#" + x + "," + y + "$0";
		// These defaults are set before any listener is attached, so no handler runs and shareMode
		// keeps its default of 0.
		onlyCheck.setChecked(true);
		publicChannel.setChecked(true);
		nameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				// typing a name switches to the private channel
				if(editable.toString().length() > 0) {
					// Ticking private also fires its own listener, which sets shareMode to 2 as
					// well. Emptying the field later does not switch the channel back.
					privateChannel.setChecked(true);
					publicChannel.setChecked(false);
					leagueChannel.setChecked(false);
					ShareCoordinatePanel.this.shareMode = 2;
				}

			}

			@Override
			public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence sequence, int start, int before, int count) {
			}
		});
		privateChannel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				// A box is unticked here by a sibling that is already ticked, so the sibling's
				// else branch sees it and the confirm button stays enabled. Only unticking the
				// last ticked box disables confirm.
				if(isChecked) {
					publicChannel.setChecked(false);
					leagueChannel.setChecked(false);
					nameInput.clearFocus();
					ShareCoordinatePanel.this.shareMode = 2;
					// Confirm also needs a message type to be ticked, not only a channel.
					if(onlyCheck.isChecked() || attackCheck.isChecked() || defenseCheck.isChecked()) {
						confirmButton.setEnabled(true);
					}
				} else if(!publicChannel.isChecked() && !leagueChannel.isChecked()) {
					confirmButton.setEnabled(false);
				}

			}
		});
		publicChannel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if(isChecked) {
					privateChannel.setChecked(false);
					leagueChannel.setChecked(false);
					nameInput.clearFocus();
					ShareCoordinatePanel.this.shareMode = 0;
					if(onlyCheck.isChecked() || attackCheck.isChecked() || defenseCheck.isChecked()) {
						confirmButton.setEnabled(true);
					}
				} else if(!privateChannel.isChecked() && !leagueChannel.isChecked()) {
					confirmButton.setEnabled(false);
				}

			}
		});
		leagueChannel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if(isChecked) {
					publicChannel.setChecked(false);
					privateChannel.setChecked(false);
					nameInput.clearFocus();
					ShareCoordinatePanel.this.shareMode = 1;
					if(onlyCheck.isChecked() || attackCheck.isChecked() || defenseCheck.isChecked()) {
						confirmButton.setEnabled(true);
					}
				} else if(!privateChannel.isChecked() && !publicChannel.isChecked()) {
					confirmButton.setEnabled(false);
				}

			}
		});
		onlyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				// The type boxes follow the same pattern as the channel boxes, and each one
				// rebuilds shareTarget with its own suffix.
				if(isChecked) {
					attackCheck.setChecked(false);
					defenseCheck.setChecked(false);
					nameInput.clearFocus();
					ShareCoordinatePanel.this.shareTarget = TextHelper.appendIntString(TextHelper.newBuilder("#").append(x).append(","), y, "$0");
					if(publicChannel.isChecked() || privateChannel.isChecked() || leagueChannel.isChecked()) {
						confirmButton.setEnabled(true);
					}
				} else if(!attackCheck.isChecked() && !defenseCheck.isChecked()) {
					confirmButton.setEnabled(false);
				}

			}
		});
		attackCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if(isChecked) {
					onlyCheck.setChecked(false);
					defenseCheck.setChecked(false);
					nameInput.clearFocus();
					ShareCoordinatePanel.this.shareTarget = TextHelper.appendIntString(TextHelper.newBuilder("#").append(x).append(","), y, "$1");
					if(publicChannel.isChecked() || privateChannel.isChecked() || leagueChannel.isChecked()) {
						confirmButton.setEnabled(true);
					}
				} else if(!onlyCheck.isChecked() && !defenseCheck.isChecked()) {
					confirmButton.setEnabled(false);
				}

			}
		});
		defenseCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if(isChecked) {
					onlyCheck.setChecked(false);
					attackCheck.setChecked(false);
					nameInput.clearFocus();
					ShareCoordinatePanel.this.shareTarget = TextHelper.appendIntString(TextHelper.newBuilder("#").append(x).append(","), y, "$2");
					if(publicChannel.isChecked() || privateChannel.isChecked() || leagueChannel.isChecked()) {
						confirmButton.setEnabled(true);
					}
				} else if(!attackCheck.isChecked() && !onlyCheck.isChecked()) {
					confirmButton.setEnabled(false);
				}

			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ShareCoordinatePanel.this.activity.showLoading();
				// The messageId is taken from the current server time.
				ChatInputState input = new ChatInputState();
				input.text = ShareCoordinatePanel.this.shareTarget;
				input.messageId = ServerTimeView.currentServerTime();
				// For modes 0 and 1 no callback is registered here. Loading hides and the alert
				// closes right after send().
				switch(ShareCoordinatePanel.this.shareMode) {
				case 0:
					input.mode = 0;
					(new ChatSendHandler(input)).send();
					ShareCoordinatePanel.this.activity.hideLoading();
					GameAlertManager.hide();
					BattleHud.getInstance().toast.show(R.string.nv01s790);
					break;
				case 1:
					input.mode = 1;
					(new ChatSendHandler(input)).send();
					ShareCoordinatePanel.this.activity.hideLoading();
					GameAlertManager.hide();
					BattleHud.getInstance().toast.show(R.string.nv01s790);
					break;
				case 2:
					// In this mode the input is not passed to ChatSendHandler; the coordinates go
					// out in the 6007 request instead.
					input.mode = 2;
					String name = nameInput.getText().toString();
					if(name.length() > 0) {
						// resolve the name first, then send the coordinates to the resolved id
						ChannelRenamePacket nameRequest = (ChannelRenamePacket)GameSession.INSTANCE.createTask(6002);
						nameRequest.name = name;
						// One callback handles the whole chain by dispatching on protocolId. The
						// 6002 reply supplies the id, the 6007 reply finishes the share, and the
						// 1030 reply it then requests matches no case.
						GameSession.INSTANCE.sendIdsWithFlag(false, new RequestCallback() {
							@Override
							public void onTaskComplete(RequestTask task) {
								switch(task.protocolId) {
								case 6002:
									ChannelRenamePacket nameResponse = (ChannelRenamePacket)task;
									ChannelUpdatePacket updateRequest = (ChannelUpdatePacket)GameSession.INSTANCE.createTask(6007);
									updateRequest.targetId = nameResponse.id;
									updateRequest.text = ShareCoordinatePanel.this.shareTarget;
									GameSession.INSTANCE.sendIdsWithFlag(false, this, 6007);
									break;
								case 6007:
									GameSession.INSTANCE.sendIdsWithFlag(false, this, 1030);
									ShareCoordinatePanel.this.activity.hideLoading();
									GameAlertManager.hide();
									BattleHud.getInstance().toast.show(R.string.nv01s790);
								}

							}
						}, 6002);
					} else {
						// An empty name stops here with a toast, and the alert stays open so that
						// a name can be entered.
						BattleHud.getInstance().toast.show(R.string.S10489);
						ShareCoordinatePanel.this.activity.hideLoading();
					}
				}

			}
		});
	}
}
