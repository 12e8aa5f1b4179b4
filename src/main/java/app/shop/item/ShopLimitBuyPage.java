/*
 * Shows a limited-time shop offer read from the cached shop state (7007) and lets the player pick
 * a count and buy it. The constructor loads data from GameSession and registers the page with
 * SlowTimer. Each tick then either counts leftSeconds down or, on every 120th tick, requests 7007
 * again through LimitBuyUpdateListener, which calls loadData and refreshView. createContentView
 * builds the item views and the slider and must run before createBottomView, whose final
 * refreshView needs both sets of views. The buy button sends a 7008 request carrying
 * selectedCount.
 */
package app.shop.item;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.game.ui.widget.GameSeekBar;
import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.dialog.NumberInputDialog;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.game.client.net.message.shop.LimitBuyItem;
import app.net.game.CompositeMessage;
import app.registry.ServiceHolder;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;
import app.util.TextHelper;
import net.ixvatra.team.ProgressMessage;
import net.ixvatra.team.ShopStateMessage;
import net.ixvatra.team.TeamSlotMessage;
import timer.SlowTimer;

import java.util.Observable;
import java.util.Observer;

public class ShopLimitBuyPage extends TwoPaneWindow implements Observer {
    /**
     * Snapshot of the shop state taken by loadData; remaining limits the slider, state and version
     * are echoed back in later requests, and extra is shown as the left count.
     */
    public LimitBuyItem data;
    public int selectedCount = 1;
    public GameSeekBar seekBar;
    public TextView timeText;
    public TextView countText;
    public TextView diamondCountText;
    public TextView totalPriceText;
    public ImageView inputButton;
    public View leftCountLayout;
    public View leftCountLine;
    public TextView leftCountText;
    public TextView buyAbleCountText;
    public Button buyButton;
    public CompositeMessage playerData;
    public TeamSlotMessage itemInfo;
    /**
     * Copied from data once in the constructor, so later loadData calls do not change these
     * values.
     */
    public int itemId;
    public int itemSubId;
    public int shopType;

    /**
     * Counts timer ticks since the last refresh request; it wraps to 0 at 120.
     */
    public int refreshTicks = 0;
    /**
     * Remaining time, taken from data.endTime by loadData and lowered by 1000 on each tick that is
     * not a refresh tick.
     */
    public long leftSeconds = 0;

    public ShopLimitBuyPage(int type, AbstractWindow parent) {
        super(GameActivity.instance, parent);
        this.setTitleRes(R.string.S101);
        // loadData must run before data.itemId and data.itemSubId are read on the next lines.
        this.loadData();
        itemId = data.itemId;
        itemSubId = data.itemSubId;
        shopType = type;
        SlowTimer.getInstance().addObserver(this);
    }

    @Override
    public void onResume() {
        // Removes this page from the SlowTimer observers, after which update is no longer called
        // for it.
        SlowTimer.getInstance().deleteObserver(this);
    }

    @Override
    public void onSuspend() {
    }

