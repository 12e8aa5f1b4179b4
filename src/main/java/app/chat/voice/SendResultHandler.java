/*
 * Handles upload results by their what code. 0 shows a voice error toast. 1 marks the pending chat
 * input as a voice message, takes the uploaded URL from obj and sends it. After a success the
 * fixed voice.amr is renamed to a timestamped file, so the next recording cannot overwrite it, and
 * the URL is mapped to that local path in the chat panel's voice player. For either code the
 * record button is enabled again, and the send button may be restored.
 */
package app.chat.voice;

import android.os.Handler;
import android.os.Message;

import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.chat.command.ChatSendHandler;
import app.chat.model.ChatInputState;
import app.ui.chat.ChatPanel;
import ui.ServerTimeView;
import app.ui.util2.UiUtils;

import java.io.File;

public class SendResultHandler extends Handler {
	
	/**
	 * Request、Recorder对象
	 */
	public final VoiceRecorder recorder;
	public final ChatInputState request;

	/**
	 * 实际的处理函数
	 */
	public SendResultHandler(VoiceRecorder recorder, ChatInputState request) {
		this.recorder = recorder;
		this.request = request;
	}

	@Override
	public void handleMessage(Message msg) {
		
		super.handleMessage(msg);
		
		switch (msg.what) {
		
		case 0: {
			BattleHud.getInstance().toast.show(R.string.voice_error);
		}break;
		
		case 1: {
			
			/**
			 * 标记为语音消息，并记下上传后的地址
			 */
			request.isVoice = true;
			request.voiceUrl = (String)msg.obj;

			/**
			 * 发送语音消息
			 */
			ChatSendHandler sendHandler = new ChatSendHandler(request);
			sendHandler.send();

			/**
			 * 把录音文件按时间重命名保存，并记下地址与本地文件的对应
			 */
			String string = UiUtils.formatTimestamp(ServerTimeView.currentServerTime());
			String voice = string + ".amr";
			File temp = new File(VoiceResources.voicePath + "/voice/", "voice.amr"); 
			File newFile = new File(VoiceResources.voicePath + "/voice/", voice);
			temp.renameTo(newFile);
			ChatPanel ui = ChatPanel.getInstance();
			ui.voicePlayer.enqueue(request.voiceUrl,
					VoiceResources.voicePath + "/voice/" + voice);

		}break;
		
		}
		
		/**
		 * 恢复聊天界面的发送按钮
		 */
		ChatPanel makise = ChatPanel.getInstance();
		// The send button is restored only if no newer message was sent since this request.
		if (makise.lastSentId == request.messageId){
			makise.sendButton.setBackgroundResource(R.drawable.button_chat_send);
		}
		recorder.button.setEnabled(true);
		
	}
}
