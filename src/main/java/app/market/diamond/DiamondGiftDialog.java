/*
 * Builds the alert content for one gift pack: a layout chosen by card type, a close button, a
 * price button that starts a purchase, and one or two reward grids. Month and assistant cards get
 * a special layout with a title, a GiftRewardAdapter grid and a DailyRewardAdapter grid. Other
 * packs get only the GiftRewardAdapter grid. The purchase uses the PurchaseController held by the
 * DiamondMarketPage passed in, read when the button is tapped.
 */
package app.market.diamond;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleria.war2victorylib.R;

import app.image.request.ServerConfig;
import game.client.core.common.request.shop.GiftPack;
import chat.model.ChatRecord;
import app.alert.AlertContent;
import app.alert.GameAlertManager;
import app.reward.PurchaseController;
import app.util.TextHelper;

public class DiamondGiftDialog extends AlertContent {

	public FrameLayout titleLayout;
	public FrameLayout contentLayout;
	public ImageButton exitButton;
	
	public DiamondGiftDialog(final Context context, final GiftPack pack, final DiamondMarketPage market) {
		// cardType is checked for null first because ordinary packs may have none. The same test
		// picks the content further down, and both tests must stay in step so the special content
		// goes into the special layout.
		if(pack.cardType != null && (pack.cardType.equals("monthCard") || pack.cardType.equals("assistantCard"))){
			customView = View.inflate(context, R.layout.market_diamond_gift_special_layout, null);
		}else{
			customView = View.inflate(context, R.layout.market_diamond_gift_layout, null);
		}
		titleLayout = (FrameLayout) customView.findViewById(R.id.game_alert_title);
		LinearLayout layout = (LinearLayout) customView.findViewById(R.id.game_alert_layout);
		contentLayout = (FrameLayout) customView.findViewById(R.id.model_alert_content);
		exitButton = (ImageButton) customView.findViewById(R.id.exit_button);
		exitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GameAlertManager.hide();
			}
		});
		
		Button priceBtn = (Button) customView.findViewById(R.id.price_button);
		// The price is turned into text by TextHelper.appendIntString with an empty suffix, then
		// placed into the pay_price_format string.
		priceBtn.setText(String.format(context.getString(R.string.pay_price_format), TextHelper.appendIntString(new StringBuilder(), pack.price, "")));
		priceBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is hidden before anything else, so it closes even when no purchase
				// starts because the page has no purchaseHandler at that moment.
				GameAlertManager.hide();
				PurchaseController purchase = market.purchaseHandler;
				if(purchase != null){
					// The pack fields are copied into a ChatRecord. alpha carries the price, kind
					// carries the pack id, and timeStamp is fixed at -1.
					ChatRecord record = new ChatRecord();
					record.title = pack.title;
					record.url = pack.url;
					record.alpha = pack.price;
					record.kind = pack.id;
					String token = ServerConfig.token;
					String sessionKey = ServerConfig.sessionKey;
					record.subtitle = pack.subtitle;
					record.timeStamp = -1;

					purchase.purchase(record);
				}
			}
		});
		
		if(pack.cardType != null && (pack.cardType.equals("monthCard") || pack.cardType.equals("assistantCard"))){
			View view = View.inflate(context, R.layout.market_diamond_gift_special_content_layout, null);
			View comment = view.findViewById(R.id.extra_comment);
			contentLayout.addView(view);
			
			// The extra_comment view is shown only for assistant cards and hidden for month cards.
			if(pack.cardType.equals("assistantCard")){
				comment.setVisibility(View.VISIBLE);
			}else{
				comment.setVisibility(View.GONE);
			}
			
			TextView title = (TextView) titleLayout.findViewById(R.id.text_title);
			title.setText(pack.title);
			
			GridView list = (GridView) view.findViewById(R.id.gridview);
			contentLayout.setVisibility(View.VISIBLE);
			list.setSelector(new ColorDrawable(Color.TRANSPARENT));
			list.setAdapter(new GiftRewardAdapter(pack, context));
			
			GridView dailyRewards = (GridView) view.findViewById(R.id.gridview_daily);
			dailyRewards.setSelector(new ColorDrawable(Color.TRANSPARENT));
			// cardType is passed as the config key, which selects the daily list that
			// DailyRewardAdapter shows.
			dailyRewards.setAdapter(new DailyRewardAdapter(pack.cardType, context));
		}else{
			GridView list = (GridView) customView.findViewById(R.id.gridview);
			contentLayout.setVisibility(View.VISIBLE);
			list.setSelector(new ColorDrawable(Color.TRANSPARENT));
			list.setAdapter(new GiftRewardAdapter(pack, context));
		}
		
		FrameLayout.LayoutParams mainlp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mainlp.gravity = Gravity.CENTER;
		layoutMode = 4;
	}

}
