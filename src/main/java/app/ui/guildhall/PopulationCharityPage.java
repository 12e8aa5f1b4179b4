/*
 * Shows a two-pane window with cityData.mo and cityData.disco in the right pane, and a gather
 * button in the bottom view. createRightPane inflates the layout and binds the two text views that
 * onRefresh later rewrites, so onRefresh depends on the right pane having been built first. onShow
 * simply reruns onRefresh. The cost label is filled once, from ResourceTicker amount 5, and
 * onRefresh does not touch it. Clicking the button sends a GatherRequest on request channel 38.
 */
package app.ui.guildhall;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.game.client.image.request.base.CityData;
import app.net.request.GatherRequest;
import app.net.request.NetworkManager;
import app.resource.ResourceTicker;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;
import app.util.TextHelper;

public class PopulationCharityPage extends TwoPaneWindow {

    /**
     * These two views stay null until createRightPane binds them.
     */
    public TextView discontentText;
    public TextView moraleText;
    public GatherRequest gatherRequest;


    public PopulationCharityPage(AbstractWindow parent) {
        super(GameActivity.instance, parent);

        setTitleRes(R.string.S10509);
    }

    @Override
    public void onRefresh() {
        // Entity 2027 is read again on each refresh, so changed session values appear without
        // rebuilding the pane.
        CityData cityData = (CityData) GameSession.INSTANCE.getEntity(2027);

        // 士气
        StringBuilder moral = TextHelper.newBuilder("");
        TextHelper.appendIntToView(moral, cityData.mo, moraleText);

        // 不满
        StringBuilder discontent = new StringBuilder();
        TextHelper.appendIntStringToView(discontent, cityData.disco, "", discontentText);

    }

    @Override
    public void onShow() {
        onRefresh();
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

    @Override
    public View createLeftPane() {
        View leftView = View.inflate(activity, R.layout.almsdeed_left_layout, null);
        return leftView;
    }

    @Override
    public View createRightPane() {
        CityData cityData = (CityData) GameSession.INSTANCE.getEntity(2027);

        View rightView = View.inflate(activity, R.layout.almsdeed_right_layout, null);
        // 士气
        moraleText = (TextView) rightView.findViewById(R.id.txt_cur_morale);
        // This uses the same formatting as onRefresh, so the labels hold values as soon as the
        // pane exists.
        StringBuilder moral = TextHelper.newBuilder("");
        TextHelper.appendIntToView(moral, cityData.mo, moraleText);
        // 不满
        discontentText = (TextView) rightView.findViewById(R.id.txt_cur_discontent);
        StringBuilder discontent = new StringBuilder();
        TextHelper.appendIntStringToView(discontent, cityData.disco, "", discontentText);
        // 消耗
        TextView costText = (TextView) rightView.findViewById(R.id.txt_cost_gold);

        ResourceTicker resourceTicker = ResourceTicker.getInstance();

        // Concatenating with an empty string turns the amount into text. The value is read only
        // here.
        costText.setText("" + resourceTicker.getAmount(5));

        return rightView;
    }

    @Override
    public View createBottomView() {
        RelativeLayout bottomView = (RelativeLayout) View.inflate(activity, R.layout.population_charity_bottom, null);
        Button gatherButton = (Button) bottomView.findViewById(R.id.population_gather_button);
        gatherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                // Each click builds a new request object and stores it in the field, so the most
                // recent one sent stays reachable.
                gatherRequest = new GatherRequest();
                gatherRequest.type = 1;
                gatherRequest.flag = 0;
                NetworkManager.getInstance().createRequest(38).send(gatherRequest);
            }
        });
        return bottomView;
    }
}
