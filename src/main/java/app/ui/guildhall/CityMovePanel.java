/*
 * Builds a three-part window for moving the city to typed map coordinates. The left pane shows the
 * city icon named by session message 1005. The right pane holds x and y fields and a notice, and
 * the bottom pane shows that message's level value in its count field beside a confirm button.
 * ConfirmClickListener reads the fields stored by createRightPane, so clicks rely on the right
 * pane having been built; when both fields hold text it sends a MoveRequest with mode 1 through
 * request 59.
 */
package app.ui.guildhall;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.network.MoveRequest;
import app.net.request.NetworkManager;
import app.battle.hud.BattleHud;
import app.ui.window.TwoPaneWindow;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.net.game.CompositeMessage;
import app.ui.util2.UiUtils;

public class CityMovePanel extends TwoPaneWindow {
    /**
     * Set by createRightPane and read by ConfirmClickListener; null until that pane is built.
     */
    public EditText posxInput;
    public EditText posyInput;
    /**
     * Replaced by a fresh request on every confirm click, even when the empty check then stops the
     * send.
     */
    public MoveRequest moveRequest;

    public CityMovePanel() {
        super(GameActivity.instance, null);
        setTitleRes(R.string.S10941);
    }

    @Override
    public View createLeftPane() {
        final CompositeMessage city = (CompositeMessage)GameSession.INSTANCE.getData(1005);
        final View leftPane = View.inflate(this.activity, R.layout.guildhall_senior_move_left, null);
        final ImageView cityIcon = (ImageView)leftPane.findViewById(R.id.img_city_icon);
        // A null or empty title means there is no icon key, so the bundled default image is shown
        // instead of a loaded one.
        if (TextUtils.isEmpty(city.title)) {
            cityIcon.setImageBitmap(ImageLoader.loadResourceBitmap(R.drawable.net_img_default));
        }
        else {
            // A bitmap returned at once is shown right away; the callback sets the icon again
            // whenever the loader delivers one for this key later.
            final Bitmap bitmap = ImageLoader.requestBitmap(city.title, 14, new ImageLoader.BitmapCallback() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap2, final String s) {
                    cityIcon.setImageBitmap(bitmap2);
                }
            });
            if (bitmap != null) {
                cityIcon.setImageBitmap(bitmap);
            }
        }
        return leftPane;
    }

    @Override
    public View createRightPane() {
        final View rightPane = View.inflate(this.activity, R.layout.guildhall_senior_move_right, null);
        this.posxInput = ((EditText)rightPane.findViewById(R.id.edt_posx));
        this.posyInput = ((EditText)rightPane.findViewById(R.id.edt_posy));
        ((TextView)rightPane.findViewById(R.id.text_title)).setText(R.string.S10941);
        ((TextView)rightPane.findViewById(R.id.notice)).setText(this.activity.getString(R.string.S60004) + "  " + this.activity.getString(R.string.nv01s311));
        return rightPane;
    }

    @Override
    public View createBottomView() {
        final CompositeMessage city = (CompositeMessage)GameSession.INSTANCE.getData(1005);
        final View bottomPane = View.inflate(this.activity, R.layout.speedup_bottom_layout, null);
        ((TextView)bottomPane.findViewById(R.id.diamond_count)).setText(UiUtils.formatNumber(city.level));
        final Button confirmButton = (Button)bottomPane.findViewById(R.id.apply_button_a);
        confirmButton.setOnClickListener(new ConfirmClickListener());
        return bottomPane;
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
    public void onSuspend() {
    }

    @Override
    public void onResume() {
    }

    public class ConfirmClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view) {
            GameUiUtils.playButtonSound((byte)0);

            moveRequest = new MoveRequest();
            // x is checked and stored before y is checked: with x "12" and y empty, x becomes 12,
            // the empty-input toast appears and nothing is sent.
            if (posxInput.getText().toString().equals("")) {
                BattleHud.getInstance().toast.showToastRes(R.string.feesback_content_empty);
                return;
            }
            moveRequest.x = Integer.parseInt(posxInput.getText().toString());
            if (posyInput.getText().toString().equals("")) {
                BattleHud.getInstance().toast.showToastRes(R.string.feesback_content_empty);
                return;
            }
            moveRequest.y = Integer.parseInt(posyInput.getText().toString());
            moveRequest.mode = 1;
            // Reached only after both coordinates passed the empty check and the mode was set.
            NetworkManager.getInstance().createRequest(59).send(moveRequest);
        }
    }


}
