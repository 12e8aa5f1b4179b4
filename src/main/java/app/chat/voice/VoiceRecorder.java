/*
 * Records AMR voice clips from the microphone into a fixed voice.amr file under the cache
 * directory, driven by a small state machine. A press calls startRecording, which queues
 * TOUCH_RECORD after 500 ms. That shows the recording panel and posts RecordStarter to a
 * background thread, which builds and prepares the MediaRecorder and posts START_RECORDER back.
 * stopRecording then finishes, cancels or defers the clip depending on state. Failures funnel into
 * handleError, which shows an error icon for one second before STOP_RECORD returns to idle.
 * RecordStarter writes recorder and startTime from the worker thread, while state is changed
 * through uiHandler messages and stopRecording.
 */
package app.chat.voice;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.ui.chat.ChatPanel;
import app.ui.util2.SoundManager;

import java.io.File;
import java.io.IOException;

/*
 * 录音：只支持amr
 */
public class VoiceRecorder {
	
	/**
	 * 录音状态
	 */
	private static final int VOICE_IDLE = 0;      //空闲，或准备
	private static final int VOICE_RECORDING = 1; //准备录音
	private static final int VOICE_RECORDED = 2;  //正在录音
	private static final int VOICE_ERROR = 3;     //出错
	/**
	 * Set by stopRecording while preparing. START_RECORDER then stops the prepared recorder
	 * without starting it, which ends with the PROHIBIT error.
	 */
	private static final int VOICE_WAITFOR = 4;   //准备录音时收到了停止请求
	
	/**
	 * 记录状态的枚举
	 */
	public int state = VOICE_IDLE;

	/**
	 * 录音器
	 */
	public MediaRecorder recorder = null;
	
	/**
	 * 界面上面的以下控件
	 */
	public final ImageView stateImage;
	public final ImageView volumeImage;
	public final TextView infoText;
	public final View rootView;
	public final Button button;
	// The chat panel reads the button as recordButton.
	public final Button recordButton;
	
	/**
	 * 通知界面事件
	 */
	public VoiceListener listener = null;
	
	/**
	 * 上下文: getCacheDir
	 */
	public final Context context;
	
	/**
	 * 录音开始的时间。单位ms
	 */
	public long startTime = 0;
	
	/**
	 * 录音的时长, 单位ms
	 */
	public long duration = 0;
	
	/**
	 * 文件大小
	 */
	public long fileSize = 0;
	
	/**
	 * 工作线程 & 工作线程Handler
	 */
	public HandlerThread thread;
	/**
	 * Bound to the looper of thread, so RecordStarter runs there and MediaRecorder setup and
	 * prepare stay off the handler thread of uiHandler.
	 */
	public Handler workHandler;
	
	/**
	 * 事件处理的handler
	 * 由于这里可能涉及比较多的UI操作
	 */
	private final static int TOUCH_RECORD = 0x00000123;
	private final static int START_TIMEOUT = 0x00001234;
	private final static int START_RECORDER = 0x00007890;
	private final static int STOP_RECORD = 0x00002345;
	private final static int TOAST_INFO = 0x00005678;
	private final static int CHANGE_IMAGE = 0x00004567;
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs this recorder, and that thread must have a looper.
	 */
	public final Handler uiHandler;

