/*
 * Shows one alliance city entry in a two-pane window, filling five text cells, a city image and a
 * mayor avatar from the entry's fields. A bottom bar with discard, detach, transport and enter
 * buttons appears unless the entry is the current city or has status 1. Discard asks for
 * confirmation, and the dialog's primary button sends request 2022 for the city's id. Detach and
 * transport start a dispatch to the city's coordinates, and enter asks the game engine to enter
 * the city by id. The lifecycle hooks do nothing.
 */
package app.city.panel;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.util2.UiUtils;
import app.game.net.city.handler.ResourceRequestHandlerStub;
import app.alert.GameAlertManager;
import app.ui.dialog.AlertDialog2;
import app.ui.expedition.DelegationDispatcher;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.ServerConfig;
import app.net.alliance.AllianceEntry;
import app.game.client.image.request.base.DiscardState;
import app.client.game.net.request.expedition.ExpeditionMode;
import app.ui.util.GameUiUtils;
import app.util.TextHelper;

public class CityInfoPanel extends TwoPaneWindow {

    public TextView cellTexts[];
    public int cellIds[];

    public final AllianceEntry city;

    public CityInfoPanel(AbstractWindow parent, AllianceEntry ce) {
        super(GameActivity.instance, parent);
        setTitleRes(R.string.S10087);
        city = ce;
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
    public View createLeftPane() {
        return View.inflate(activity, R.layout.cityinfo_all_cities_sub_layout_left, null);
    }

    @Override
    public View createRightPane() {
        return View.inflate(activity, R.layout.cityinfo_all_cities_sub_layout_right, null);
    }

    @Override
    public View createBottomView() {
        // There is no action bar for the city whose id matches ServerConfig.cityId, or for
        // a city with status 1.
        if (ServerConfig.cityId == city.id || city.status == 1) {
            return null;
        }
        // Each button plays the click sound first; detach and transport make the same
        // DelegationDispatcher call and differ only in the byte code, 4 or 5.
        final View bottom = View.inflate(activity, R.layout.all_city_bottom, null);
        ((Button) bottom.findViewById(R.id.discard)).setOnClickListener(new DiscardClickListener(this));
        ((Button) bottom.findViewById(R.id.detach)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                DelegationDispatcher.startDispatch(CityInfoPanel.this, (byte) 4, city.posX, city.posY, ExpeditionMode.PLAYER);
            }
        });
        ((Button) bottom.findViewById(R.id.transport)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                DelegationDispatcher.startDispatch(CityInfoPanel.this, (byte) 5, city.posX, city.posY, ExpeditionMode.PLAYER);
            }
        });
        ((Button) bottom.findViewById(R.id.enter)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                GameActivity.instance.gameEngine.enterCity(city.id);
            }
        });
        return bottom;
    }

    @Override
    public View createContentView() {
        // Every call fills the content from the city: name, bracketed location, slogan, mayor
        // avatar, population and rank.
        View v = super.createContentView();
        Context context = activity;
        int white = context.getResources().getColor(R.color.white);
        int red = context.getResources().getColor(R.color.red);
        int yellow = context.getResources().getColor(R.color.yellow);
        ImageView iv_city = (ImageView) v.findViewById(R.id.cityinfo_all_cities_sub_image);
        ImageLoader.displayImage(city.iconKey, 14, iv_city);
        // Both arrays are built only on the first call, so later calls write into the TextViews
        // found in the first view passed here.
        if (cellIds == null) {
            cellIds = new int[] {
                    R.id.cityinfo_all_cities_sub_text0,
                    R.id.cityinfo_all_cities_sub_text1,
                    R.id.cityinfo_all_cities_sub_text2,
                    R.id.cityinfo_all_cities_sub_text3,
                    R.id.cityinfo_all_cities_sub_text4
            };
        }
        int cellNum = cellIds.length;
        if (cellTexts == null) {
            cellTexts = new TextView[cellNum];
            for (int i = 0; i < cellNum; i++) {
                cellTexts[i] = (TextView) v.findViewById(cellIds[i]);
            }
        }
        cellTexts[0].setText(city.name);
        String temp = "[";
        // Example: a location text L is shown as [L].
        cellTexts[1].setText(TextHelper.newBuilder(temp).append(city.getLocationText()).append("]").toString());
        temp = city.slogan;
        cellTexts[2].setText(temp);
        // An empty slogan is replaced by string S10237 in red; any other slogan is shown in white.
        if (("").equals(temp)) {
            cellTexts[2].setTextColor(red);
            cellTexts[2].setText(R.string.S10237);
        } else {
            cellTexts[2].setTextColor(white);
            cellTexts[2].setText(temp);
        }
        ImageView myImg = (ImageView) v.findViewById(R.id.img_mayer);
        // The avatar loads by numeric id with argument 20, while the city image uses the icon key
        // with 14.
        ImageLoader.displayImageById(city.avatarId, 20, myImg);
        int tempInt = city.population;
        cellTexts[3].setText(UiUtils.formatNumber(tempInt));
        tempInt = city.rank;
        cellTexts[4].setText("" + tempInt);
        // For rank -3 the cell reads -3 in red; for 0 it reads 0 in yellow.
        if (tempInt < 0) {
            cellTexts[4].setTextColor(red);
        } else {
            cellTexts[4].setTextColor(yellow);
        }
        return v;
    }

    /**
     * Reaches the city only through its panel field; a click opens a confirmation dialog built
     * with string S3000, and that dialog performs the discard.
     */
    public class DiscardClickListener implements OnClickListener {

        public final CityInfoPanel panel;

        public DiscardClickListener(CityInfoPanel ci) {
            panel = ci;
        }

        @Override
        public void onClick(View v) {
            GameUiUtils.playButtonSound((byte) 0);
            GameActivity activity = panel.activity;
            GameAlertManager.show(activity, new DiscardConfirmDialog(this, activity, R.string.S3000));
        }

        public class DiscardConfirmDialog extends AlertDialog2 {

            public final DiscardClickListener owner;

            public DiscardConfirmDialog(DiscardClickListener ow, Context context, int msgId) {
                super(context);
                owner = ow;
                messageView.setText(msgId);
            }

            @Override
            public void onPrimaryClick() {
                // Builds a request for this panel's city and shows loading. The city id is stored
                // in the shared entity 2022 before 2022 is sent with the handler as callback, so
                // the send carries that id.
                ResourceRequestHandlerStub resRequest = new ResourceRequestHandlerStub(owner.panel.city.id);
                resRequest.activity.showLoading();
                DiscardState state = (DiscardState) GameSession.INSTANCE.getEntity(2022);
                state.cityId = resRequest.cityId;
                resRequest.dispatcher.sendIdsWithFlag(false, resRequest, 2022);
            }
        }
    }
}
