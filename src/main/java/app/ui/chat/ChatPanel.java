/*
 * Builds and runs a full-screen chat window with a pull-to-refresh message list, a rotating news
 * gallery and a channel popup. The input area is either an inline text box with hold-to-talk voice
 * or a single input button, chosen by playerState's inputLimitType and inputLimitValue.
 * getInstance lazily creates the panel, stores it in a static field and refreshes it on every
 * call. chatMode picks which list messageAdapter shows, while channelType (plus targetId for
 * private chat) picks where sendMessage sends. refreshMessages and updateRefreshMode keep
 * lastListCount and the pull direction in step with the ChatMessageManager queues; SlowTimer
 * callbacks into update rotate the news.
 */
package app.ui.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.game.ui.chat.IndicationDotList;
import com.belleria.war2victory.layout.view.GradientTextView;
import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.chat.model.ChatInputState;
import app.chat.command.ChatSendHandler;
import app.game.client.image.request.chat.ChatQueueService;
import app.game.client.image.request.chat.ChannelRenamePacket;
import app.chat.voice.ChatVoiceRecorder;
import app.chat.voice.SendResultHandler;
import app.chat.voice.VoiceListener;
import app.chat.voice.VoiceRecorder;
import app.chat.voice.VoiceUploadTask;
import app.dialog.NameInputDialog;
import app.image.LoadExecutor;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.basic.TorvaNorConfig;
import app.net.ChatTextPacket;
import app.net.request.NetworkManager;
import app.net.ack.ListMessage;
import app.net.ack.NamedItem;
import app.resource.ChatMessageManager;
import app.resource.MessageQueue;
import app.ui.util.GameUiUtils;
import app.ui.util2.ScreenMetrics;
import app.ui.util2.UiUtils;
import app.ui.window.AbstractWindow;
import chat.ui.ChatMessageAdapter;
import chat.ui.ChatNewsAdapter;
import timer.SlowTimer;
import ui.ServerTimeView;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

/**
 * 聊天界面
 */
