/*
 * Two-pane window for a population gather action: the left pane is a static layout, and the right
 * pane shows how much one gather adds and what it costs. updateGatherView recomputes both from the
 * resource ticker on resume and refresh and stores the amount in gatherAmount, which the bottom
 * button sends in a mode-2 GatherRequest. createRightPane must run before updateGatherView, since
 * it assigns the two text views.
 */
package app.city.panel;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.util.TextHelper;
import app.ui.util2.UiUtils;
import app.net.request.GatherRequest;
import app.net.request.NetworkManager;
import app.resource.ResourceTicker;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;

public class CityPopulationPanel extends TwoPaneWindow {
	public TextView populationView;
	public TextView gatherCostView;
	
	/**
	 * Last amount computed by updateGatherView; the button sends this value, so it is only as
	 * fresh as the last refresh or resume.
	 */
	public int gatherAmount;
	public GatherRequest gatherRequest;
	
	public CityPopulationPanel(AbstractWindow college) {
		super(GameActivity.instance, college);
		setTitleRes(R.string.S10501);
	}

	@Override
	public void onShow() {
		
	}

	@Override
	public void onSuspend() {
		
	}

	@Override
	public void onHide() {
		
	}

	@Override
	public void onRefresh() {
		updateGatherView();
	}

	@Override
	public void onResume() {
		updateGatherView();
	}

	@Override
	public View createLeftPane() {
		return View.inflate(activity, R.layout.population_raise_left_layout,
				null);
	}

	@Override
	public View createRightPane() {
		
		View layout = View.inflate(activity, R.layout.population_gather_right_layout, null);
		populationView = (TextView) layout.findViewById(R.id.txt_population);
		gatherCostView = (TextView) layout.findViewById(R.id.txt_gather_cost);
		return layout;
	}
	
	public final void updateGatherView() {
		ResourceTicker resourceTicker=ResourceTicker.getInstance();
		
		long population = resourceTicker.getAmount(5);
		long populationCap = resourceTicker.getCap(5);
		
		//remain
		long remain = populationCap - population;
		long popViewative=population/10;
		// Takes the smaller of the room left and a tenth of population: 800 of a 1000 cap gives
		// min(200, 80) = 80, while 800 of 850 gives 50.
		gatherAmount = (int) (remain > popViewative? popViewative : remain);
		// A population above its cap makes remain negative, so the amount is clamped to 0.
		if (gatherAmount < 0) {
			gatherAmount = 0;
		}
		TextHelper.appendFormattedDuration(gatherAmount, TextHelper.newBuilder("   +"), populationView);
		// The cost scales with current population, not with gatherAmount.
		long totalCost = population * 10;
		String costView = UiUtils.formatNumber(totalCost);
		gatherCostView.setText(costView);
	}
	
	@Override
	public View createBottomView() {
		View layout = View.inflate(activity, R.layout.population_charity_bottom, null);
		Button gatherButton = (Button) layout.findViewById(R.id.population_gather_button);
		gatherButton.setText(R.string.S10501);
		gatherButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GameUiUtils.playButtonSound((byte) 0);
				gatherRequest = new GatherRequest();
				gatherRequest.mode = 2;
				gatherRequest.amount = gatherAmount;
				NetworkManager.getInstance().getHandler(38).send(gatherRequest);
			}
		});
		return layout;
	}

	
}