    @Override
    public void onRefresh() {
        this.loadData();
        this.refreshView();
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public View createLeftPane() {
        return View.inflate(this.activity, R.layout.shop_limit_buy_sub_left_layout, null);
    }

    @Override
    public View createRightPane() {
        return View.inflate(this.activity, R.layout.shop_limit_buy_sub_layout, null);
    }

    /**
     * The buy button is enabled only when both the time left and data.remaining are positive, e.g.
     * time 0 with remaining 5 disables it.
     */
    public final void showLeftTime(long time) {
        timeText.setText(UiUtils.formatHms(time));
        if (time > 0 && data.remaining > 0) {
            buyButton.setEnabled(true);
        } else {
            buyButton.setEnabled(false);
        }
    }

    public void loadData() {
        GameSession session = GameSession.INSTANCE;
        playerData = (CompositeMessage) session.get(1005);
        itemInfo = (TeamSlotMessage) session.get(7010);
        // Reads three cached messages: 1005 for the balance, 7010 for hero balances, and 7007 for
        // this offer's state.
        this.data = ((ShopStateMessage)session.get(7007)).getState();
        this.leftSeconds = data.endTime;
    }

    public final void refreshView() {
        // A state of 0 hides the left-count row; otherwise extra is shown in orange when positive
        // and in red at 0 or below.
        if (this.data.state == 0) {
            leftCountLayout.setVisibility(View.GONE);
            leftCountLine.setVisibility(View.GONE);
        } else {
            leftCountLayout.setVisibility(View.VISIBLE);
            leftCountLine.setVisibility(View.VISIBLE);
            TextHelper.appendIntStringToView(new StringBuilder(), this.data.extra, "", leftCountText);

            if (this.data.extra > 0) {
                leftCountText.setTextColor(this.activity.getResources().getColor(R.color.orienge));
            } else {
                leftCountText.setTextColor(this.activity.getResources().getColor(R.color.red));
            }
        }

        TextHelper.appendIntStringToView(new StringBuilder(), selectedCount, "", countText);
        // The total is price times selectedCount, e.g. price 30 and count 4 show 120.
        totalPriceText.setText(this.data.price * this.selectedCount + "");
        // With nothing remaining, the slider range and progress collapse to 0; otherwise the
        // slider restarts at 1.
        int minRange = data.remaining > 0 ? 1 : 0;
        this.seekBar.setRange(minRange, this.data.remaining);
        this.seekBar.setProgress(minRange);
        this.seekBar.invalidate();
        showLeftTime(leftSeconds);
        TextHelper.appendIntStringToView(new StringBuilder(), this.data.remaining, "", buyAbleCountText);

        // This runs after showLeftTime, so for the current refresh the button state depends only
        // on remaining; the next tick applies the time condition again through showLeftTime.
        if (this.data.remaining > 0) {
            buyAbleCountText.setTextColor(this.activity.getResources().getColor(R.color.orienge));
            buyButton.setEnabled(true);
        } else {
            buyAbleCountText.setTextColor(this.activity.getResources().getColor(R.color.red));
            buyButton.setEnabled(false);
        }

        int heroDiamond = 0;
        // Hero shops show the heroLevels value of the hero whose id matches itemSubId, or 0 when
        // none matches; other shops show playerData.level.
        if (this.shopType == 1000 || this.shopType == 1001) {
            for (int index = 0; index < itemInfo.memberCount; index++) {
                if (itemInfo.heroIds[index] == itemSubId) {
                    heroDiamond = itemInfo.heroLevels[index];
                    break;
                }
            }

            diamondCountText.setText(UiUtils.formatNumber(heroDiamond));
        } else {
            diamondCountText.setText(UiUtils.formatNumber(playerData.level));
        }
    }

    @Override
    public void update(Observable arg0, Object arg1) {
        this.refreshTicks++;

        // Every 120 ticks the shop state is requested again; otherwise the remaining time counts down.
        if (this.refreshTicks >= 120) {
            this.refreshTicks = 0;
            ShopStateMessage shopSate = (ShopStateMessage) GameSession.INSTANCE.get(7007);
            // The request reuses the shared 7007 message, with data.state as shopId and
            // data.version as shopVersion.
            shopSate.shopId = this.data.state;
            shopSate.shopVersion = this.data.version;
            GameSession.INSTANCE.request(false, new LimitBuyUpdateListener(this), 7007);
        } else {
            // The countdown is clamped at zero, e.g. 2500 goes to 1500, then 500, then 0 instead
            // of -500.
            this.leftSeconds -= 1000;
            if (this.leftSeconds <= 0) {
                this.leftSeconds = 0;
            }

            this.showLeftTime(this.leftSeconds);
        }
    }

    @Override
    public View createContentView() {
        View view = super.createContentView();
        final ImageView itemImage = (ImageView) view.findViewById(R.id.item_img);
        // A bitmap returned right away is shown directly; otherwise the default image stays until
        // the callback supplies the loaded one.
        Bitmap bitmap = ImageLoader.loadBitmapAsync(this.data.imageId, 12, new ImageLoader.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, String arg1) {
                itemImage.setImageBitmap(bitmap);
            }
        });

        if (bitmap == null) {
            itemImage.setImageResource(R.drawable.net_img_default);
        } else {
            itemImage.setImageBitmap(bitmap);
        }

        ((TextView)view.findViewById(R.id.item_name)).setText(this.data.itemName);

        TextView priceText = (TextView) view.findViewById(R.id.item_price);
        TextHelper.appendIntStringToView(new StringBuilder(), this.data.price, "", priceText);

        TextView desText = (TextView) view.findViewById(R.id.item_des);
        String desc = this.data.desc;

        // An empty or null description hides the whole description row.
        if (TextUtils.isEmpty(desc)) {
            view.findViewById(R.id.item_des_layout).setVisibility(View.GONE);
        } else {
            desText.setText(desc);
        }

        TeamSlotMessage heroList;

        if (shopType == 1000 || shopType == 1001) {
            heroList = (TeamSlotMessage) GameSession.INSTANCE.get(7010);
            ImageView shop_image = (ImageView) view.findViewById(R.id.tv_diamond_icon);
            shop_image.setBackgroundResource(0);
            ImageLoader.displayImageById(itemId, 13, shop_image);

            ImageView image1 = (ImageView) view.findViewById(R.id.shop_item_icon);
            ImageLoader.displayImageById(itemId, 13, image1);
        }

