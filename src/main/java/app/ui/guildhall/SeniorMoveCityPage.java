/*
 * Two-pane window for moving the city to typed coordinates. The panes show the city icon, X and Y
 * inputs, and required-item and notice text chosen by CityCard.currentCity.status. The apply
 * button builds a new MoveRequest from the inputs and sends it on network channel 59. Nothing is
 * sent unless both fields hold text.
 */
package app.ui.guildhall;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.image.request.GameSession;
import app.net.game.CompositeMessage;
import app.network.MoveRequest;
import app.net.request.NetworkManager;
import app.battle.hud.BattleHud;
import app.city.panel.CityCard;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;
import app.ui.window.TwoPaneWindow;

public class SeniorMoveCityPage extends TwoPaneWindow {

	public EditText posXInput;
	public EditText posYInput;
	public MoveRequest moveRequest;

	public SeniorMoveCityPage() {
		super(GameActivity.instance,null);
		setTitleRes(R.string.S09898);
	}

	@Override
	public View createLeftPane() {
	    CompositeMessage data = (CompositeMessage) GameSession.INSTANCE.getData(1005);
	    View seniorMoveView = View.inflate(activity, R.layout.guildhall_senior_move_left, null);
	    ImageView cityIcon = (ImageView) seniorMoveView.findViewById(R.id.img_city_icon);
	    // The icon follows the same rule as MoveCityPage: an empty title uses the default
	    // drawable. Otherwise any bitmap requestBitmap returns at once is shown now, and the
	    // callback's bitmap replaces it later.
	    if (TextUtils.isEmpty(data.title)) {
	    	cityIcon.setImageBitmap(ImageLoader.loadResourceBitmap(R.drawable.net_img_default));
	    } else {
	    	Bitmap bitmap = ImageLoader.requestBitmap(data.title, 14, new ImageLoader.BitmapCallback() {
				@Override
				public void onBitmapLoaded(Bitmap bmp, String url) {
					cityIcon.setImageBitmap(bmp);
				}
			});
	       	if (bitmap != null) {
	       		cityIcon.setImageBitmap(bitmap);
	       	}
	    }
	    
		return seniorMoveView;
	}

	@Override
	public View createRightPane() {
	    View seniorMoveRightViw = View.inflate(activity, R.layout.guildhall_senior_move_right, null);
	    posXInput =  (EditText) seniorMoveRightViw.findViewById(R.id.edt_posx);
	    posYInput =  (EditText)seniorMoveRightViw.findViewById(R.id.edt_posy);
	    
	    TextView title = (TextView)seniorMoveRightViw.findViewById(R.id.text_title);
	    title.setText(R.string.S09898);
	    
	    TextView needItem = (TextView)seniorMoveRightViw.findViewById(R.id.need_item);
	    String item;
	    // Status 1 picks S09875 here and nv01s312 below; every other status picks S50310 and
	    // nv01s313. Both are then formatted into nv01s296.
	    if (CityCard.currentCity.status == 1) {
	    	item = activity.getString(R.string.S09875);
	    } else {
	    	item = activity.getString(R.string.S50310);
	    }
	    needItem.setText(item);
	    
	    final String copyWriting ;
	    if (CityCard.currentCity.status == 1) {
	    	copyWriting = activity.getString(R.string.nv01s312);
	    } else {
	    	copyWriting = activity.getString(R.string.nv01s313);
	    }
	    
	    TextView notice = (TextView)seniorMoveRightViw.findViewById(R.id.notice);
	    notice.setText(String.format(activity.getString(R.string.nv01s296), item, copyWriting));
	    
		return seniorMoveRightViw;
	}

	@Override
	public View createBottomView() {
	    CompositeMessage data = (CompositeMessage) GameSession.INSTANCE.getData(1005);
	    View seniorMoveBottomViw = View.inflate(activity, R.layout.speedup_bottom_layout, null);
	    TextView tv1 = (TextView) seniorMoveBottomViw.findViewById(R.id.diamond_count);
	    // Shows the formatted level of packet 1005 in the diamond count view.
	    tv1.setText(UiUtils.formatNumber(data.level));
	    Button btnApply = (Button) seniorMoveBottomViw.findViewById(R.id.apply_button_a);
	    btnApply.setOnClickListener(new MoveClickListener());
		return seniorMoveBottomViw;
	}

	public class MoveClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			GameUiUtils.playButtonSound((byte) 0);
			moveRequest = new MoveRequest();
			
			// Only empty text is rejected. Integer.parseInt throws NumberFormatException for text
			// that is not a whole number, such as "12a".
			if (posXInput.getText().toString().equals("")) {
				BattleHud.getInstance().toast.show(R.string.feesback_content_empty);
				return;
			} else {
				moveRequest.x =  Integer.parseInt(posXInput.getText().toString());
			}
			
			if (posYInput.getText().toString().equals("")) {
				BattleHud.getInstance().toast.show(R.string.feesback_content_empty);
				return;
			} else {
				moveRequest.y =  Integer.parseInt(posYInput.getText().toString());
			}
			
			// Mode is 2 only for status 0; status 1 and any other value send mode 0. The right
			// pane tests status 1 instead, so status 3 shows the S50310 text but sends mode 0.
			moveRequest.mode = 0;
			if (CityCard.currentCity.status == 0) {
				moveRequest.mode = 2;
			}
			
			NetworkManager.getInstance().getChannel(59).send(moveRequest);
		}
	}

	/**
	 * The lifecycle hooks do nothing, so the inputs and texts stay as built until the panes are
	 * recreated.
	 */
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
	}

}
