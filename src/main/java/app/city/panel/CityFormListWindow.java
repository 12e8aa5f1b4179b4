/*
 * Lists city forms one page at a time, lets the player change pages, buy a form, tap a form or ask
 * for the default, and counts down the forms' timers. Page data comes from the session object
 * under 2006. Page selection, pulls and the expiry of an owned form all send a PointState through
 * MarchStartHandler, and onRefresh then re-reads that object, updates the page bar and picks the
 * allowed pull directions. The loaded flag gates the countdown: update, driven by SlowTimer under
 * id 26, acts only while loaded is true, and each page request clears it until the next onRefresh.
 * createBottomView must run before onRefresh, which uses pageBar.
 */
package app.city.panel;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;
import game.net.handler.MarchStartHandler;
import game.net.handler.SyncStateHandler;
import game.net.handler.TroopStateHandler;
import game.net.handler.TroopSummaryHandler;
import game.net.state.MarchState;
import game.net.state.PointState;
import game.net.state.ScheduleState;
import game.net.state.TaskState;
import timer.SlowTimer;
import app.alert.GameAlertManager;
import app.ui.dialog.AlertDialog2;
import app.ui.window.AbstractWindow;
import app.image.ImageLoader;
import app.image.ImageLoader.BitmapCallback;
import app.image.request.GameSession;
import app.image.request.ServerConfig;
import app.game.client.image.request.base.CityActionState;
import app.game.client.data.session.city.CityFormInfo;
import app.ui.util2.UiUtils;
import app.menu.PageNavigator;
import game.list.ListItemAdapter;
import game.list.PullListPanel;
import app.ui.util.GameUiUtils;

import java.util.Observable;
import java.util.Observer;

