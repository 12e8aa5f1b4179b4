/*
 * Serves as the JavaScript bridge for the H5 game's WebView. Each @JavascriptInterface method is
 * called on the WebView's bridge thread and posts its work to GameActivity.current with
 * runOnUiThread; a few parse their JSON argument first, on the calling thread. The instance owns a
 * VoiceRecorder, a DownloadTask and a SoundPlayer, all bound to the same WebWindow, and releases
 * them in destroy. Results reach the page through h5GameWindow.sendEvent or through the helpers'
 * result tasks. startPay makes this object PayHandler's listener, so payment outcomes come back
 * through onH5PayResult.
 */
package com.belleria.war2victory.game.h5;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import base.common.widget.dialog.Dialogs;
import app.ui.support.H5PayListener;
import app.ui.support.KeyboardAvoider;
import app.ui.support.ShiftBounds;
import app.download.DownloadFailureTask;
import app.download.DownloadTask;
import base.game.core.module.h5.media.AlreadyRecordingTask;
import app.media.AmplitudePollTask;
import base.game.core.module.h5.media.RecordStartFailedTask;
import base.game.core.module.h5.media.RecorderBusyTask;
import base.game.core.module.h5.media.SoundLoadFailedTask;
import base.game.core.module.h5.media.SoundMissingTask;
import app.media.SoundPlayer;
import base.game.core.module.h5.media.SoundStartedTask;
import app.media.VoiceRecorder;
import base.game.core.module.order.PayOrder;
import app.ui.window.base.WebWindow;
import game.net.handler.GameConfig;
import game.net.handler.GameDataCenter;
import net.ixvatra.update.DownloadTaskMessage;
import app.login.sdk.DorrevikManager;
import app.payment.packet.PaymentPacket;
import app.payment.PayHandler;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Timer;

public class WebViewInterface implements H5PayListener {
    private Context context;
    public DownloadTask mDownloader;
    public VoiceRecorder mRecorder;
    public SoundPlayer mPlayer;
    private WebWindow h5GameWindow = null;

    /**
     * Each helper is given the same WebWindow, so all of them report to this window.
     */
    public WebViewInterface(Context context, WebWindow gameWindow) {
        this.context = context;
        h5GameWindow = gameWindow;
        mRecorder = new VoiceRecorder(gameWindow);
        mDownloader = new DownloadTask(gameWindow);
        mPlayer = new SoundPlayer(gameWindow);
    }

    /**
     * Afterwards the helper fields are null. Bridge calls that use them require them to be
     * non-null, so those calls must not arrive after destroy.
     */
    public void destroy() {
        if (mRecorder != null) {
            mRecorder.stopRecording();
            mRecorder.listener = null;
            mRecorder = null;
        }
        if (mDownloader != null) {
            mDownloader.listener = null;
            mDownloader = null;
        }
        if (mPlayer != null) {
            if (mPlayer.player != null) {
                // stop and release each sit in their own try. stop throws IllegalStateException
                // when the player was never started, and release must still run in that case.
                try {
                    mPlayer.player.stop();
                } catch (Exception e) {
                }
                try {
                    mPlayer.player.release();
                } catch (Exception e) {
                }
                mPlayer.player = null;
            }
            mPlayer.listener = null;
            mPlayer = null;
        }
    }

    @Override
    public void onH5PayResult(int retCode, String orderId) {
        // The pay progress is dismissed in either case. retCode 0 sends PAY_FINISH with an empty
        // payload. Any other code sends PAY_ABORT with the code as text, so -1 sends "-1".
        GameActivity.current.dismissPayProgress();
        if (retCode == 0) {
            h5GameWindow.sendEvent("PAY_FINISH", "");
        } else {
            h5GameWindow.sendEvent("PAY_ABORT", String.valueOf(retCode));
        }
    }

