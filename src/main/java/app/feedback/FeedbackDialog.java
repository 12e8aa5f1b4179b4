/*
 * Shows a feedback form built from packet 9006: its title, a radio list of its options, a contact
 * field prefilled with the server time, two digit-only number fields and a free text box. Pressing
 * send checks that the text is not blank, copies the form plus SDK level, screen size and network
 * info into packet 9007 and sends it with this dialog as callback. The 9007 reply closes the host
 * and shows a success toast on error code 1, otherwise shows the server message; both paths hide
 * the loading shown at send. selectedIndex is shared between the radio listener and the send
 * handler.
 */
package app.feedback;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.ui.dialog.RadioListAdapter2;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;
import app.ui.window.AbstractWindow;
import app.ui.window.ScrollWindow;
import app.util.TextHelper;
import ui.ServerTimeView;
import app.game.client.image.request.mail.Packet9006;
import app.game.client.image.request.mail.Packet9007;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题反馈对话框
 */
public class FeedbackDialog extends ScrollWindow implements RequestCallback {

	public EditText valueEdit;
	public EditText rankEdit;
	public EditText contentEdit;
	public EditText contactEdit;
	/**
	 * Filled from feedbackData in createContent; OptionAdapter and the send handler both read it,
	 * so it must be set before either runs.
	 */
	public String[] options;
	/**
	 * Fetched once in the constructor; its title and options fill the form.
	 */
	public final Packet9006 feedbackData;
	public TextView titleView;
	public int selectedIndex = 0; // 默认选中第一项
	/**
	 * Kept in the same order as options so the listener can address a button by its position.
	 */
	public List<RadioButton> radioButtons;

	public FeedbackDialog(AbstractWindow parent) {
		super(GameActivity.instance, parent);
		setTitleRes(R.string.nv01s629);
		feedbackData = (Packet9006) GameSession.INSTANCE.getPacket(9006);
	}

	@Override
	public View createContent() {
		ViewGroup dialog = (ViewGroup) View.inflate(activity,
				R.layout.feedback_dialog, null);
		titleView = ((TextView) dialog.findViewById(R.id.feedback_dialog_textview3));
		contactEdit = ((EditText) dialog.findViewById(R.id.feedback_dialog_edittext1));
		valueEdit = ((EditText) dialog.findViewById(R.id.feedback_dialog_edittext2));
		rankEdit = ((EditText) dialog.findViewById(R.id.feedback_dialog_edittext3));
		contentEdit = ((EditText) dialog.findViewById(R.id.feedback_dialog_edittext4));
		// 取消回车直接发送功能
		contactEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		valueEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		rankEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		contactEdit.clearFocus();
		valueEdit.clearFocus();
		rankEdit.clearFocus();
		contentEdit.clearFocus();
		titleView.setText(feedbackData.title);
		// optionCount drives the copy, so options in the packet must hold at least that many
		// entries or get(i) throws.
		options = new String[feedbackData.optionCount];
		for (int i = 0; i < feedbackData.optionCount; i++) {
			options[i] = feedbackData.options.get(i);
		}

		radioButtons = new ArrayList<RadioButton>(options.length);
		ViewGroup radioLayout = (ViewGroup) dialog
				.findViewById(R.id.feedback_radio_layout);
		// The listener makes the radios act as one group: choosing 2 of 4 checks index 2 and
		// unchecks 0, 1 and 3, and stores 2 in selectedIndex.
		OptionAdapter radioAdapter = new OptionAdapter(
				activity, new RadioListAdapter2.OnSelectListener() {
					@Override
					public void onSelect(int pos) {
						selectedIndex = pos;
						for (int i = 0; i < radioButtons.size(); i++) {
							RadioButton radioButton = radioButtons.get(i);
							if (pos == i) {
								radioButton.setChecked(true);
							} else {
								radioButton.setChecked(false);
							}
						}
					}
				});
		// Item views are built once through the adapter and added straight into the layout; each
		// must contain radio_btn, which is collected in option order.
		for (int i = 0; i < radioAdapter.getCount(); i++) {
			View itemLayout = radioAdapter.getView(i, null,
					null);
			RadioButton radioButton = (RadioButton) itemLayout
					.findViewById(R.id.radio_btn);
			radioButtons.add(radioButton);
			radioLayout.addView(itemLayout);
		}
		// Prefilled with the formatted current server time; the user may overwrite it.
		contactEdit.setText(UiUtils.formatDateTime(ServerTimeView.currentServerTime()));
		// 只允许输入数字
		valueEdit.setKeyListener(new NumberKeyListener() {
			@Override
			public char[] getAcceptedChars() {
				return new char[] { '0', '1', '2', '3', '4', '5', '6', '7',
						'8', '9' };
			}

			@Override
			public int getInputType() {
				// TYPE_CLASS_PHONE brings up a numeric keypad, while getAcceptedChars still limits
				// input to the ten digits.
				return InputType.TYPE_CLASS_PHONE;
			}
		});
		// Same digit-only filter as valueEdit.
		rankEdit.setKeyListener(new NumberKeyListener() {
			@Override
			public char[] getAcceptedChars() {
				return new char[] { '0', '1', '2', '3', '4', '5', '6', '7',
						'8', '9' };
			}

			@Override
			public int getInputType() {
				return InputType.TYPE_CLASS_PHONE;
			}
		});
		return dialog;
	}

