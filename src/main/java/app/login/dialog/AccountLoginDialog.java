/*
 * Lets the player sign in with an email address and password, offering up to ten remembered
 * accounts in a dropdown under the username field. createContentView reads the remembered accounts
 * from the "config1" preferences, sorts them newest first, trims them and writes the trimmed list
 * back. createBottomView wires the login button, which validates the input and then checks it on a
 * background thread. On success the controller enters the game. AccountAdapter and
 * PopupTouchListener share the popup and the input fields held here.
 */
package app.login.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.core.ui.GameFlow;
import app.battle.hud.BattleHud;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.crypto.store.DesCodec;
import app.util.TextHelper;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.game.sdk.network.response.ApiResponse;
import sso.client.sdk.network.api.ApiClient;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AccountLoginDialog extends AbstractWindow implements RequestCallback {

    /**
     * Built on the first spinner tap and reused after that; both an account row and an outside
     * touch dismiss it.
     */
    public PopupWindow accountPopup;

	public final Context appContext;
    public GameFlow controller;
	public ImageButton emailSpinner;
	
	public EditText usernameInput;
	public EditText passwordInput;

	public CheckBox autoLoginBox;
	public AccountAdapter accountAdapter;
	/**
	 * Rebuilt on each createContentView call, ordered newest first and capped at ten entries;
	 * AccountAdapter reads this list directly.
	 */
	public List<AccountEntry> savedAccounts = new ArrayList<AccountEntry>();

	public AccountLoginDialog(Context context, GameFlow controller, AbstractWindow win) {
		super(GameActivity.instance, win);
        this.appContext = context;
        this.controller = controller;
        // With a parent window the dialog closes its host; without one it pushes a
        // QuickLoginDialog so the player returns to the login choice screen.
        this.exitListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameUiUtils.playSoundById(R.raw.button_sound_close);
				if (win != null) {
					host.close();
				} else {
					GameActivity activity = GameActivity.instance;
					GameFlow controller = AccountLoginDialog.this.controller;
					QuickLoginDialog quickLoginDialog = new QuickLoginDialog(controller);
					host.push(quickLoginDialog);
				}
			}
		};

        this.title = "邮箱登录";
		TextView textView = this.titleView;
		if (textView != null) {
			textView.setText("邮箱登录");
        }        
    }

    /**
     * Request results are not handled here; each one is passed to the controller.
     */
    @Override
    public void onTaskComplete(RequestTask req) {
        this.controller.onTaskComplete(req);
    }
		
	@Override
	public View createContentView() {
		View view = View.inflate(activity, R.layout.dialog_login_layout, null);
		usernameInput = (EditText) view.findViewById(R.id.edtxt_username);
		usernameInput.clearFocus();

		accountAdapter = new AccountAdapter();
		emailSpinner = (ImageButton) view.findViewById(R.id.email_spinner);	
		emailSpinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Creating the popup only once keeps its width at whatever the username field
				// measured on the first tap.
				if (accountPopup == null) {
					ListView listView = new ListView(GameActivity.instance);
					listView.setCacheColorHint(0x00000000);
					listView.setAdapter(accountAdapter);
					listView.setBackgroundResource(R.drawable.lark);

					accountPopup = new PopupWindow(listView, usernameInput.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
					accountPopup.setOutsideTouchable(true);
					accountPopup.setTouchable(true);
					// A transparent background together with outside touchability makes touches
					// beyond the popup arrive as ACTION_OUTSIDE, which PopupTouchListener uses to
					// dismiss it.
					accountPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
					accountPopup.setTouchInterceptor(new PopupTouchListener(AccountLoginDialog.this));
				}
				
				accountPopup.showAsDropDown(usernameInput, 0, 0);
			}
		});

		// Cleared first so that building the view again does not duplicate entries.
		savedAccounts.clear();
		boolean loadFailed = false;
		try {
			SharedPreferences sp = activity.getSharedPreferences("config1", Context.MODE_PRIVATE);
			// If no count is stored, the default of 1 still reads slot 1; an empty slot is skipped
			// by the isEmpty check.
			int count = sp.getInt("acc_count", 1);

			for (int i = 1; i <= count; i++) {
				String item = sp.getString("item" + i, "");
				String value = sp.getString("value" + i, "");
				if (!TextUtils.isEmpty(item)) {
					try {
						AccountEntry entry = new AccountEntry();
						entry.account = DesCodec.decryptHex(item);
						// An empty value means no password was remembered, and the entry keeps an
						// empty string rather than a decrypted one.
						if (value.length() > 0) {
							entry.password = DesCodec.decryptHex(value);
						} else {
							entry.password = "";
						}
						entry.lastLogin = sp.getLong("time" + i, 0);
						savedAccounts.add(entry);
					} catch (Exception e) {
						e.printStackTrace();
						loadFailed = true;
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			loadFailed = true;
		}
		
		//按时间重新排序
		Collections.sort(savedAccounts, new RecentAccountComparator(this));
		
		// keep only the 10 most recent accounts
		while (savedAccounts.size() > 10) {
			// Dropping index 10 repeatedly leaves the ten newest; twelve entries take two
			// removals.
			savedAccounts.remove(10);
		}
		
		//更新SharePreferrence
		if (!loadFailed) {
		try {
			SharedPreferences sp = activity.getSharedPreferences("config1", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();

			int count = sp.getInt("acc_count", 1);
			// Runs over the old count. The list can never be longer than that count, because each
			// slot adds at most one entry. For example, a count of 12 with 10 kept entries
			// rewrites slots 1–10, removes slots 11–12 and stores an acc_count of 10. Skipped
			// empty slots also compact later entries downward.
			for (int i = 1; i <= count; i++) {
				if (i <= savedAccounts.size()) {
					AccountEntry entry = savedAccounts.get(i - 1);
					
					editor.putString("item" + i, DesCodec.encryptToHex(entry.account));
					if (TextUtils.isEmpty(entry.password)) {
						editor.putString("value" + i, "");
					} else {
						editor.putString("value" + i, DesCodec.encryptToHex(entry.password));
					}
					editor.putLong("time" + i, entry.lastLogin);
				} else {
					editor.remove("item" + i);
					editor.remove("value" + i);
					editor.remove("time" + i);
				}
			}
			editor.putInt("acc_count", savedAccounts.size());
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
		
		accountAdapter.notifyDataSetChanged();

		passwordInput = (EditText) view.findViewById(R.id.edtxt_userpwd);
		passwordInput.clearFocus();

		autoLoginBox = (CheckBox) view.findViewById(R.id.checkbox_autologin);

		if (GameActivity.isTestBuild) {
			GameActivity.isTestBuild = false;
		}
				
		usernameInput.setEnabled(true);
		// Starts unchecked; picking a remembered account with a saved password ticks it.
		autoLoginBox.setChecked(false);
    	
        return view;
    }
    
    @Override
    public View createBottomView() {
        View view = View.inflate(activity, R.layout.binding_account_button, null);
        
        final Button nextButton = (Button) view.findViewById(R.id.login_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte)0);
				
				String account = TextHelper.getTrimmedText(usernameInput);
				String pwd = TextHelper.getTrimmedText(passwordInput);
				
				GameActivity activity = GameActivity.instance;
				// Both values are stored on the activity before validation, so even a rejected
				// attempt overwrites them.
				activity.testEventName = pwd;
				activity.isPaused = autoLoginBox.isChecked();
				
				// The checks run in order and only the first one that fails shows its message.
				if ("".equals(account) || "".equals(pwd)) {
					BattleHud.getInstance().toast.showMessage(R.string.B0026);
				} else {
					//用户名规则检查
					if (!account.matches("^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$")) {
						BattleHud.getInstance().toast.showMessage(R.string.B0035);
					}

					else if (pwd.length() < 4) {
						BattleHud.getInstance().toast.showMessage(R.string.B0037);
					} 

					else {
						GameActivity.instance.showLoading();
						String serverUrl = ServerConfig.gateway;
						// The account server checks the account; its acceptance goes on to the game.
						new Thread(new Runnable() {
							@Override
							public void run() {
								ApiResponse response;
								try {
									response = ApiClient.loginByEmail(account, pwd);
								} catch (ConnectException e) {
									e.printStackTrace();
									response = new ApiResponse();
								}
								final ApiResponse answer = response;
								GameActivity.instance.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// A result type of 1 closes this window and enters the
										// game; the loading indicator is not hidden on this path.
										if (answer.getResultType() == 1) {
											GameActivity.instance.windowManager.closeWindow();
											controller.enterGame();
										} else {
											GameActivity.instance.hideLoading();
											// A message sent by the server takes priority;
											// otherwise the fixed fallback string is shown.
											if (answer.getMessage() != null) {
												BattleHud.getInstance().toast.showMessage(answer.getMessage());
											} else {
												BattleHud.getInstance().toast.showMessageRes(R.string.S10980);
											}
										}
									}
								});
							}
						}).start();
                    }
				}
			}
		});
        
        final Button backButton = (Button) view.findViewById(R.id.pwd_back_back);
        backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte)0);
				
			}
		});
        
        return view;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onSuspend() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onRefresh() {
    	
    }
    
    public class AccountAdapter extends BaseAdapter {

    	@Override
		public int getCount() {
			return savedAccounts.size();
		}

		@Override
		public Object getItem(int pos) {
			return savedAccounts.get(pos);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			AccountViewHolder holder;
			// A recycled row keeps its AccountViewHolder in its tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = View.inflate(GameActivity.instance, R.layout.spinner_item_layout, null);
				
				holder = new AccountViewHolder();
				holder.accountText = (TextView) convertView.findViewById(R.id.phone_number_text);
				
				convertView.setTag(holder);
			} else {
				holder = (AccountViewHolder) convertView.getTag();
			}

			holder.accountText.setText(savedAccounts.get(pos).account);
			// The listener is attached again on each call because a recycled row may now show a
			// different position.
			holder.accountText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					usernameInput.setText(savedAccounts.get(pos).account);

					// A saved password fills the field and ticks auto-login; without one, both the
					// field and the checkbox are cleared.
					if (savedAccounts.get(pos).password.length() > 0) {
						passwordInput.setText(savedAccounts.get(pos).password);
						autoLoginBox.setChecked(true);
					} else {
						passwordInput.setText("");
						autoLoginBox.setChecked(false);
					}
					
					// accountPopup is set at this point because rows are shown only inside it.
					accountPopup.dismiss();
				}
			});
		
			return convertView;
		}

		public class AccountViewHolder {
			public TextView accountText;
		}
	}
    
    /**
     * Holds one decrypted remembered account. lastLogin comes from the "time" key and is 0 when
     * that key is absent.
     */
    public class AccountEntry {
    	public String account;
    	public String password;
    	public long lastLogin;
    }
}
