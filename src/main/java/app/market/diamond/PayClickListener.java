/*
 * Handles a pay-button tap for one market row. It copies the pack's title, url, price, id,
 * subtitle and cardType into a ChatRecord and hands it to the owning page's purchaseHandler, doing
 * nothing while that handler is null.
 */
package app.market.diamond;

import android.view.View;

import app.image.request.ServerConfig;
import game.client.core.common.request.shop.GiftPack;
import chat.model.ChatRecord;
import app.reward.PurchaseController;

public class PayClickListener implements View.OnClickListener {

	public final DiamondMarketPage.MarketItemHolder holder;
	public final  GiftPack pack;
	public PayClickListener(DiamondMarketPage.MarketItemHolder holder, GiftPack pack) {
		this.holder = holder;
		this.pack = pack;
	}

	@Override
	public void onClick(View v) {
		// The handler is read at tap time through the holder's owner page, so a handler set after
		// the row was bound is still used.
		PurchaseController purchaseHandler = holder.getOwner().purchaseHandler;
		if (purchaseHandler != null) {
			ChatRecord record = new ChatRecord();
			record.title = pack.title;
			record.url = pack.url;
			record.alpha = pack.price;
			record.kind = pack.id;
			String token = ServerConfig.token;
			String sessionKey = ServerConfig.sessionKey;
			record.subtitle = pack.subtitle;
			record.timeStamp = -1;
			record.body = pack.cardType;
			purchaseHandler.purchase(record);
		}
	}

}
