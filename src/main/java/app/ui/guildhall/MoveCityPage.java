/*
 * Two-pane window for choosing a destination area and requesting a city move. The left pane shows
 * the city icon and a cost label. The right pane is a radio list of areas from cached packet
 * 15013, led by a "no area" row. The bottom bar shows a number from packet 1005 and an apply
 * button. Choosing a row stores its areaId in selectedCityId, or -1 for the first row. The apply
 * button passes that value to MoveCityConfirmDialog, directly when playerData.availableSlots is
 * positive and after a two-button prompt otherwise.
 */
package app.ui.guildhall;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.framework.view.NoScrollListView;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.data.AreaInfo;
import app.game.client.image.request.field.Packet15013;
import app.net.game.CompositeMessage;
import app.alert.GameAlertManager;
import app.ui.dialog.RadioListAdapter2;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;
import app.util.TextHelper;
import app.ui.window.TwoPaneWindow;

import java.util.List;

public class MoveCityPage extends TwoPaneWindow {
	
	/**
	 * Rows are one placeholder followed by one row per area, so a row n above zero maps to
	 * cities.get(n - 1).
	 */
	public class CityListAdapter extends RadioListAdapter2 {
		
		/**
		 * Read once when the adapter is built, so a different list stored in packet 15013 later is
		 * not picked up unless this field is reassigned.
		 */
		public List<AreaInfo> cities = 
				 ((Packet15013)GameSession.INSTANCE.getData(15013)).cities;
		
		public CityListAdapter(Context context, RadioListAdapter2.OnSelectListener listener) {
			super(context,listener);
		}

		@Override
		public int getCount() {
			// With a null list there are no rows at all, not even the placeholder. With 3 areas
			// there are 4 rows.
			return cities == null? 0 : 1 + cities.size();
		}

		@Override
		public Object getItem(int position) {
			// Position 0 yields null, so callers must check the position before casting the
			// result.
			return position == 0? null: cities.get(position-1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Keeps a row's views so that a recycled row skips the findViewById lookups.
		 */
		public class CityHolder {
			public TextView capturedLabel ;
			public ImageView areaIcon;
			public TextView areaName ;
			public TextView cityCount ;
			public TextView capturedText ;
		}

		@Override
		public View createItemView(int position, View convertView,
				ViewGroup parent) {
			CityHolder holder;
			// Only a new row is inflated and bound to a holder; a recycled row already carries its
			// holder as its tag.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.move_city_item_layout, null);
				holder = new CityHolder();
				holder.areaName = (TextView) convertView.findViewById(R.id.txt_area_name);
				holder.areaIcon = (ImageView) convertView.findViewById(R.id.txt_area_icon);
				holder.cityCount = (TextView) convertView.findViewById(R.id.txt_city_count);
				holder.capturedLabel = (TextView) convertView.findViewById(R.id.txt_captured_str);
				holder.capturedText = (TextView) convertView.findViewById(R.id.txt_area_captured);
				convertView.setTag(holder);
			} else {
				holder = (CityHolder) convertView.getTag();
			}
			
			// the first row stands for "no area selected"
			if (position == 0) {
				holder.cityCount.setText("");
				holder.areaName.setText(R.string.nv01s251);
				// The placeholder hides the captured fields, so the area branch must make them
				// VISIBLE again when it reuses a row.
				holder.capturedLabel.setVisibility(View.GONE);
				holder.capturedText.setVisibility(View.GONE);
				ImageLoader.displayImageById(0, 28, holder.areaIcon);
			} else {
				AreaInfo city = cities.get(position-1);
				TextHelper.appendIntStringToView(new StringBuilder(), 
						city.cityCount, "", holder.cityCount);
				TextHelper.appendIntStringToView(new StringBuilder(), 
						city.capturedPercent, "%", holder.capturedText);
				// areaId should be 1 to 11. For other ids getCityNameRes returns -1, which is no
				// valid string resource, so the name is left empty.
				int nameRes = getCityNameRes(city.areaId);
				if (nameRes != -1)
					holder.areaName.setText(nameRes);
				else
					holder.areaName.setText("");
				holder.capturedLabel.setVisibility(View.VISIBLE);
				holder.capturedText.setVisibility(View.VISIBLE);
				ImageLoader.displayImageById(city.areaId,28, holder.areaIcon);
			}
			
			return convertView;
		}
	}
	
	/**
	 * Maps area ids 1 to 11 in order to their name strings, for example 3 to S11594; any other id
	 * returns -1.
	 */
	public static int getCityNameRes(int area) {
		int res = -1;
		switch(area) {
		case 1:
			res = R.string.S11592;
			break;
		case 2:
			res = R.string.S11593;
			break;
		case 3:
			res = R.string.S11594;
			break;
		case 4:
			res = R.string.S11595;
			break;
		case 5:
			res = R.string.S11596;
			break;
		case 6:
			res = R.string.S11597;
			break;
		case 7:
			res = R.string.S11598;
			break;
		case 8:
			res = R.string.S11599;
			break;
		case 9:
			res = R.string.S11600;
			break;
		case 10:
			res = R.string.S11601;
			break;
		case 11:
			res = R.string.S11602;
			break;
		}
		
		return res;
	}
	
