/*
 * Lets the player pick an amount of one of four resource types and send a buy order (tradeMode 1)
 * or a sell order (tradeMode 0) for it. The left pane shows the resource's name and icon. The
 * right pane reads the balance from the session's PlayerAssets request (id 2026), sizes a
 * GameSeekBar by level and balance, and updates the price, the balance preview and the figure
 * beside the diamond icon as the bar moves. createRightPane writes into views found by
 * createLeftPane, so the left pane must be built first. The bottom confirm button puts the chosen
 * amount into a Stats object and sends request 16004 to buy or 16003 to sell.
 */
package game.ui.bourse;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.game.ui.widget.GameSeekBar;
import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.net.game.CompositeMessage;
import app.game.client.image.request.bourse.BourseBuyRequest;
import app.game.client.image.request.bourse.BourseSellRequest;
import app.game.client.image.request.base.PlayerAssets;
import app.ui.util2.UiUtils;
import d.e.c.g.m.p.handlers.LoginErrorHandler;
import d.e.c.g.m.p.handlers.ReconnectErrorHandler;
import d.e.c.g.m.p.stats.Stats;
import app.resources.ResourceIds;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;

public class BourseBuyPage extends TwoPaneWindow {
    public TextView infoText;
    public TextView sellInfoText;
    public TextView sellNameText;
    public TextView sellBalanceText;
    public TextView sellPriceText;
    public TextView totalPriceText;
    public TextView goldChangeText;
    public ImageView sellIconView;
    public Button confirmButton;
    public GameSeekBar amountSeekBar;
    /**
     * Amount of the chosen resource the player holds when the right pane is built; the seek bar
     * previews this value plus or minus the selection.
     */
    public long balance;
    /**
     * Last value reported by the seek bar and the amount the confirm button sends, so it stays 0
     * until the bar moves.
     */
    public long selectedAmount;
    /**
     * Price per 100 units: 10 for types 0 and 1, 20 for type 2, 25 for type 3, and left at 0 for
     * any other type, which makes every total show 0.
     */
    public int priceRate;
    public final int resourceType;
    /**
     * 1 buys, so the balance preview grows and request 16004 is sent; 0 sells, so the preview
     * shrinks, the bar is capped at the balance and request 16003 is sent. BourseResourcePage
     * passes its own resourceType here.
     */
    public final int tradeMode;

    public BourseBuyPage(int resourceType, int tradeMode, AbstractWindow host) {
        super(GameActivity.instance, host);
        this.resourceType = resourceType;
        this.tradeMode = tradeMode;
        tabOrder = 11;
        
        if (tradeMode == 0) {
            setTitleRes(R.string.S09702);
        } else {
            setTitleRes(R.string.S09701);
        }
    }

    @Override
    public View createLeftPane() {
        View view = LayoutInflater.from(activity).inflate(
                R.layout.bourse_business_buy_content_left_new, null);

        sellNameText = (TextView) view.findViewById(R.id.bourse_sell_name);
        sellBalanceText = (TextView) view.findViewById(R.id.bourse_sell_balance);
        sellIconView = (ImageView) view.findViewById(R.id.bourse_sell_icon);
        sellNameText.setText(ResourceIds.menuIds[resourceType]);
        ImageLoader.displayImage(ResourceIds.iconNames[resourceType],
                21, sellIconView);

        return view;
    }

