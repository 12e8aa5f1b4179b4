/*
 * Shows the player's open market trades from the session's BourseMarketData (request 16001) in a
 * pull-refresh pager and lets each row be cancelled or sped up. A row sends request 16002 to
 * cancel or 16008 to speed up, with this page as callback, and onTaskComplete follows either with
 * a fresh 16001 fetch. That result replaces marketData and reruns onShow to rebuild the list and
 * the limit text. refreshPending and loadPending record which action started the fetch so the
 * matching toast appears when it arrives.
 */
package game.ui.bourse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.framework.view.WSPullRefreshViewPager;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.bourse.BourseCancelRequest;
import app.game.client.image.request.bourse.BourseMarketData;
import app.game.client.service.request.bourse.BourseTradeItem;
import app.game.client.image.request.bourse.BourseTradeRequest;
import app.ui.util2.UiUtils;
import app.resources.ResourceIds;
import app.battle.hud.BattleHud;
import app.ui.window.AbstractWindow;

import java.util.ArrayList;

public class BourseTradePage extends AbstractWindow implements RequestCallback {
    public WSPullRefreshViewPager pager;
    public TextView tradeLimitText;
    /**
     * Shallow copy of marketData.trades that the adapter reads; replaced each time the list is
     * rebuilt.
     */
    public ArrayList<BourseTradeItem> trades;
    /**
     * Set after a speed-up completes; the next 16001 result shows toast nv01s609 and clears it.
     */
    public boolean refreshPending;
    /**
     * Set after a cancel completes; the next 16001 result shows toast nv01s704 and clears it.
     */
    public boolean loadPending;
    /**
     * Trade id of the last cancel or speed-up tap, read again when the player confirms a speed-up
     * in the dialog.
     */
    public long selectedTradeId = 0;
    public BourseMarketData marketData;

    public BourseTradePage() {
        super(GameActivity.instance, null);
        this.setTitleRes(R.string.nv01s596);

        // Starts from what the session currently holds for 16001; onTaskComplete replaces it with
        // each new result.
        this.marketData = (BourseMarketData) GameSession.INSTANCE.getRequest(16001);
    }