public class CityFormListWindow extends AbstractWindow implements Observer,
		PullToRefreshBase.OnRefreshListener2<ListView>
{

	/**
	 * Re-read in onRefresh; updateRefreshMode and the pull handlers work out neighbouring pages
	 * from its currentPage and pageCount.
	 */
	public CityActionState		cityFormData;
	/**
	 * Cleared before each page request so that update stops counting down, and set again by
	 * onRefresh.
	 */
	public boolean				loaded	= false;
	public PullListPanel		listHolder;
	public CityFormAdapter		adapter;
	public PageNavigator	pageBar;

	public CityFormListWindow(AbstractWindow parent)
	{
		super(GameActivity.instance, parent);
		cityFormData = (CityActionState) GameSession.INSTANCE.getData(2006);
		setTitleRes(R.string.S09625);
		// The countdown starts at construction; onShow registers id 26 again and onSuspend
		// unregisters it.
		SlowTimer.getInstance().registerObserver(26, this);
		loaded = true;
	}

	@Override
	public void onRefresh()
	{
		if (!loaded)
			loaded = true;
		if (listHolder != null)
			listHolder.listView.setSelection(1);
		if (adapter != null)
			adapter.notifyDataSetChanged();
		cityFormData = (CityActionState) GameSession.INSTANCE.getData(2006);

		pageBar.setCurrentPage(cityFormData.currentPage);
		pageBar.setTotalPages(cityFormData.pageCount);

		updateRefreshMode();
	}

	/**
	 * Finishes any running refresh, then sets pull directions from the page position. Examples:
	 * page 2 of 3 allows both; page 1 of 1 allows manual refresh only; page 1 of 3 allows only
	 * pulling from the end, which fires onPullUpToRefresh for page 2; page 3 of 3 allows only
	 * pulling from the start. With page 1 and zero pages, the third branch applies.
	 */
	private void updateRefreshMode()
	{
		int nowPage = cityFormData.currentPage;
		if (nowPage > 1 && nowPage < cityFormData.pageCount)
		{
			listHolder.refreshListView.onRefreshComplete();
			listHolder.refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		else if (nowPage == 1 && cityFormData.pageCount == 1)
		{
			listHolder.refreshListView.onRefreshComplete();
			listHolder.refreshListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		}
		else if (nowPage <= 1)
		{
			listHolder.refreshListView.onRefreshComplete();
			listHolder.refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		}
		else if (nowPage >= cityFormData.pageCount)
		{
			listHolder.refreshListView.onRefreshComplete();
			listHolder.refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// Asks for currentPage + 1, putting the page number in level and the city id in duration,
		// the same layout the pull-down handler and the page bar use.
		loaded = false;
		PointState state = new PointState();
		state.level = cityFormData.currentPage + 1;
		state.duration = ServerConfig.cityId;
		new MarchStartHandler(state).sendMarch();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		loaded = false;
		PointState state = new PointState();
		state.level = cityFormData.currentPage - 1;
		state.duration = ServerConfig.cityId;
		new MarchStartHandler(state).sendMarch();
	}

	@Override
	public void update(Observable observable, Object arg)
	{
		// Each call takes 1000 off every owned form's positive remainingTime and every on-sale
		// form's saleTimeLeft, then redraws. For example, an owned form at 1500 drops to 500, then
		// to -500 on the next call. If the list is on screen, that call requests page 1, clears
		// loaded and leaves the loop, so later forms are not decremented that time. If the list is
		// not on screen, nothing is sent, and the form is skipped afterwards because its time is
		// no longer positive.
		if (loaded)
		{
			// Read fresh from the session on each call rather than through cityFormData.
			CityActionState data = (CityActionState) GameSession.INSTANCE.getData(2006);
			int size = data.forms.size();
			if (size > 0)
			{
				for (int i = 0; i < size; i++)
				{
					CityFormInfo form = data.forms.get(i);
					if (form.owned == 1)
					{
						if (form.remainingTime > 0)
						{
							form.remainingTime -= 1000L;
							if (form.remainingTime <= 0)
							{
								if (listHolder.listView.isShown())
								{
									loaded = false;
									PointState state = new PointState();
									state.level = 1;
									state.duration = ServerConfig.cityId;
									new MarchStartHandler(state).sendMarch();
									break;
								}
							}
						}
					}
					else
					{
						// For unowned forms, the sale countdown runs only while saleState is 1; at
						// zero or below it drops to 0, and the adapter then shows price instead of
						// salePrice.
						if (form.saleState == 1)
						{
							form.saleTimeLeft -= 1000L;
							if (form.saleTimeLeft <= 0)
							{
								form.saleState = 0;
							}
						}
					}
				}
			}
			// Runs even when nothing was decremented, so every row is redrawn on each call while
			// loaded.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public View createContentView()
	{
		adapter = new CityFormAdapter();
		listHolder = new PullListPanel();
		listHolder.listView.setDividerHeight(-1);
		listHolder.refreshListView.setAdapter(adapter);
		listHolder.refreshListView.setOnRefreshListener(this);
		// Sets pull modes from the data already in cityFormData before the first onRefresh.
		updateRefreshMode();
		return listHolder.contentView;
	}

	@Override
	public View createBottomView()
	{
		pageBar = new PageNavigator(activity);
		View v = View.inflate(activity, R.layout.bottom_cityformlist_window, null);
		pageBar.setCurrentPage(cityFormData.currentPage);
		pageBar.setTotalPages(cityFormData.pageCount);
		// Selecting a page sends the same request as a pull, with the chosen page in level.
		pageBar.pageSelectListener = new PageNavigator.PageSelectListener()
			{

				@Override
				public void onPageSelected(int page)
				{
					PointState state = new PointState();
					state.level = page;
					state.duration = ServerConfig.cityId;
					new MarchStartHandler(state).sendMarch();
				}
			};
		Button defaultCityForm = (Button) v.findViewById(R.id.default_cityform);
		defaultCityForm.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					GameUiUtils.playButtonSound((byte) 0);
					// Sends TaskState with kind 0 and count 0; CityFormWindow's use button sends
					// kind 1 with the form id in count.
					TaskState taskState = new TaskState();
					taskState.unit = CityFormListWindow.this;
					taskState.kind = 0;
					taskState.value = ServerConfig.cityId;
					taskState.count = 0;
					new TroopStateHandler(taskState).sendTroopState();
				}
			});
		// The bar's bottom layout is emptied first, so only the inflated default-form layout sits
		// there.
		pageBar.bottomLayout.removeAllViews();
		pageBar.bottomLayout.addView(v, pageBar.bottomLayoutParams);
		return pageBar.view;
	}

	@Override
	public void onShow()
	{
		SlowTimer.getInstance().registerObserver(26, this);
	}

	@Override
	public void onHide()
	{

	}

	@Override
	public void onSuspend()
	{
		// onShow adds the observer back, while onHide leaves it registered.
		SlowTimer.getInstance().unregisterObserver(26);
	}

	@Override
	public void onResume()
	{
	}

	public class CityFormAdapter extends ListItemAdapter
	{

		/**
		 * Fetched once when the adapter is built; getCount and createItemView both index into its
		 * forms list.
		 */
		public CityActionState	formData;

		public CityFormAdapter()
		{
			super(4);
			formData = (CityActionState) GameSession.INSTANCE.getData(2006);
		}

		@Override
		public int getCount()
		{
			return formData.forms.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the position itself; no form object is handed out here.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View createItemView(final int position, View convertView, ViewGroup parent)
		{
			CityFormViewHolder viewHolder = null;
			if (convertView == null)
			{
				convertView = View.inflate(activity, R.layout.item_city_form, null);
				viewHolder = new CityFormViewHolder();
				viewHolder.diamondIcon = (ImageView) convertView.findViewById(R.id.diamond_icon);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.cityform_img);
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.cityform_name);
				viewHolder.timeText = (TextView) convertView.findViewById(R.id.effective_time);
				viewHolder.priceText = (TextView) convertView.findViewById(R.id.cityform_price);
				viewHolder.buyButton = (ImageButton) convertView.findViewById(R.id.cityform_buy);
				viewHolder.stateText = (TextView) convertView.findViewById(R.id.cityform_state);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (CityFormViewHolder) convertView.getTag();
			}
			final CityFormInfo info = formData.forms.get(position);
			ImageLoader.displayImageById(info.icon, 14, viewHolder.image);
			viewHolder.nameText.setText(info.name);

			// The colour is reset to the default first, because a recycled row may still be red
			// from an earlier form.
			viewHolder.timeText.setText(UiUtils.formatTimeLeft(info.remainingTime));
			viewHolder.timeText.setTextColor(activity.getResources().getColor(R.color.window_content_number));
			// Owned forms show their in-use state and hide the price. Unowned forms hide the state
			// and show salePrice while saleState is 1, otherwise price.
			if (info.owned == 1)
			{
				// less than 31 minutes left: show the time in red
				if (info.remainingTime < 1860000L && info.remainingTime >= 0)
				{
					viewHolder.timeText.setTextColor(activity.getResources().getColor(R.color.red));

				}
				else
				{
					viewHolder.timeText.setTextColor(activity.getResources().getColor(R.color.window_content_number));
				}
				if (info.inUse == 1)
				{
					viewHolder.stateText.setText(R.string.cityform_isused);
				}
				else
				{
					viewHolder.stateText.setText(R.string.cityform_unused);
				}
				viewHolder.stateText.setVisibility(View.VISIBLE);
				viewHolder.diamondIcon.setVisibility(View.GONE);
				viewHolder.priceText.setVisibility(View.GONE);
			}
			else
			{
				viewHolder.stateText.setVisibility(View.GONE);
				if (info.saleState == 1)
				{
					viewHolder.priceText.setText(Integer.toString(info.salePrice));
				}
				else
				{
					viewHolder.priceText.setText(Integer.toString(info.price));
				}

				viewHolder.diamondIcon.setVisibility(View.VISIBLE);
				viewHolder.priceText.setVisibility(View.VISIBLE);
			}

			// Buy is enabled only when buyable is 1, and for owned forms it is made INVISIBLE, so
			// it keeps its space in the row.
			viewHolder.buyButton.setEnabled(info.buyable == 1);
			viewHolder.buyButton.setVisibility(info.owned == 1 ? View.INVISIBLE : View.VISIBLE);
			viewHolder.buyButton.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						GameUiUtils.playButtonSound((byte) 1);
						final String message = String.format(activity.getString(R.string.S09603), info.name);
						GameAlertManager.show(activity, new AlertDialog2(activity)
							{
								{
									messageView.setText(message);
								}

								@Override
								public void onPrimaryClick()
								{
									// The purchase request carries the city id, the form id, its
									// current sale state and its purchase flag.
									ScheduleState state = new ScheduleState();
									state.startTime = ServerConfig.cityId;
									state.slot = info.id;
									state.kind = (byte) info.saleState;
									state.flag = (byte) info.purchaseFlag;
									// This window is passed as unit, whereas CityFormWindow passes
									// its parent.
									state.unit = CityFormListWindow.this;
									new SyncStateHandler(state).sendState();
								}
							});
					}
				});
			convertView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						GameUiUtils.playButtonSound((byte) 0);
						final MarchState state = new MarchState();
						state.time = ServerConfig.cityId;
						state.id = info.id;
						state.unit = CityFormListWindow.this;
						// The row position travels in count; CityFormWindow likewise sends its
						// index in count when an owned form expires.
						state.count = position;
						new TroopSummaryHandler(state).sendDetach();
					}
				});
			return convertView;
		}

		/**
		 * When a bitmap arrives, it is placed in image, made visible, and the whole adapter is
		 * told to redraw.
		 */
		public class CityFormViewHolder implements BitmapCallback
		{
			public ImageView		image;
			public TextView		nameText;
			public TextView		timeText;
			public TextView		priceText;
			public ImageView		diamondIcon;
			public ImageButton		buyButton;
			public TextView		stateText;

			@Override
			public void onBitmapLoaded(Bitmap bitmap, String info)
			{
				image.setImageBitmap(bitmap);
				image.setVisibility(View.VISIBLE);
				CityFormAdapter.this.notifyDataSetChanged();
			}

		}
	}

}
