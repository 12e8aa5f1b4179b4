/*
 * Read-only view of one board message. Sender, theme and time come from the constructor; the body
 * text comes from the session's cached 14004 packet. When config packet 6 has canEdit or canAdmin
 * equal to 1, the theme row is hidden. The lifecycle hooks do nothing and there is no bottom view.
 */
package app.union.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.game.client.image.request.basic.TorvaNorConfig;
import app.game.client.image.request.march.Packet14004;
import app.ui.window.AbstractWindow;
import app.ui.util2.UiUtils;

public class MessageContentPage extends AbstractWindow {
	public final long time;
	public final String sender;
	public final String theme;
	
	public MessageContentPage(AbstractWindow parent, String sender, String theme, long time) {
		super(GameActivity.instance, parent);
		setTitleRes(R.string.S60023);
		this.time = time;
		this.sender = sender;
		this.theme = theme;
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

	@Override
	public View createContentView() {
		GameSession dispatcher = GameSession.INSTANCE;
		// This is the same packet object that MessageBoardPage fills with a message id before
		// sending 14004; its content field supplies the body.
		Packet14004 packet = (Packet14004) dispatcher.getRequest(14004);
		ViewGroup view_center = (ViewGroup) View.inflate(activity, R.layout.union_message_content, null);
		TextView senderView = ((TextView) view_center.findViewById(R.id.message_content_sender));
		TextView timeView = ((TextView) view_center.findViewById(R.id.message_content_time));
		TextView themeView = ((TextView) view_center.findViewById(R.id.message_content_theme));
		TextView textView = (TextView) view_center.findViewById(R.id.panel_content_text);
		senderView.setText(sender);
		// The time is shown with formatDateTime, while the board list uses formatDate.
		timeView.setText(UiUtils.formatDateTime(time));
		themeView.setText(theme);
		textView.setText(packet.content);
		
		TorvaNorConfig config = (TorvaNorConfig)dispatcher.getRequest(6);
		boolean isNormary = config.canEdit == 1 || config.canAdmin == 1;
		if(isNormary) {
			TableRow themeRow = (TableRow)view_center.findViewById(R.id.message_theme_row);
			themeRow.setVisibility(View.GONE);
		}
		
		return view_center;
	}

	@Override
	public View createBottomView() {
		return null;
	}    

}
