/*
 * Runs a phone password screen in two modes, chosen by whether phoneNumber is empty. With no
 * number it resets a password from phone, SMS code and a new password; with a number it sets a
 * first password for that number and then logs in. The constructor picks the exit and back actions
 * for the mode and starts a worker HandlerThread; createContentView inflates the matching layout
 * and createBottomView adds the submit button. Network calls run on the worker looper and their
 * results are posted back to the UI thread. In reset mode the page observes SlowTimer to run the
 * 60-second resend countdown, and onSuspend removes that observer and quits the worker.
 */
package app.login.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.crypto.store.DesCodec;
import app.image.request.ServerConfig;
import app.ui.util.GameUiUtils;
import app.ui.util2.DigestKeys;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;
import timer.SlowTimer;
import belleria.account.AccountManager;
import belleria.exception.NetworkException;
import belleria.network.HttpTransport;
import app.game.sdk.network.response.ApiResponse;
import sso.client.sdk.network.api.SessionState;
import belleria.util.SdkUtil;

import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class PhonePasswordPage extends AbstractWindow implements Observer {
    /**
     * Marks that no countdown is running; update() ignores ticks while the counter holds this
     * value.
     */
    private static final int COUNTDOWN_IDLE = -1;

    public EditText codeInput;
    /**
     * Seconds left before another SMS code may be requested: set to 60 after a successful request,
     * counted down by update(), and COUNTDOWN_IDLE otherwise.
     */
    public int countdownSeconds;
    public EditText passwordConfirmInput;
    public EditText passwordInput;
    /**
     * Empty or null selects reset mode; otherwise this is the number a password is set for, shown
     * read-only and sent to the server.
     */
    public String phoneNumber;
    public EditText phoneInput;
    public TextView phoneNumberView;
    public Button sendCodeButton;
    /**
     * Looper for the network requests so they stay off the UI thread; started in the constructor
     * and quit in onSuspend.
     */
    public HandlerThread workerThread;

    public PhonePasswordPage(GameActivity context, AbstractWindow parent, String phoneNumber) {
        super(context, parent);
        this.countdownSeconds = COUNTDOWN_IDLE;
        this.phoneNumber = phoneNumber;
        // Only reset mode has the send-code button, so only it registers with SlowTimer, under id
        // 999, which onSuspend uses to unregister.
        if (TextUtils.isEmpty(phoneNumber)) {
            SlowTimer.getInstance().registerObserver(999, this);
            // Reset-mode exit: with a parent window it returns to it; without one it opens
            // QuickLoginDialog on the game engine and hides the host overlay.
            this.exitListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameUiUtils.playSoundById(R.raw.button_sound_close);
                    if (parent != null) {
                        PhonePasswordPage.this.host.goBack();
                        return;
                    }
                    QuickLoginDialog login = new QuickLoginDialog(GameActivity.instance.gameEngine);
                    PhonePasswordPage.this.host.openWindow(login);
                    PhonePasswordPage.this.host.overlayView.setVisibility(View.GONE);
                }
            };
        } else {
            // The back action exists only when there is a parent; the createPassword success
            // handler reads backListener == null to choose between entering the game and logging
            // in by mobile.
            if (parent != null) {
                this.backListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Back asks for confirmation first; on confirm it records the reminder
                        // flag for this session token, saves login history, starts the mobile
                        // login with this page's number and closes the window.
                        GameUiUtils.showMessageDialogRes(R.string.nv01s941, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SharedPreferences.Editor edit = PhonePasswordPage.this.activity.getSharedPreferences("set_pwd_remind", Context.MODE_PRIVATE).edit();
                                // The key is "has_reminded" followed by the session token, so each
                                // token gets its own flag in the set_pwd_remind preferences.
                                edit.putBoolean(TextHelper.newBuilder("has_reminded").append(ServerConfig.sessionToken).toString(), true);
                                edit.commit();
                                PhonePasswordPage.this.saveLoginHistory();
                                GameActivity instance = GameActivity.instance;
                                String eventName = instance.testEventName;
                                instance.isPaused = true;
                                String seed = DigestKeys.seed;
                                String gateway = ServerConfig.gateway;
                                GameActivity.instance.showLoading();
                                ServerConfig.sessionKey = GameActivity.instance.gameEngine.account.getBelleriaId();
                                GameActivity.instance.gameEngine.loginByMobile(PhonePasswordPage.this.phoneNumber);
                                GameActivity.instance.windowManager.closeWindow();
                            }
                        });
                    }
                };
            }
            // Set-mode exit leaves without setting a password after confirmation: it shows
            // loading, records the reminder flag and login history, then enters the game directly
            // when there is no parent, or runs the mobile login as the back action does; in both
            // cases the window closes.
            this.exitListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameUiUtils.showMessageDialogRes(R.string.nv01s941, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GameActivity.instance.showLoading();
                            SharedPreferences.Editor edit = PhonePasswordPage.this.activity.getSharedPreferences("set_pwd_remind", Context.MODE_PRIVATE).edit();
                            edit.putBoolean(TextHelper.newBuilder("has_reminded").append(ServerConfig.sessionToken).toString(), true);
                            edit.commit();
                            PhonePasswordPage.this.saveLoginHistory();
                            if (parent == null) {
                                GameActivity.instance.gameEngine.enterGame();
                            } else {
                                GameActivity instance = GameActivity.instance;
                                String eventName = instance.testEventName;
                                instance.isPaused = true;
                                String seed = DigestKeys.seed;
                                String gateway = ServerConfig.gateway;
                                ServerConfig.sessionKey = GameActivity.instance.gameEngine.account.getBelleriaId();
                                GameActivity.instance.gameEngine.loginByMobile(PhonePasswordPage.this.phoneNumber);
                            }
                            GameActivity.instance.windowManager.closeWindow();
                        }
                    });
                }
            };
        }
        // Started here so the Handlers created in the click listeners can post to its looper.
        this.workerThread = new HandlerThread("mobileThread");
        this.workerThread.start();
    }

    public boolean passwordsMatch() {
        // Both fields are trimmed before comparing, so surrounding spaces don't count; two empty
        // fields also match.
        return TextHelper.getTrimmedText(this.passwordInput).equals(this.passwordConfirmInput.getText().toString().trim());
    }

    /**
     * Called from the worker thread when a request returns no body; hides loading and shows the
     * connection error toast on the UI thread.
     */
    private void showConnectErrorOnUiThread() {
        GameActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameActivity.instance.hideLoading();
                BattleHud.getInstance().toast.showRes(R.string.S10980);
            }
        });
    }

    /** Stores the encrypted session token in one of ten slots; when all are taken, overwrites the slot at the saved index. */
    public void saveLoginHistory() {
        // config4 holds slots "1" to "10" with encrypted tokens, matching "time1" to "time10"
        // timestamps, and "index", the next slot to overwrite, which starts at 1.
        SharedPreferences preferences = this.activity.getSharedPreferences("config4", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        int index = preferences.getInt("index", 1);
        try {
            boolean exists = false;
            long cur = System.currentTimeMillis();
            // The token is encrypted before the scan, so matching against stored slots compares
            // encrypted hex strings.
            String secretPwd = DesCodec.encryptToHex(ServerConfig.sessionToken);
            // Scans slots 1 to 10 in order: the first empty slot takes the token and timestamp;
            // meeting the same token stops the scan without writing, so a repeat neither adds a
            // copy nor refreshes its time.
            for (int j = 0; j < 10; j++) {
                String pwd = preferences.getString(String.valueOf(j + 1), "");
                if (TextUtils.isEmpty(pwd)) {
                    edit.putString(String.valueOf(j + 1), secretPwd);
                    edit.putLong("time" + (j + 1), cur);
                    edit.commit();
                    exists = true;
                    break;
                } else if (pwd.equals(secretPwd)) {
                    exists = true;
                    break;
                }
            }
            // Reached only when all ten slots hold other tokens.
            if (!exists) {
                edit.putString(String.valueOf(index), secretPwd);
                edit.putLong("time" + index, cur);
                // Advances the pointer cyclically: index 3 becomes 4, and index 10 becomes 10 % 10
                // + 1 = 1.
                edit.putInt("index", index % 10 + 1);
                edit.commit();
            }
        } catch (Exception e) {
            // Any failure, such as in encryption, is printed and leaves the history as last
            // committed.
            e.printStackTrace();
        }
    }

    /** Counts down the SMS resend timer on each tick. */
    @Override
    public void update(Observable observable, Object data) {
        // Runs on each SlowTimer tick; while counting, it shows the new value on the button, e.g.
        // 60 becomes 59.
        if (this.countdownSeconds > 0) {
            Button button = this.sendCodeButton;
            int i = this.countdownSeconds - 1;
            this.countdownSeconds = i;
            button.setText(String.valueOf(i));
        } else if (this.countdownSeconds != COUNTDOWN_IDLE) {
            // Once the count has reached 0, the next tick restores the label and re-enables the
            // button, then goes idle so later ticks do nothing.
            this.countdownSeconds = COUNTDOWN_IDLE;
            this.sendCodeButton.setText("获取验证码");
            this.sendCodeButton.setEnabled(true);
        }
    }

    @Override
    public View createContentView() {
        View v;
        // The set layout shows the fixed number and only password fields; the reset layout adds
        // phone and code inputs and the send-code button.
        if (!TextUtils.isEmpty(this.phoneNumber)) {
            v = View.inflate(GameActivity.instance, R.layout.phone_set_password, null);
            this.phoneNumberView = (TextView) v.findViewById(R.id.phone_number);
            this.passwordInput = (EditText) v.findViewById(R.id.password);
            this.passwordConfirmInput = (EditText) v.findViewById(R.id.password_confirm);
            this.phoneNumberView.setText(this.phoneNumber);
        } else {
            v = View.inflate(GameActivity.instance, R.layout.phone_reset_password, null);
            this.phoneInput = (EditText) v.findViewById(R.id.phone_number_input);
            this.codeInput = (EditText) v.findViewById(R.id.code);
            this.sendCodeButton = (Button) v.findViewById(R.id.get_sms_verification_code);
            this.passwordInput = (EditText) v.findViewById(R.id.password);
            this.passwordConfirmInput = (EditText) v.findViewById(R.id.password_confirm);
            this.sendCodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameUiUtils.playButtonSound((byte) 0);
                    GameActivity.instance.showLoading();
                    // The request runs on the worker looper; the reply is handled back on the UI
                    // thread.
                    new Handler(PhonePasswordPage.this.workerThread.getLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ApiResponse codeResponse = AccountManager.requestMobileVerifyCode(PhonePasswordPage.this.phoneInput.getText().toString().trim());
                            // A result type of 1 counts as success: the countdown starts at 60 and
                            // the button stays disabled until update() re-enables it.
                            if (codeResponse.getResultType().intValue() == 1) {
                                GameActivity.instance.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        GameActivity.instance.hideLoading();
                                        PhonePasswordPage.this.countdownSeconds = 60;
                                        PhonePasswordPage.this.sendCodeButton.setEnabled(false);
                                    }
                                });
                                return;
                            }
                            // On failure the server message is shown when present, and the button
                            // stays enabled for another try.
                            final String msg = codeResponse.getMessage();
                            GameActivity.instance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    GameActivity.instance.hideLoading();
                                    if (msg != null) {
                                        BattleHud.getInstance().toast.showText(msg);
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }
        return v;
    }

    @Override
    public View createBottomView() {
        // One right-aligned button whose label and action depend on the mode.
        LinearLayout layout = new LinearLayout(GameActivity.instance);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        Button button = new Button(GameActivity.instance);
        button.setBackgroundResource(R.drawable.button_selector_bottom_normal);
        button.setTextColor(Color.WHITE);
        button.setTextSize(14.0f);
        // Reset mode: submits phone, SMS code and new password.
        if (TextUtils.isEmpty(this.phoneNumber)) {
            button.setText("确认并修改");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameUiUtils.playButtonSound((byte) 0);
                    // Checks run in order: matching passwords first, then non-empty code and
                    // phone; only after both does a request start.
                    if (!PhonePasswordPage.this.passwordsMatch()) {
                        BattleHud.getInstance().toast.showRes(R.string.nv01s940);
                    } else if (TextUtils.isEmpty(PhonePasswordPage.this.codeInput.getText().toString().trim()) || TextUtils.isEmpty(PhonePasswordPage.this.phoneInput.getText().toString().trim())) {
                        BattleHud.getInstance().toast.showRes(R.string.B0026);
                    } else {
                        GameActivity.instance.showLoading();
                        new Handler(PhonePasswordPage.this.workerThread.getLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                String mobile = TextHelper.getTrimmedText(PhonePasswordPage.this.phoneInput);
                                // The confirm field is sent as the password; passwordsMatch has
                                // already shown it equals the first field after trimming.
                                String pwd = TextHelper.getTrimmedText(PhonePasswordPage.this.passwordConfirmInput);
                                String code = TextHelper.getTrimmedText(PhonePasswordPage.this.codeInput);
                                String secretMobile = "";
                                String secretPwd = "";
                                String secretCode = "";
                                String sign = "";
                                try {
                                    secretMobile = DesCodec.encryptToHex(mobile);
                                    secretPwd = DesCodec.encryptToHex(pwd);
                                    secretCode = DesCodec.encryptToHex(code);
                                    // The signature encrypts mobile and code joined by "&", e.g.
                                    // 555 and 1234 give "555&1234".
                                    sign = DesCodec.encryptToHex(new StringBuilder(String.valueOf(mobile)).append("&").append(code).toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // LinkedHashMap keeps insertion order, so the parameters reach the
                                // query in the order they are put.
                                Map<String, String> param = new LinkedHashMap<>();
                                param.put("mobile", secretMobile);
                                param.put("password", secretPwd);
                                param.put("verification_code", secretCode);
                                param.put("sign", sign);
                                byte[] body = null;
                                ArrayList<String> params = SdkUtil.toQueryList(param);
                                StringBuilder builder = new StringBuilder();
                                for (int i = 0; i < params.size(); i++) {
                                    builder.append(params.get(i));
                                    builder.append("&");
                                }
                                // Drops the "&" the loop appends after the last entry, e.g. "x&y&"
                                // becomes "x&y".
                                builder.deleteCharAt(builder.length() - 1);
                                String query = builder.toString();
                                HttpTransport transport = new HttpTransport();
                                // Connection and network exceptions are printed and leave body
                                // null, which the next check turns into the connection error
                                // toast.
                                try {
                                    body = transport.request("https://sso.example/sso/cc/updatePassword", query);
                                } catch (ConnectException e2) {
                                    e2.printStackTrace();
                                } catch (NetworkException e3) {
                                    e3.printStackTrace();
                                }
                                if (body == null) {
                                    PhonePasswordPage.this.showConnectErrorOnUiThread();
                                    return;
                                }
                                ApiResponse phoneResponse;
                                try {
                                    // The body is decoded as UTF-8 and mapped onto ApiResponse
                                    // with fastjson.
                                    phoneResponse = JSON.parseObject(new String(body, "UTF-8"), ApiResponse.class);
                                } catch (UnsupportedEncodingException e4) {
                                    e4.printStackTrace();
                                    phoneResponse = new ApiResponse();
                                }
                                // Success shows the confirmation toast and goes back one window.
                                if (phoneResponse.getResultType().intValue() == 1) {
                                    GameActivity.instance.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            GameActivity.instance.hideLoading();
                                            BattleHud.getInstance().toast.showRes(R.string.nv01s942);
                                            GameActivity.instance.windowManager.goBack();
                                        }
                                    });
                                    return;
                                }
                                final String msg = phoneResponse.getMessage();
                                GameActivity.instance.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        GameActivity.instance.hideLoading();
                                        if (msg != null) {
                                            BattleHud.getInstance().toast.showText(msg);
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            });
        } else {
            // Set mode: creates the password for phoneNumber using the current account id and
            // session ticket.
            button.setText("确认并登录");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameUiUtils.playButtonSound((byte) 0);
                    if (!PhonePasswordPage.this.passwordsMatch()) {
                        BattleHud.getInstance().toast.showRes(R.string.nv01s940);
                    } else {
                        GameActivity.instance.showLoading();
                        new Handler(PhonePasswordPage.this.workerThread.getLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                String mobile = PhonePasswordPage.this.phoneNumber;
                                String pwd = TextHelper.getTrimmedText(PhonePasswordPage.this.passwordConfirmInput);
                                String secretWid = "";
                                String secretMobile = "";
                                String secretPwd = "";
                                String secretWtgt = "";
                                String sign = "";
                                try {
                                    // Account id, number, password and session ticket are each
                                    // encrypted; the signature covers id, number and ticket joined
                                    // by "&", not the password.
                                    secretWid = DesCodec.encryptToHex(AccountManager.getAccount().wid);
                                    secretMobile = DesCodec.encryptToHex(mobile);
                                    secretPwd = DesCodec.encryptToHex(pwd);
                                    secretWtgt = DesCodec.encryptToHex(SessionState.getTicket());
                                    sign = DesCodec.encryptToHex(new StringBuilder(String.valueOf(AccountManager.getAccount().wid)).append("&").append(mobile).append("&").append(SessionState.getTicket()).toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Map<String, String> param = new LinkedHashMap<>();
                                param.put("WID", secretWid);
                                param.put("mobile", secretMobile);
                                param.put("password", secretPwd);
                                param.put("WTGT", secretWtgt);
                                param.put("sign", sign);
                                byte[] body = null;
                                ArrayList<String> params = SdkUtil.toQueryList(param);
                                StringBuilder builder = new StringBuilder();
                                for (int i = 0; i < params.size(); i++) {
                                    builder.append(params.get(i));
                                    builder.append("&");
                                }
                                builder.deleteCharAt(builder.length() - 1);
                                String query = builder.toString();
                                HttpTransport transport = new HttpTransport();
                                try {
                                    body = transport.request("https://sso.example/sso/cc/createPassword", query);
                                } catch (ConnectException e2) {
                                    e2.printStackTrace();
                                } catch (NetworkException e3) {
                                    e3.printStackTrace();
                                }
                                if (body == null) {
                                    PhonePasswordPage.this.showConnectErrorOnUiThread();
                                    return;
                                }
                                ApiResponse passwordRepsonse;
                                try {
                                    passwordRepsonse = JSON.parseObject(new String(body, "UTF-8"), ApiResponse.class);
                                } catch (UnsupportedEncodingException e4) {
                                    e4.printStackTrace();
                                    passwordRepsonse = new ApiResponse();
                                }
                                // On success, history is saved and the same choice as the exit
                                // action is made, but keyed on backListener, which was set only
                                // when a parent exists.
                                if (passwordRepsonse.getResultType().intValue() == 1) {
                                    GameActivity.instance.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            PhonePasswordPage.this.saveLoginHistory();
                                            if (PhonePasswordPage.this.backListener == null) {
                                                GameActivity.instance.gameEngine.enterGame();
                                            } else {
                                                GameActivity.instance.isPaused = true;
                                                ServerConfig.sessionKey = GameActivity.instance.gameEngine.account.getBelleriaId();
                                                GameActivity.instance.gameEngine.loginByMobile(PhonePasswordPage.this.phoneNumber);
                                            }
                                            GameActivity.instance.windowManager.closeWindow();
                                        }
                                    });
                                    return;
                                }
                                final String msg = passwordRepsonse.getMessage();
                                GameActivity.instance.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        GameActivity.instance.hideLoading();
                                        if (msg != null) {
                                            BattleHud.getInstance().toast.showText(msg);
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }
        layout.addView(button);
        return layout;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onHide() {
    }

    /**
     * Undoes the constructor: the timer observer is removed only in reset mode, where it was
     * added, and the worker looper is stopped.
     */
    @Override
    public void onSuspend() {
        if (TextUtils.isEmpty(this.phoneNumber)) {
            SlowTimer.getInstance().unregisterObserver(999);
        }
        if (this.workerThread != null) {
            this.workerThread.quit();
        }
    }
}
