/*
 * Uploads the last recording, voice.amr in the voice directory, and reports the outcome to
 * resultHandler as what 0 for failure or what 1 with the server's non-empty response string as
 * obj. It reads the upload address from the ServerItem returned by createTask(6001). The file is
 * sent with playerid and serverid fields taken from ServerConfig. Any exception, such as a missing
 * file or a failed upload, becomes what 0.
 */
package app.chat.voice;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.image.request.GameSession;
import app.image.request.ServerConfig;
import app.game.client.image.request.chat.ServerItem;
import app.ui.util.GameUiUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

/**
 * 上传语音
 * 
 */
public class VoiceUploadTask implements Runnable {

	/**
	 * 录音器
	 */
	public final VoiceRecorder recorder;
	
	/**
	 * 上传语音的结果的handler
	 */
	public final Handler resultHandler;

	public VoiceUploadTask(VoiceRecorder recorder, Handler resultHandler) {
		this.recorder = recorder;
		this.resultHandler = resultHandler;
	}

	@Override
	public void run() {
		try {
			ServerItem server = (ServerItem) GameSession.INSTANCE.createTask(6001);
			File voiceFile = new File(VoiceResources.voicePath + "/voice/voice.amr");
			long fileSize = voiceFile.length();
			// Fails when the file on disk is at least 5 bytes smaller than the size stopRecording
			// recorded, e.g. 4000 recorded and 3990 now; an equal or larger file passes.
			if (recorder.fileSize - fileSize >= 5) {
				resultHandler.sendEmptyMessage(0);
				return;
			}
			FileInputStream fileInputStream = new FileInputStream(voiceFile);
			FilePart filePart = new FilePart("voice.amr", fileInputStream, "file", "application/octet-stream");
			String uploadUrl = server.uploadUrl;

			HashMap<String, String> paramBuilder = new HashMap<String, String>();
			paramBuilder.put("playerid", "" + ServerConfig.retryDeadline);
			paramBuilder.put("serverid", "" + ServerConfig.gatewayPort);
			String result = GameUiUtils.uploadVoiceFile(uploadUrl, paramBuilder, filePart);
			if (TextUtils.isEmpty(result)) {
				// 上传结果为空，把结果传递出去
				resultHandler.sendEmptyMessage(0);
			} else {
				// 将上传结果传递给主线程
				Message handlerMessage = resultHandler.obtainMessage(1, result);
				resultHandler.sendMessage(handlerMessage);
			}
		} catch (Exception e) {
			resultHandler.sendEmptyMessage(0);
		} 
	}
}
