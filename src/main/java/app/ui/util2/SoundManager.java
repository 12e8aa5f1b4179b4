/*
 * Singleton that plays looping background music through one MediaPlayer and short effects through
 * a SoundPool, scheduling both kinds of work on the shared LoadExecutor's executor. Effects load
 * lazily: the first play of a resource starts a load, a pending map ties that load to its
 * resource, and the completion callback plays the sample and caches its id. Music work runs under
 * this object's lock, and the musicPaused flag lets a pause win over a track that is still being
 * created.
 */
package app.ui.util2;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import app.image.LoadExecutor;

import com.belleria.war2victory.activity.GameActivity;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * 
 * 声音管理器 ,播放音效和背景音乐
 * 
 */
public class SoundManager {
	public static SoundManager instance;
	public SoundPool soundPool;
	public Context context;
	// 音效id's
	public HashMap<Integer, Integer> soundIds;

	// 音效音量
	public float volume;
	// 开启/关闭音效
	public boolean effectsEnabled;
	// 音乐播放器，只负责播放一个
	public MediaPlayer musicPlayer;
	// 音乐开关
	public boolean musicEnabled;
	// 当前音乐id
	public int currentMusicId;
	// Set by pauseMusic and cleared by resumeMusic/playMusic; guarded by this.
	private boolean musicPaused;
	// SoundPool sample id -> resource id for effects still loading
	private final HashMap<Integer, Integer> pendingLoads = new HashMap<Integer, Integer>();

	public SoundManager() {
		// At most two effect streams play at once.
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		soundIds = new HashMap<Integer, Integer>();
		// Volume stays 0, so nothing is audible, until updateVolume runs.
		volume = 0;
		effectsEnabled = false;
		musicEnabled = false;
		currentMusicId = -1;
		// Reads preferences through GameActivity.instance, which must already exist when
		// getInstance first runs.
		loadSettings();
	}

	// 获取实例
	public static SoundManager getInstance() {
		if (instance == null) {
			synchronized ("AudioMgr") {
				if (instance == null)
					instance = new SoundManager();
			}
		}
		return instance;
	}

	/**
	 * 暂停音乐的播放
	 * */
	public synchronized void pauseMusic() {
		// Set even when there is no player, so a track that playMusic is still creating will not
		// start.
		musicPaused = true;
		if (musicPlayer != null && musicPlayer.isPlaying()) {
			musicPlayer.pause();
		}
	}

	/**
	 * 恢复音乐的播放
	 * */
	public synchronized void resumeMusic() {
		if (musicEnabled == false)
			return;
		// While the activity is in the background, musicPaused keeps its value and nothing starts.
		if (!GameActivity.instance.isInBackground) {
			musicPaused = false;
			if (musicPlayer != null && !musicPlayer.isPlaying()) {
				musicPlayer.start();
			}
		}
	}

	/**
	 * 播放音乐
	 * */
	public void playMusic(final int musicId) {
		//重复播放
		if (musicId == currentMusicId && musicPlayer != null)
			return;

		// Stored even when music is disabled; with no player yet, a later call with the same id
		// still passes the duplicate check.
		currentMusicId = musicId;

		//是否开启音乐
		if (musicEnabled == false)
			return;
		
		synchronized (this) {
			musicPaused = false;
		}
		LoadExecutor loadExector = LoadExecutor.getInstance();
		loadExector.executor.schedule(new Runnable() {
			public void run() {
				synchronized (SoundManager.this) {
					// The previous player is stopped and released before the new one is created.
					releaseMusic();
					musicPlayer = MediaPlayer.create(context, musicId);
					musicPlayer.setLooping(true);
					musicPlayer.setVolume(volume, volume);
					if (!musicPaused)
						musicPlayer.start();
					currentMusicId = musicId;
				}
			}
		}, 0, TimeUnit.SECONDS);
	}

	/**
	 * 播放音效
	 * */
	public void playEffect(final int soundId) {
		if (effectsEnabled == false)
			return;
		
		LoadExecutor loadExector = LoadExecutor.getInstance();
		loadExector.executor.schedule(this.new PlayEffectTask(soundId), 0, TimeUnit.SECONDS);
	}

	public class PlayEffectTask implements Runnable{
		private final int soundId;

		public PlayEffectTask(int soundId) {
			this.soundId = soundId;
		}

		@Override
		public void run() {
			// soundIds maps resource id to SoundPool sample id and is filled only by the load
			// callback.
			if (soundIds.containsKey(soundId)) {
				soundPool.play(soundIds.get(soundId).intValue(), volume,
						volume, 1, 0, 1f);
			} else {
				// 音效还未加载,则加载音效
				soundPool.setOnLoadCompleteListener(new LoadCompleteListener(this));
				synchronized (pendingLoads) {
					// load returns the sample id that onLoadComplete later receives, so that id
					// keys the pending entry.
					pendingLoads.put(soundPool.load(context, soundId, 1), soundId);
				}
			}

		}
		
	}

	public class LoadCompleteListener implements SoundPool.OnLoadCompleteListener{
		private final PlayEffectTask task;

		public LoadCompleteListener(PlayEffectTask effectTask){
			task = effectTask;
		}

		@Override
		public void onLoadComplete(SoundPool sp, int mid, int status) {
			Integer resId;
			synchronized (pendingLoads) {
				resId = pendingLoads.remove(mid);
			}
			sp.play(mid, volume, volume, 1, 0, 1f);
			// resId is null when no pending entry matches; the sample still plays but is not
			// cached.
			if (resId != null)
				soundIds.put(resId, mid);

		}

	}


	/**
	 * 更新当前音量
	 * */
	public void updateVolume() {
		AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Stream volume as a fraction of its maximum, so 6 of 15 gives 0.4.
		volume = streamVolumeCurrent / streamVolumeMax;
		if (musicPlayer != null)
			musicPlayer.setVolume(volume, volume);
	}

	/**
	 * 释放音乐
	 * */
	public void releaseMusic() {
		if (musicPlayer == null) {
			return;
		}

		if (musicPlayer.isPlaying()) {
			musicPlayer.stop();
		}
		musicPlayer.reset();
		musicPlayer.release();
		musicPlayer = null;
	}
	
	public void loadSettings() {
		// Both switches default to true when the preference is missing.
		effectsEnabled = GameActivity.instance.getSharedPreferences("game_settings", 
				Context.MODE_PRIVATE).getBoolean("sound_effct", true);
		musicEnabled = GameActivity.instance.getSharedPreferences("game_settings", 
				Context.MODE_PRIVATE).getBoolean("sound_volume", true);
	}

	// The forms other callers use.
	public void play(int soundId) {
		playEffect(soundId);
	}

	public void pauseForRecording() {
		pauseMusic();
	}

	public void resumeAfterRecording() {
		resumeMusic();
	}
}
