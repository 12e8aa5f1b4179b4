/*
 * Backs a list of buff items. Each row shows either the owned count with a use button or a diamond
 * price with a buy button. Rows read the list that GameSession holds under request 8007, and that
 * list is reloaded every time notifyDataSetChanged runs. A tap on a row's button uses or buys the
 * item at once; while batchEnabled is set, it instead marks the row as selected and redraws, so
 * getView can show quantity buttons whose tag carries the count passed on through batchCount.
 * Subclasses supply the actual use and buy actions.
 */
package app.treasure.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victorylib.R;

import app.game.client.image.request.basic.TorvaNorConfig;
import app.game.client.image.request.buff.BuffList;
import app.image.request.buff.BuffRecord;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.net.session.packet.CityDetailPacket;
import app.ui.util.GameUiUtils;

import java.util.List;

public abstract class StockpileAdapter extends BaseAdapter {
	public final Context context;
	
	public BuffList stockpileData;
	public List<BuffRecord> items;
	/**
	 * Maps each bound position to the holder last used for it; because holders are recycled, one
	 * holder can sit under several positions.
	 */
	public SparseArray<ItemViewHolder> viewHolders;
	/**
	 * Chooses how the batch cap is computed in getView: 1 uses the city's remaining level
	 * requirements, 2 uses elapsedTime, and any other value ends in a cap of 1.
	 */
	public int batchMode;
	public boolean batchEnabled;
	/**
	 * Set by a row tap while batchEnabled is on; BatchUseClickListener acts on this item and on
	 * selectedPosition.
	 */
	public BuffRecord selectedItem;
	public int selectedPosition;
	/**
	 * Read only when batchMode is 2, where it is divided by 1000 and then by the item's
	 * effectValue.
	 */
	public long elapsedTime;
	
	
	public StockpileAdapter(Context context) {
		this.context = context;
		// The adapter holds the session's list object itself, so getCount and getItem follow
		// whatever list stockpileData.items held at the last reload.
		stockpileData = (BuffList) GameSession.INSTANCE.getRequest(8007);
		items = stockpileData.items;
		viewHolders = new SparseArray<ItemViewHolder>();
		batchEnabled = false;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Holds one row's views plus the item and position last bound to it, and acts as the use
	 * button's click listener; its bitmap callback ignores a null bitmap.
	 */
	public class ItemViewHolder implements ImageLoader.BitmapCallback, View.OnClickListener {
		public BuffRecord item;
		public ImageView icon;
		public TextView nameLabel;
		public TextView tipLabel;
		public TextView descLabel;
		public ImageView diamondIcon;
		public TextView possessLabel;
		public ImageButton useButton;
		public Button batchX1Button;
		public Button batchX10Button;
		public Button batchX100Button;
		public Button batchX9999Button;
		public TextView quotaLabel;
		public int position;
		
		@Override
		public void onBitmapLoaded(Bitmap bitmap, String url) {
		    if(bitmap == null)
		        return;
			icon.setImageBitmap(bitmap);
		}

		@Override
		public void onClick(View view) {
			GameUiUtils.playButtonSound((byte) 1);
			
			// In batch mode a tap only records the selection and redraws; the item is used or
			// bought later from one of the quantity buttons.
			if (batchEnabled) {
				selectedItem = item;
				selectedPosition = position;
				notifyDataSetChanged();
			} else {
				// An owned item is used; with none owned, the same button buys it.
				if (item.ownedCount > 0) {
					onUseItem(item, position);
				} else {
					onBuyItem(item, position);
				}
			}
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder viewHolder = null;
		
		// A new row inflates the layout once and caches its views in a holder stored as the view
		// tag; recycled rows reuse that holder.
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.functional_stockpile_item, null);
			viewHolder = new ItemViewHolder();
			
			viewHolder.icon = (ImageView)convertView.findViewById(R.id.functional_stockpile_item_icon);
			viewHolder.nameLabel = (TextView)convertView.findViewById(R.id.functional_stockpile_item_name);
			viewHolder.tipLabel = (TextView)convertView.findViewById(R.id.functional_stockpile_item_tip);
			viewHolder.descLabel = (TextView)convertView.findViewById(R.id.functional_stockpile_item_des);
			viewHolder.useButton = (ImageButton)convertView.findViewById(R.id.functional_stockpile_item_button_use);
			viewHolder.batchX1Button = (Button) convertView.findViewById(R.id.batch_use_x1);
			viewHolder.batchX10Button = (Button) convertView.findViewById(R.id.batch_use_x10);
			viewHolder.batchX100Button = (Button) convertView.findViewById(R.id.batch_use_x100);
			viewHolder.batchX9999Button = (Button) convertView.findViewById(R.id.batch_use_x9999);
			viewHolder.diamondIcon = (ImageView)convertView.findViewById(R.id.imageview_diamond);
			viewHolder.possessLabel = (TextView)convertView.findViewById(R.id.textview_possess);
			viewHolder.quotaLabel = (TextView)convertView.findViewById(R.id.text_guota_number);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ItemViewHolder)convertView.getTag();
		}
			