    @Override
    public View createRightPane() {
        // getRequest returns the request object the session keeps for protocol 2026; its amount
        // fields supply the balance below.
        GameSession gameSession = GameSession.INSTANCE;
        PlayerAssets assets = 
                (PlayerAssets) gameSession.getRequest(2026);
        
        View view = LayoutInflater.from(activity).inflate(
                R.layout.bourse_business_buy_content_right_new, null);
        infoText = (TextView) view.findViewById(R.id.bourse_info_text);
        sellInfoText = (TextView) view.findViewById(R.id.bourse_sell_info);
        sellPriceText = (TextView) view.findViewById(R.id.bourse_sell_price);
        totalPriceText = (TextView) view.findViewById(R.id.bourse_sell_totalprices);
        goldChangeText = (TextView) view.findViewById(R.id.bourse_gold_change);

        ViewGroup sellSeekBar = (ViewGroup) view.findViewById(R.id.bourse_sell_seekbar0);
        String string = activity.getString(R.string.S10839);
        // Level from GameUiUtils for id 11, used as the limit multiplier and shown in the S10839
        // text.
        int currentCityLevel = GameUiUtils.getHighestLevel(11);
        // Repeats what createLeftPane set; sellNameText and sellIconView must already be found
        // there, or these calls fail on null.
        sellNameText.setText(ResourceIds.menuIds[resourceType]);
        ImageLoader.displayImage(ResourceIds.iconNames[resourceType],
                21, sellIconView);

        // 设置价格系数以及可用资源数。
        switch (resourceType) {
        case 0:
            balance = assets.amountA;
            priceRate = 10;
            break;
        case 1:
            balance = assets.amountB;
            priceRate = 10;
            break;
        case 2:
            balance = assets.amountC;
            priceRate = 20;
            break;
        case 3:
            balance = assets.amountD;
            priceRate = 25;
            break;
        default:
            balance = 0;
            break;
        }

        // 设置最大可交易数。
        int maxSellAmount = 100000 * currentCityLevel;
        // The limit is 100000 per level: at level 3 the bar can reach 300000, but when selling
        // with a balance of 120000 it stops at 120000.
        int progressMax;
        if (tradeMode == 0) {
            // 不超过当前拥有数。
            if (maxSellAmount > balance) {
                progressMax = (int) balance;
            } else {
                progressMax = maxSellAmount;
            }
        } else {
            progressMax = maxSellAmount;
        }

        // The info text shows the level and the uncapped limit, even when selling caps the bar
        // lower.
        sellInfoText.setText(String.format(string, currentCityLevel, maxSellAmount));
        amountSeekBar = new GameSeekBar(activity, new GameSeekBar.SeekBarListener() {
            @Override
            public void onValueChanged(long value) {
                // Stored for the confirm button's click handler, which reads it when the player
                // confirms.
                selectedAmount = (int) value;
                amountSeekBar.setRightLabel1Text(UiUtils.formatNumber(value));
                // Total is ceil(value / 100 * priceRate): 150 units at rate 10 give 15, and 5
                // units at rate 25 give 1.25, shown as 2.
                totalPriceText.setText("" + (int) Math.ceil(value / 100.0F * priceRate));
                // Balance preview after the trade: buying adds the selection, selling subtracts
                // it.
                if (tradeMode == 1) {
                    sellBalanceText.setText(UiUtils.formatNumber(balance + value));
                    // 5 plus 2 for each full 100000 units, since value / 100000L is already
                    // integer division: 250000 gives 9, 99999 gives 5.
                    amountSeekBar.setRightLabel2Text(
                            Integer.toString((int) Math.floor(value / 100000L) * 2 + 5));
                } else {
                    sellBalanceText.setText(UiUtils.formatNumber(balance - value));
                    amountSeekBar.setRightLabel2Text(
                            Integer.toString((int) Math.floor(value / 100000L) * 2 + 5));
                }
                // confirmButton is only set in createBottomView, which may not have run when the
                // bar first reports, so the null check skips it then. The button is enabled only
                // for a positive amount.
                Button button = confirmButton;
                if (button != null) {
                    button.setEnabled(value > 0L);
                }
            }

            @Override
            public void onTrackingStopped(SeekBar bar) {
            }
        }, 0, progressMax);
        amountSeekBar.setLabelImageView2(R.drawable.diamond_small); // 设置图片为钻石图片。

        // Labels and texts follow the same tradeMode split as the title chosen in the constructor.
        if (tradeMode == 0) {
            amountSeekBar.setLeftLabel1Text(activity.getString(R.string.S09708));
            infoText.setText(R.string.S09709);
            goldChangeText.setText(R.string.S09710);
        } else {
            amountSeekBar.setLeftLabel1Text(activity.getString(R.string.S09706));
            infoText.setText(R.string.S09705);
            goldChangeText.setText(R.string.S09704);

        }

        sellSeekBar.addView(amountSeekBar);

        // Initial state matches a bar value of 0: the full balance, a total of 0 and a diamond
        // figure of 5.
        sellBalanceText.setText(UiUtils.formatNumber(balance));
        totalPriceText.setText(Integer.toString(0));
        sellPriceText.setText(Integer.toString(priceRate));
        amountSeekBar.setRightLabel2Text(Integer.toString(5));

        amountSeekBar.setLeftLabel2Text(activity.getString(R.string.nv01s130));
        amountSeekBar.setRightLabel1Text(UiUtils.formatNumber(0L));

        return view;
    }

