/*
 * Scroll window that lists gathering horns from the cached 8018 packet, one row per horn, plus a
 * bottom button for using no horn. Each row has a HornItem holding its views and horn, and a
 * HornItemClickListener on its button. Owned horns go straight to the callback. Unowned horns open
 * a BuyItemAlert, which sends 7001 with the HornItem as the reply handler. A successful purchase
 * increments the count, passes the horn to the callback and closes the host. Every use of callback
 * casts it to ExpeditionWindow.
 */
package app.ui.expedition;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.net.session.horn.GatheringHorn;
import app.game.client.image.request.buff.Packet8018;
import net.ixvatra.team.CharacterStats;
import app.ui.dialog.AlertDialog2;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.ui.window.ScrollWindow;
import app.util.TextHelper;

import java.util.ArrayList;

/**
 * 进军号出征/用的
 */
public class ExpeditionHornDialog extends ScrollWindow {
	
	public Button btn_donotuse;
	/**
	 * Always cast to ExpeditionWindow when used, so any other ExpeditionCallback implementation
	 * fails at that cast.
	 */
	public final ExpeditionCallback callback;
	
	public ExpeditionHornDialog(AbstractWindow host,ExpeditionCallback callback) {
		super(GameActivity.instance, host);
		this.callback = callback;
		setTitleRes(R.string.S20120717003);
	}
	

	
	@Override
	public View createContent() {
		ViewGroup vgg = (ViewGroup)View.inflate(activity, R.layout.dialog_map_expedition_usejijiehao_content,null);
		// Clears the children of the inflated layout so that only the generated horn rows remain.
		vgg.removeAllViews();
		Packet8018 msg = (Packet8018)GameSession.INSTANCE.getTask(8018);
		ArrayList<GatheringHorn>horns = msg.horns;
		final int itemSize = horns.size();
		// With no horns the container is returned with no rows, leaving only the bottom button
		// usable.
		if(itemSize>0){
			for (int i=0;i<itemSize;i++) {
				final GatheringHorn horn = horns.get(i);
				HornItem holder = new HornItem(horn);
				View contextview = View.inflate(activity, R.layout.dialog_map_expedition_usejijiehao_item, null);
				holder.iconView = (ImageView)contextview.findViewById(R.id.img_gatheringhorn_icon);
				holder.countText = (TextView) contextview.findViewById(R.id.txt_horn_num);
				holder.diamondIcon = (ImageView)contextview.findViewById(R.id.diamond_icon);
				TextView txt_horn_name= (TextView) contextview.findViewById(R.id.txt_horn_name);
				TextView army_limit_increase= (TextView) contextview.findViewById(R.id.army_limit_increase_num);
				ImageButton btn_select = (ImageButton)contextview.findViewById(R.id.btn_select_horn);
				// A non-null bitmap is set at once; otherwise the holder, passed as the callback,
				// receives it later in onBitmapLoaded.
				final Bitmap bitmap = ImageLoader.loadBitmapAsync(holder.item.iconId, 12, holder);
				if(bitmap != null)
				holder.iconView.setImageBitmap(bitmap);
				txt_horn_name.setText(holder.item.name+":");
				army_limit_increase.setText(holder.item.armyLimitIncrease);
				
				// An owned horn shows the use button and a count such as "x3". An unowned horn
				// shows the buy button, the diamond icon and its diamondPrice instead.
				if(holder.item.count > 0){
					btn_select.setBackgroundResource(R.drawable.button_selector_use);
					holder.diamondIcon.setVisibility(View.GONE);
					TextHelper.appendIntToView(TextHelper.newBuilder("x"), holder.item.count, holder.countText);
				}else{
					btn_select.setBackgroundResource(R.drawable.button_selector_functional_buy_hand);
					holder.diamondIcon.setVisibility(View.VISIBLE);
					TextHelper.appendIntToView(TextHelper.newBuilder(""), holder.item.diamondPrice, holder.countText);
				}
				btn_select.setOnClickListener(new HornItemClickListener(holder));
				
				// Rows alternate backgrounds: even indexes get the normal drawable and odd indexes
				// get the focus drawable.
				int backgroundResourceId = (i % 2 == 0) ?
						R.drawable.btn_game_list_normal_normal : R.drawable.btn_game_list_normal_focus;
				contextview.setBackgroundResource(backgroundResourceId);
				vgg.addView(contextview);
			}
		}

		return vgg;
	}
	
	
	@Override
	public View createBottomView(){
		View dontUseContext = View.inflate(activity, R.layout.dialog_map_expedition_usejijiehao_item_nouse, null);
		btn_donotuse = (Button) dontUseContext.findViewById(R.id.expedition_usejijiehao_button_donouse);
		btn_donotuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback receives null, which clears any chosen horn, and then the host
				// closes.
				GameUiUtils.playButtonSound((byte) 0);
				((ExpeditionWindow) callback).setGatheringHorn(null);
				host.close();
			}
		});
		return dontUseContext;
	}
	
	@Override
	public void onShow() {
		
	}

	@Override
	public void onHide() {
		
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onSuspend() {
		
	}

	@Override
	public void onResume() {
	
	}
	
	
	/*
	 * 进军号的每一行
	 * */
	public class HornItem implements ImageLoader.BitmapCallback,RequestCallback{
		// outer dialog, used by the row's click listener
		public final ExpeditionHornDialog owner = ExpeditionHornDialog.this;
		public GatheringHorn item;
		/**
		 * Assigned in createContent after construction, which is why onBitmapLoaded checks it for
		 * null.
		 */
		public ImageView iconView;
		public TextView countText;
		public ImageView diamondIcon;
		public HornItem(GatheringHorn e){
			this.item = e;
		}
		@Override
		public void onTaskComplete(final RequestTask task) {
			switch(task.protocolId){
			//购买进军号
			case 7001:
				final CharacterStats buyPacket = (CharacterStats) task;
				if(buyPacket.errorCode == 1){
					item.count ++;//购买成功
					TextHelper.appendIntStringToView(new StringBuilder(), item.count, "", countText);
					((ExpeditionWindow) callback).setGatheringHorn(item);
					diamondIcon.setVisibility(View.GONE);
					host.close();
				} else	
					BattleHud.getInstance().toast.show(buyPacket.errorMessage);
				break;

			}
			
		}
		@Override
		public void onBitmapLoaded(Bitmap bitmap, String url) {
			if (iconView != null)
				iconView.setImageBitmap(bitmap);
			
		}

		/*
		 * 购买用
		 * */
		public class BuyItemAlert extends AlertDialog2{
			public final GatheringHorn item;
			public BuyItemAlert(Context context,GatheringHorn e) {
				super(context);
				this.item = e;
				Packet8018 msg = 
					(Packet8018)GameSession.INSTANCE.getTask(8018);
				// The prompt combines the horn's price and name with the count field of the cached
				// 8018 packet.
				String message = String.format(context.getString(R.string.S20120719001), item.diamondPrice,item.name,msg.count);
				messageView.setText(message);
			}

			@Override
			public void onPrimaryClick() {
				CharacterStats bye = (CharacterStats) GameSession.INSTANCE.getTask(7001);
				bye.itemId = item.itemId;
				bye.count = 1;
				bye.slot = -1;
				bye.flag = 0;
				bye.note = "";
				GameSession.INSTANCE.request(HornItem.this, 7001);
			}
			
		}
	}
}