public class ChatPanel extends AbstractWindow implements Observer,
		VoiceListener {

	/**
	 * Set only by getInstance, which creates the panel on first use and returns the same object
	 * afterwards.
	 */
	public static ChatPanel instance;
	/** 滚屏新闻 */
	public Gallery newsGallery;
	/**
	 * Shown in place of the news gallery and dots whenever hasNews is false.
	 */
	public GradientTextView titleText;
	/** 新闻指示点 */
	public IndicationDotList indicationDots;
	/** 储存各滚屏新闻 */
	public ChatNewsAdapter newsAdapter;
	/** 弹出窗口 */
	public PopupWindow popupWindow;

	/** TAB栏 */
	public final static int[] tabButtonIds = { R.id.button_private,
			R.id.button_union, R.id.button_world, };
	/**
	 * Looked up in the popup's content view, not in rootView, so they exist only inside
	 * popupWindow.
	 */
	public Button[] tabButtons;
	/** 聊天类型 */
	public final static int[] channelButtonIds = { R.id.chat_world_button,
			R.id.chat_legion_button, R.id.chat_private_button,
			R.id.chat_campaign_button, };
	public RadioButton[] channelRadios;
	/** 聊天列表 */
	public PullToRefreshListView refreshList;
	/**
	 * The inner ListView of refreshList; all selection and scrolling calls go through it.
	 */
	public ListView messageList;
	/** 送出信息 */
	public ChatSpeechListener chatSender;
	/** 最近发送的语音消息时间 */
	public long lastSentId;

	/** 当前连线请求 */
	public ChatMessageManager chatRequests;
	/** 布局中的按钮 */
	public EditText messageInput;
	public Button sendButton;
	public Button chatTypeButton;
	public Button textInputButton;
	public Button emojiButton;
	public Button soundButton;
	public ImageView chatTypeArrow;
	public View voiceInfoView;
	public EmojiPopup emojiPopupHelper;
	public ViewGroup bottomLayout;
	public PlayerPopup playerPopup;
	public ViewGroup rootView;
	public TorvaNorConfig playerState;

	/** 新闻滚动计数 */
	public int newsTickCount = 0;
	/** 当前讯息Id */
	public long replyId = -1;
	/** 讯息栏上一次项目数 */
	public int lastListCount;
	/** 有无新闻 */
	public boolean hasNews = false;
	/**
	 * Which message list is displayed (0, 1, 2 or 4). It is copied into messageAdapter.channel and
	 * selects the queue checked in updateRefreshMode. It is separate from channelType, which
	 * decides where messages are sent.
	 */
	public byte chatMode = 0;
	/** 送讯息的频道 */
	public byte channelType = 0;
	/** 私聊目标ID */
	public long targetId;
	/** 私聊目标名字 */
	public String targetName;
	/** 新闻索引 */
	public int newsIndex = 0;
	/**
	 * 是否为语音消息
	 */
	public boolean voiceMode = false;

	/**
	 * 录制语音发送
	 */
	public VoiceRecorder voiceController;
	/**
	 * 控制语音的播放
	 */
	public ChatVoiceRecorder voicePlayer;
	// Other names callers read: voiceRecorder is voicePlayer, inputText is messageInput,
	// context is the activity.
	public ChatVoiceRecorder voiceRecorder;
	public EditText inputText;
	public Context context;
	/**
	 * 消息列表
	 */
	public ChatMessageAdapter messageAdapter;
	/**
	 * Fixed at construction. createContentView reads popupWidth and popupHeight for the channel
	 * popup, and popupYOffset as its top position.
	 */
	public final int popupWidth;
	public final int popupHeight;
	public final int popupYOffset;
	
	/**
	 * Order matters. The popup sizes, hasNews and messageAdapter are set before getContentView
	 * because createContentView reads them. setChatMode, setChannel and the voice helpers come
	 * after it because they use chatTypeButton, bottomLayout, voiceInfoView and soundButton, which
	 * are assigned while the content view is built.
	 */
	public ChatPanel() {
		super(GameActivity.instance, null);
		this.context = activity;
		this.playerState = (TorvaNorConfig) GameSession.INSTANCE.getModule(6);
		this.fullScreen = true;
		this.playerPopup = new PlayerPopup(GameActivity.instance, this);
		this.emojiPopupHelper = new EmojiPopup(GameActivity.instance, this);

		popupWidth = UiUtils.dpToPx(105.0F);
		popupHeight = UiUtils.dpToPx(160.0F);
		// Places the popup so its bottom sits 45 dp above the screen bottom. For example, on a
		// 1920 px screen with popupHeight 480 px and 45 dp equal to 135 px, the offset is 1920 -
		// 480 - 135 = 1305.
		popupYOffset = ScreenMetrics.height - popupHeight - UiUtils.dpToPx(45.0F);
		this.chatRequests = GameActivity.instance.chatMessageManager;

		ListMessage mes = (ListMessage) GameSession.INSTANCE.getModule(13002);
		ArrayList<NamedItem> lst = mes.children;
		// A null or empty children list counts as no news.
		this.hasNews = (lst != null) && (!lst.isEmpty());
		messageAdapter = new ChatMessageAdapter(GameActivity.instance, playerPopup);
		getContentView();
		setChatMode((byte) 0);
		setChannel((byte) 0);
		
		voiceController = new VoiceRecorder(voiceInfoView, soundButton, this,
				GameActivity.instance);
		voicePlayer = new ChatVoiceRecorder(messageAdapter);
		// Both fields refer to one object, so stopping playback through either name affects the
		// same player.
		voiceRecorder = voicePlayer;

	}

	/**
	 * Every call runs onRefresh, so news visibility and the send button are recomputed each time
	 * the panel is fetched, not only on creation.
	 */
	public static ChatPanel getInstance() {
		if (instance == null) {
			instance = new ChatPanel();
		}
		instance.onRefresh();
		return instance;
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onResume() {

	}

	/**
	 * 刷新滚屏新闻和发送按钮的状态.
	 */
	@Override
	public void onRefresh() {
		// Rereads module 13002 on each refresh. With news present the panel subscribes to
		// SlowTimer (period argument 20) so update rotates the gallery; otherwise it unsubscribes
		// and shows the title.
		ListMessage mes = (ListMessage) GameSession.INSTANCE.getModule(13002);
		ArrayList<NamedItem> lst = mes.children;
		this.hasNews = (lst != null) && (!lst.isEmpty());
		if (hasNews) {
			this.newsAdapter.notifyDataSetChanged();
			this.indicationDots.setCount(mes.childCount);
			this.indicationDots.setVisibility(View.VISIBLE);
			this.newsGallery.setVisibility(View.VISIBLE);
			this.titleText.setVisibility(View.GONE);
			SlowTimer.getInstance().registerObserver(20, this);
		} else {
			this.titleText.setVisibility(View.VISIBLE);
			this.newsGallery.setVisibility(View.GONE);
			this.indicationDots.setVisibility(View.GONE);
			SlowTimer.getInstance().deleteObserver(this);
		}
		// When either limit is nonzero the inline input is hidden, so its text must not decide the
		// send button state.
		if (playerState.inputLimitType != 0 || playerState.inputLimitValue != 0) {
			return;
		}
		// Only channelType 0 reevaluates the button here; on other channels the enabled state is
		// left as it was.
		if (channelType != 0) {
			return;
		}
		if (TextUtils.isEmpty(messageInput.getText())) {
			sendButton.setEnabled(false);
		} else {
			sendButton.setEnabled(true);
		}
	}

	@Override
	public void onHide() {
	}

	/**
	 * 隐藏界面时收起键盘,并重置各频道的未读消息.
	 */
	@Override
	public void onSuspend() {

		// Keyboard handling applies only in inline-input mode, where messageInput is visible.
		if (playerState.inputLimitType == 0 && playerState.inputLimitValue == 0) {
			// 清除输入框的焦点
			messageInput.clearFocus();
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) messageInput
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			if (imm != null && imm.isActive()) {
				imm.hideSoftInputFromWindow(
						messageInput.getApplicationWindowToken(), 0);
			}
		}
		// Handles each of the four queues the same way: if lastSeenId differs from newestId, it
		// clears the queue, resets that channel in service 6016 with -1 and 0, and issues request
		// 6016 with mgr as callback. If only guildQueue lags, exactly one request goes out, for
		// channel 1.
		ChatMessageManager mgr = GameActivity.instance.chatMessageManager;
		// 停止接收状态
		mgr.receiving = false;
		GameSession ses =  GameSession.INSTANCE;
		ChatQueueService queueService = (ChatQueueService) ses.getModule(6016);
		if(mgr.allianceQueue.lastSeenId!=mgr.allianceQueue.newestId){
			mgr.allianceQueue.clear();
			queueService.resetChannel(2, -1L, (byte)0);
			ses.request(true, mgr, 6016);
		}
		if(mgr.guildQueue.lastSeenId!=mgr.guildQueue.newestId){
			mgr.guildQueue.clear();
			queueService.resetChannel(1, -1L, (byte)0);
			ses.request(true, mgr, 6016);
		}
		
		if(mgr.privateQueue.lastSeenId!=mgr.privateQueue.newestId){
			mgr.privateQueue.clear();
			queueService.resetChannel(0, -1L, (byte)0);
			ses.request(true, mgr, 6016);
		}
		
		if(mgr.worldQueue.lastSeenId!=mgr.worldQueue.newestId){
			mgr.worldQueue.clear();
			queueService.resetChannel(4, -1L, (byte)0);
			ses.request(true, mgr, 6016);
		}
		voiceInfoView.setVisibility(View.GONE);

		// Scrolls the list to its last item so the panel reopens at the newest messages.
		messageAdapter.notifyDataSetChanged();
		//设置滚至底部
		messageList.setSelection(messageAdapter.getCount());
		//刷新界面
		messageList.invalidate();
		
		//停止当前语音播放
		voicePlayer.stopPlayback();
		
		
	}

	@Override
	public View createBottomView() {
		// The window has no separate bottom view; the input bar is part of the content layout.
		return null;
	}

	/**
	 * 创建聊天界面的布局并绑定各监听器.
	 */
	@Override
	public View createContentView() {
		// Everything below is wired into rootView. messageAdapter must already exist, because its
		// channel is set and it is attached to the list here.
		rootView = (ViewGroup)View.inflate(activity, 
				R.layout.chat_layout, null);
		bottomLayout = (ViewGroup)rootView.findViewById(R.id.game_bottom_layout_parent);
		this.messageAdapter.channel = this.chatMode;
		chatSender = new ChatSpeechListener();
		// 滚屏新闻初始化.
		newsGallery = (Gallery) rootView.findViewById(R.id.chat_news_gallery);
		indicationDots = (IndicationDotList) rootView
				.findViewById(R.id.dotView);
		ListMessage mes = (ListMessage) GameSession.INSTANCE.getModule(13002);
		indicationDots.setCount(mes.childCount);
		titleText = (GradientTextView) rootView.findViewById(R.id.title);
		titleText.setColor(2);
		chatTypeButton = (Button) rootView.findViewById(R.id.chat_type_button);
		chatTypeArrow = (ImageView) rootView.findViewById(R.id.imageView1);
		View popupContent = View.inflate(activity,
				R.layout.chat_popup_view, null);
		popupContent.requestFocus();
		// The last argument makes the popup focusable, so it can take key events such as the menu
		// key handled below.
		popupWindow = new PopupWindow(popupContent, popupWidth, popupHeight,
				true);
		// 设置为透明背景
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// Restores the arrow however the popup closes; the type button sets it to the down image
		// when opening.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				chatTypeArrow.setImageResource(R.drawable.chatarrow_up);
			}
		});
		// 菜单键关闭弹出窗口
		popupContent.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Every key code returns true, so all key events on the popup content are
				// consumed, and only MENU dismisses it.
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					if (popupWindow != null && popupWindow.isShowing()) {
						hidePopup(ChatPanel.this);
					}
				}
				return true;
			}
		});

		// 初始化聊天列表
		refreshList = (PullToRefreshListView) rootView
				.findViewById(R.id.chat_massage_list);
		// Starts with pull from the top only; updateRefreshMode widens this to BOTH when the
		// current queue is behind.
		refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		messageList = refreshList.getRefreshableView();
		messageList.setSelector(new ColorDrawable(0));
		messageList.setDividerHeight(0);
		refreshList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 按当前刷新方向请求消息
						switch (refreshList.getCurrentMode().ordinal()) {
						case 1:
							chatRequests.sendQueueState((byte)0,ChatPanel.this.chatMode,true);
							break;
						case 2:
							chatRequests.sendQueueState((byte)1,ChatPanel.this.chatMode,true);
							break;
						default:
							refreshList.onRefreshComplete();
							break;
						}
					}
				});

		tabButtons = new Button[tabButtonIds.length];

		channelRadios = new RadioButton[channelButtonIds.length];
		TabClickListener tabListener = new TabClickListener();
		ChannelClickListener channelListener = new ChannelClickListener();
		// Each button of a group shares one listener, which tells the buttons apart by view id.
		for (int i = 0; i < tabButtonIds.length; i++) {
			tabButtons[i] = (Button) popupContent
					.findViewById(tabButtonIds[i]);
			tabButtons[i].setOnClickListener(tabListener);
		}

		for (int i = 0; i < channelButtonIds.length; i++) {
			channelRadios[i] = (RadioButton) rootView
					.findViewById(channelButtonIds[i]);
			channelRadios[i].setOnClickListener(channelListener);
		}

		// 聊天类型按钮
		chatTypeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);
				// Focus is cleared only when messageInput is the active input, matching the mode
				// test used elsewhere.
				if (playerState.inputLimitType == 0 && playerState.inputLimitValue == 0) {
					messageInput.clearFocus();
				}
				chatTypeArrow.setImageResource(R.drawable.chatarrow_down);
				popupWindow.showAtLocation(rootView, Gravity.TOP
						| Gravity.LEFT, 0, popupYOffset);
			}
		});

		// 聊天发信按钮
		sendButton = (Button) rootView
				.findViewById(R.id.chat_send_button);
		emojiButton = (Button) rootView
				.findViewById(R.id.chat_emoji_button);
		soundButton = (Button) rootView.findViewById(R.id.button_sound);
		voiceInfoView = rootView.findViewById(R.id.voice_info_view);
		textInputButton = (Button) rootView
				.findViewById(R.id.chat_message_input);
		messageInput = (EditText) rootView
				.findViewById(R.id.chat_message_input_edit);
		inputText = messageInput;

		// 初始化表情按钮
		emojiButton.setVisibility(View.VISIBLE);
		emojiButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 展示所有表情
				ChatPanel panel = emojiPopupHelper.panel;
				PopupWindow emojiWindow = emojiPopupHelper.popupWindow;
				// Offsets are from the bottom-right corner. On a 1080 x 1920 screen the emoji
				// popup sits 162 px from the right and 384 px from the bottom.
				int x = (int) (ScreenMetrics.width * 0.15);
				int y = (int) (ScreenMetrics.height * 0.2);
				emojiWindow.showAtLocation(panel.rootView, Gravity.BOTTOM
						| Gravity.RIGHT, x, y);
			}
		});

		// 初始化语音信息面板
		if (playerState.inputLimitType == 0 && playerState.inputLimitValue == 0) {
			soundButton.setVisibility(View.VISIBLE);
			textInputButton.setVisibility(View.GONE);
			messageInput.setVisibility(View.VISIBLE);
			// 设置语音按钮的触碰时间监听
			soundButton
					.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								// Any playing voice message stops before recording can begin.
								voicePlayer.stopPlayback();
								// 检查录音权限后开始录音
								VoiceRecorder recorder = voiceController;
								// Before API level 23 recording starts with no check. A permission
								// request is attempted at most once ever, tracked in this
								// preferences file. For targets below API level 23 it is attempted
								// only when the platform says a rationale should be shown. Every
								// other refusal just shows a toast. The
								// press that triggers the request does not start recording.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
									SharedPreferences preferences = GameActivity.instance
											.getSharedPreferences("RECORD_PERMISSION_CHECK",
													Context.MODE_PRIVATE);
									boolean requested = preferences.getBoolean(
											"record_permission_has_requested", false);
									if (recorder.context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
										if (ContextCompat.checkSelfPermission(recorder.context,
												"android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
											recorder.startRecording();
										} else if (!requested) {
											SharedPreferences.Editor editor = preferences.edit();
											editor.putBoolean("record_permission_has_requested", true);
											// commit writes the flag synchronously, so the
											// "already requested" state is saved before the
											// permission dialog appears.
											editor.commit();
											if (ActivityCompat.shouldShowRequestPermissionRationale(
													GameActivity.instance, "android.permission.RECORD_AUDIO")) {
												GameActivity.instance.showToast(R.string.nv01s766, false);
											}
											ActivityCompat.requestPermissions(GameActivity.instance,
													new String[] { "android.permission.RECORD_AUDIO" }, 101);
										} else {
											GameActivity.instance.showToast(R.string.nv01s766, false);
										}
									} else if (PermissionChecker.checkSelfPermission(recorder.context,
											"android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
										recorder.startRecording();
									} else if (!requested) {
										SharedPreferences.Editor editor = preferences.edit();
										editor.putBoolean("record_permission_has_requested", true);
										editor.commit();
										if (ActivityCompat.shouldShowRequestPermissionRationale(
												GameActivity.instance, "android.permission.RECORD_AUDIO")) {
											ActivityCompat.requestPermissions(GameActivity.instance,
													new String[] { "android.permission.RECORD_AUDIO" }, 101);
										} else {
											GameActivity.instance.showToast(R.string.nv01s766, false);
										}
									} else {
										GameActivity.instance.showToast(R.string.nv01s766, false);
									}
								} else {
									recorder.startRecording();
								}
								break;
							case MotionEvent.ACTION_UP:
							case MotionEvent.ACTION_CANCEL:
							case MotionEvent.ACTION_OUTSIDE:
								// Lifting the finger, a cancelled gesture or a touch outside all
								// end recording the same way.
								voiceController.stopRecording();
								break;

							default:
								break;
							}
							// Returning false passes every event on to the button's own touch
							// handling as well.
							return false;
						}
					});
			// 设置键盘输入框的文字监听
			messageInput.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					// Any edit, including clearing the box after a send, drops the reply id and
					// switches back to text mode. A reply or voice state set elsewhere therefore
					// lasts only until the next keystroke.
					replyId = -1;
					// 重置为文本消息
					voiceMode = false;
					messageInput.setTextColor(activity.getResources().getColor(R.color.white));
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Keeps the send button enabled exactly when the box holds text.
					if (s.length() > 0) {
						sendButton.setEnabled(true);
					} else {
						sendButton.setEnabled(false);
					}
				}
			});

			// 设置回车键监听
			messageInput
					.setOnEditorActionListener(new EnterKeyListener());
			// IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening its full-screen editor, and
			// the send action is routed to EnterKeyListener.
			messageInput
					.setImeOptions(EditorInfo.IME_ACTION_SEND
							| EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			messageInput.setImeActionLabel(activity.getString(
					R.string.S10479), EditorInfo.IME_ACTION_SEND);
			
			// 输入框焦点变化时停止播放
			messageInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					voicePlayer.stopPlayback();	
				}
			});
			

		} else {
			soundButton.setVisibility(View.GONE);
			textInputButton.setVisibility(View.VISIBLE);
			messageInput.setVisibility(View.GONE);

			textInputButton
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							GameUiUtils.playButtonSound((byte) 0);
							activity.showLoading();
							// The loading indicator stays until request 1027 completes; the dialog
							// then opens with the channelType current at that moment.
							GameSession.INSTANCE.request(false,new RequestCallback() {
								@Override
								public void onTaskComplete(RequestTask task) {
									activity.hideLoading();
									GameAlertManager.show(activity,
											new ChatTabHost(channelType));
								}
							},1027);
						}
					});
		}
		sendButton.setOnClickListener(new SendClickListener());
		// 聊天信息列表
		messageList.setAdapter(messageAdapter);
		// 滚屏新闻初始化
		newsAdapter = new ChatNewsAdapter(activity);
		newsGallery.setAdapter(newsAdapter);
		// A manual swipe sets newsIndex and resets the tick count, so automatic rotation waits a
		// full interval before moving again.
		newsGallery
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						newsIndex = position;
						newsAdapter.notifyDataSetChanged();
						indicationDots.setIndex(newsIndex);
						newsTickCount = 0;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		// Same visibility rule as onRefresh; the two branches must stay in agreement.
		if (hasNews) {
			titleText.setVisibility(View.GONE);
			newsGallery.setVisibility(View.VISIBLE);
			indicationDots.setVisibility(View.VISIBLE);
			SlowTimer.getInstance().registerObserver(20, this);

		} else {
			titleText.setVisibility(View.VISIBLE);
			newsGallery.setVisibility(View.GONE);
			indicationDots.setVisibility(View.GONE);

		}
		ImageView exitButton = (ImageView)rootView.findViewById(R.id.exit_button);
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameUiUtils.playSoundById(R.raw.button_sound_close);
				host.close();
			}		
		});
		titleText.setText(R.string.S10484);
		return rootView;
	}

	/**
	 * 切换发言频道: 世界 联盟
	 */
	public void setChannel(byte channel) {
		// The private target is cleared before the switch, so any channel argument drops it. Only
		// 0 and 1 change channelType and the label; other values leave channelType unchanged.
		targetId = 0;
		targetName = "";
		String content = activity.getString(
				R.string.S10483);
		switch (channel) {
		case 0:
			channelType = channel;
			content = String.format(content, activity.getString(
					R.string.S09941));
			chatTypeButton.setText(content);
			chatTypeButton.setTextColor(0xFFFFFFFF);
			break;
		case 1:
			//联盟频道
			channelType = channel;
			content = String.format(
					content,
					activity.getString(R.string.S10018));
			chatTypeButton.setText(content);
			chatTypeButton.setTextColor(0xFF5DD246);
			break;
		default:
			break;
		}
	}

	/**
	 * Modes 0 and 1 also set channelType and clear the private target. Mode 2 only shows the input
	 * bar and keeps the current target. Mode 4 hides the input bar. Every mode then points the
	 * adapter at the new list, ends any pending refresh and jumps to the bottom.
	 */
	public final void setChatMode(byte channelMode) {
		this.chatMode = channelMode;
		String content = activity.getString(R.string.S10483);
		switch (channelMode) {
		case 0:
			/**
			 * 世界
			 */
			channelType = channelMode;
			content = String.format(content,
					activity.getString(R.string.S09941));
			chatTypeButton.setText(content);
			chatTypeButton.setTextColor(0xFFFFFFFF);
			// 重置频道字段
			targetId = 0;
			targetName = "";
			this.bottomLayout.setVisibility(View.VISIBLE);
			break;
		case 1:
			/**
			 * 军团聊天
			 */
			channelType = channelMode;
			content = String.format(content,
					activity.getString(R.string.S10018));
			chatTypeButton.setText(content);
			chatTypeButton.setTextColor(0xFF5DD246);
			// 重置频道字段
			targetId = 0;
			targetName = "";
			this.bottomLayout.setVisibility(View.VISIBLE);
			break;
		case 2:
			/**
			 * 私聊
			 */
			this.bottomLayout.setVisibility(View.VISIBLE);
			break;
		case 4:
			/**
			 * 战役
			 */
			this.bottomLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
		// Sets lastListCount to the new list's size, so refreshMessages measures its near-bottom
		// test against this list.
		messageAdapter.channel = this.chatMode;
		this.refreshList.onRefreshComplete();
		messageAdapter.notifyDataSetChanged();
		lastListCount = messageAdapter.getCount();
		messageList.setSelection(lastListCount);
		messageList.invalidate();
	}

	/**
	 * 新讯息加到主聊天框
	 */
	public void refreshMessages(boolean hasMore) {

		// Visible list: it follows new items only if the user was within two rows of the previous
		// end. With lastListCount 50, a last visible position of 48 scrolls to the new end, while
		// 47 leaves the view where it is. Hidden list: it always jumps to the end.
		if (messageList.isShown()) {
			messageAdapter.notifyDataSetChanged();
		
			// 观察捲轴的位置，是否需要对着底部
			if (messageList.getLastVisiblePosition() >= (lastListCount - 2)) {
				lastListCount = messageAdapter.getCount();
				messageList.setSelection(lastListCount);
				messageList.invalidate();// 刷新显示
			} else 
			{
				// 如果捲轴没着底部的话,之前项目数当afterrefresh项目数
				lastListCount = messageAdapter.getCount();
			}
		} else {
			// 没显示的话,之前项目数当afterrefresh项目数
			lastListCount = messageAdapter.getCount();
			messageAdapter.notifyDataSetChanged();
			//设置滚至底部
			messageList.setSelection(lastListCount);
			//刷新界面
			messageList.invalidate();
		}
	}

	/**
	 * 拉取消息后更新列表位置与刷新模式
	 */
	public void updateRefreshMode(int index, int dirTag) {
		
		// The refresh is completed first so the indicator closes even when nothing arrived. An
		// index of zero or less returns without touching the pull mode.
		refreshList.onRefreshComplete();
		if (index <= 0) {
			return;
		}

		if (messageList.isShown()) {
			messageAdapter.notifyDataSetChanged();
			// dirTag 1 selects position index - 1; any other value counts back from the end. With
			// 80 items and index 20 that is position 19 or position 60.
			if (dirTag == 1) {
				lastListCount = messageAdapter.getCount();
				messageList.setSelection(index - 1);
				messageList.invalidate();// 刷新显示
			} else {
				lastListCount = messageAdapter.getCount();
				messageList.setSelection(lastListCount - index);
				messageList.invalidate();// 刷新显示
			}
		} else {
			lastListCount = messageAdapter.getCount();
			messageAdapter.notifyDataSetChanged();
			//设置滚至底部
			messageList.setSelection(lastListCount);
			//刷新界面
			messageList.invalidate();
		}

		// 当前频道消息已是最新时,只允许下拉
		boolean upToDate = true;
		switch (this.chatMode) {
		case 0:
			upToDate = chatRequests.privateQueue.newestId == chatRequests.privateQueue.lastSeenId;
			break;
		case 1:
			upToDate = chatRequests.guildQueue.newestId == chatRequests.guildQueue.lastSeenId;
			break;
		case 2:
			upToDate = chatRequests.allianceQueue.newestId == chatRequests.allianceQueue.lastSeenId;
			break;
		case 4:
			upToDate = chatRequests.worldQueue.newestId == chatRequests.worldQueue.lastSeenId;
			break;
		default:
			break;
		}
		if (upToDate) {
			this.refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			this.refreshList.setMode(PullToRefreshBase.Mode.BOTH);
		}
	}

	/**
	 * 送出讯息的处理
	 */
	public void sendMessage(byte channelMode, String content, long replyMsgId,
			EditText editor) {
		// Empty content sends nothing. channelMode 2 adds targetId as channelId, and a channelMode
		// other than 0, 1 or 2 leaves state.mode at its default.
		if (content.length() <= 0) {
			return;
		}
		ChatInputState state = new ChatInputState();
		switch (channelMode) {
		case 0:
			state.mode = 0;
			break;
		case 1:
			state.mode = 1;
			break;
		case 2:
			state.mode = 2;
			state.channelId = targetId;
			break;
		}
		if (editor != null) {
			state.inputView = editor;
		}
		//添加文本消息内容
		state.text = content;
		// Any reply id other than -1 marks the message as a file with that id.
		if (replyMsgId != -1) {
			state.isFile = true;
			state.fileId = replyMsgId;
		}
		// 添加发送时间
		state.messageId = ServerTimeView.currentServerTime();
		
		// Voice sends disable the record button and schedule a VoiceUploadTask with no delay on
		// the shared LoadExecutor scheduler; SendResultHandler receives the prepared state. The
		// send time is kept in lastSentId. Text sends go straight through ChatSendHandler.
		if(voiceMode){
			//处理语音消息
			VoiceRecorder recorder = voiceController;
			recorder.recordButton.setEnabled(false);
			SendResultHandler resultHandler = new SendResultHandler(recorder, state);
			LoadExecutor executor = LoadExecutor.getInstance();
			VoiceUploadTask uploadTask = new VoiceUploadTask(recorder, resultHandler);
			executor.scheduler.schedule(uploadTask, 0L, TimeUnit.SECONDS);
			lastSentId = state.messageId;
		}else {
			ChatSendHandler commandObject = new ChatSendHandler(state);
			commandObject.send();
		}

	}

	/**
	 * 设置私聊对象
	 */
	public void setPrivateTarget(String name, long id) {
		// Sets channelType to 2 and uses a distinct label colour, so later sends go to this player
		// until another channel is chosen.
		this.targetId = id;
		this.targetName = name;
		String content = activity.getString(R.string.S10483);
		chatTypeButton.setText(String.format(content, name));
		chatTypeButton.setTextColor(0xFFF770FC);
		channelType = 2;
	}

	/**
	 * The name typed for a private chat, once 6002 has resolved it to a player (SessionHandler).
	 */
	public void applyRename(String name, String resultName) {
		// The id comes from the packet GameSession holds for request 6002, so that packet must
		// already hold the resolved player.
		setPrivateTarget(resultName, ((ChannelRenamePacket) GameSession.INSTANCE.getRequest(6002)).id);
	}

	/**
	 * Static so listeners can close the popup through any panel reference. dismiss also fires the
	 * dismiss listener, which sets the same arrow image.
	 */
	public static void hidePopup(ChatPanel panel) {
		panel.chatTypeArrow.setImageResource(R.drawable.chatarrow_up);
		panel.popupWindow.dismiss();
	}

	/**
	 * The tab ids refer to popup buttons: index 1 switches sending to channel 1 and index 2 to
	 * channel 0.
	 */
	public class TabClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			GameUiUtils.playButtonSound((byte) 0);
			hidePopup(ChatPanel.this);
			int id = v.getId();
			// The private tab opens a name dialog, and the name it returns is delivered to
			// chatSender.onInput.
			if (id == tabButtonIds[0]) {
				NameInputDialog gui = new NameInputDialog(chatSender);
				GameAlertManager.show(GameActivity.instance,gui);
			} else if (id == tabButtonIds[1]) {
				setChannel((byte) 1);
			} else if (id == tabButtonIds[2]) {
				setChannel((byte) 0);
			}
		}
	}

	/**
	 * The four radios map to chat modes 0, 1, 2 and 4; mode 3 has no radio.
	 */
	public class ChannelClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			GameUiUtils.playButtonSound((byte) 0);
			hidePopup(ChatPanel.this);
			int id = v.getId();
			if (id == channelButtonIds[0]) {
				setChatMode((byte) 0);
			} else if (id == channelButtonIds[1]) {
				setChatMode((byte) 1);
			} else if (id == channelButtonIds[2]) {
				channelRadios[2]
						.setBackgroundResource(R.drawable.button_selector_chattitle);
				setChatMode((byte) 2);
			} else if (id == channelButtonIds[3]) {
				setChatMode((byte) 4);
			}
		}
	}
	
	/**
	 * Reads the text from messageInput in inline mode, or from textInputButton otherwise; in
	 * button mode it clears that text before sending and passes no editor. The send button is
	 * disabled either way, and in inline mode the text watcher enables it again once new text
	 * appears.
	 */
	public class SendClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			GameUiUtils.playButtonSound((byte) 0);
			String text = null;
			if (playerState.inputLimitType == 0 && playerState.inputLimitValue == 0) {
				text = messageInput.getText().toString();
			} else {
				text = textInputButton.getText().toString();
			}
			if (text.length() > 0) {
				if (playerState.inputLimitType == 0 && playerState.inputLimitValue == 0) {
					sendMessage(channelType, text, replyId,
							messageInput);
				} else {
					textInputButton.setText("");
					sendMessage(channelType, text, replyId, null);
				}
				sendButton.setEnabled(false);
			} else {
				sendButton.setEnabled(false);
			}
			//停止当前语音播放
			voicePlayer.stopPlayback();
		}
	}
	
	/**
	 * A send action is consumed even when the box is empty, while other actions return false and
	 * keep their default handling.
	 */
	public class EnterKeyListener implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId,
				KeyEvent event) {
			//如果按了发送键
			if (actionId == EditorInfo.IME_ACTION_SEND) {
				String text = messageInput.getText().toString();
				//如果输入框有文字
				if (text.length() > 0) {
					//发送消息
					sendMessage(channelType, text,
							replyId, messageInput);
					sendButton.setEnabled(false);
					return true;
				}
				sendButton.setEnabled(false);
				return true;
			}
			return false;
		}
	}

	/**
	 * Receives the name from NameInputDialog. One packet object is reused for every call: its text
	 * is overwritten with the trimmed input and sent on network channel 107.
	 */
	public class ChatSpeechListener implements GameActivity.StringCallback {

		public ChatTextPacket packet;

		@Override
		public void onInput(String text) {
			if (packet == null) {
				packet = new ChatTextPacket();
			}
			packet.text = text.trim();
			NetworkManager.getInstance().getChannel(107)
					.send(packet);
		}
	}

	/**
	 * Runs on each SlowTimer tick. The gallery advances on the sixth tick after a reset, showing
	 * newsIndex and then moving it forward with wraparound. With three items and index 2 it shows
	 * item 2, and the index wraps to 0. With one item or none it returns before resetting the tick
	 * count.
	 */
	@Override
	public void update(Observable observable, Object data) {
		newsTickCount++;
		if (newsTickCount <= 5) {
			return;
		}
		final int leng = newsAdapter.getCount();
		if (leng <= 1) {
			return;
		}
		newsTickCount = 0;
		newsGallery.setSelection(this.newsIndex);
		indicationDots.setIndex(this.newsIndex);
		newsGallery.invalidate();
		newsIndex++;
		if (newsIndex >= leng) {
			newsIndex = 0;
		}
	}

}
