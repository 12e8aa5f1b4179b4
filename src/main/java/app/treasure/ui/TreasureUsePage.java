/*
 * Lets the player use a treasure item on a map position entered as two coordinates.
 * createContentView binds the coordinate fields and shows the item description, so it must run
 * before the use button is tapped. createBottomView hides every bottom button except use, which
 * asks for confirmation and then sends request 8023 with the treasure id and coordinates.
 * onTaskComplete handles the reply: on error code 1 it shows loading and waits two seconds, then
 * moves the map, closes the host window and shows a toast. Any other code shows the reply's error
 * message.
 */
package app.treasure.ui;

import android.os.Handler;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.item.TreasureItem;
import app.game.client.image.request.buff.TreasureUseMessage;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;
import app.ui.window.AbstractWindow;

public class TreasureUsePage extends AbstractWindow implements RequestCallback {

	public int treasureId;
	public TextView xEdit;
	public TextView yEdit;
	public TreasureItem itemInfo;
	public Button recoveryButton;
	public Button batchUseButton;
	public Button useButton;
	/**
	 * A no-argument Handler binds to the Looper of the thread that creates the page. It is used
	 * only to delay the map move after a successful reply.
	 */
	public Handler handler=new Handler();

	public TreasureUsePage(GameActivity activity, AbstractWindow q, TreasureItem info) {
		super(activity, q);
		this.itemInfo = info;
		this.treasureId = info.treasureId;
		initPage(info.index);
	}

	// Titles the window with the item's name, as the other treasure windows set a title here.
	private void initPage(int index) {
		setTitle(itemInfo.name);
	}

	@Override
	public void onShow() {

	}

	@Override
	public void onHide() {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public View createContentView() {
		View contentView = View.inflate(activity, R.layout.atomic_bomb_use_layout_content, null);
		xEdit = (TextView) contentView.findViewById(R.id.x_edit);
		yEdit = (TextView) contentView.findViewById(R.id.y_edit);
		// Gives the keyboard a Done action for each field. Clearing focus keeps either field from
		// opening the keyboard when the window appears.
		xEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		yEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		xEdit.clearFocus();
		yEdit.clearFocus();
		TextView textView = (TextView) contentView.findViewById(R.id.unknow_textview);
		textView.setText(itemInfo.description);
		return contentView;
	}

	@Override
	public View createBottomView() {
		View bottomView = View.inflate(activity, R.layout.treasure_item_bottom, null);
		bottomView.setVisibility(View.VISIBLE);
		bottomView.findViewById(R.id.lock_button).setVisibility(View.GONE);
		recoveryButton = (Button) bottomView.findViewById(R.id.recycle_button);
		recoveryButton.setVisibility(View.GONE);
		batchUseButton = (Button) bottomView.findViewById(R.id.batch_use_button);
		batchUseButton.setVisibility(View.GONE);
		useButton = (Button) bottomView.findViewById(R.id.use_button);
		useButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);
				String xx = xEdit.getText().toString();
				String yy = yEdit.getText().toString();
				// Both fields must hold text; if either is empty, no dialog opens and only a toast
				// is shown.
				if (xx!=null && xx.length() > 0 && yy!=null && yy.length() > 0) {
					final int x = UiUtils.parseLeadingZeroInt(xx);
					final int y = UiUtils.parseLeadingZeroInt(yy);
					// The confirmation text is filled in with the parsed x, the parsed y and the
					// item's index, in that order.
					final String title=String.format(activity.getString(R.string.nv01s672), x,y,itemInfo.index);
					GameUiUtils.showTwoButtonDialog(title, new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							GameSession session=GameSession.INSTANCE;
							// Coordinates are written into the 8023 message only after the dialog
							// is confirmed, and this page receives the reply.
							TreasureUseMessage msg = (TreasureUseMessage) session.createTask(8023);
							msg.treasureId=treasureId;
							msg.x=x;
							msg.y=y;
							session.sendIds(TreasureUsePage.this, 8023);
						}
						
					}, null);
				} else {
					// 发送提示消息
					BattleHud.getInstance().toast.showResId(R.string.nv01s671);
				}
			}
		});
		return bottomView;
	}

	@Override
	public void onTaskComplete(final RequestTask task) {
		// Only error code 1 takes the success path; any other code shows the reply's message.
		if (task.errorCode == 1) {
			activity.showLoading();
			final TreasureUseMessage msg=(TreasureUseMessage)task;
			// The city view is refreshed only when the current scene's type is 2.
			if(activity.getCurrentScene().getType()==2){
				activity.getSceneData().getCityView().refresh();
			}
			// Move the map to the target position once the use has settled
			handler.postDelayed(new Runnable(){

				@Override
				public void run() {
					activity.hideLoading();
					// The coordinates come from the sent message, so the map moves to the position
					// the player confirmed.
					activity.setMapPosition(msg.x, msg.y);
					host.close();
					BattleHud.getInstance().toast.showResId(R.string.nv01s673);
				}
				
			},2000);
			
		} else
			BattleHud.getInstance().toast.show(task.errorMessage);
	}

	@Override
	public void onSuspend() {

	}

	@Override
	public void onResume() {

	}
}