		final BuffRecord item = items.get(position);
		// The holder's item and position are overwritten on every bind, so a recycled row's tap
		// always acts on the item now shown.
		viewHolder.item = item;
		viewHolder.position = position;
		
		ImageLoader.displayImageById(item.iconId, 12, viewHolder.icon);
		
		viewHolder.nameLabel.setText(item.name);
		viewHolder.useButton.setOnClickListener(viewHolder);
		
		// Owned items show their count and the use button; otherwise the row shows the price with
		// the diamond icon and a buy button.
		if (item.ownedCount > 0) {
			viewHolder.quotaLabel.setVisibility(View.GONE);
			viewHolder.tipLabel.setText(Integer.toString(item.ownedCount));
			viewHolder.diamondIcon.setVisibility(View.GONE);
			viewHolder.possessLabel.setVisibility(View.VISIBLE);
			viewHolder.useButton.setEnabled(true);
			viewHolder.useButton.setBackgroundResource(R.drawable.button_selector_use);
		} else {
			viewHolder.tipLabel.setText(Integer.toString(item.price));
			viewHolder.diamondIcon.setVisibility(View.VISIBLE);
			viewHolder.possessLabel.setVisibility(View.GONE);
			viewHolder.useButton.setBackgroundResource(R.drawable.button_selector_functional_buy_hand);
			
			// With limitType 1 the remaining quota is shown, and the buy button is disabled once
			// the quota reaches 0 or below: remainingQuota 0 disables it, while 3 leaves it
			// enabled.
			if (item.limitType == 1) {   // 显示限额
			    viewHolder.quotaLabel.setVisibility(View.VISIBLE);
			    viewHolder.quotaLabel.setText(context.getString(R.string.nv01s653, item.remainingQuota));
			    if (item.remainingQuota <= 0) {
			    	viewHolder.useButton.setEnabled(false);
			    } else {
			    	viewHolder.useButton.setEnabled(true);
			    }
			} else {
			    viewHolder.quotaLabel.setVisibility(View.GONE);
			    viewHolder.useButton.setEnabled(true);
			}
		}
		
