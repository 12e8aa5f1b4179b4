/*
 * Binds TorvaNorRankItem rows to the rank_union_influence_item layout. getView inflates a row once
 * and keeps its views in a RankItemHolder stored as the row's tag. It then rebinds text, icon,
 * medal image and background on every call, so recycled rows show the current item. The same
 * holder is the row's click listener and turns a tap into a MoveCommandHandler for that row's id.
 * selectedId picks which rank is drawn highlighted.
 */
package app.torvanor.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.net.legacy.TorvaNorRankItem;
import app.battle.handler.MoveCommandHandler;
import app.battle.model.Target;
import app.rank.main.RankMainPage;
import app.ui.window.AbstractWindow;
import app.ui.util.GameUiUtils;
import app.util.TextHelper;

import java.util.ArrayList;

/**
 * 军团排行榜数据与UI的适配器
 */
public class TorvaNorRankAdapter extends BaseAdapter {
	public final Context context;
	public AbstractWindow parentPage;
	public ArrayList<TorvaNorRankItem> items;
	/**
	 * Rank value drawn with the yellow background; -1 turns highlighting off.
	 */
	public int selectedId;
	
	public TorvaNorRankAdapter(Context context,AbstractWindow parentPage) {
		this.context = context;
		this.parentPage=parentPage;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items == null ? -1 : items.get(position).id;
	}

	public class RankItemHolder implements View.OnClickListener {
		public TextView[] textViews;
		public ImageView iconView;
		public ImageView rankBgView;
		/**
		 * Rewritten on each bind, so a click on a recycled row uses the item it shows now.
		 */
		public int torvaNorId;

		@Override
		public void onClick(View v) {
			GameUiUtils.playButtonSound((byte) 0);
			// count carries the row's TorvaNor id and item the parent page into the handler.
			Target target = new Target();
			target.count = torvaNorId;
			target.item = parentPage;
			new MoveCommandHandler(target).start();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankItemHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.rank_union_influence_item, null);
			holder = new RankItemHolder();

			// Order matters because binding writes by index: 0 rank, 1 name, 2 leader, 3
			// reputation, 4 member count.
			int[] ids = new int[] { R.id.rank_torvanor_item_ranking,
					R.id.rank_torvanor_item_torvanor,
					R.id.rank_torvanor_item_header,
					R.id.rank_torvanor_item_reputation,
					R.id.rank_torvanor_item_members };

			holder.textViews = new TextView[ids.length];

			for (int i = 0; i < ids.length; i++) {
				holder.textViews[i] = (TextView) convertView.findViewById(ids[i]);
			}

			holder.iconView = (ImageView) convertView
					.findViewById(R.id.rank_torvanor_icon);
			holder.rankBgView = (ImageView) convertView
					.findViewById(R.id.rank_torvanor_item_rankbg);
			convertView.setOnClickListener(holder);

			convertView.setTag(holder);
		} else {
			holder = (RankItemHolder) convertView.getTag();
		}

		// Even positions get the light background and odd ones the dark, so position 3 is dark. A
		// highlight below overrides either.
		int bgId = position % 2 == 0 ? R.drawable.bg_selector_list_item
				: R.drawable.bg_selector_list_item_dark;

		TorvaNorRankItem item = items.get(position);
		
		if(selectedId!=-1&&item.rank==selectedId) {
			bgId=R.drawable.bg_selector_list_item_yellow;
		}

		// Ranks 1 to 3 show RANK_BG_IDS[rank - 1], so rank 2 uses index 1. Other rows hide the
		// image but keep its space. Resetting visibility here matters for recycled rows.
		if (item.rank <= 3) {
			holder.rankBgView
					.setImageResource(RankMainPage.RANK_BG_IDS[item.rank - 1]);
			holder.rankBgView.setVisibility(View.VISIBLE);
		} else {
			holder.rankBgView.setVisibility(View.INVISIBLE);
		}

		TextHelper.appendIntStringToView(new StringBuilder(), item.rank, "",
				holder.textViews[0]);
		holder.textViews[1].setText(item.name);
		holder.textViews[2].setText(item.leaderName);
		holder.textViews[3].setText("" + item.reputation);
		TextHelper.appendIntStringToView(new StringBuilder(), item.memberCount,
				"", holder.textViews[4]);

		ImageLoader.displayImageById(item.iconId, 5,
				holder.iconView);

		holder.torvaNorId = item.id;
		convertView.setBackgroundResource(bgId);

		return convertView;
	}

}
