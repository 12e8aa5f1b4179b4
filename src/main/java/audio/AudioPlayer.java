/*
 * Loads one audio file by path into a single reused MediaPlayer and starts it. load resets every
 * flag, prepares synchronously and, on success, sets prepared and state 3; play needs both before
 * it will start.
 */
package audio;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 音乐播放
 */
public final class AudioPlayer {

	/**
	 * 原生播放器
	 */
	public MediaPlayer	player;
	// 准备成功
	public boolean		prepared;
	// 循环播放
	public boolean		looping;
	// 音量
	public float		volume;
	// 播放中
	public boolean		playing;

	// 播放状态
	public byte			state;


	/**
	 * 读取音频文件<br/>
	 * 
	 * @return true成功,false失败
	 */
	public final boolean load(String path) {
		// The player and its default volume of 7.0 are created only on the first load, and later
		// loads reuse them.
		if (player == null) {
			player = new MediaPlayer();
			volume = 7.0F;
		}
		prepared = false;
		looping = false;
		playing = false;
		state = 0;

		FileInputStream input = null;
		try {
			File file = new File(path);
			input = new FileInputStream(file);
			player.reset();
			player.setDataSource(input.getFD());
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.prepare();
			input.close();
		} catch (IOException ioex) {
			ioex.printStackTrace();
			return false;
		} catch (IllegalStateException stateex) {
			stateex.printStackTrace();
			return false;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException closeex) {
					closeex.printStackTrace();
				}
			}
		}

		state = 3;
		prepared = true;
		return true;
	}


	/**
	 * 播放已加载的音乐
	 * 
	 * @return 是否播放了
	 */
	public final boolean play() {
		// State 2 or 3 applies volume and looping before starting, and state 1 only restarts. Any
		// other state, or an unprepared player, returns false without touching the player.
		if (state != 2 && state != 3) {
			if (state == 1 && prepared) {
				player.start();
				playing = true;
				return true;
			}
			return false;
		}

		if (prepared) {
			player.setVolume(volume, volume);
			player.setLooping(looping);
			player.start();
			playing = true;
			return true;
		} else {
			return false;
		}

	}
}