		/* 批量使用显示 */
		if (batchEnabled && selectedItem != null && selectedItem.id == item.id) {
			// Only the selected row gets quantity buttons; its use button is hidden and the x1
			// button always carries a count of 1.
			if (selectedItem.id == item.id) {
				// Rebinding to the record from the current list keeps batch taps working on fresh
				// data after notifyDataSetChanged has reloaded the items.
				selectedItem = item;
				viewHolder.useButton.setVisibility(View.INVISIBLE);
				viewHolder.batchX1Button.setVisibility(View.VISIBLE);
				viewHolder.batchX1Button.setTag(1);
				
				/* 根据条件计算可以使用的物品数量 */
				int maxValidCount = 0;
				if (batchMode == 1) {
					TorvaNorConfig player = (TorvaNorConfig) GameSession.INSTANCE.getRequest(6);
					// The last key of levelRequirements is taken as the top level. The loop sums
					// the requirement of each level from the next one up to it, subtracts the
					// city's rank and divides by effectValue, rounding up. With next levels
					// needing 100 and 200, rank 50 and effectValue 100, diff is 250 and the count
					// is ceil(2.5) = 3.
					int maxLevel = player.levelRequirements.keyAt(player.levelRequirements.size()-1);
					CityDetailPacket city = (CityDetailPacket) GameSession.INSTANCE.getRequest(11002);
					int nextLevel = city.city.level + 1;
					long next = 0;
					long diff = 0;
					for (int i=nextLevel; i<=maxLevel; i++) {
						next += player.levelRequirements.get(i);
					}
					diff = next - city.city.rank;
					maxValidCount = (int) Math.ceil((double) diff/item.effectValue);
				} else if (batchMode == 2) {
					// Integer division drops remainders: elapsedTime 125000 and effectValue 60
					// give 125 / 60 = 2.
					maxValidCount = (int) (elapsedTime/1000/item.effectValue);
				}
				
				/* 根据物品是否需要购买来确定最大使用个数 */
				int maxUseCount = 0;
				// The count is capped at 9999 and, when the item is owned, also at the owned
				// count; items bought on use are capped only by maxValidCount. A result of 0 or
				// less still allows one use.
				if (item.ownedCount == 0) {
					maxUseCount = Math.min(9999, maxValidCount);
				} else {
					maxUseCount = Math.min(Math.min(9999, maxValidCount), item.ownedCount);
				}
				
				if (maxUseCount <= 0) {
					maxUseCount = 1;
				}

				// The button set follows the cap. x1 always shows, x10 shows from 10 and x100 from
				// 100. An extra button labelled with the exact cap appears unless the cap is
				// exactly 1, 10 or 100. A cap of 37 shows x1, x10 and x37; with a cap of 10 or
				// 100, the hidden extra button's tag is -1.
				if (maxUseCount == 1) {
					viewHolder.batchX10Button.setVisibility(View.GONE);
					viewHolder.batchX100Button.setVisibility(View.GONE);
					viewHolder.batchX9999Button.setVisibility(View.GONE);
				} else if (maxUseCount > 1 && maxUseCount < 10) {
					viewHolder.batchX10Button.setVisibility(View.GONE);
					viewHolder.batchX100Button.setVisibility(View.GONE);
					viewHolder.batchX9999Button.setVisibility(View.VISIBLE);
					viewHolder.batchX9999Button.setText("x" + maxUseCount);
					viewHolder.batchX9999Button.setTag(maxUseCount);
				} else if (maxUseCount == 10) {
					viewHolder.batchX10Button.setVisibility(View.VISIBLE);
					viewHolder.batchX100Button.setVisibility(View.GONE);
					viewHolder.batchX9999Button.setVisibility(View.GONE);
					viewHolder.batchX9999Button.setTag(-1);
				} else if (maxUseCount > 10 && maxUseCount < 100) {
					viewHolder.batchX10Button.setVisibility(View.VISIBLE);
					viewHolder.batchX100Button.setVisibility(View.GONE);
					viewHolder.batchX9999Button.setVisibility(View.VISIBLE);
					viewHolder.batchX9999Button.setText("x" + maxUseCount);
					viewHolder.batchX9999Button.setTag(maxUseCount);
				} else if (maxUseCount == 100) {
					viewHolder.batchX10Button.setVisibility(View.VISIBLE);
					viewHolder.batchX100Button.setVisibility(View.VISIBLE);
					viewHolder.batchX9999Button.setVisibility(View.GONE);
					viewHolder.batchX9999Button.setTag(-1);
				} else if (maxUseCount > 100) {
					viewHolder.batchX10Button.setVisibility(View.VISIBLE);
					viewHolder.batchX100Button.setVisibility(View.VISIBLE);
					viewHolder.batchX9999Button.setVisibility(View.VISIBLE);
					viewHolder.batchX9999Button.setText("x" + maxUseCount);
					viewHolder.batchX9999Button.setTag(maxUseCount);
				}
				
				// Fixed counts are set after the branches, so x10 and x100 always carry 10 and
				// 100.
				viewHolder.batchX10Button.setTag(10);
				viewHolder.batchX100Button.setTag(100);
			}
		} else if (batchEnabled) {
			// Other rows in batch mode go back to the plain use button, clearing any quantity
			// buttons a recycled view may still show.
			viewHolder.useButton.setVisibility(View.VISIBLE);
			viewHolder.batchX1Button.setVisibility(View.INVISIBLE);
			viewHolder.batchX10Button.setVisibility(View.GONE);
			viewHolder.batchX100Button.setVisibility(View.GONE);
			viewHolder.batchX9999Button.setVisibility(View.GONE);
		}
		
		// Listeners are attached only to visible quantity buttons, with a new listener on each
		// bind.
		if (viewHolder.batchX1Button.getVisibility() == View.VISIBLE) {
			viewHolder.batchX1Button.setOnClickListener(new BatchUseClickListener());
		}

		if (viewHolder.batchX10Button.getVisibility() == View.VISIBLE) {
			viewHolder.batchX10Button.setOnClickListener(new BatchUseClickListener());
		}
		
		if (viewHolder.batchX100Button.getVisibility() == View.VISIBLE) {
			viewHolder.batchX100Button.setOnClickListener(new BatchUseClickListener());
		}
		
		if (viewHolder.batchX9999Button.getVisibility() == View.VISIBLE) {
			viewHolder.batchX9999Button.setOnClickListener(new BatchUseClickListener());
		}
		
		
		viewHolder.descLabel.setText(item.description);
		
		viewHolders.put(position, viewHolder);
		
		return convertView;
	}

	public void notifyDataSetChanged() {
		// Reloading the list before the base call means every redraw, including the one after a
		// batch selection, reads the session's current data.
		stockpileData = (BuffList) GameSession.INSTANCE.getRequest(8007);
		items = stockpileData.items;
		super.notifyDataSetChanged();
	}
	
	/**
	 * Passes the tapped button's tag on as the batch count, then buys when none are owned and uses
	 * otherwise, always acting on selectedItem.
	 */
	public class BatchUseClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The tag is the Integer set in getView; tapping x10, for example, sets batchCount to
			// 10.
			int batchCount = (Integer) v.getTag();
			selectedItem.batchCount = batchCount;
			
			if (selectedItem.ownedCount == 0) {
				onBuyItem(selectedItem, selectedPosition);
			} else {
				onUseItem(selectedItem, selectedPosition);
			}
		}
	}
	
	/**
	 * Implemented by subclasses; item.batchCount holds the chosen quantity when the call comes
	 * from a quantity button and is left as it was on a plain tap.
	 */
	public abstract void onUseItem(BuffRecord item, int position);
	public abstract void onBuyItem(BuffRecord item, int position);
}
