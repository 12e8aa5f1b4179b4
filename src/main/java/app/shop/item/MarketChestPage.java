/*
 * Shows one purchasable shop item with a count slider and sends the purchase. createContentView
 * binds the item views and the slider. createBottomView then binds the balance text and buy button
 * and calls updateView. updateView re-reads the cached shop list (7004), player data (1005) and
 * hero list (7010) from GameSession to refresh the price, end time, affordable count and balance;
 * onRefresh repeats it. The slider listener keeps selectedCount and the shown total in step, and
 * the buy button turns selectedCount into a PurchaseRequest sent through NetworkManager.
 */
package app.shop.item;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.game.ui.widget.GameSeekBar;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.image.request.GameSession;
import app.net.game.CompositeMessage;
import app.dialog.NumberInputDialog;
import app.alert.GameAlertManager;
import app.net.request.NetworkManager;
import app.controller.PurchaseRequest;
import app.resource.Span;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;
import app.util.TextHelper;
import net.ixvatra.team.ShopItem;
import net.ixvatra.team.TeamListMessage;
import net.ixvatra.team.TeamSlotMessage;

import java.util.List;

public class MarketChestPage extends TwoPaneWindow implements ImageLoader.BitmapCallback {
    public TextView playerDiamondText;
    public TextView priceText;
    public TextView endTimeText;
    public LinearLayout endTimeLayout;
    public ImageView itemImage;
    public ImageView inputButton;
    public Button buyButton;
    public GameSeekBar seekBar;
    public PurchaseRequest purchase;
    /**
     * Largest count the balance can pay for, computed in updateView; 0 means the buy button is
     * disabled and the slider sits at 0.
     */
    public int maxCount;
    /**
     * Count chosen on the slider, clamped to maxCount; it is cast to int when the purchase is
     * built.
     */
    public long selectedCount = 1;
    public ShopItem item;
    /**
     * Key into the 7004 queues. The values 1000 and 1001 switch the balance source from
     * playerData.level to the matching hero's heroLevels entry.
     */
    public int category;