	@Override
	public void onShow() {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onHide() {

	}

	@Override
	public void onResume() {
	}

	@Override
	public void onSuspend() {
		// Focus is cleared and the soft keyboard hidden for every field's window so the keyboard
		// does not stay open after the dialog is suspended.
		contactEdit.clearFocus();
		valueEdit.clearFocus();
		rankEdit.clearFocus();
		contentEdit.clearFocus();
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && imm.isActive()) {
			imm.hideSoftInputFromWindow(
					contentEdit.getApplicationWindowToken(), 0);
			imm.hideSoftInputFromWindow(rankEdit.getApplicationWindowToken(), 0);
			imm.hideSoftInputFromWindow(valueEdit.getApplicationWindowToken(), 0);
			imm.hideSoftInputFromWindow(contactEdit.getApplicationWindowToken(), 0);
		}
	}

	/**
	 * 处理返回的通知相关消息
	 */
	@Override
	public void onTaskComplete(RequestTask task) {
		switch (task.protocolId) {
		case 9007: {
			// Error code 1 is treated as success: the host window closes, then the toast appears.
			if (task.errorCode == 1) {
				host.close();
				GameActivity.instance.hideLoading();
				BattleHud.getInstance().toast
						.showText(R.string.S09700);
			} else {
				GameActivity.instance.hideLoading();
				BattleHud.getInstance().toast.showMessage(task.errorMessage);
			}
		}
			break;
		}
	}

	@Override
	public View createBottomView() {
		ViewGroup bottomLayout = (ViewGroup) View.inflate(activity,
				R.layout.feedback_dialog_bottom, null);
		Button sendbtn = (Button) bottomLayout.findViewById(R.id.feedback_dialog_bottom_send);
		sendbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);
				// 生成数据
				String option = options.length == 0 ? "" : options[selectedIndex];

				int value = -1;
				int rank = -1;
				// value and rank are sent only as a pair: both are parsed into locals first and
				// assigned together, so if either field is empty or either parse fails both stay
				// -1. For example value 5 with rank blank sends -1 and -1.
				if ((!"".equals(valueEdit.getText().toString()))
						&& (!"".equals(rankEdit.getText().toString()))) {
					try {
						int parsedValue = Integer.parseInt(valueEdit.getText().toString());
						int parsedRank = Integer.parseInt(rankEdit.getText().toString());
						value = parsedValue;
						rank = parsedRank;
					} catch (NumberFormatException e) {
						// 超出 int 范围时两者都保持 -1
					}
				}
				// Blank or whitespace-only content stops the send with a toast before loading is
				// shown or the packet is touched.
				if ("".equals(contentEdit.getText().toString().trim())) {
					BattleHud.getInstance().toast
							.showText(R.string.feesback_content_empty);
					return;
				}
				// 发送请求
				GameActivity.instance.showLoading();
				GameSession instance = GameSession.INSTANCE;
				Packet9007 packet = (Packet9007) instance.getPacket(9007);
				packet.title = titleView.getText().toString();
				packet.option = option;
				packet.content = contentEdit.getText().toString();
				packet.contact = contactEdit.getText().toString();
				packet.value = value;
				packet.rank = rank;
				packet.sessionKey = ServerConfig.sessionKey;
				packet.extra1 = "";
				// The version field carries the Android SDK level as text.
				packet.version = TextHelper.appendIntString(
						new StringBuilder(), Build.VERSION.SDK_INT, "");
				packet.extra2 = "";
				DisplayMetrics metrics = GameActivity.instance.getResources().getDisplayMetrics();
				// Resolution is written as width*height in pixels, for example 1080*1920.
				packet.resolution = metrics.widthPixels + "*"
						+ metrics.heightPixels;
				ConnectivityManager connectivityManager = (ConnectivityManager) GameActivity.instance
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetworkInfo = connectivityManager
						.getActiveNetworkInfo();
				// 无网络时 activeNetworkInfo 为 null
				packet.network = activeNetworkInfo != null ? activeNetworkInfo.toString() : "";
				// The reply comes back to onTaskComplete as protocol 9007.
				instance.send(FeedbackDialog.this, 9007);
			}
		});
		return bottomLayout;
	}

	/**
	 * Supplies one plain TextView per option to RadioListAdapter2; getItem and getItemId return
	 * null and 0, and items are read by position from options.
	 */
	public class OptionAdapter extends RadioListAdapter2 {

		public OptionAdapter(Context context, RadioListAdapter2.OnSelectListener listener) {
			super(context, listener);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			// The count follows options, so options must be set before the adapter is used.
			return options.length;
		}

		@Override
		public View createItemView(int position, View convertView,
				ViewGroup parent) {
			TextView textView = new TextView(activity);
			textView.setTextColor(activity.getResources().getColor(R.color.text_content));
			textView.setText(options[position]);
			return textView;
		}
	}
}
