/*
 * Shows one stored treasure and lets the player recycle it for a reward. createContentView fills
 * in the name, icon, owned count and unit price, and wires a seek bar whose value becomes
 * selectedCount. createBottomView builds the recycle button, whose confirmation dialog starts one
 * of three server flows depending on treasure type. Types 9 and 6 recycle a single unit by uid,
 * send a follow-up request, then show the rewards listed on the first request in a RewardAlert;
 * other types send an item-use request with the chosen count. onRefresh reloads the treasure and
 * updates the seek bar range and the recycle layout.
 */
package app.treasure.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.game.ui.widget.GameSeekBar;
import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.image.request.item.TreasureItem;
import app.game.client.image.request.medal.BatchRecycleRequest;
import app.game.client.image.request.medal.ExploreConfig;
import app.game.client.image.request.medal.ItemBatchRequest;
import app.game.client.image.request.medal.MedalFilterRequest;
import app.net.request.NetworkManager;
import app.army.task.NetworkRequest;
import app.command.UpdateRequest;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.menu.RewardAlert;
import app.officer.medal.MedalTextColors;
import app.resource.ItemUseParams;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;
import app.util.TextHelper;

import java.util.ArrayList;

/**
 * 回收宝物弹窗
 */
public class TreasureRecycleDialog extends TwoPaneWindow implements ImageLoader.BitmapCallback {
	public ImageView icon;
	/**
	 * Quantity to recycle, kept in step with the seek bar; it is forced to 0 when the treasure has
	 * none, which keeps the recycle button disabled.
	 */
	public long selectedCount = 1;
	public GameSeekBar countSeekBar;
	public TreasureItem treasure;
	
	/**
	 * Last item-use request sent for types other than 6 and 9; replaced on each confirmation.
	 */
	public UpdateRequest request;
	
    public Button recycleButton;
    public View recycleLayout;

	public TreasureRecycleDialog(AbstractWindow parent, TreasureItem treasure) {
		super(GameActivity.instance, parent);
		setTitleRes(R.string.S10910);
		
		this.treasure = treasure;
	}
	
	/* 刷新宝物数据 */
	@Override
	public void onRefresh() {
		// The treasure is looked up again by store type and item id, so its count reflects the
		// latest data before the seek bar range is reset.
		if (treasure != null) {
			treasure = GameUiUtils.findItemById(treasure.storeType, treasure.itemId);
		}

		countSeekBar.setRange(1, treasure.count);
		
		updateRecycleVisibility();
	}
	
	@Override
	public View createLeftPane() {
		return View.inflate(activity, R.layout.stockpile_use_left_layout, null);
	}

	@Override
	public View createRightPane() {
		return View.inflate(activity, R.layout.stockpile_recycle_right_layout, null);
	}
	