    public MarketChestPage(AbstractWindow parent, int category, ShopItem item) {
        super(GameActivity.instance, parent);
        this.setTitleRes(R.string.S101);
        // With a null item the constructor returns before storing item and category, so both keep
        // their field defaults.
        if (item == null) {
            return;
        }
        this.item = item;
        this.category = category;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onSuspend() {
    }

    @Override
    public void onRefresh() {
        this.updateView();
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public View createLeftPane() {
        return View.inflate(this.activity, R.layout.market_chest_sub_left_layout, null);
    }

    @Override
    public View createRightPane() {
        return View.inflate(this.activity, R.layout.market_chest_sub_right_layout, null);
    }

    /**
     * Reads priceText, endTimeLayout and seekBar from createContentView and buyButton and
     * playerDiamondText from createBottomView, so it may only run once both have built their
     * views.
     */
    public void updateView() {
        TeamListMessage list = (TeamListMessage) GameSession.INSTANCE.get(7004);
        List<ShopItem> items = list.queues.get(category);

        // Take the latest copy of this item from the shop list.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                ShopItem shopItem = items.get(i);

                if (shopItem.id == this.item.id) {
                    this.item = shopItem;
                    break;
                }
            }
        }

        GameSession session = GameSession.INSTANCE;
        CompositeMessage playerData = (CompositeMessage) session.get(1005);
        TeamSlotMessage heroList = (TeamSlotMessage) session.get(7010);
        priceText.getPaint().setStrikeThruText(false);
        TextHelper.appendIntStringToView(new StringBuilder(), this.item.price, "", priceText);
        // A positive endTime is shown as a date; zero or negative hides the end-time row, though
        // the text is still set to the unlimited label.
        if (this.item.endTime > 0) {
            endTimeLayout.setVisibility(View.VISIBLE);
            endTimeText.setText(UiUtils.formatDateTime(this.item.endTime));
        } else {
            endTimeLayout.setVisibility(View.GONE);
            endTimeText.setText(GameActivity.instance.getText(R.string.time_unlimited));
        }
        int item_counts = 0;

        // Largest count the available balance can pay for.
        if (this.item.price > 0) {
            // Hero categories pay from the heroLevels value of the hero whose id matches
            // item.heroId; other categories pay from playerData.level.
            if (category == 1000 || category == 1001) {
                int index = 0;

                for (index = 0; index < heroList.memberCount; index++) {
                    if (heroList.heroIds[index] == this.item.heroId) {
                        break;
                    }
                }

                // When no hero id matches, the loop ends at memberCount and the first hero's value
                // is used for the count.
                if (index >= heroList.memberCount) {
                    index = 0;
                }

                // Integer division gives whole affordable units, e.g. a balance of 250 at price
                // 100 gives 2; a balance below the price gives 0.
                item_counts = heroList.heroLevels[index] / this.item.price;
            } else {
                item_counts = playerData.level / this.item.price;
            }
        } else {
            // A price of zero or less makes the count 1, which also avoids dividing by zero.
            item_counts = 1;
        }

        this.maxCount = item_counts;
        // The slider runs from 1 to maxCount when something is affordable, and otherwise collapses
        // to 0..0; selectedCount is reset to that lower bound on every update.
        int minCount = this.maxCount > 0 ? 1 : 0;
        this.selectedCount = minCount;
        this.seekBar.setRange(minCount, this.maxCount);

        if (this.maxCount > 0) {
            this.seekBar.setProgress(1);
            this.buyButton.setEnabled(true);
        } else {
            this.seekBar.setProgress(0);
            this.buyButton.setEnabled(false);
        }

        // Unlike the count above, the displayed balance stays 0 when no hero id matches.
        if (category == 1000 || category == 1001) {
            int heroDiamond = 0;

            for (int index = 0; index < heroList.memberCount; index++) {
                if (heroList.heroIds[index] == this.item.heroId) {
                    heroDiamond = heroList.heroLevels[index];
                    break;
                }
            }

            this.playerDiamondText.setText(UiUtils.formatNumber(heroDiamond));
        } else {
            this.playerDiamondText.setText(UiUtils.formatNumber(playerData.level));
        }

        this.playerDiamondText.postInvalidate();
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String arg1) {
        this.itemImage.setImageBitmap(bitmap);
        this.itemImage.invalidate();
    }

