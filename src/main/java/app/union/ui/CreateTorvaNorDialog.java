/*
 * Confirmation dialog that shows the cost of creating a TorvaNor and collects its name before
 * sending the create request. The constructor reads the config (data 6) and cost info (data 5001)
 * from the shared GameSession and builds the message. When fixedName or randomName is 1, the field
 * is locked, filled from request 5059 and given a reroll button; otherwise it takes free text.
 * onPrimaryClick picks the name, writes it into the 5002 state and sends it through a
 * NoticeHandler.
 */
package app.union.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import app.battle.handler.NoticeHandler;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.basic.TorvaNorConfig;
import app.net.legacy.TorvaNorInfo;
import app.net.legacy.TorvaNorNameState;
import app.net.legacy.TimeSyncPacket;
import app.ui.dialog.AlertDialog2;
import app.ui.util.GameUiUtils;
import com.belleria.war2victorylib.R;

/**
 * 创建军团UI界面
 */
public class CreateTorvaNorDialog extends AlertDialog2 {

	public TextView infoText;
	public EditText torvaNorInput;

	public CreateTorvaNorDialog(Context context) {
		super(context);
		
		contentView = View.inflate(context, R.layout.create_torvanor_alert, null);
		infoText = (TextView) contentView.findViewById(R.id.info_text);
		GameSession session = GameSession.INSTANCE;
		TorvaNorConfig config = (TorvaNorConfig) session.getData(6);
		TorvaNorInfo torvaNor = (TorvaNorInfo) session.getData(5001);
		String message;
		// With an extra cost the second formatted string is appended. For example, cost 100 and
		// extraCost 20 give S181 formatted with 100 followed by nv01s730 formatted with 20.
		if(torvaNor.extraCost > 0){
			message = String.format(activity.getResources().getString(R.string.S181), torvaNor.cost);
			message += String.format(activity.getResources().getString(R.string.nv01s730), torvaNor.extraCost);
		}else{
			message = String.format(activity.getResources().getString(R.string.S181), torvaNor.cost);
		}
		infoText.setText(message);

		torvaNorInput = (EditText) contentView.findViewById(R.id.torvanor_input);
		// Either flag set to 1 puts the dialog in locked-name mode, and onPrimaryClick checks the
		// same two flags.
		if (config.fixedName == 1 || config.randomName == 1) {
			// 名称不能编辑
			torvaNorInput.setFocusable(false);
			torvaNorInput.setInputType(InputType.TYPE_NULL);

			((TextView) contentView.findViewById(R.id.name_txt)).setText(R.string.nv01s780);
			ImageButton randomButton = (ImageButton) contentView.findViewById(R.id.btn_random);
			randomButton.setVisibility(View.VISIBLE);
			randomButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte)0);
					activity.showLoading();
					// The button path shows the loading overlay, hides it on any result and toasts
					// the server message when errorCode is not 1.
					session.sendIdsWithFlag(false, new RequestCallback() {

						@Override
						public void onTaskComplete(RequestTask task) {
							activity.hideLoading();
							if (task.errorCode == 1) {
								//获取成功
								torvaNorInput.setText(((TimeSyncPacket) task).serverName);
							} else {
								BattleHud.getInstance().toastPanel.showText(task.errorMessage);
							}
						}
					}, 5059);
				}
			});
			// Initial fill when the dialog is built. There is no loading overlay, and a failed
			// request leaves the field as it was without a toast.
			session.sendIdsWithFlag(false, new RequestCallback() {

				@Override
				public void onTaskComplete(RequestTask task) {
					if (task.errorCode == 1) {
						//获取成功
						torvaNorInput.setText(((TimeSyncPacket) task).serverName);
					}
				}
			}, 5059);

		} else {
			// Free-text mode caps the name at 8 characters on a single line.
			torvaNorInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
			torvaNorInput.setSingleLine(true);
		}

		setPrimaryButtonText(R.string.S10085);
	}

	@Override
	public void onPrimaryClick() {
		String cityName = torvaNorInput.getText().toString();
		GameSession session = GameSession.INSTANCE;
		TorvaNorConfig config = (TorvaNorConfig) session.getData(6);
		// Reads the cached 5059 packet, the same one the fetches above filled.
		TimeSyncPacket request = (TimeSyncPacket) session.getData(5059);
		if (config.fixedName == 1 || config.randomName == 1) {
			// In locked mode the value sent is serverTime as a decimal string, not the text shown
			// in the field.
			cityName = String.valueOf(request.serverTime);
		}
		
		// An empty name returns without sending anything.
		if (cityName.length() <= 0) {
			return;
		}
		
		NoticeHandler handler = new NoticeHandler(cityName);
		handler.activity.showLoading();
		((TorvaNorNameState) handler.dispatcher.getData(5002)).name = handler.text;
		handler.dispatcher.sendIdsWithFlag(false, handler, 5002);
	}
}
