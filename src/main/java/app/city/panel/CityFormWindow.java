/*
 * Shows one city form's details in two panes with buy and use buttons, and counts down its
 * remaining or sale time. The details come from the session object under 2008. The purchase and
 * use requests name parent as their unit, and when an owned form's time reaches zero, update sends
 * the stored index to parent through TroopSummaryHandler. update is driven by SlowTimer under id
 * 27: it is registered in the constructor and in onShow, and removed in onHide, in onSuspend and
 * after a countdown ends.
 */
package app.city.panel;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import game.net.handler.SyncStateHandler;
import game.net.handler.TroopStateHandler;
import game.net.handler.TroopSummaryHandler;
import game.net.state.MarchState;
import game.net.state.ScheduleState;
import game.net.state.TaskState;
import timer.SlowTimer;
import app.alert.GameAlertManager;
import app.ui.dialog.AlertDialog2;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;
import app.image.ImageLoader;
import app.image.ImageLoader.BitmapCallback;
import app.image.request.GameSession;
import app.image.request.ServerConfig;
import app.game.client.image.request.base.CityFormDetailInfo;
import app.ui.util2.UiUtils;
import app.ui.util.GameUiUtils;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import java.util.Observable;
import java.util.Observer;

public class CityFormWindow extends TwoPaneWindow implements BitmapCallback, Observer
{
	public TextView	timeText;
	public TextView	priceText;
	public Button		buyButton;
	public Button		useButton;

	public CityFormDetailInfo	cityForm;

	/**
	 * Supplied by the caller; update sends it in count when an owned form expires.
	 */
	public int			index;

	public CityFormWindow(final AbstractWindow window, final int index)
	{
		super(GameActivity.instance, window);
		cityForm = (CityFormDetailInfo) GameSession.INSTANCE.getData(2008);
		this.index = index;
		cityForm = (CityFormDetailInfo) GameSession.INSTANCE.getData(2008);
		final String name = cityForm.name;
		setTitle(name);
		SlowTimer.getInstance().registerObserver(27, this);
	}

	@Override
	public void onShow()
	{
		SlowTimer.getInstance().registerObserver(27, this);
	}

	@Override
	public void onHide()
	{
		SlowTimer.getInstance().deleteObserver(this);
	}

	@Override
	public void onRefresh()
	{
		final Bitmap bitmap = ImageLoader.requestBitmap(cityForm.icon, 14, this);
		if (bitmap != null)
		{
			throw null;
		}
		if (cityForm.owned == 1)
		{
			throw null;
		}
		throw null;
	}

	@Override
	public View createLeftPane()
	{
		final View v = View.inflate(activity, R.layout.cityform_see_left_layout, null);
		final TextView name = (TextView) v.findViewById(R.id.cityform_name);
		name.setText(cityForm.name);

		final ImageView icon = (ImageView) v.findViewById(R.id.cityform_icon);
		// A bitmap returned at once is shown directly; otherwise a placeholder is shown until the
		// callback sets the loaded bitmap.
		final Bitmap bitmap = ImageLoader.requestBitmap(cityForm.icon, 14, new BitmapCallback()
			{

				@Override
				public void onBitmapLoaded(Bitmap bmp, String imageInfo)
				{
					icon.setImageBitmap(bmp);
				}
			});
		if (bitmap != null)
			icon.setImageBitmap(bitmap);
		else
			icon.setImageResource(R.drawable.net_img_default);
		return v;
	}

	@Override
	public View createRightPane()
	{
		final View v = View.inflate(activity, R.layout.cityform_see_right_layout, null);
		timeText = (TextView) v.findViewById(R.id.txt_cityform_effective_time);
		timeText.setText(UiUtils.formatTimeLeft(cityForm.remainingTime));

		priceText = (TextView) v.findViewById(R.id.txt_cityform_price);
		priceText.setText(Integer.toString(cityForm.price));

		final TextView conditionView = (TextView) v.findViewById(R.id.cityform_condition);
		String condition = cityForm.condition;
		// A null, empty or single-space condition counts as none, so the fallback string is shown
		// in white instead of the number colour.
		if (condition == null || condition.equals("") || condition.equals(" "))
		{
			conditionView.setText(R.string.S10237);
			conditionView.setTextColor(activity.getResources().getColor(R.color.white));
		}
		else
		{
			conditionView.setText(condition);
			conditionView.setTextColor(activity.getResources().getColor(R.color.window_content_number));
		}

		return v;
	}