    @Override
    public View createBottomView() {
        // Message the session keeps for id 1005; its level field is what diamondCount shows.
        GameSession gameSession = GameSession.INSTANCE;
        CompositeMessage accountData = (CompositeMessage) 
                gameSession.getRequest(1005);
        
        ViewGroup bottomView = 
                (ViewGroup) View.inflate(activity, R.layout.business_bottom_layout, null);
        confirmButton = (Button) bottomView.findViewById(R.id.business_bottom_button);
        TextView diamondCount = (TextView) bottomView.findViewById(R.id.diamond_count);
        diamondCount.setText(UiUtils.formatNumber(accountData.level));
        // Stays disabled until the seek bar reports a positive amount.
        confirmButton.setEnabled(false);
        if (tradeMode == 1) {
            confirmButton.setText(R.string.S09703);
        } else {
            confirmButton.setText(R.string.S09707);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                
                // Only the field for the chosen resource type is set and the others keep their
                // defaults; an unknown type returns before loading is shown or anything is sent.
                Stats stats = new Stats();
                switch (resourceType) {
                case 0:
                    stats.firstAmount = (int) selectedAmount;
                    break;
                case 1:
                    stats.secondAmount = (int) selectedAmount;
                    break;
                case 2:
                    stats.thirdAmount = (int) selectedAmount;
                    break;
                case 3:
                    stats.fourthAmount = (int) selectedAmount;
                    break;
                default:
                    return;
                }

                // Each branch wraps stats in its handler, shows loading through the handler's
                // activity, copies the handler's stats into the session's request object for that
                // protocol id, and sends that id with the handler as callback.
                if (tradeMode == 1) {
                    LoginErrorHandler loginErrorHandler = new LoginErrorHandler(stats);
                    loginErrorHandler.activity.showLoading();
                    
                    GameSession gameSession = GameSession.INSTANCE;
                    BourseBuyRequest buyRequest = 
                            (BourseBuyRequest) gameSession.getRequest(16004);
                    Stats requestStats = loginErrorHandler.stats;
                    buyRequest.firstAmount = requestStats.firstAmount;
                    buyRequest.secondAmount = requestStats.secondAmount;
                    buyRequest.thirdAmount = requestStats.thirdAmount;
                    buyRequest.fourthAmount = requestStats.fourthAmount;
                    
                    gameSession.send(false, loginErrorHandler, 16004);

                } else {
                    ReconnectErrorHandler reconnectErrorHandler = new ReconnectErrorHandler(stats);
                    reconnectErrorHandler.activity.showLoading();
                    
                    GameSession gameSession = GameSession.INSTANCE;
                    BourseSellRequest sellRequest = 
                            (BourseSellRequest) gameSession.getRequest(16003);
                    Stats requestStats = reconnectErrorHandler.stats;
                    sellRequest.firstAmount = requestStats.firstAmount;
                    sellRequest.secondAmount = requestStats.secondAmount;
                    sellRequest.thirdAmount = requestStats.thirdAmount;
                    sellRequest.fourthAmount = requestStats.fourthAmount;
                    
                    gameSession.send(false, reconnectErrorHandler, 16003);
                }
            }
        });
        return bottomView;
    }

    @Override
    public void onSuspend() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    /**
     * Does nothing: balance, limits and price are read only when the panes are built, so an open
     * page keeps the values it started with.
     */
    @Override
    public void onRefresh() {
    }
}
