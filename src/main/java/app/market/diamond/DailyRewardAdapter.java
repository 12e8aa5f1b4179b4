/*
 * Fills a grid with one cell per daily reward item, using a list chosen by card kind from the
 * config returned by GameSession.INSTANCE.getData(6). Each cell's holder is kept as the view's tag
 * so a reused cell is not looked up again, and getView shows the item's name, an "x"-prefixed
 * count and its icon.
 */
package app.market.diamond;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.image.request.GameSession;
import app.game.client.image.request.basic.TorvaNorConfig;
import app.treasure.ui.RewardItem;
import app.util.TextHelper;

import java.util.ArrayList;
import java.util.List;

public class DailyRewardAdapter extends BaseAdapter
{

	/**
	 * Starts empty, so a card kind other than "monthCard" or "assistantCard" leaves the grid with
	 * zero cells.
	 */
	public List<RewardItem> items = new ArrayList<RewardItem>();
	public Context context;

	public DailyRewardAdapter(String config, Context context)
	{
		TorvaNorConfig torvaNorConfig = (TorvaNorConfig) GameSession.INSTANCE
				.getData(6);
		// config must be non-null, since equals is called on it directly.
		if (config.equals("monthCard"))
			items = torvaNorConfig.monthCardItems;
		else if (config.equals("assistantCard"))
			items = torvaNorConfig.assistantItems;
		
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		DailyHolder holder;
		// A recycled view already carries its holder from its first inflate, so findViewById runs
		// once per cell rather than on every bind.
		if (convertView == null)
		{
			holder = new DailyHolder();
			convertView = View.inflate(context,
					R.layout.reward_alert_item_60dp, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.iv_item_name);
			holder.countView = (TextView) convertView
					.findViewById(R.id.tv_item_cnt);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.iv_item_icon);

			convertView.setTag(holder);
		}
		else
		{
			holder = (DailyHolder) convertView.getTag();
		}
		RewardItem item = items.get(position);

		holder.nameView.setText(item.name);
		TextHelper.appendIntToView(TextHelper.newBuilder("x"), item.count,
				holder.countView);
		ImageLoader.displayImageById(item.icon, 12, holder.iconView);
		// Each cell is marked disabled, so it is only shown, not used.
		convertView.setEnabled(false);
		return convertView;
	}

	public class DailyHolder
	{

		public TextView nameView;

		public TextView countView;
		public ImageView iconView;
	}
}