    @Override
    public View createContentView() {
        View view = super.createContentView();
        this.itemImage = (ImageView) view.findViewById(R.id.image_shop_item);
        // A bitmap returned right away is shown directly; otherwise the default image stays until
        // onBitmapLoaded on this page receives the loaded one.
        Bitmap bitmap = ImageLoader.loadBitmapAsync(this.item.imageId, 12, this);
        if (bitmap != null) {
            this.itemImage.setImageBitmap(bitmap);
        } else {
            this.itemImage.setImageResource(R.drawable.net_img_default);
        }
        ((TextView)view.findViewById(R.id.shop_item_name)).setText(this.item.name);
        this.priceText = (TextView) view.findViewById(R.id.shop_item_price);
        ((TextView)view.findViewById(R.id.text_chest_info)).setText(this.item.info);
        this.endTimeLayout = (LinearLayout) view.findViewById(R.id.end_time_layout);
        this.endTimeText = (TextView) view.findViewById(R.id.end_time);
        // For hero categories, the currency icon's background is cleared and both icons show the
        // item's own icon image.
        if (category == 1000 || category == 1001) {
            TeamSlotMessage heroList = (TeamSlotMessage) GameSession.INSTANCE.get(7010);
            ImageView shop_image = (ImageView) view.findViewById(R.id.tv_diamond_icon);
            shop_image.setBackgroundResource(0);
            ImageLoader.displayImageById(this.item.iconId, 13, shop_image);

            ImageView image1 = (ImageView) view.findViewById(R.id.shop_item_icon);
            ImageLoader.displayImageById(this.item.iconId, 13, image1);
        }
        final TextView countText = (TextView) view.findViewById(R.id.num_of_bought);
        final TextView priceAmountText = (TextView) view.findViewById(R.id.price_amount);
        priceAmountText.setText(UiUtils.formatNumber(this.item.price));
        this.inputButton = (ImageView) view.findViewById(R.id.input_button_new);
        this.seekBar = (GameSeekBar) view.findViewById(R.id.seek_bar);
        // maxCount has not been computed at this point; updateView, called from createBottomView,
        // sets the real range and progress later.
        this.seekBar.setRange(1, this.maxCount);
        this.seekBar.hideInputButton();
        this.seekBar.setSeekBarChangeListener(new GameSeekBar.SeekBarListener() {
            @Override
            public void onTrackingStopped(SeekBar arg0) {
            }

            @Override
            public void onValueChanged(long changedValue) {
                // Values past maxCount are clamped, e.g. maxCount 3 and slider value 5 give 3. The
                // total shown is price times count, e.g. price 40 and count 3 show 120.
                if (changedValue >= MarketChestPage.this.maxCount) {
                    changedValue = MarketChestPage.this.maxCount;
                }

                countText.setText(UiUtils.formatNumber(changedValue));
                priceAmountText.setText(UiUtils.formatNumber(MarketChestPage.this.item.price * changedValue));
                MarketChestPage.this.selectedCount = changedValue;
            }
        });

        if (this.maxCount > 0) {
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
                        // The number typed in the dialog goes to the slider's setProgress; any
                        // parse failure, such as empty or non-numeric text, moves the slider to
                        // its maximum instead.
                        result = result.trim();
                        try {
                            int count = Integer.parseInt(result);
                            MarketChestPage.this.seekBar.setProgress(count);
                        } catch (Exception e) {
                            MarketChestPage.this.seekBar.setProgress(MarketChestPage.this.seekBar.getMax());
                        }
                    }
                }));
            }
        });
        // Starts the count label at 1 before the slider's first change event.
        countText.setText(UiUtils.formatNumber(1));
        return view;
    }

    @Override
    public View createBottomView() {
        View view = View.inflate(activity, R.layout.market_vip_bottom, null);
        this.playerDiamondText = (TextView) view.findViewById(R.id.text_player_diamond_count);
        this.buyButton = (Button) view.findViewById(R.id.button_pay);
        this.buyButton.setText(R.string.S103);

        // This uses maxCount from before updateView runs; the updateView call at the end of this
        // method sets the enabled state again from the fresh value.
        if (maxCount > 0) {
            this.buyButton.setEnabled(true);
        } else {
            this.buyButton.setEnabled(false);
        }

        this.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GameUiUtils.playButtonSound((byte) 0);
                // The Span carries the item id and the chosen count; the other three arguments are
                // fixed constants.
                Span span = new Span(
                        item.id, (int) selectedCount,
                        -1, (byte) 0, "");

                // The request keeps a reference to this page, the item and the category alongside
                // the span, and is sent with message id 12.
                purchase = new PurchaseRequest();
                purchase.span = span;
                purchase.page = MarketChestPage.this;
                purchase.item = MarketChestPage.this.item;
                purchase.category = category;
                NetworkManager.getInstance().setMessageId(12).send(purchase);
            }
        });

        if (this.category == 1000 || this.category == 1001) {
            ImageView shop_image = (ImageView) view.findViewById(R.id.image_diamond);
            ImageLoader.displayImageById(this.item.iconId, 13, shop_image);
        }

        // Runs last so that all views from both createContentView and this method exist before
        // prices, counts and balances are filled in.
        this.updateView();
        return view;
    }

}