	/**
	 * 构造方法：需要UI界面上的父控件
	 */
	public VoiceRecorder(View root, Button btn,
			VoiceListener l, Context context) {
		
		//录音文件放在缓存目录下
		VoiceResources.voicePath = context.getCacheDir().toString();
		
		this.context = context;
		this.listener = l;
		this.rootView = root;
		this.button = btn;
		this.recordButton = btn;

		// These views are looked up under root by id; findViewById returns null for an id that is
		// not there.
		stateImage = (ImageView) root.findViewById(R.id.voice_state_image);
		volumeImage = (ImageView) root.findViewById(R.id.voice_volume_image);
		infoText = (TextView) root.findViewById(R.id.voice_info);
		
		uiHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				
				int command = msg.what;
				switch(command){
				case TOUCH_RECORD: {
					/**
					 * 事件，并触发录音
					 */
					if ( (state == VOICE_IDLE) || (state == VOICE_ERROR)){
						setState(VOICE_RECORDING);
						try {
							// Drops a pending STOP_RECORD from a previous error so its one-second
							// timer cannot hide the panel shown below.
							uiHandler.removeMessages(STOP_RECORD);
							infoText.setText(R.string.S09419);
							stateImage.setImageBitmap( ImageLoader.loadResourceBitmap(R.drawable.voice_microphone) );
							volumeImage.setImageBitmap( ImageLoader.loadResourceBitmap(VoiceResources.volumeIcons[0]) );
							volumeImage.setVisibility(View.VISIBLE);
							rootView.setVisibility(View.VISIBLE);
							// Preparation continues on the worker thread; state stays
							// VOICE_RECORDING until START_RECORDER arrives.
							workHandler.post(new RecordStarter());
						} catch (Exception e) {
							e.printStackTrace();
							handleError(VoiceRecorder.ProcessorHandler.READ);
						}
					}
					
				}break;
					
				// Fires 30000 ms after recording starts, so a clip is cut at 30 seconds even if
				// the user never releases.
				case START_TIMEOUT: {
					/**
					 * 超时了 30000
					 */
					stopRecording();
				}break;
				
				case START_RECORDER: {
					/**
					 * 开始真正的录音的过程
					 */
					if (state == VOICE_RECORDING) {
						try {
							recorder.start();
							if (listener != null) {
								SoundManager.getInstance().pauseForRecording();
							}
							// The timeout and the first volume refresh are queued only after start
							// succeeds, so a failed start leaves neither pending.
							uiHandler.sendEmptyMessageDelayed(START_TIMEOUT, 30000);
							uiHandler.sendEmptyMessageDelayed(CHANGE_IMAGE, 200);
							setState(VOICE_RECORDED);
						} catch (Exception e) {
							e.printStackTrace();
							releaseRecorder();
							handleError(VoiceRecorder.ProcessorHandler.READ);
						}
					}
					//准备录音时收到过停止请求，就停止录音
					else if (state == VOICE_WAITFOR) {
						// A stop arrived while preparing; stopRecording now stops the unstarted
						// recorder and reports PROHIBIT.
						stopRecording();
					}

				}break;
				
				case STOP_RECORD: {
					/**
					 * 出错提示显示一段时间之后的处理
					 */
					//出错的提示到时间了，就关闭dialog
					if (state == VOICE_ERROR) {
						// Reached one second after handleError; only the error state closes the
						// panel and returns to idle.
						rootView.setVisibility(View.GONE);
						setState(VOICE_IDLE);
					}
					//准备录音时收到过停止请求，就停止录音
					else if (state == VOICE_WAITFOR) {
						stopRecording();
					}
					
				}break;
				
				// obj is the boxed ProcessorHandler code posted by RecordStarter, 0 for START or 1
				// for READ.
				case TOAST_INFO: {
					/**
					 * 出错的时候的处理
					 */
					handleError((Integer) msg.obj);
					
				}break;
				
				case CHANGE_IMAGE: {
					/**
					 * 录音过程中，根据音量刷新图标
					 */
					if (state == VOICE_RECORDED) {
						// Divides the peak amplitude since the previous call by 1500 to pick an
						// icon, e.g. 4600 gives index 3; a larger result, such as 9000 giving 6
						// with four icons, is clamped to the last icon.
						int volume = (state == VOICE_RECORDED ? recorder.getMaxAmplitude() : 0) / 1500;
						int length = VoiceResources.volumeIcons.length;
						if (volume >= length) {
							volume = length - 1;
						}
						volumeImage.setImageBitmap( ImageLoader.loadResourceBitmap(VoiceResources.volumeIcons[volume]));
						
						// Reschedules itself every 200 ms; leaving VOICE_RECORDED ends the loop.
						uiHandler.sendEmptyMessageDelayed(CHANGE_IMAGE, 200);
						
					}
					
				}break;
				
				}
				
			}
			
		};
		thread  = new HandlerThread("voice_thread_pools", Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		workHandler = new Handler(thread.getLooper());
		
	}
	
	/**
	 * Error codes passed to handleError, both directly and through TOAST_INFO messages.
	 */
	private static interface ProcessorHandler {
		
		/**
		 * 无法创建录音文件
		 */
		public final static int START = 0x000;
		
		/**
		 * 录音器初始化、准备或启动失败
		 */
		public final static int READ = 0x001;

		/**
		 * 录音失败或者录音时间太短
		 */
		public final static int RECORD = 0x002;
		
		/**
		 * 准备录音时就被停止了
		 */
		public final static int PROHIBIT = 0x003;
		
	}
	
	/**
	 * Runs on the worker thread. It builds a microphone AMR_NB MediaRecorder, makes sure the voice
	 * directory and voice.amr exist, sets the output file and prepares, then records startTime and
	 * posts START_RECORDER. Recorder failures release it and post TOAST_INFO with READ; a file
	 * error posts START. Both return without starting.
	 */
	public class RecordStarter implements Runnable{

		@Override
		public void run() {
			
			if (recorder == null) {
				try {
					VoiceRecorder.this.releaseRecorder();
				} catch (Exception e) {
					recorder = null;
				}
			}
			
			/**
			 * 尝试去申请这一资源
			 */
			boolean allocated;
			try {
				recorder = new MediaRecorder();
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				allocated = true;
			} catch (Exception e) {
				releaseRecorder();
				allocated = false;
			}
			if (!allocated) {
				Message msg = uiHandler.obtainMessage(TOAST_INFO, 1);
				uiHandler.sendMessage(msg);
				return;
			}
			
			/**
			 * 设置amr格式的文件
			 */
			File path = new File(VoiceResources.voicePath + "/voice/");
			File voice = new File(VoiceResources.voicePath + "/voice/", "voice.amr");
			try {
				// Only an IOException from these calls takes the START path below.
				if (!path.exists()) {
					path.mkdirs();
				}
				if (!voice.exists()) {
					voice.createNewFile();
				}
			} catch (IOException e) {
				voice = null;
			}
			if (voice == null) {
				Message msg = uiHandler.obtainMessage(TOAST_INFO, 0);
				uiHandler.sendMessage(msg);
				return;
			}

			try {
				/*
				 * setfile ,准备录音
				 */
				recorder.setOutputFile(voice.getAbsolutePath());
				recorder.prepare();
			} 
			catch (Exception e) {
				releaseRecorder();
				/**
				 * 我们拦截下面的错误情况就可以保证整个APP的健壮性了
				 */
				Message msg = uiHandler.obtainMessage(TOAST_INFO, 1);
				uiHandler.sendMessage(msg);
				return;
			}
			// startTime is taken after prepare, so the duration measured in stopRecording also
			// counts the hop back before start.
			startTime = System.currentTimeMillis();
			uiHandler.sendEmptyMessage(START_RECORDER);
		}
		
	}
	
	/**
	 * 显示Error的Icon
	 */
	public final void handleError(int errorInfo) {
		
		// Entering VOICE_ERROR stops the CHANGE_IMAGE loop and lets TOUCH_RECORD begin a new
		// attempt.
		setState(VOICE_ERROR);
		
		switch (errorInfo) {
		case VoiceRecorder.ProcessorHandler.START: {
			infoText.setText(R.string.voice_error);
			// A file error also re-reads the cache directory into voicePath before the next
			// attempt.
			VoiceResources.voicePath = context.getCacheDir().toString();
		}break;
		
		case VoiceRecorder.ProcessorHandler.READ: {
			infoText.setText(R.string.voice_error);
		}break;
		
		case VoiceRecorder.ProcessorHandler.RECORD: {
			infoText.setText(R.string.S09434);
		}break;
		
		case VoiceRecorder.ProcessorHandler.PROHIBIT: {
			infoText.setText(R.string.S09434);
		}break;
		}
		
		volumeImage.setVisibility(View.GONE);
		stateImage.setImageBitmap( ImageLoader.loadResourceBitmap(R.drawable.voice_error) );
		rootView.setVisibility(View.VISIBLE);
		// After 1000 ms STOP_RECORD hides the panel and returns to idle if no new attempt has
		// begun.
		uiHandler.sendEmptyMessageDelayed(STOP_RECORD, 1000);
		
		// Matches the pause done in START_RECORDER, which has the same listener guard.
		if (listener != null) {
			SoundManager.getInstance().resumeAfterRecording();
		}
		
	}
	
	/**
	 * 停掉正在工作的recorder
	 */
	public final void releaseRecorder() {
		if (recorder != null) {
			try {
				// Exceptions from reset or release are swallowed, so the field is cleared whatever
				// happens.
				recorder.reset();
				recorder.release();
			} catch (Exception e) {
			}
			recorder = null;
		}
	}
	
	/**
	 * 设置状态的修改
	 */
	public final void setState(int s){
		if (s == state){
			return;
		}
		state = s;
	}
	
	/**
	 * 稍后开始录音
	 */
	public void scheduleStart() {
		//避免多次点击按钮
		uiHandler.removeMessages(TOUCH_RECORD);
		// Each press within 500 ms cancels the previous pending start, and a stopRecording before
		// it fires cancels it too, so a short tap never opens the recorder.
		uiHandler.sendEmptyMessageDelayed(TOUCH_RECORD, 500);
	}
	
	public void startRecording() {
		scheduleStart();
	}

	/**
	 * 停止录音
	 */
	public void stopRecording(){
		
		/**
		 * 设置一下消息，取消掉上面的Msg
		 */
		uiHandler.removeMessages(TOUCH_RECORD);
		
		// Nothing to stop: there is no recorder and no preparation running, e.g. a release that
		// came before the delayed TOUCH_RECORD fired.
		if (null == recorder && state != VOICE_RECORDING) {
			return;
		}
		
		// The recorder was prepared but never started. stop is still tried, releaseRecorder frees
		// it if stop throws, and the attempt then ends as PROHIBIT.
		if (state == VOICE_WAITFOR) {
			try {
				recorder.stop();
				recorder.release();
				recorder = null;
			} catch (Exception e) {
				releaseRecorder();
			}
			
			handleError(VoiceRecorder.ProcessorHandler.PROHIBIT);
		}
		else if (state == VOICE_RECORDED) {
			
			/**
			 * 取消录音超时
			 */
			uiHandler.removeMessages(START_TIMEOUT);
			
			/**
			 * 录音已经开始的话，就清理图片的处理
			 */
			volumeImage.setVisibility(View.GONE);
			rootView.setVisibility(View.GONE);

			// If stop throws, the clip counts as failed and the RECORD error is shown.
			try {
				recorder.stop();
				recorder.release();
				recorder = null;
			} catch (Exception e) {
				releaseRecorder();
				handleError(VoiceRecorder.ProcessorHandler.RECORD);
				return;
			}

			// Example: a release 2500 ms after startTime gives a RECORD error, while 4000 ms keeps
			// the clip.
			duration = (int) (System.currentTimeMillis() - startTime);
			if (3000 > duration) {
				handleError(VoiceRecorder.ProcessorHandler.RECORD);
			} else {
				/**
				 * 在输入框末尾加上语音标记，并记下录音文件的大小
				 */
				if (null != listener) {
					// listener must be a ChatPanel here, or the cast throws ClassCastException.
					ChatPanel panel = (ChatPanel) listener;
					SoundManager.getInstance().resumeAfterRecording();
					String text = panel.inputText.getText().toString();
					String mark = panel.context.getString(R.string.voice_message_str);
					// The voice mark is appended only when the text does not already end with it,
					// so repeated recordings don't stack marks.
					String newText = !text.endsWith(mark) ? text + mark : text;
					panel.inputText.setText(newText);
					panel.inputText.setTextColor(panel.context.getResources().getColor(R.color.green));
					panel.voiceMode = true;
				}
				// The size is saved so VoiceUploadTask can compare it with the file on disk before
				// uploading.
				this.fileSize = new File(VoiceResources.voicePath + "/voice/" + "voice.amr").length();
				setState(VOICE_IDLE);
			}

		}
		/**
		 * 还在准备录音，先记下这次停止请求
		 */
		else if (state == VOICE_RECORDING) {
			//发了一个消息，这个消息还没有返回回来...
			state = VOICE_WAITFOR;
		}
	}


}