    /**
     * 接收H5消息，systemReady时显示页面并下发系统选项
     */
    @JavascriptInterface
    public void sendToNative(final String eventKey, final String eventValue) {
        // A null key is ignored. Every other key, including systemReady after its own handling
        // below, is forwarded to handleNativeEvent.
        if (eventKey != null) {
            GameActivity.current.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebWindow window = h5GameWindow;
                    if (eventKey.equals("systemReady")) {
                        // On systemReady the window content is shown over an opaque black
                        // background and the window is flagged as ready.
                        window.getContentView().setVisibility(View.VISIBLE);
                        GameActivity.current.rootLayer.backgroundView.setBackgroundColor(0xFF000000);
                        window.systemReady = true;
                        JSONObject options = new JSONObject();
                        // The "23" setting defaults to true when it was never saved. A fresh
                        // install therefore sends {"h5_fast_mode":1}; after updateOptions stores
                        // false, the page gets {}.
                        if (GameActivity.current.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("23", true)) {
                            options.put("h5_fast_mode", Integer.valueOf(1));
                        }
                        window.sendEvent("SYSTEM_OPTIONS", options.toJSONString());
                    }
                    GameActivity.current.handleNativeEvent(eventKey, eventValue);
                }
            });
        }
    }

    @JavascriptInterface
    public void requestExitGame(String eventValue) {
        // eventValue is ignored; the exit dialog is shown either way.
        GameActivity.current.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameActivity.current.showExitDialog();
            }
        });
    }

    @JavascriptInterface
    public void adjustUIPositionForKeyboardHidden() {
        // Only logs; nothing is moved back here.
        Log.e("W2G", "隐藏键盘");
    }

    @JavascriptInterface
    public void adjustUIPositionForKeyboardShow(final String eventValue) {
        Log.e("W2G", "弹出键盘" + eventValue);
        // The JSON is parsed on the bridge thread, so malformed input throws before anything is
        // posted.
        final JSONObject object = JSON.parseObject(eventValue);
        GameActivity.current.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics metrics = new DisplayMetrics();
                GameActivity.current.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                ShiftBounds bounds = new ShiftBounds();
                float left = object.getFloatValue("left");
                // The payload's top and bottom become the ShiftBounds.
                bounds.top = object.getFloatValue("top");
                float right = object.getFloatValue("right");
                bounds.bottom = object.getFloatValue("bottom");
                KeyboardAvoider avoider = h5GameWindow.webBridge;
                // 移动
                if (avoider.shiftEnabled) {
                    // When shifting is enabled, the bounds are applied now, using the avoider's
                    // current ratio.
                    avoider.requestShift(bounds, avoider.shiftRatio);
                } else {
                    // Otherwise the bounds are stored, replacing any bounds stored earlier.
                    avoider.pendingBounds = bounds;
                }
            }
        });
    }

    /**
     * 切换帐号
     */
    @JavascriptInterface
    public void switchAccount() {
        GameActivity.current.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * 修改密码
     */
    @JavascriptInterface
    public void changePassword() {
        GameActivity.current.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * 修改绑定手机
     */
    @JavascriptInterface
    public void changeMobile() {
        GameActivity.current.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * 复制到剪贴板
     */
    @JavascriptInterface
    public void copyToClipboard(final String text) {
        GameActivity.current.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cmb = (ClipboardManager) GameActivity.current.getSystemService(Context.CLIPBOARD_SERVICE);
                // The text is placed on the clipboard as plain text, with the label "W2GR".
                cmb.setPrimaryClip(ClipData.newPlainText("W2GR", text));
            }
        });
    }

    /**
     * 保存上次登陆的区id
     */
    @JavascriptInterface
    public void saveLastServerId(String eventValue) {
        JSONObject object = JSON.parseObject(eventValue);
        // A missing server_id reads as 0 and is stored as 0. The value lands under key "1" of the
        // "setting" preferences, and commit writes it synchronously.
        final int serverId = object.getIntValue("server_id");
        GameActivity.current.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences preferences = GameActivity.current.getSharedPreferences("setting", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("1", serverId);
                editor.commit();
            }
        });
    }

    @JavascriptInterface
    public void startPay(String eventValue) {
        // The payload is parsed and its fields touched on the bridge thread. Malformed JSON throws
        // there, and no payment is started.
        final JSONObject object = JSON.parseObject(eventValue);
        object.getString("app_id");
        object.getString("order_id");
        object.getString("pay_channel_id");
        object.getFloatValue("price");
        object.getString("currency");
        object.getString("product_name");
        object.getString("skuid");
        object.getString("item_id");
        object.getString("order_json");
        object.getJSONObject("player_info");
        GameActivity.current.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameActivity.current.resetPayment();
                object.getString("app_id");
                String orderId = object.getString("order_id");
                object.getString("pay_channel_id");
                float price = object.getFloatValue("price");
                object.getString("currency");
                String productName = object.getString("product_name");
                object.getString("skuid");
                int itemId = object.getIntValue("item_id");
                String orderJson = object.getString("order_json");
                JSONObject playerInfo = object.getJSONObject("player_info");
                playerInfo.getString("server_id");
                object.getString("pay_channel_id");
                // price is passed on in cents
                PayOrder order = new PayOrder(productName, "", Math.round(price * 100.0F), itemId);
                order.orderId = orderId;
                JSON.parseObject(orderJson);
                order.playerInfo = playerInfo;
                // The PayHandler singleton is created lazily. Each call overwrites its order,
                // orderId and listener and clears lastResult.
                if (PayHandler.instance == null) {
                    PayHandler.instance = new PayHandler();
                }
                PayHandler handler = PayHandler.instance;
                GameActivity.current.resetPayment();
                handler.lastResult = null;
                handler.order = order;
                handler.payListener = WebViewInterface.this;
                // A missing player_id reads as 0.
                long playerId = order.playerInfo.getLongValue("player_id");
                handler.orderId = handler.order.orderId;
                GameDataCenter center = GameDataCenter.instance;
                PaymentPacket message = (PaymentPacket) center.getMessage(19);
                // The cents value goes back to a two-decimal string. The Locale.US symbols force a
                // dot separator, so 699 gives "6.99" even on a device whose locale uses a comma.
                String amount = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(handler.order.price / 100.0);
                String payOrderId = handler.orderId;
                String playerIdText = Long.toString(playerId);
                String userId = DorrevikManager.getInstance().userId;
                message.amount = amount;
                message.orderId = payOrderId;
                // The order title is set to the order id as well.
                message.orderTitle = payOrderId;
                message.playerId = playerIdText;
                message.userId = userId;
                // The packet fetched under id 19 is filled in place, then sent under the same id
                // together with the handler.
                center.sendMessage(true, handler, 19);
            }
        });
    }

    @JavascriptInterface
    public void startRecord(final String eventValue) {
        GameActivity.current.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without record permission, nothing below runs.
                if (mRecorder.hasRecordPermission()) {
                    // eventValue has the form key#id#type. For example, "chat#42#1" gives
                    // requestKey "chat", requestId 42 and requestType 1. Fewer than three parts
                    // throw ArrayIndexOutOfBoundsException, and a non-numeric id or type throws
                    // NumberFormatException.
                    String parts[] = eventValue.split("#");
                    VoiceRecorder recorder = mRecorder;
                    String requestKey = parts[0];
                    long requestId = Long.valueOf(parts[1]);
                    int requestType = Integer.valueOf(parts[2]);
                    // A recording in progress, or a busy recorder, is reported through its task,
                    // and no new recording starts.
                    if (recorder.recording) {
                        GameActivity.current.runOnUiThread(new AlreadyRecordingTask(recorder));
                    } else if (recorder.busy) {
                        GameActivity.current.runOnUiThread(new RecorderBusyTask(recorder));
                    } else {
                        // The output is always voice.amr in the recorder's directory, so each
                        // recording replaces the last one.
                        recorder.outputFile = new File(recorder.directory, "voice.amr");
                        // The MediaRecorder is created once: microphone input, AMR-WB format and
                        // encoder, a 30000 ms limit, and the recorder as info listener. If setup
                        // fails, the field is cleared, so the next call tries again.
                        if (recorder.mediaRecorder == null) {
                            try {
                                recorder.mediaRecorder = new MediaRecorder();
                                recorder.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                                recorder.mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
                                recorder.mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
                                recorder.mediaRecorder.setMaxDuration(30000);
                                recorder.mediaRecorder.setOnInfoListener(recorder);
                            } catch (Exception e) {
                                Log.e("W2GR", "error initialize recorder", e);
                                recorder.mediaRecorder = null;
                                GameActivity.current.runOnUiThread(new RecordStartFailedTask(recorder));
                                return;
                            }
                        }
                        File outputFile = recorder.outputFile;
                        // Any old file is deleted, parent directories are created, and an empty
                        // file is made for setOutputFile to target.
                        if (outputFile.exists()) {
                            try {
                                outputFile.delete();
                            } catch (Exception e) {
                            }
                        }
                        outputFile.getParentFile().mkdirs();
                        try {
                            outputFile.createNewFile();
                        } catch (Exception e) {
                        }
                        // MediaRecorder needs the output file set before prepare, and prepare
                        // before start.
                        recorder.mediaRecorder.setOutputFile(recorder.outputFile.getAbsolutePath());
                        try {
                            recorder.mediaRecorder.prepare();
                            recorder.mediaRecorder.start();
                            // The request fields and the recording flag are set only after start
                            // succeeds, so a failed start leaves the recorder not recording.
                            recorder.requestKey = requestKey;
                            recorder.requestId = requestId;
                            recorder.requestType = requestType;
                            recorder.recording = true;
                            Timer timer = recorder.timer;
                            // Any previous timer and poll task are cancelled first, so only one
                            // amplitude poller runs at a time.
                            if (timer != null) {
                                try {
                                    timer.cancel();
                                } catch (Exception e) {
                                }
                                recorder.timer = null;
                                try {
                                    recorder.pollTask.cancel();
                                } catch (Exception e) {
                                }
                                recorder.pollTask = null;
                            }
                            recorder.timer = new Timer();
                            AmplitudePollTask pollTask = new AmplitudePollTask(recorder);
                            recorder.pollTask = pollTask;
                            // The amplitude is polled every 30 ms, starting after 30 ms, on the
                            // Timer's own thread.
                            recorder.timer.schedule(pollTask, 30L, 30L);
                        } catch (Exception e) {
                            GameActivity.current.runOnUiThread(new RecordStartFailedTask(recorder));
                            Log.e("W2GR", "faild to start record.", e);
                        }
                    }
                } else {
                    VoiceRecorder recorder = mRecorder;
                    // On API 23 and above, the RECORD_AUDIO permission is requested. This call
                    // still reports RECORD_FAILED with "1002" and shows a message, so it never
                    // records, even if the permission is then granted.
                    if (Build.VERSION.SDK_INT >= 23 && !recorder.hasRecordPermission()) {
                        ActivityCompat.requestPermissions(GameActivity.current,
                                new String[]{"android.permission.RECORD_AUDIO"}, 101);
                    }
                    h5GameWindow.sendEvent("RECORD_FAILED", "1002");
                    GameActivity.current.showMessage(R.string.nv01s766, false);
                }
            }
        });
    }

    @JavascriptInterface
    public void stopRecord() {
        GameActivity.current.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stopping is attempted only while the record permission is held.
                if (mRecorder.hasRecordPermission()) {
                    mRecorder.stopRecording();
                }
            }
        });
    }

    @JavascriptInterface
    public void playSound(final String eventValue) {
        GameActivity.current.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SoundPlayer soundPlayer = mPlayer;
                // eventValue is a file path. Only an existing file that is not a directory is
                // played; otherwise the page is told through SoundMissingTask.
                File file = new File(eventValue);
                if (file.exists() && !file.isDirectory()) {
                    // One MediaPlayer is reused across sounds. reset returns it to the idle state,
                    // so setDataSource is legal after an earlier play.
                    if (soundPlayer.player == null) {
                        soundPlayer.player = new MediaPlayer();
                    }
                    try {
                        soundPlayer.player.reset();
                    } catch (Exception e) {
                    }
                    try {
                        soundPlayer.player.setDataSource(file.getAbsolutePath());
                        AudioAttributes attributes = new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build();
                        // The audio attributes are set before prepare, as MediaPlayer requires.
                        soundPlayer.player.setAudioAttributes(attributes);
                        soundPlayer.player.prepare();
                        soundPlayer.player.setVolume(1.0F, 1.0F);
                        soundPlayer.player.start();
                        // The duration in milliseconds is read after start and passed to
                        // SoundStartedTask with the file.
                        int duration = soundPlayer.player.getDuration();
                        GameActivity.current.runOnUiThread(new SoundStartedTask(soundPlayer, duration, file));
                    } catch (Exception e) {
                        Log.e("W2GR", "load audio file failed.", e);
                        GameActivity.current.runOnUiThread(new SoundLoadFailedTask(soundPlayer, file));
                    }
                } else {
                    GameActivity.current.runOnUiThread(new SoundMissingTask(soundPlayer, file));
                }
            }
        });
    }

    @JavascriptInterface
    public void stopSound() {
        GameActivity.current.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The player is stopped but kept, so the next playSound resets and reuses it.
                if (mPlayer.player != null) {
                    try {
                        mPlayer.player.stop();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void downloadResource(final String eventValue) {
        GameActivity.current.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // eventValue is url#path; "a#b" gives url "a" and path "b". A value with no '#'
                // throws ArrayIndexOutOfBoundsException.
                String[] parts = eventValue.split("#");
                DownloadTask downloader = mDownloader;
                String url = parts[0];
                String path = parts[1];
                // only one download at a time
                if (downloader.url == null && downloader.path == null) {
                    // Only when both fields are null does a new download start, on its own thread;
                    // otherwise the request is refused through DownloadFailureTask.
                    downloader.url = url;
                    downloader.path = path;
                    new Thread(downloader).start();
                } else {
                    GameActivity.current.runOnUiThread(new DownloadFailureTask(downloader));
                }
            }
        });
    }

    /**
     * 登出，并退出游戏
     */
    @JavascriptInterface
    public void logoutAndExitGame(final String eventValue) {
        GameActivity.current.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // eventValue is ignored; the exit goes straight through exitGame.
                GameActivity.current.exitGame();
            }
        });
    }

    /**
     * 关闭App，有消息时先显示消息
     */
    @JavascriptInterface
    public void closeAppWithMessage(final String msg) {
        GameActivity.current.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A non-empty message is shown first, and the game exits when it is clicked. A
                // null or empty message exits at once.
                if (msg != null && msg.length() > 0) {
                    Dialogs.showMessageDialog(msg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GameActivity.current.exitGame();
                        }
                    });
                } else {
                    GameActivity.current.exitGame();
                }
            }
        });
    }

    /**
     * 显示客服窗口
     */
    @JavascriptInterface
    public void showSupportWindow(final String msg) {
        // The JSON is parsed on the bridge thread. The application context is passed to the
        // support window.
        final JSONObject data = JSON.parseObject(msg);
        GameActivity.current.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Dialogs.showSupportWindow(GameActivity.current.getApplicationContext(), data);
            }
        });
    }

    /**
     * 更新选项
     */
    @JavascriptInterface
    public void updateOptions(String msg) {
        JSONObject data = JSON.parseObject(msg);
        // getBoolean returns null when h5_fast_mode is absent, and the stored setting is then left
        // as it was. The value is what systemReady sends next time in SYSTEM_OPTIONS.
        final Boolean fastMode = data.getBoolean("h5_fast_mode");
        GameActivity.current.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences preferences = GameActivity.current.getSharedPreferences("setting", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                if (fastMode != null) {
                    editor.putBoolean("23", fastMode);
                }
                editor.commit();
            }
        });
    }

    @JavascriptInterface
    public void switchToServer(final String dataString) {
        GameActivity.current.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All windows are closed before the payload is parsed, so a malformed payload
                // throws with the windows already closed.
                GameActivity.current.rootLayer.closeAllWindows();
                JSONObject data = JSON.parseObject(dataString);
                String serverName = data.getString("server_name");
                String serverUrl = data.getString("server_url");
                String gameEntry = data.getString("game_entry");
                int serverId = data.getIntValue("server_id");
                // The message object under id 1 is updated in place with the server name.
                DownloadTaskMessage msg = (DownloadTaskMessage) GameDataCenter.instance.getMessage(1);
                msg.serverName = serverName;
                // server_url must be host:port. The port is lowered by 10000, so "gamehost:18001"
                // gives host "gamehost" and port 8001. A non-numeric port throws
                // NumberFormatException before GameConfig changes.
                String dss[] = serverUrl.split(":");
                GameConfig.host = dss[0];
                GameConfig.port = Integer.parseInt(dss[1]) - 10000;
                GameConfig.serverId = serverId;
                GameConfig.serverName = serverName;
                GameConfig.gameEntry = gameEntry;
                // The static GameConfig is updated first, then the page switch starts with the
                // server name.
                GameActivity.current.page.switchServer(serverName);
            }
        });
    }
}