        countText = (TextView) view.findViewById(R.id.item_count);
        TextHelper.appendIntStringToView(new StringBuilder(), selectedCount, "", countText);
        totalPriceText = (TextView) view.findViewById(R.id.total_price);
        totalPriceText.setText(this.data.price * this.selectedCount + "");
        seekBar = new GameSeekBar(this.activity, new GameSeekBar.SeekBarListener() {
            @Override
            public void onTrackingStopped(SeekBar arg0) {
            }

            @Override
            public void onValueChanged(long arg0) {
                selectedCount = (int) arg0;
                TextHelper.appendIntStringToView(new StringBuilder(), selectedCount, "", countText);
                totalPriceText.setText(data.price * selectedCount + "");
            }
        }, 1, data.remaining);
        seekBar.hideInputButton();
        this.inputButton = (ImageView) view.findViewById(R.id.input_button_new);
        // The slider used from here on is the one in the inflated layout, with the range 1 to
        // data.remaining until refreshView resets it.
        seekBar = (GameSeekBar) view.findViewById(R.id.seek_bar);
        seekBar.setRange(1, this.data.remaining);
        seekBar.hideInputButton();
        this.seekBar.setSeekBarChangeListener(new GameSeekBar.SeekBarListener() {
            @Override
            public void onTrackingStopped(SeekBar arg0) {
            }

            @Override
            public void onValueChanged(long arg0) {
                // Slider values above data.remaining are clamped, e.g. remaining 4 and value 9
                // give selectedCount 4 and a total of four times the price.
                int changedValue = data.remaining;
                selectedCount = (int)(arg0 >= changedValue ? changedValue : (int) arg0);
                TextHelper.appendIntStringToView(new StringBuilder(), selectedCount, "", countText);
                totalPriceText.setText(data.price * selectedCount + "");
            }
        });

        if (this.data.remaining > 0) {
            this.seekBar.setProgress(1);
        } else {
            this.seekBar.setProgress(0);
        }

        this.seekBar.setPadding(30, 0, 0, 0);
        this.inputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GameUiUtils.playButtonSound((byte) 1);
                GameAlertManager.show(GameActivity.instance, new NumberInputDialog(new GameActivity.StringCallback() {
                    @Override
                    public void onInput(String result) {
                        result = result.trim();
                        try {
                            // Typed text is parsed as an int and applied to the slider; any parse
                            // failure moves the slider to its maximum instead.
                            int count = Integer.parseInt(result);
                            seekBar.setProgress(count);
                        } catch (Exception e) {
                            seekBar.setProgress(seekBar.getMax());
                        }
                    }
                }));
            }
        });

        // These views are only looked up here, so refreshView and showLeftTime must not run before
        // this method.
        timeText = (TextView) view.findViewById(R.id.left_time);
        leftCountLayout = view.findViewById(R.id.left_count_layout);
        leftCountLine = view.findViewById(R.id.left_count_line);
        leftCountText = (TextView) view.findViewById(R.id.left_count);
        buyAbleCountText = (TextView) view.findViewById(R.id.buy_able_count);
        return view;
    }

    @Override
    public View createBottomView() {
        View view = View.inflate(activity, R.layout.shop_stock_limit_bottom, null);
        diamondCountText = (TextView) view.findViewById(R.id.diamond_count);
        buyButton = (Button) view.findViewById(R.id.buy_btn);
        this.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameUiUtils.playButtonSound((byte) 0);
                BuffPurchaseFlow dataStore = ServiceHolder.getInstance().getDataStore();
                GameActivity.instance.showLoading();
                GameSession session = GameSession.INSTANCE;
                // The shared 7008 message is filled with the offer's state, version and chosen
                // count; the response goes to a BuffEventHandler built with the data store and
                // shop type.
                ProgressMessage message = (ProgressMessage) session.get(7008);
                message.shopId = data.state;
                message.shopVersion = data.version;
                message.buyCount = selectedCount;
                session.request(false, new BuffEventHandler(dataStore, shopType), 7008);
            }
        });

        if (shopType == 1000 || shopType == 1001) {
            TeamSlotMessage heroList = (TeamSlotMessage) GameSession.INSTANCE.get(7010);
            ImageView shop_image = (ImageView) view.findViewById(R.id.image_diamond);
            ImageLoader.displayImageById(itemId, 13, shop_image);
        }

        // Runs last because it needs diamondCountText and buyButton from this method as well as
        // the views from createContentView.
        this.refreshView();
        return view;
    }
}
