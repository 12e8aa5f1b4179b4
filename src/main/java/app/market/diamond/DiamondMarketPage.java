/*
 * Shows the shop's gift packs in a pull-refresh pager, with live countdowns on the rows and a VIP
 * bar at the bottom. createContentView builds a MarketAdapter over the ShopData from
 * GameSession.INSTANCE.getData(7). Each getView binds a MarketItemHolder, works out its remaining
 * time from server time and records the holder in countdownHolders. A SlowTimer observer
 * registered in the constructor calls update, which takes a second off every recorded holder and
 * formats its label again. onSuspend unregisters the observer.
 */
package app.market.diamond;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleria.framework.view.WSPullRefreshViewPager;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.image.request.GameSession;
import app.game.client.image.request.game.ActivityData;
import app.game.client.image.request.basic.TorvaNorConfig;
import game.client.core.common.request.shop.GiftPack;
import app.game.client.image.request.shop.ShopData;
import timer.SlowTimer;
import ui.ServerTimeView;
import app.alert.GameAlertManager;
import app.ui.dialog.InfoAlertDialog;
import app.shop.item.VipBottomBar;
import app.ui.window.AbstractWindow;
import app.reward.PurchaseController;
import app.util.TextHelper;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class DiamondMarketPage extends AbstractWindow implements Observer {

    /**
     * Loaded once at construction. MarketAdapter.reload replaces it, and getCount and getView read
     * whichever object is current.
     */
    public ShopData shopData = (ShopData) GameSession.INSTANCE.getData(7);

    public WSPullRefreshViewPager pager;
    public MarketAdapter adapter;
    /**
     * Not assigned anywhere in this class. While it is null, pay taps in PayClickListener and
     * DiamondGiftDialog start no purchase.
     */
    public PurchaseController purchaseHandler;
    public final VipBottomBar vipBar;
    /**
     * Holds the holders whose labels the timer ticks. Rows are recycled, so each holder is added
     * once and its remainingMillis is overwritten on every rebind, giving one entry per inflated
     * row rather than one per pack.
     */
    public ArrayList<MarketItemHolder> countdownHolders;

    public DiamondMarketPage() {
        super(GameActivity.instance, null);
        setTitleRes(R.string.S112);
        vipBar = new VipBottomBar(GameActivity.instance, false);
        countdownHolders = new ArrayList<MarketItemHolder>();

        // ticks the countdowns shown in the list
        SlowTimer.getInstance().registerObserver(53,
                this);
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {
        // Refreshes the diamond count in the bottom bar each time the window is shown.
        vipBar.refreshDiamonds();
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Formats milliseconds as "HH:MM:SS", with a "<days>D " prefix once a full day remains. For
     * example, 93,784,000 ms is 93,784 s, which splits into 4 s, 3 min and 26 h; 26 h gives 1 day
     * and 2 h, so the result is "1D 02:03:04".
     */
    public String formatCountdown(long time) {
        // Zero or negative time, as for an expired pack, shows all zeros.
        if (time <= 0) {
            return "00:00:00";
        }

        int second = 0;
        int minute = 0;
        int hour = 0;
        int day = 0;

        long temp = time / 1000;
        second = (int) (temp % 60);
        temp /= 60;
        minute = (int) (temp % 60);
        temp /= 60;

        int dayPool = (int) (temp / 24);
        day = dayPool;
        hour = (int) (temp - (dayPool * 24));

        String text = TextHelper.newBuilder(day < 1 ? "" : day + "D ")
                .append(hour < 10 ? "0" : "").append(hour).append(":")
                .append(minute < 10 ? "0" : "").append(minute).append(":")
                .append(second < 10 ? "0" : "").append(second).toString();

        // More than 30 whole days replaces the text with a single space, so long-running packs
        // show no visible countdown.
        if (day > 30) {
            text = " ";
        }

        return text;
    }

    /**
     * Gives a coarser text for card expiry. The nv01s848 format is filled with a day count when at
     * least one day remains, otherwise with an hour count, and nv01s850 is used below one hour.
     * For example, 90,000,000 ms is 25 h, which is 1 day, so the day form is used.
     */
    public String formatRemaining(long time) {
        // Zero or below gives the nv01s849 text, the same text getView sets before a card's expiry
        // task is found.
        if (time <= 0) {
            return activity.getString(R.string.nv01s849);
        }

        int second = 0;
        int minute = 0;
        int hour = 0;
        int day = 0;

        long temp = time / 1000;
        second = (int) (temp % 60);
        temp /= 60;
        minute = (int) (temp % 60);
        temp /= 60;

        int dayPool = (int) (temp / 24);
        day = dayPool;
        hour = (int) (temp - (dayPool * 24));
        String text = "";
        // Only the largest unit is shown: 1 day 23 h prints as one day, and minutes and seconds
        // never appear.
        if (day >= 1) {
            text = String.format(activity.getString(R.string.nv01s848), day
                    + activity.getString(R.string.S10590));
        } else {
            if (hour >= 1) {
                text = String.format(activity.getString(R.string.nv01s848),
                        hour + activity.getString(R.string.S10581));
            } else {
                text = activity.getString(R.string.nv01s850);
            }
        }
        return text;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Each timer notice takes exactly 1000 ms off every holder, so the shown time follows the
        // timer's pace rather than server time until the row is bound again. Values are clamped at
        // 0, so the formatters reach their expired case.
        int size = countdownHolders.size();
        for (int i = 0; i < size; ++i) {
            MarketItemHolder holder = countdownHolders.get(i);
            // Both branches count down the same way and differ only in which formatter they use.
            if (holder.isMonthCard == 1 || holder.isAssistantCard == 1) {
                holder.remainingMillis -= 1000;
                if (holder.remainingMillis < 0) {
                    holder.remainingMillis = 0;
                }
                String text = formatRemaining(holder.remainingMillis);
                holder.timeText.setText(text);
            } else {
                holder.remainingMillis -= 1000;
                if (holder.remainingMillis < 0) {
                    holder.remainingMillis = 0;
                }
                String text = formatCountdown(holder.remainingMillis);
                holder.timeText.setText(text);
            }
        }
    }

    public class MarketAdapter implements WSPullRefreshViewPager.PageDataSource {

        public MarketAdapter() {
        }

        @Override
        public void reload() {
            // Re-reads the session's ShopData, which later getCount and getView calls then use.
            shopData = (ShopData) GameSession.INSTANCE
                    .getData(7);
        }

        @Override
        public int getCount() {

            return shopData.packs.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final MarketItemHolder itemHolder;
            View view = convertView;
            // Child views are looked up once per inflated row. The holder is kept as the view's
            // tag and reused when the pager hands the row back.
            if (view == null) {
                final LayoutInflater inflater = LayoutInflater
                        .from(DiamondMarketPage.this.activity);
                view = inflater.inflate(R.layout.market_diamond_item, null);
                itemHolder = new MarketItemHolder();
                itemHolder.image = (ImageView) view
                        .findViewById(R.id.list_image);
                itemHolder.frontOfLockText = (TextView) view
                        .findViewById(R.id.text_front_of_lock);
                itemHolder.infoText = (TextView) view
                        .findViewById(R.id.text_of_info);
                itemHolder.timeText = (TextView) view
                        .findViewById(R.id.pay_item_time);
                itemHolder.payButton = (Button) view
                        .findViewById(R.id.market_diamond_button);
                itemHolder.priceText = (TextView) view
                        .findViewById(R.id.market_diamond_textview_price);
                itemHolder.topRightIcon = (ImageView) view
                        .findViewById(R.id.item_righttop_icon);
                itemHolder.topRightIconImg = (ImageView) view
                        .findViewById(R.id.item_righttop_icon_img);
                TextView topText = (TextView) view
                        .findViewById(R.id.item_top_text);
                view.setTag(itemHolder);
            } else {
                itemHolder = (MarketItemHolder) view.getTag();
            }
            final GiftPack pack = shopData.packs.get(position);
            ImageLoader.displayImageById(pack.icon, 22, itemHolder.image);

            // Both flags are reset on every bind because a recycled holder may have shown a card
            // before, and update relies on them to choose the formatter.
            itemHolder.isAssistantCard = 0;
            itemHolder.isMonthCard = 0;

            // The constant is on the left, so a null cardType falls through to the plain pack
            // branch.
            if ("monthCard".equals(pack.cardType)) {
                itemHolder.isMonthCard = 1;
                itemHolder.timeText.setText(R.string.nv01s849);
                itemHolder.timeText.setVisibility(View.VISIBLE);
                itemHolder.remainingMillis = 0;
                // If no task matches, the label keeps the nv01s849 text and remainingMillis stays
                // at 0.
                ActivityData data = (ActivityData) GameSession.INSTANCE
                        .getData(1015);
                int size = data.tasks.size();
                for (int i = 0; i < size; ++i) {
                    ActivityData.TaskItem item = data.tasks.get(i);
                    // task 20 holds the month card expiry
                    if (item.id == 20L) {
                        // Remaining time is the task's endTime minus the current server time: an
                        // endTime of 1,000,000 and a server time of 400,000 give 600,000 ms. A
                        // past endTime gives a negative value, which formatRemaining shows as its
                        // expired text.
                        itemHolder.remainingMillis = item.endTime
                                - ServerTimeView.currentServerTime();
                        String text = formatRemaining(itemHolder.remainingMillis);
                        itemHolder.timeText.setText(text);
                        break;
                    }
                }
            } else if ("assistantCard".equals(pack.cardType)) {
                itemHolder.isAssistantCard = 1;
                itemHolder.timeText.setText(R.string.nv01s849);
                itemHolder.timeText.setVisibility(View.VISIBLE);
                itemHolder.remainingMillis = 0;
                ActivityData data = (ActivityData) GameSession.INSTANCE
                        .getData(1015);
                int size = data.tasks.size();
                for (int i = 0; i < size; ++i) {
                    ActivityData.TaskItem item = data.tasks.get(i);
                    // task 21 holds the assistant card expiry
                    if (item.id == 21L) {
                        itemHolder.remainingMillis = item.endTime
                                - ServerTimeView.currentServerTime();
                        String text = formatRemaining(itemHolder.remainingMillis);
                        itemHolder.timeText.setText(text);
                        break;
                    }
                }
            } else {
                // Plain packs show a countdown to expireAt only when hasCountdown is positive;
                // otherwise the label is hidden. The holder is still added to countdownHolders,
                // and update keeps writing to that hidden label.
                if (pack.hasCountdown > 0) {
                    itemHolder.remainingMillis = pack.expireAt
                            - ServerTimeView.currentServerTime();
                    String text = formatCountdown(itemHolder.remainingMillis);

                    itemHolder.timeText.setText(text);
                    itemHolder.timeText.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.timeText.setVisibility(View.GONE);
                }
            }

            itemHolder.frontOfLockText.setText(pack.title);
            itemHolder.infoText.setText(Integer.toString(pack.quantity));

            String format = activity.getString(R.string.pay_price_format);
            itemHolder.priceText.setText(String.format(format,
                    TextHelper.appendIntString(new StringBuilder(),
                            pack.price, "")));

            // Appends the diamond_favorable_info text to the title once if any of the first
            // favorableCount favorables has a positive value. favorableCount must not exceed the
            // size of favorables.
            for (int i = 0; i < pack.favorableCount; ++i) {
                if (pack.favorables.get(i).value > 0) {
                    String extraText = activity
                            .getString(R.string.diamond_favorable_info);
                    itemHolder.frontOfLockText.setText(pack.title + extraText);
                    break;
                }
            }

            // A new listener on each bind ties the button to this row's current pack and replaces
            // any listener from an earlier bind.
            itemHolder.payButton.setOnClickListener(new PayClickListener(itemHolder, pack));

            // Out-of-stock packs hide both corner icons and skip the badge logic below.
            // visibilityState records the result for that check.
            if (pack.stock <= 0) {
                itemHolder.visibilityState = View.GONE;
                itemHolder.topRightIcon.setVisibility(View.GONE);
                itemHolder.topRightIconImg.setVisibility(View.GONE);
            } else {
                itemHolder.visibilityState = View.VISIBLE;
            }

            if (itemHolder.visibilityState == View.VISIBLE) {
                TorvaNorConfig config = (TorvaNorConfig) GameSession.INSTANCE
                        .getData(6);

                // Outside the range from startTime to endTime, the static corner image shows.
                // Inside it, only packs whose id is in favorIds get the animated icon, and all
                // other packs show neither icon.
                if (ServerTimeView.currentServerTime() < config.startTime
                        || ServerTimeView.currentServerTime() > config.endTime) {
                    itemHolder.topRightIcon.setVisibility(View.GONE);
                    itemHolder.topRightIconImg.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.topRightIcon.setVisibility(View.GONE);
                    itemHolder.topRightIconImg.setVisibility(View.GONE);
                    for (int i = 0; i < config.favorIds.length; i++) {
                        if (pack.id == config.favorIds[i]) {
                            itemHolder.topRightIconImg.setVisibility(View.GONE);
                            itemHolder.topRightIcon
                                    .setVisibility(View.VISIBLE);

                            // The animated icon's background must be an AnimationDrawable or the
                            // cast fails. The animation is started only when it is not running, so
                            // a row bound again while it plays is not restarted.
                            AnimationDrawable anim = (AnimationDrawable) itemHolder.topRightIcon
                                    .getBackground();
                            if (!anim.isRunning()) {
                                anim.start();
                            }
                            break;
                        }
                    }
                }

            }

            // Clears any listener left from the row's earlier pack, so a row recycled onto an
            // out-of-stock pack gets no tap action.
            view.setOnClickListener(null);
            // When isOldVersion is set, a month card row always opens an info alert. Otherwise
            // month cards are treated like any other pack and open DiamondGiftDialog only when in
            // stock.
            if (GameActivity.isOldVersion) {
                if ("monthCard".equals(pack.cardType)) {
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            GameAlertManager.show(activity,
                                    new InfoAlertDialog(activity,
                                            R.string.nv01s847));
                        }
                    });
                } else if (pack.stock > 0) {
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            GameAlertManager.show(GameActivity.instance,
                                    new DiamondGiftDialog(activity, pack,
                                            DiamondMarketPage.this));
                        }
                    });
                }
                // MarketItemHolder does not override equals, so contains compares by identity and
                // each row's holder is listed once.
                if (!countdownHolders.contains(itemHolder)) {
                    countdownHolders.add(itemHolder);
                }
            } else {
                if (pack.stock > 0) {
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            GameAlertManager.show(GameActivity.instance,
                                    new DiamondGiftDialog(activity, pack,
                                            DiamondMarketPage.this));
                        }
                    });
                }
                if (!countdownHolders.contains(itemHolder)) {
                    countdownHolders.add(itemHolder);
                }
            }
            return view;
        }
    }

    public class MarketItemHolder {
        /**
         * Milliseconds left for this row's label. It is set in getView, reduced by update, and
         * never negative after a tick.
         */
        public long remainingMillis = 0;
        /**
         * Holds 0 or 1, and so does isAssistantCard. update uses formatRemaining when either is 1
         * and formatCountdown otherwise.
         */
        public byte isMonthCard;
        public byte isAssistantCard;
        public ImageView image;
        public TextView frontOfLockText;
        public TextView infoText;
        public TextView timeText;
        public Button payButton;
        public TextView priceText;
        public ImageView topRightIcon;
        public ImageView topRightIconImg;
        /**
         * Holds View.VISIBLE or View.GONE from the stock check and decides whether the corner
         * badge logic runs.
         */
        public int visibilityState;

        // page this holder belongs to
        public DiamondMarketPage getOwner() {
            return DiamondMarketPage.this;
        }
    }

    @Override
    public View createContentView() {
        LinearLayout view = (LinearLayout) View.inflate(activity,
                R.layout.market_diamond_title, null);
        TextView title = (TextView) view
                .findViewById(R.id.market_diamond_title_textview);

        ShopData data = (ShopData) GameSession.INSTANCE
                .getData(7);
        title.setText(data.title);

        if (TextUtils.isEmpty(data.title)) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
        }

        LinearLayout contentView = (LinearLayout) view
                .findViewById(R.id.diamond_list);
        adapter = new MarketAdapter();

        pager = new WSPullRefreshViewPager(GameActivity.instance,
                1, adapter);
        // Sizes the pager once from the adapter's current pack count.
        pager.setItemCount(adapter.getCount());

        pager.refreshPager.xOverScroll = false;
        contentView.addView(pager.rootView);

        // If status is not 1 or count is zero or less, the title is replaced by the S10906 text,
        // shown, and coloured white. This overrides the visibility set above.
        if (data.status != 1 || data.count <= 0) {
            title.setText(R.string.S10906);
            title.setVisibility(View.VISIBLE);
            title.setTextColor(activity.getResources().getColor(R.color.white));
        }
        return view;
    }

    @Override
    public View createBottomView() {
        return vipBar.view;
    }

    @Override
    public void onSuspend() {
        // Stops the SlowTimer ticks that drive update while the window is suspended.
        SlowTimer.getInstance().unregisterObserver(53);
    }

    @Override
    public void onResume() {

    }

}