	@Override
	public View createBottomView()
	{
		final View v = View.inflate(activity, R.layout.bottom_cityformview_window, null);

		buyButton = (Button) v.findViewById(R.id.cityform_buy);
		useButton = (Button) v.findViewById(R.id.cityform_use);

		// Buy is hidden only when owned is 1, while use shows for any nonzero owned value; use is
		// enabled only while inUse is 0.
		buyButton.setVisibility(cityForm.owned == 1 ? View.GONE : View.VISIBLE);
		useButton.setVisibility(cityForm.owned != 0 ? View.VISIBLE : View.GONE);

		useButton.setEnabled(cityForm.inUse == 0);

		buyButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					GameUiUtils.playButtonSound((byte) 0);
					final String message = String.format(activity.getString(R.string.S09603), cityForm.name);
					GameAlertManager.show(activity, new AlertDialog2(activity)
						{
							{
								messageView.setText(message);
							}

							@Override
							public void onPrimaryClick()
							{
								final ScheduleState state = new ScheduleState();
								state.startTime = ServerConfig.cityId;
								state.slot = cityForm.id;
								state.kind = cityForm.saleState;
								state.flag = cityForm.purchaseFlag;
								// Passes parent, not this window, as unit, as the use request and
								// the expiry request also do.
								state.unit = parent;
								new SyncStateHandler(state).sendState();
							}
						});
				}
			});

		useButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					GameUiUtils.playButtonSound((byte) 0);
					final String message = String.format(activity.getString(R.string.S09602), cityForm.name);
					GameAlertManager.show(activity, new AlertDialog2(activity)
						{
							{
								messageView.setText(message);
							}

							@Override
							public void onPrimaryClick()
							{
								final TaskState state = new TaskState();
								state.unit = parent;
								// Kind 1 with the form id in count, whereas the list window's
								// default button sends kind 0 and count 0.
								state.kind = 1;
								state.value = ServerConfig.cityId;
								state.count = cityForm.id;
								new TroopStateHandler(state).sendTroopState();
							}

						});
				}
			});

		return v;
	}

	@Override
	public void onSuspend()
	{
		SlowTimer.getInstance().deleteObserver(this);
	}

	@Override
	public void onResume()
	{
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String key)
	{
		throw null;
	}

	@Override
	public void update(Observable observable, Object data)
	{
		// Only one countdown runs per call: remainingTime for owned forms, otherwise saleTimeLeft
		// while saleState is 1. Each call removes 1000. For example, 2500 shows 1500, then 500,
		// and the next call reaches -500, sends the expiry request and stops the timer.
		if (cityForm.owned == 1)
		{
			if (cityForm.remainingTime > 0)
			{
				cityForm.remainingTime -= 1000L;
				// Once time runs out, later ticks skip this branch because remainingTime is no
				// longer positive.
				if (cityForm.remainingTime <= 0)
				{
					final int id = cityForm.id;
					final int ndx = index;
					final MarchState state = new MarchState();
					state.id = id;
					state.time = ServerConfig.cityId;
					state.unit = parent;
					state.count = ndx;
					new TroopSummaryHandler(state).sendDetach();
					// Removed after the request, so no further calls arrive until onShow registers
					// again.
					SlowTimer.getInstance().deleteObserver(this);
				}
				else
					timeText.setText(UiUtils.formatTimeLeft(cityForm.remainingTime));
			}

		}
		else if (cityForm.saleState == 1)
		{
			// When saleTimeLeft reaches zero or below, it is clamped to 0, saleState is cleared,
			// the regular price is shown and the observer is removed.
			cityForm.saleTimeLeft -= 1000L;
			if (cityForm.saleTimeLeft <= 0)
			{
				cityForm.saleState = 0;
				cityForm.saleTimeLeft = 0;
				priceText.setText(Integer.toString(cityForm.price));
				SlowTimer.getInstance().deleteObserver(this);
			}
			UiUtils.formatHms(cityForm.saleTimeLeft);
			throw null;
		}
	}

}