    @Override
    public void onSuspend() {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onShow() {
        // pager exists only after createContentView; before that, only the limit text is updated.
        if (pager != null) {
            if (trades != null) {
                // Clearing the old copy leaves marketData.trades untouched, because trades is a
                // clone.
                trades.clear();
            }
            trades = (ArrayList<BourseTradeItem>) marketData.trades.clone();
            pager.setItemCount(marketData.tradeCount);
            pager.refresh();
        }

        // tradeLimitText is set in createBottomView, so onShow must not run before it; the text
        // shows the current trade count against the level for id 11.
        String string = activity.getString(R.string.S10835);
        int maxTradeLimit = GameUiUtils.getHighestLevel(11);
        tradeLimitText.setText(String.format(string, marketData.tradeCount, maxTradeLimit));
    }

    @Override
    public void onHide() {

    }

    public class TradeListAdapter implements WSPullRefreshViewPager.PageDataSource {
        /**
         * Labels for states 0, 1 and 2, indexed directly by trade.state.
         */
        public final int[] stateLabelIds = {R.string.S10328, R.string.S10329, R.string.S10330};

        @Override
        public int getCount() {
            // Counts the cloned list; the pager itself is given marketData.tradeCount as its item
            // count.
            return trades.size();
        }

        @Override
        public void reload() {
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TradeItemHolder holder = null;
            // A new row inflates its views once and keeps them in a TradeItemHolder set as the
            // tag; recycled rows get the holder back from the tag.
            if (convertView == null) {
                holder = new TradeItemHolder();
                convertView = View.inflate(activity, R.layout.bourse_trade_item, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.bourse_trade_name);
                holder.countText = (TextView) convertView.findViewById(R.id.bourse_trade_count);
                holder.stateText = (TextView) convertView.findViewById(R.id.bourse_trade_state);
                holder.timeLabel = (TextView) convertView.findViewById(R.id.time_label);
                holder.remainTimeText = (TextView) convertView.findViewById(R.id.bourse_trade_remaintime);
                holder.iconImage = (ImageView) convertView.findViewById(R.id.bourse_trade_icon);
                holder.cancelImage = (ImageView) convertView.findViewById(R.id.bourse_trade_cancel);
                holder.speedUpButton = (Button) convertView.findViewById(R.id.bourse_trade_speedup);
                holder.priceText = (TextView) convertView.findViewById(R.id.bourse_trade_price);
                convertView.setTag(holder);
            } else {
                holder = (TradeItemHolder) convertView.getTag();
            }
            // holder.trade is rebound on every call, so a click on a recycled row acts on the
            // trade it now shows.
            holder.trade = trades.get(position);
            
            // State 0 offers cancel and hides speed-up; states 1 and 2 hide cancel and offer
            // speed-up.
            switch(holder.trade.state){
            case 0:
                holder.cancelImage.setVisibility(View.VISIBLE);
                holder.speedUpButton.setVisibility(View.INVISIBLE);
                holder.speedUpButton.setEnabled(false);
                holder.timeLabel.setText(R.string.S10719);
                break;
            case 1:
            case 2:
                holder.cancelImage.setVisibility(View.GONE);
                holder.speedUpButton.setVisibility(View.VISIBLE);
                holder.speedUpButton.setEnabled(true);
                holder.timeLabel.setText(R.string.S10822);
                break;
            }
            // typeIndex indexes both iconNames and menuIds, so both tables must cover every
            // type the server sends.
            ImageLoader.displayImage(ResourceIds.iconNames[holder.trade.typeIndex], 21, holder.iconImage);
            holder.nameText.setText(ResourceIds.menuIds[holder.trade.typeIndex]);
            holder.countText.setText("x" + holder.trade.count);
            String time = UiUtils.formatDateTime(holder.trade.time);
            holder.remainTimeText.setText(time);
            holder.priceText.setText(Integer.toString(holder.trade.totalPrice));
            holder.stateText.setText(stateLabelIds[holder.trade.state]);

            // The holder is its own listener and tells the two buttons apart by view id.
            holder.cancelImage.setOnClickListener(holder);
            holder.speedUpButton.setOnClickListener(holder);
            return convertView;
        }

        public class TradeItemHolder implements View.OnClickListener {
            public TextView nameText;
            public TextView countText;
            public TextView stateText;
            public TextView priceText;
            public TextView remainTimeText;
            public TextView timeLabel;
            public ImageView iconImage;
            public ImageView cancelImage;
            public Button speedUpButton;
            public BourseTradeItem trade;

            @Override
            public void onClick(View v) {
                if (v.getId() == cancelImage.getId()) {
                    GameUiUtils.playButtonSound((byte) 0);
                    // 等待返回。
                    GameActivity.instance.showLoading();
                    
                    GameSession gameSession = GameSession.INSTANCE;
                    BourseCancelRequest cancelRequest = 
                            (BourseCancelRequest) gameSession.getRequest(16002);
                    // The id goes into the session's 16002 request object, which is sent with this
                    // page as callback; loading stays shown until the follow-up 16001 result hides
                    // it.
                    selectedTradeId = trade.tradeId;
                    cancelRequest.tradeId = selectedTradeId;
                    gameSession.send(false, BourseTradePage.this, 16002);
                    
                } else if (v.getId() == speedUpButton.getId()) {
                    GameUiUtils.playButtonSound((byte) 0);
                    GameActivity.instance.showLoading(); // 等待返回。
                    selectedTradeId = trade.tradeId;
                    
                    GameSession gameSession = GameSession.INSTANCE;
                    BourseTradeRequest request = 
                            (BourseTradeRequest) gameSession.getRequest(16008);
                    request.tradeId = selectedTradeId;
                    // confirmed 0 marks the first attempt; a reply with error code 2 leads to a
                    // confirmation dialog and a resend with confirmed 1.
                    request.confirmed = 0;
                    gameSession.send(false, BourseTradePage.this, 16008);
                }
            }
        }
    }

    @Override
    public void onTaskComplete(RequestTask request) {
        switch(request.protocolId){
        case 16001:
            // The result object replaces marketData, so the onShow call below copies its trades.
            marketData = (BourseMarketData) request;
            GameActivity.instance.hideLoading();
            
            // Each flag is cleared after its toast, so a toast shows once per action.
            if(refreshPending){
                BattleHud.getInstance().toast.show(R.string.nv01s609);
                refreshPending = false;
            }
            
            if(loadPending){
                BattleHud.getInstance().toast.show(R.string.nv01s704);
                loadPending = false;
            }
            
            this.onShow();
            break;
        case 16002:
            // After a cancel, requests 2026 and 16001 are sent together; loading stays shown until
            // the 16001 result arrives.
            loadPending = true;

            GameSession gameSession = GameSession.INSTANCE;
            gameSession.send(false, this, 2026, 16001);
            break;
        case 16008:
            // 错误码为2时，需玩家确认后再次发送加速请求。
            if (request.errorCode == 2) {
                BourseTradeRequest bourseTradeRequest = (BourseTradeRequest) request;
                GameActivity instance = GameActivity.instance;
                // Loading is hidden while the dialog waits; confirming shows it again and resends
                // the same trade with confirmed 1, and that reply comes back through this case.
                instance.hideLoading();
                String msg = bourseTradeRequest.message;
                GameUiUtils.showTwoButtonDialog(msg, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        GameActivity.instance.showLoading();
                        GameSession gameSession = GameSession.INSTANCE;
                        BourseTradeRequest request = (BourseTradeRequest) gameSession
                                .getRequest(16008);
                        request.tradeId = selectedTradeId;
                        request.confirmed = 1;
                        gameSession.send(false,
                                BourseTradePage.this, 16008);
                    }
                }, null);

            } else {
                // Any other result code refreshes the list through a new 16001 request.
                refreshPending = true;

                GameSession.INSTANCE.send(false, this, 16001);
            }
            break;
        }
    }

    @Override
    public View createContentView() {
        // Works on a clone, so clearing or replacing the shown list never changes
        // marketData.trades.
        trades = (ArrayList<BourseTradeItem>) marketData.trades.clone();
        TradeListAdapter adapter = new TradeListAdapter();
        pager = new WSPullRefreshViewPager(GameActivity.instance, 1, adapter);
        pager.showEmptyInfo(R.string.S10817);
        pager.setItemCount(marketData.tradeCount);
        // The pull-refresh bar is kept from hiding by itself.
        pager.refreshPager.autoHideRefreshBar = false;

        return pager.rootView;
    }

    @Override
    public View createBottomView() {
        View bottomView = View.inflate(activity, R.layout.trade_list_bottom, null);
        tradeLimitText = (TextView) bottomView.findViewById(R.id.buy_list_tradelimit);
        String string = activity.getString(R.string.S10835);
        int maxTradeLimit = GameUiUtils.getHighestLevel(11);
        tradeLimitText.setText(String.format(string, marketData.tradeCount, maxTradeLimit));
        return bottomView;
    }

}
