/*
 * Shows a login window where the user types a phone number and either an SMS code (loginMode 0) or
 * a password (loginMode 1), then sends it to the account server. createContentView picks the mode
 * from the "login_way" preferences and calls refreshAccounts. refreshAccounts loads remembered
 * numbers from "config4" or "config5", keeps the ten newest and writes them back; AccountAdapter
 * shows them in a drop-down under the number field. Both network calls run on workerThread, and
 * their results return to the UI through runOnUiThread. SlowTimer drives the resend countdown
 * through update until onSuspend unregisters it and stops the thread.
 */
package app.login.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.util.TextHelper;
import app.ui.util.GameUiUtils;
import app.core.ui.GameFlow;
import timer.SlowTimer;
import app.ui.agreement.UserAgreementPage;
import app.battle.hud.BattleHud;
import app.ui.window.AbstractWindow;
import belleria.account.AccountManager;
import app.crypto.store.DesCodec;
import app.game.sdk.network.response.ApiResponse;
import sso.client.sdk.network.api.ApiClient;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PhoneLoginPanel extends AbstractWindow implements Observer{

	
	public GameFlow session;
	public EditText emailField;
	public EditText codeField;
	public EditText passwordField;
	public Button sendCodeButton;
	public Button changeToPasswordButton;
	public Button changeToCodeButton;
	public Button forgetPasswordButton;
	public Button statementButton;
	public Button loginButton;
	public CheckBox autoLoginBox;
	/**
	 * 0 selects SMS-code login and 1 selects password login; it stays 0 when no saved way is
	 * found. It decides which preferences file refreshAccounts uses and which field is sent as the
	 * secret.
	 */
	public byte loginMode;
	public PopupWindow phonePopup;
	public ImageButton phoneSpinner;
	/**
	 * -1 means idle, a positive value is the seconds left before a code can be requested again,
	 * and 0 means the countdown has ended and the next tick resets it.
	 */
	public int countdownSeconds = -1;
	
	/**
	 * Remembered accounts for the current mode only, sorted newest first and capped at ten by
	 * refreshAccounts; the adapter reads this list directly.
	 */
	public List<AccountEntry> accounts = new ArrayList<AccountEntry>();
	public AccountAdapter accountAdapter;
	/**
	 * A single background thread, so a code request and a login request posted from the UI run one
	 * after another and never at the same time.
	 */
	public HandlerThread workerThread;

	/**
	 * password is filled only by the mode 1 load; entries loaded in mode 0 leave it unset.
	 */
	public class AccountEntry{
		public String phone;
		public String password;
		public long lastUsedTime;
	}
	
	public class AccountAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return accounts.size();
		}

		@Override
		public Object getItem(int position) {
			return accounts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder{
			public TextView label;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				convertView = View.inflate(GameActivity.instance, R.layout.spinner_item_layout, null);
				holder = new ViewHolder();
				holder.label = (TextView) convertView.findViewById(R.id.phone_number_text);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			AccountEntry entry = accounts.get(position);
			holder.label.setText(entry.phone);
			// The listener is set again on every bind, which replaces the one left on a recycled
			// row, and it reads the entry through the captured position.
			holder.label.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					emailField.setText(accounts.get(position).phone);
					// In password mode, a stored password fills the field and ticks auto-login; an
					// empty one clears the field and unticks the box.
					if(loginMode==1){
						if(accounts.get(position).password.length()>0){
							passwordField.setText(accounts.get(position).password);
							autoLoginBox.setChecked(true);
						}else{
							passwordField.setText("");
							autoLoginBox.setChecked(false);
						}
						
					}
					phonePopup.dismiss();
				}
			});
			return convertView;
		}
		
	}
	
	/**
	 * Registers with SlowTimer under key 999, which onSuspend releases, and starts the worker
	 * thread that the button handlers post to.
	 */
	public PhoneLoginPanel(GameActivity activity, GameFlow session,final AbstractWindow parent) {
		super(activity, parent);
		
		this.session = session;
		
		SlowTimer.getInstance().registerObserver(999, this);
		this.exitListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameUiUtils.playSoundById(R.raw.button_sound_close);
				// With a parent window the close button goes back to it; without one it opens
				// QuickLoginDialog in its place and hides the overlay.
				if(parent!=null){
					host.goBack();
				}else{
					QuickLoginDialog window = new QuickLoginDialog(PhoneLoginPanel.this.session);
					host.openWindow(window);
					host.overlayView.setVisibility(View.GONE);
				}
			}
		};
		this.title = "手机号登录";
		if(titleView!=null)titleView.setText(title);
		workerThread = new HandlerThread("mobileCodeThread");
		workerThread.start();
	}

	/**
	 * Slots are numbered from 1 up to "acc_count". Mode 0 stores each number under the key "i" and
	 * "time"+i; mode 1 uses "item"+i, "value"+i and "time"+i. Values are stored as hex text
	 * encrypted by DesCodec. Blank slots are skipped. A slot that fails to decrypt sets
	 * loadFailed, and then the stored slots are not rewritten.
	 */
	public void refreshAccounts(){

		accounts.clear();
		boolean loadFailed = false;
		try {
			if (loginMode == 0) {
//              账号相关信息（手机号或者邮箱）
				SharedPreferences prefs = activity.getSharedPreferences("config4", Context.MODE_PRIVATE);
				// The default of 1 means that on a first run only slot 1 is read, and it is blank.
				int size = prefs.getInt("acc_count", 1);
				for (int i = 1; i <= size; i++) {
					String phone = prefs.getString("" + i, "");
					if (!TextUtils.isEmpty(phone)) {
						try {
							AccountEntry entry = new AccountEntry();
							entry.phone = DesCodec.decryptHex(phone);
							entry.lastUsedTime = prefs.getLong("time" + i, 0);
							accounts.add(entry);
						} catch (Exception e) {
							e.printStackTrace();
							loadFailed = true;
						}
					}
				}
			} else {
//              账号相关信息
				SharedPreferences ppref = activity.getSharedPreferences("config5", Context.MODE_PRIVATE);
				int accSize = ppref.getInt("acc_count", 1);
				for (int i = 1; i <= accSize; i++) {
					String phone = ppref.getString("item" + i, "");
					String pass = ppref.getString("value" + i, "");
					if (!TextUtils.isEmpty(phone)) {
						try {
							AccountEntry entry = new AccountEntry();
							entry.phone = DesCodec.decryptHex(phone);
							if (pass.length() > 0) {
								entry.password = DesCodec.decryptHex(pass);
							} else {
								entry.password = "";
							}
							entry.lastUsedTime = ppref.getLong("time" + i, 0);
							accounts.add(entry);
						} catch (Exception e) {
							e.printStackTrace();
							loadFailed = true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			loadFailed = true;
		}

		//按输入时间排序
		Collections.sort(accounts, new Comparator<AccountEntry>() {
			@Override
			public int compare(AccountEntry lhs, AccountEntry rhs) {
				// The sign of the difference is used instead of casting the long to int. For
				// example, lhs 200 and rhs 100 give l = 100, so the result is -1 and the newer lhs
				// sorts first.
				long l = lhs.lastUsedTime - rhs.lastUsedTime;
				if (l > 0) {
					return -1;
				} else if (l < 0) {
					return 1;
				} else {
					return 0;
				}

			}
		});

		//最多保存10个
		while (accounts.size() > 10) {
			accounts.remove(10);
		}

		//更新缓存
		if (!loadFailed) {
		try {
			if (loginMode == 0) {
				SharedPreferences phones = activity.getSharedPreferences("config4", Context.MODE_PRIVATE);
				SharedPreferences.Editor phoneEditor = phones.edit();
				int size = phones.getInt("acc_count", 1);
				for (int i = 1; i <= size; i++) {
					if (i <= accounts.size()) {
						AccountEntry entry = accounts.get(i - 1);
						phoneEditor.putString("" + i, DesCodec.encryptToHex(entry.phone));
						phoneEditor.putLong("time" + i, entry.lastUsedTime);
					} else {
						phoneEditor.remove("" + i);
						phoneEditor.remove("time" + i);
					}
				}
				phoneEditor.putInt("acc_count", accounts.size());
				phoneEditor.commit();
			}else if(loginMode==1) {
				SharedPreferences ppref = activity.getSharedPreferences("config5", Context.MODE_PRIVATE);
				SharedPreferences.Editor ppedit = ppref.edit();
				int accSize = ppref.getInt("acc_count", 1);
				for (int i = 1; i <= accSize; i++) {
					if (i <= accounts.size()) {
						AccountEntry entry = accounts.get(i - 1);
						ppedit.putString("item" + i, DesCodec.encryptToHex(entry.phone));
						// An empty password is stored as "", which the load step reads back as no
						// password.
						if (TextUtils.isEmpty(entry.password)) {
							ppedit.putString("value" + i, "");
						} else {
							ppedit.putString("value" + i, DesCodec.encryptToHex(entry.password));
						}
						ppedit.putLong("time" + i, entry.lastUsedTime);
					} else {
						ppedit.remove("item" + i);
						ppedit.remove("value" + i);
						ppedit.remove("time" + i);
					}
				}
				ppedit.putInt("acc_count", accounts.size());
				ppedit.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
		// accountAdapter must already exist, so the first call can only come after
		// createContentView has created it.
		accountAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void update(Observable obser, Object data) {
		if(countdownSeconds>0){
			countdownSeconds-=1;
			sendCodeButton.setText(""+countdownSeconds);
		}else if(countdownSeconds==-1){
			// default state
		}else{
			countdownSeconds = -1;
			sendCodeButton.setText("获取验证码");
			sendCodeButton.setEnabled(true);
		}
	}

	@Override
	public View createContentView() {
		
		View contentView = View.inflate(GameActivity.instance, R.layout.phone_login, null);
		emailField = (EditText) contentView.findViewById(R.id.email);
		emailField.clearFocus();

		accountAdapter = new AccountAdapter();


		
		phoneSpinner = (ImageButton) contentView.findViewById(R.id.phone_spinner);
		
		phoneSpinner.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is built on the first tap, with the number field's width at that
				// moment, and is reused after that.
				if(phonePopup==null){
					ListView list = new ListView(GameActivity.instance);
					list.setCacheColorHint(0);
					list.setAdapter(accountAdapter);
					list.setBackgroundResource(R.drawable.lark);
					phonePopup = new PopupWindow(list, emailField.getWidth(),
							ViewGroup.LayoutParams.WRAP_CONTENT, true);
					phonePopup.setOutsideTouchable(true);
					phonePopup.setTouchable(true);
					// set back image ,then can cancel
					phonePopup.setBackgroundDrawable(new ColorDrawable(0));
					// Closes the popup when a touch lands outside it.
					phonePopup.setTouchInterceptor(new PopupTouchListener2(PhoneLoginPanel.this));
				}
				phonePopup.showAsDropDown(emailField,0,0);
			}
			
		});
		
		final RelativeLayout codeLayout = (RelativeLayout) contentView.findViewById(R.id.code_login_layout);
		final RelativeLayout passwordLayout = (RelativeLayout) contentView.findViewById(R.id.password_login_layout);
		
		
		// Any value other than 0 or 1, including the -1 default, leaves loginMode and both layouts
		// as they are.
		SharedPreferences sp = activity.getSharedPreferences("login_way", Context.MODE_PRIVATE);
		int loginWay = sp.getInt("way_type", -1);
		if(loginWay==0){
			codeLayout.setVisibility(View.VISIBLE);
			passwordLayout.setVisibility(View.GONE);
			loginMode = (byte) 0;
		}else if(loginWay==1){
			codeLayout.setVisibility(View.GONE);
			passwordLayout.setVisibility(View.VISIBLE);
			loginMode = (byte) 1;
		}

		// This must run after loginMode is settled so the matching preferences file is loaded, and
		// after the adapter is created above.
		refreshAccounts();

		codeField = (EditText) contentView.findViewById(R.id.code);
		codeField.clearFocus();
		sendCodeButton = (Button) contentView.findViewById(R.id.get_sms_verification_code);
		sendCodeButton.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GameUiUtils.playButtonSound((byte) 0);
						GameActivity.instance.showLoading();
						
						// The request runs on the worker looper, not the UI thread. Success starts
						// the 60-second countdown and disables the button, and update counts it
						// down. Failure shows the server message if there is one. Both branches
						// hide the loading indicator.
						Handler handler = new Handler(workerThread.getLooper());
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								ApiResponse response = AccountManager.requestMobileVerifyCode(emailField.getText().toString().trim());
								if(response.getResultType()==1){
									GameActivity.instance.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											GameActivity.instance.hideLoading();
											countdownSeconds = 60;
											sendCodeButton.setEnabled(false);
										}
									});
								}else{
									final String message = response.getMessage();
									GameActivity.instance.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											GameActivity.instance.hideLoading();
											if(message!=null){
												BattleHud.getInstance().toast.showMessage(message);
											}
										}
									});
								}
							}
						});
					}
		});
		
		changeToPasswordButton = (Button) contentView.findViewById(R.id.change_to_password);
		changeToPasswordButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				codeLayout.setVisibility(View.GONE);
				passwordLayout.setVisibility(View.VISIBLE);
				// Switching mode reloads the drop-down from the other preferences file. It uses
				// forgetPasswordButton, statementButton and loginButton, so createBottomView must
				// have run before this click.
				loginMode = (byte) 1;
				forgetPasswordButton.setVisibility(View.VISIBLE);
				statementButton.setVisibility(View.GONE);
				loginButton.setText("登录");
				refreshAccounts();
			}
		});
		
		changeToCodeButton = (Button) contentView.findViewById(R.id.change_to_code);
		changeToCodeButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passwordLayout.setVisibility(View.GONE);
				codeLayout.setVisibility(View.VISIBLE);
				
				loginMode = (byte) 0;
				forgetPasswordButton.setVisibility(View.GONE);
				statementButton.setVisibility(View.VISIBLE);
				loginButton.setText("注册/登录");
				refreshAccounts();
			}
		});
		
		passwordField = (EditText) contentView.findViewById(R.id.pwd);
		autoLoginBox = (CheckBox) contentView.findViewById(R.id.checkbox_autologin);
		autoLoginBox.setChecked(false);

		return contentView;
	}
	
	@Override
	public View createBottomView() {
		
		// Labels and visibility set here follow loginMode as set by createContentView; the
		// mode-switch handlers keep them in step later on.
		View bottom = View.inflate(GameActivity.instance, R.layout.binding_account_login_bottom, null);
		
		
		forgetPasswordButton = (Button) bottom.findViewById(R.id.forget_password);
		forgetPasswordButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);
				AbstractWindow passwordPage = new PhonePasswordPage(GameActivity.instance, tabWindow, null);
				GameActivity.instance.windowManager.openWindow(passwordPage);
			}
		});
		
		statementButton = (Button) bottom.findViewById(R.id.statement1);
		statementButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);
				AbstractWindow window = new UserAgreementPage(tabWindow);
				window.exitListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GameUiUtils.playSoundById(R.raw.button_sound_close);
						PhoneLoginPanel.this.host.goBack();
					}
				};
				GameActivity.instance.windowManager.openWindow(window);
			}
		});
		
		loginButton = (Button) bottom.findViewById(R.id.binding_and_login);
		// Code mode offers the agreement link and a combined register/login label; password mode
		// offers password recovery instead.
		if(loginMode==0){
			forgetPasswordButton.setVisibility(View.GONE);
			statementButton.setVisibility(View.VISIBLE);
			
			loginButton.setText("注册/登录");
			
		}else if(loginMode==1){
			
			forgetPasswordButton.setVisibility(View.VISIBLE);
			statementButton.setVisibility(View.GONE);
			
			loginButton.setText("登录");
		}
		
		
		loginButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);

				
				String mobile = TextHelper.getTrimmedText(emailField);
				String val = "";
				
				if(loginMode==0){
					val = TextHelper.getTrimmedText(codeField);
				}else if(loginMode==1){
					val = TextHelper.getTrimmedText(passwordField);
				}
				GameActivity.instance.testEventName=val;
				// An empty number or secret shows a message and returns before the loading
				// indicator or any network call.
				if("".equals(mobile)||"".equals(val)){
					BattleHud.getInstance().toast.showMessageRes(R.string.B0026);
					return;
				}
				GameActivity.instance.showLoading();
				
				// The account server checks the number with its code or password; its acceptance
				// logs in with the number.
				final String secret = val;
				// If the connection fails, a new empty ApiResponse takes the result's place so the
				// UI step still runs. Success closes the window and passes the number to
				// session.loginByMobile. Failure hides the loading indicator and shows the server
				// message, or S10980 when there is none.
				new Handler(workerThread.getLooper()).post(new Runnable() {
					@Override
					public void run() {
						ApiResponse response;
						try {
							// loginMode is read when the task runs on the worker thread and is
							// passed with the secret.
							response = ApiClient.loginByMobile(mobile, secret, loginMode);
						} catch (ConnectException e) {
							e.printStackTrace();
							response = new ApiResponse();
						}
						final ApiResponse answer = response;
						GameActivity.instance.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (answer.getResultType() == 1) {
									GameActivity.instance.windowManager.closeWindow();
									session.loginByMobile(mobile);
								} else {
									GameActivity.instance.hideLoading();
									if (answer.getMessage() != null) {
										BattleHud.getInstance().toast.showMessage(answer.getMessage());
									} else {
										BattleHud.getInstance().toast.showMessageRes(R.string.S10980);
									}
								}
							}
						});
					}
				});
			}
		});
		
		return bottom;
	}

	@Override
	public void onHide() {

	}

	@Override
	public void onShow() {

	}

	@Override
	public void onSuspend() {
		// Pairs with the constructor's registration. After quit, later posts to the worker looper
		// are not run.
		SlowTimer.getInstance().unregisterObserver(999);
		if(workerThread!=null){
			workerThread.quit();
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onResume() {

	}

	

}