	/**
	 * selectedCityId is read when the dialog is built, so the dialog keeps the value chosen at
	 * that moment, which is -1 when the placeholder is selected or nothing was chosen.
	 */
	public class SpeedUpClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			GameUiUtils.playButtonSound((byte) 0);
			if (playerData.availableSlots > 0) {
				GameActivity activity = MoveCityPage.this.activity;
				GameAlertManager.show(activity, new MoveCityConfirmDialog(activity, selectedCityId));
			} else {
				// When availableSlots is zero or less, the prompt formats nv01s308 with
				// requiredCost, the nv01s307 string and the level of packet 1005. Confirming the
				// prompt opens the same dialog; its second button has no listener.
				String message = String.format(
						activity.getResources().getString(R.string.nv01s308), 
						Integer.valueOf(playerData.requiredCost), 
						activity.getResources().getString(R.string.nv01s307),
						Integer.valueOf(((CompositeMessage)GameSession.INSTANCE.getData(1005)).level));
				
				GameUiUtils.showTwoButtonDialog(message, new OnClickListener() {
					@Override
					public void onClick(View v) {
						GameActivity activity = MoveCityPage.this.activity;
						GameAlertManager.show(activity, new MoveCityConfirmDialog(activity, selectedCityId));
					}
				}, null);			
			}
		}
	}
	
	/**
	 * -1 means no area is chosen; any other value is an areaId taken from the list.
	 */
	public int selectedCityId = -1;
	/**
	 * Assigned in createLeftPane and read by SpeedUpClickListener, so the left pane must be built
	 * before the apply button is clicked.
	 */
	public Packet15013 playerData;
	public CityListAdapter cityAdapter ;
	public TextView diamondText;
	
	public MoveCityPage() {
		super(GameActivity.instance,null);
		setTitleRes(R.string.S10496);
	}

	@Override
	public View createLeftPane() {
		playerData = (Packet15013)GameSession.INSTANCE.getData(15013);
        CompositeMessage data = (CompositeMessage) GameSession.INSTANCE.getData(1005);
        View moveCityView = View.inflate(activity, R.layout.guildhall_move_city_left_layout, null);
        
        ImageView cityIcon = (ImageView) moveCityView.findViewById(R.id.img_city_icon);
        // TextUtils.isEmpty is true for both null and empty titles, and either one uses the
        // default drawable. Otherwise a bitmap that requestBitmap returns at once is shown
        // immediately, and the callback sets the bitmap it delivers later.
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
		
		diamondText = 
				(TextView)moveCityView.findViewById(R.id.txt_need_diamond);

		// The label is filled with the nv01s307 string once, when the pane is built.
		diamondText.setText(activity.getResources().getString(R.string.nv01s307));
		
		return moveCityView;
	}

	@Override
	public View createRightPane() {
		
		View moveCityRightView = View.inflate(activity, R.layout.guildhall_move_city_right_layout, null);
		NoScrollListView listView = (NoScrollListView) moveCityRightView.findViewById(R.id.list_move_city);
		
		listView.setDivider(activity.getResources().getDrawable(R.drawable.pagesplitline));
        cityAdapter = new CityListAdapter(activity, new RadioListAdapter2.OnSelectListener() {
			@Override
			public void onSelect(int position) {
				// Position 0 is handled first because getItem would return null for it and the
				// cast would yield no areaId.
				if (position == 0) {
					MoveCityPage.this.selectedCityId = -1;
				} else {
					AreaInfo cityInfo = 
							(AreaInfo)MoveCityPage.this.cityAdapter.getItem(position);
					MoveCityPage.this.selectedCityId = cityInfo.areaId ;
				}
			}
		});
        listView.setAdapter(cityAdapter);
		return moveCityRightView;
	}

	@Override
	public View createBottomView() {
		CompositeMessage data = (CompositeMessage) GameSession.INSTANCE.getData(1005);
        View moveCityBottomView = View.inflate(activity, R.layout.speedup_bottom_layout, null);
        
        TextView tv1 = (TextView) moveCityBottomView.findViewById(R.id.diamond_count);
        // Shows the level of packet 1005 as formatted by UiUtils.formatNumber.
        tv1.setText(UiUtils.formatNumber(data.level));
        
        Button btnApply = (Button) moveCityBottomView.findViewById(R.id.apply_button_a);
        btnApply.setOnClickListener(new SpeedUpClickListener());
		return moveCityBottomView;
	}

	/**
	 * The lifecycle hooks do nothing, so the panes keep the data cached when the create methods
	 * ran.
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