    /**
     * 更新回收显示隐藏
     */
    public final void updateRecycleVisibility() {
    	// The recycle layout shows only with more than one unit; with 1 or fewer it is hidden.
    	if(treasure.count>1){
    		recycleLayout.setVisibility(View.VISIBLE);
    	}else {
    		recycleLayout.setVisibility(View.GONE);
    	}
    }
    
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String url) {
		icon.setImageBitmap(bitmap);
		// postInvalidate asks for a redraw and may be called from a thread other than the UI
		// thread.
		icon.postInvalidate();
	}
	
	@Override
	public View createContentView() {
		final View view = super.createContentView();
		
		recycleLayout = view.findViewById(R.id.recycle_layout);
		
		icon = (ImageView) view.findViewById(R.id.treasure_icon);
		final TextView nameView = (TextView) view.findViewById(R.id.treasure_name);
		nameView.setText(treasure.name);
		
		final TextView countView = (TextView) view.findViewById(R.id.treasure_count);
		TextHelper.appendIntToView(TextHelper.newBuilder("x"), treasure.count, countView);
		
		// Type 6 colours the name by star quality, type 9 by medal colour level, and any other
		// type uses plain white; the icon loads the same way in each case.
		if(treasure.type == 6){
			ImageLoader.displayImageById(treasure.iconId, 12, icon);
			GameUiUtils.setStarLevelColor(treasure.quality, nameView);
		}else if(treasure.type == 9){
			MedalTextColors.setColorLevel(nameView, treasure.colorLevel);
			ImageLoader.displayImageById(treasure.iconId, 12, icon);
		} else {
			ImageLoader.displayImageById(treasure.iconId, 12, icon);
			nameView.setTextColor(activity.getResources().getColor(R.color.white));
		}
		
		if(treasure.count < 1) {
			 selectedCount = 0;
		}
		
		final TextView priceView = (TextView) view.findViewById(R.id.price_amount);
		// Starts with the unit price, as rewardName, x and recyclePrice; the seek bar listener
		// later replaces this with the total.
		TextHelper.appendIntToView(new StringBuilder().append(treasure.rewardName).append("x"), treasure.recyclePrice, priceView);
		
		countSeekBar = (GameSeekBar) view.findViewById(R.id.seekbar_bar);
		countSeekBar.setRange(1, treasure.count);
		countSeekBar.setSeekBarChangeListener(new GameSeekBar.SeekBarListener() {
			/**
			 * 值改变
			 */
			@Override
			public void onValueChanged(long progress) {
				// Progress is clamped to the owned count, and the price line shows the total:
				// recyclePrice 50 with progress 3 reads rewardNamex150.
				progress = progress >= treasure.count ? treasure.count : progress;
				countSeekBar.setRightLabel1Text(UiUtils.formatNumber(progress));
				priceView.setText(treasure.rewardName + "x" + treasure.recyclePrice * progress);
				
				// recycleButton is assigned in createBottomView, so the null check covers updates
				// that arrive before it exists; a value of zero disables the button.
				if( recycleButton!=null){
					if (progress <= 0) {
						recycleButton.setEnabled(false);
					} else {
						recycleButton.setEnabled(true);
					}
				}
				selectedCount = progress;
			}
			
			@Override
			public void onTrackingStopped(SeekBar seekBar) {
				
			}
		});
		// Starts the bar at one unit; the label below shows selectedCount, which is 0 when none
		// are owned.
		countSeekBar.setProgress(1);
		
		countSeekBar.setLeftLabel1Text(GameActivity.instance.getString(R.string.S10723));
		countSeekBar.setRightLabel1Text(UiUtils.formatNumber(selectedCount));
		countSeekBar.setRightLabel1Color(activity.getResources().getColor(R.color.golden));
		
		updateRecycleVisibility();
		
		return view;
	}
	
	@Override
	public View createBottomView() {
		final View view = View.inflate(activity, R.layout.treasure_recycle_bottom_layout, null);
		
		recycleButton = (Button) view.findViewById(R.id.button_treasure_recycle);
		recycleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);
				
                String recycleTip;
                // Types 9 and 6 recycle exactly one uid, so the prompt shows the single-unit
                // price; other types show the price times selectedCount, e.g. 50 × 4 = 200.
                if(treasure.type == 9 || treasure.type == 6){
                    recycleTip = String.format(activity.getResources().getString(R.string.nv01s931), 
                        treasure.rewardName + "x" + treasure.recyclePrice);
                }
                else{
                    String reward = treasure.rewardName + "x" + treasure.recyclePrice*selectedCount;
                    recycleTip = String.format(activity.getResources().getString(R.string.nv01s931), reward);
                }                    

                GameUiUtils.showTwoButtonDialog(recycleTip, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request object the session holds under 12006 is filled with this
                        // treasure's uid and a count of 1 before sending.
                        if(treasure.type == 9){
                            GameSession session = GameSession.INSTANCE;
                            ItemBatchRequest request = (ItemBatchRequest) session.getRequest(12006);
                            final long id = treasure.uid;
                            request.count = 1;
                            request.uid = id;
                            request.uids = new long[]{id};
                            GameActivity.instance.showLoading();
                            session.sendIdsWithFlag(false, new RequestCallback() {
                                public void onTaskComplete(RequestTask task) {
                                    switch (task.protocolId) {
                                    case 12006:
                                        // errorCode 1 counts as success: the same callback then
                                        // requests 12005 for the linked id, together with 8005,
                                        // and the loading indicator stays up until that reply
                                        // arrives. Any other code hides the indicator and shows
                                        // the server's message.
                                        if(task.errorCode==1){
                                            GameSession session = GameSession.INSTANCE;
                                            MedalFilterRequest request = (MedalFilterRequest) session.getRequest(12005);
                                            request.targetId = treasure.linkedId;
                                            session.sendIdsWithFlag(false, this, 12005, 8005);
                                        }else {
                                            GameActivity.instance.hideLoading();
                                            BattleHud.getInstance().noticeBar.show(task.errorMessage);
                                        }
                                        break;
                                    // After the follow-up reply the windows refresh, and the
                                    // rewards are read back from the 12006 request object and
                                    // marked as type 4 and unchecked before the alert shows them.
                                    // Replies with other protocol ids fall through the switch
                                    // unhandled.
                                    case 12005:
                                        activity.windowManager.refresh();
                                        GameActivity.instance.hideLoading(); 
                                        
                                        /* 显示掉落物品列表 */
                                        ArrayList<RewardItem> rewardList = new ArrayList<RewardItem>();
                                        GameSession session = GameSession.INSTANCE;
                                        ItemBatchRequest request = (ItemBatchRequest) session.getRequest(12006);
                                        for(int i=0; i<request.rewardCount; i++){
                                            RewardItem rewardItem = request.rewards.get(i);
                                            rewardItem.type = 4;
                                            rewardItem.checked = false;
                                            rewardList.add(rewardItem);
                                        }
                                        GameAlertManager.show(GameActivity.instance, new RewardAlert(activity, rewardList, (byte) 0));
                                        break;
                                    }
                                }
                            }, request.protocolId);
                        }
                        else if(treasure.type == 6){
                            // This type follows the same two-step flow, with request 12045 for the
                            // recycle and 12001 for the follow-up.
                            GameSession session = GameSession.INSTANCE;
                            BatchRecycleRequest request = (BatchRecycleRequest) session.getRequest(12045);
                            final long id = treasure.uid;
                            request.count = 1;
                            request.uid = id;
                            request.uids = new long[]{id};
                            GameActivity.instance.showLoading();
                            session.sendIdsWithFlag(false, new RequestCallback() {
                                public void onTaskComplete(RequestTask task) {
                                    switch (task.protocolId) {
                                    case 12045:
                                        // As for type 9, only errorCode 1 goes on to the follow-up
                                        // request; otherwise loading ends and the error message is
                                        // shown.
                                        if(task.errorCode==1){
                                            GameSession session = GameSession.INSTANCE;
                                            ExploreConfig request = (ExploreConfig) session.getRequest(12001);
                                            request.targetId = treasure.linkedId;
                                            session.sendIdsWithFlag(false, this, 12001, 8005);
                                        }
                                        else {
                                            GameActivity.instance.hideLoading();
                                            BattleHud.getInstance().noticeBar.show(task.errorMessage);
                                        }
                                        break;
                                    case 12001:
                                        activity.windowManager.refresh();
                                        GameActivity.instance.hideLoading(); 
                                        
                                        /* 显示掉落物品列表 */
                                        ArrayList<RewardItem> rewardList = new ArrayList<RewardItem>();
                                        GameSession session = GameSession.INSTANCE;
                                        BatchRecycleRequest request = (BatchRecycleRequest) session.getRequest(12045);
                                        for(int i=0; i<request.rewardCount; i++){
                                            RewardItem rewardItem = request.rewards.get(i);
                                            rewardItem.type = 4;
                                            rewardItem.checked = false;
                                            rewardList.add(rewardItem);
                                        }
                                        GameAlertManager.show(GameActivity.instance, new RewardAlert(activity, rewardList, (byte) 0));
                                        break;
                                    }
                                }
                            }, request.protocolId);
                        }
                        else {
                            // Types 6 and 9 are handled above, so in this branch the flag is
                            // always false.
                            String isExplorerTreasure =  treasure.type == 6 ? "true" : "false";
                            // selectedCount is narrowed to int for the use parameters.
                            ItemUseParams param = new ItemUseParams(
                            	treasure.itemId, (int)selectedCount, isExplorerTreasure);

                            // The request carries both the use parameters and the treasure itself,
                            // and stays in the field after sending.
                            request = new UpdateRequest();
                            request.params = param;
                            request.item = treasure;
                            
                            NetworkRequest tmpRequest = NetworkManager.getInstance().getRequest(17);
                            // Channel 17 hands the message (type 12) to the registry's item-use
                            // handler.
                            if (tmpRequest != null) {
                                tmpRequest.send(request);
                            }
                        }
                    }
                }, null);
				
			}
		});
		
		// The button starts enabled only when there is stock, a positive recycle price and a
		// positive selected count; afterwards the seek bar listener re-enables it for any positive
		// value.
		if(treasure.count > 0 && treasure.recyclePrice > 0  && selectedCount > 0) {
			recycleButton.setEnabled(true);
		} else {
			recycleButton.setEnabled(false);
		}
		
		return view;
	}
	
	@Override public void onShow() { }
	@Override public void onHide() { }
	@Override public void onSuspend() { }
	@Override public void onResume() { }
}
