/*
 * Displays the legion storage as a fixed five-row list, one row per resource, each with an icon,
 * name, current value and upper limit. The window creates a ListPanel and binds a ResourceAdapter
 * to it. The adapter reads the session's 14013 TransportState on every getView call, so
 * notifyDataSetChanged shows the latest cached values without rebuilding the window.
 */
package app.legion.storage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.game.client.image.request.march.TransportState;
import app.ui.util2.UiUtils;
import app.ui.window.AbstractWindow;
import game.list.ListPanel;

public class LegionStorage extends AbstractWindow {

	//Views
	public ListPanel resourceView;
	
	//Adapters
	public BaseAdapter resourceAdapter;
	
	public LegionStorage(){
		super(GameActivity.instance , null);
		setTitleRes(R.string.S10612);
	}
	@Override
	public View createContentView() {
		resourceAdapter = new ResourceAdapter(GameActivity.instance);
		resourceView = ListPanel.create();
		resourceView.bindAdapter(resourceAdapter);
		return resourceView.root;
	}

	@Override
	public View createBottomView() {
		return null;
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onSuspend() {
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
	
	public class ResourceAdapter extends BaseAdapter{
		public final Context context ;
		
		public ResourceAdapter(Context context){
			this.context = context;
		}
		@Override
		public int getCount() {
			// Always five rows, matching cases 0 to 4 in getView, so adding a resource means
			// changing both.
			return 5;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;		
			// A new row is inflated, with its child views cached in the tag, only when no recycled
			// view is passed in.
			if(view == null){				
				view = LayoutInflater.from(context).inflate(R.layout.legion_storage_res_item, null);
				
				holder = new ViewHolder();
				holder.icon = (ImageView)view.findViewById(R.id.image_icon);
				holder.nameText = (TextView)view.findViewById(R.id.res_name);
				holder.valueText = (TextView)view.findViewById(R.id.res_name_value);
				holder.upperLimitText = (TextView)view.findViewById(R.id.res_upper_limit);
				holder.upperLimitValueText = (TextView)view.findViewById(R.id.res_upper_limit_value);
				
				view.setTag(holder);
			}else{
				holder = (ViewHolder)view.getTag();
			}
			// Fetched per row rather than kept in the adapter, so each redraw shows the session's
			// current state.
			TransportState state = (TransportState)GameSession.INSTANCE.getData(14013);
			int icon = 0;
			int name = 0;
			int upperlimit = 0;
			long value = 0;
			long limit = 0;
			// Position picks the resource: 0 cny, 1 ls, 2 gt, 3 sy, 4 xk, each pairing its Value
			// and Limit fields. All rows share the same limit label.
			switch(position){
			case 0:
				icon = R.drawable.g_cny;
				name = R.string.V24S09817;
				value = state.cnyValue;
				upperlimit = R.string.S10499;
				limit = state.cnyLimit;
				break;
			case 1:
				icon = R.drawable.g_ls;
				name = R.string.V24S09821;
				value = state.lsValue;
				upperlimit = R.string.S10499;
				limit = state.lsLimit;
				break;
			case 2:
				icon = R.drawable.g_gt;
				name = R.string.V24S09820;
				value = state.gtValue;
				upperlimit = R.string.S10499;
				limit = state.gtLimit;
				break;
			case 3:
				icon = R.drawable.g_sy;
				name = R.string.V24S09819;
				value = state.syValue;
				upperlimit = R.string.S10499;
				limit = state.syLimit;
				break;
			case 4:
				icon = R.drawable.g_xk;
				name = R.string.V24S09818;
				value = state.xkValue;
				upperlimit = R.string.S10499;
				limit = state.xkLimit;
				break;
			// Not reachable while getCount returns 5. It would leave the icon, name and label ids
			// at 0.
			default:
			}
			holder.icon.setImageResource(icon);
			holder.nameText.setText(name);
			holder.valueText.setText(UiUtils.formatNumber(value));
			holder.upperLimitText.setText(upperlimit);
			holder.upperLimitValueText.setText(UiUtils.formatNumber(limit));
			
			// Even rows get the white background and odd rows none, so rows 0, 2 and 4 are shaded.
			view.setBackgroundResource(position % 2 == 1 ? 0 : R.drawable.list_item_bg_white);
			
			return view;
		}
		
		/**
		 * Child views of one row, stored in the row's tag so that recycled rows skip findViewById.
		 */
		public class ViewHolder{
			public ImageView icon;
			public TextView nameText;
			public TextView valueText;
			public TextView upperLimitText;
			public TextView upperLimitValueText;
		}
	}
}
