/*
 * Lets the player type a redeem code and submits it to the server. The constructor inflates the
 * input layout and sets the title and both button labels. Pressing the primary button trims the
 * text and stops on an empty result; otherwise it sends a ConvertCodeRequest through network
 * request 21.
 */
package app.treasure.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.command.ConvertCodeRequest;
import app.net.request.NetworkManager;
import app.ui.dialog.AlertDialog2;
import app.util.TextHelper;

public class RewardCodeDialog extends AlertDialog2 {
	//兑换码请求
	public ConvertCodeRequest  convertRequest;
	public EditText codeInput;
	
	public RewardCodeDialog(Context context) {
		super(context);
		contentView = View.inflate(context, R.layout.treasure_reward_codes_alert_layout, null);
		codeInput = (EditText) contentView.findViewById(R.id.edittext_reword_codes);
		codeInput.clearFocus();
		title = GameActivity.instance.getString(R.string.convert);
		setPrimaryButtonText(R.string.S10085);
		setSecondaryButtonText(R.string.S10471);
	}

	@Override
	public void onPrimaryClick() {
		//点击兑换
		final String code = TextHelper.getTrimmedText(codeInput);
		// Input made only of spaces trims to an empty string, so nothing is sent.
		if (TextUtils.isEmpty(code)) {
			return;
		}
		// 发送请求
		convertRequest = new ConvertCodeRequest();
		convertRequest.code = code;
		NetworkManager.getInstance().getRequest(21).send(convertRequest);
	}
}
