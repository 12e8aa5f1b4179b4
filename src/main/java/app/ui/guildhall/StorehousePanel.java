/*
 * Lets the player split storehouse capacity among food, oil, steel and mineral as whole
 * percentages, then submit the split. Session message 2014 supplies the capacity and the starting
 * shares. createRightPane copies the shares into the percent fields, derives each amount as
 * percent × capacity / 100 and sets four seek bars that run from 0 to 100. Each seek listener caps
 * its own share at 100 minus the other three and then updates its percent, its amount, its texts
 * and the free-capacity line built by createLeftPane, so the left pane must exist before any
 * slider change. The bottom button sends the shares, with negatives raised to zero, as message
 * 2015 through a ReinforceResultHandler.
 */
package app.ui.guildhall;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.game.ui.widget.GameSeekBar;
import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import game.core.client.app.model.storage.StorehouseData;
import game.net.handler.ReinforceResultHandler;
import app.game.Building;
import app.alert.GameAlertManager;
import app.ui.window.TwoPaneWindow;
import app.dialog.NumberInputDialog;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.game.client.image.request.base.AllocationRequest;
import app.game.client.image.request.base.StorehouseInfo;
import app.ui.util2.SpriteTables;
import app.ui.util2.UiUtils;
import app.util.TextHelper;

public class StorehousePanel extends TwoPaneWindow {
    /**
     * Read once when the panel is constructed; the capacity and the starting shares come from this
     * object, and slider moves only change the panel's own fields, never this object.
     */
    public final StorehouseInfo storehouseInfo = (StorehouseInfo)GameSession.INSTANCE.getData(2014);
    public GameSeekBar foodSeekBar;
    public GameSeekBar oilSeekBar;
    public GameSeekBar steelSeekBar;
    public GameSeekBar mineralSeekBar;
    public TextView foodProportionText;
    public TextView oilProportionText;
    public TextView steelProportionText;
    public TextView mineralProportionText;
    public TextView foodCapacityText;
    public TextView oilCapacityText;
    public TextView steelCapacityText;
    public TextView mineralCapacityText;
    public TextView levelText;
    public TextView capacityText;
    public TextView freeCapacityText;
    public ImageView foodButton;
    public ImageView oilButton;
    public ImageView steelButton;
    public ImageView mineralButton;
    /**
     * Current share of each resource in percent, kept by the seek listeners; each listener reads
     * the other three to cap its own.
     */
    public int foodPercent;
    public int oilPercent;
    public int steelPercent;
    public int mineralPercent;
    /**
     * Capacity each share stands for, recomputed from its percent whenever that percent changes;
     * free capacity is the capacity minus all four.
     */
    public long foodAmount;
    public long oilAmount;
    public long steelAmount;
    public long mineralAmount;
    public ImageView buildingImage;

    public StorehousePanel() {
        super(GameActivity.instance, null);
        final String storehouseTitle = GameActivity.instance.getString(R.string.S10208);
        final int level = GameUiUtils.getCurrentCityLevel();
        // The title is the storehouse name followed by the level string formatted with the current
        // city level.
        final String storehouseLevel = String.format(GameActivity.instance.getString(R.string.S09988), level);
        this.setTitle(storehouseTitle + storehouseLevel);
        this.tabOrder = 12;
    }

    @Override
    public View createLeftPane() {
        final ViewGroup leftPane = (ViewGroup)View.inflate(this.activity, R.layout.storehouse_layout_left, null);
        this.levelText = (TextView)leftPane.findViewById(R.id.storehouse_level);
        this.capacityText = (TextView)leftPane.findViewById(R.id.storehouse_capacity);
        this.freeCapacityText = (TextView)leftPane.findViewById(R.id.storehouse_free_capacity);
        this.buildingImage = (ImageView)leftPane.findViewById(R.id.building_image);
        final Building[] buildings = GameActivity.instance.getSceneData().getCity().buildings;
        // Counts buildings of type 12 whose state code is at least 1; three such buildings plus
        // one at state 0 give 3. That count, not a level, fills the level text.
        int buildingCount = 0;
        for (final Building building : buildings) {
            if (building.model.typeId == 12 && building.model.stateCode >= 1) {
                ++buildingCount;
            }
        }
        this.levelText.setText(Integer.toString(buildingCount));
        this.capacityText.setText(UiUtils.formatNumber(this.storehouseInfo.capacity));
        // Uses the amount fields as they stand: if this pane is built before createRightPane fills
        // them, all four are 0 and the text shows the whole capacity until a slider moves.
        this.freeCapacityText.setText(UiUtils.formatNumber(this.storehouseInfo.capacity - this.foodAmount - this.oilAmount - this.steelAmount - this.mineralAmount));
        this.buildingImage.setImageBitmap(ImageLoader.loadCachedBitmap(SpriteTables.unitKeys[12], 8));
        return leftPane;
    }

    @Override
    public View createRightPane() {
        // Each bar spans 0 to 100, so a bar position is directly a percentage.
        this.foodSeekBar = new GameSeekBar(this.activity, new FoodSeekListener(), 0, 100);
        this.oilSeekBar = new GameSeekBar(this.activity, new OilSeekListener(), 0, 100);
        this.steelSeekBar = new GameSeekBar(this.activity, new SteelSeekListener(), 0, 100);
        this.mineralSeekBar = new GameSeekBar(this.activity, new MineralSeekListener(), 0, 100);
        this.foodSeekBar.setMinMaxVisible(false);
        this.oilSeekBar.setMinMaxVisible(false);
        this.steelSeekBar.setMinMaxVisible(false);
        this.mineralSeekBar.setMinMaxVisible(false);
        // The bars' own input buttons are hidden; the ImageViews wired below open a number dialog
        // instead.
        this.foodSeekBar.hideInputButton();
        this.oilSeekBar.hideInputButton();
        this.steelSeekBar.hideInputButton();
        this.mineralSeekBar.hideInputButton();

        final ViewGroup rightPane = (ViewGroup)View.inflate(this.activity, R.layout.storehouse_layout_right, null);
        this.foodCapacityText = (TextView)rightPane.findViewById(R.id.storehouse_capacity_ls);
        this.foodProportionText = (TextView)rightPane.findViewById(R.id.storehouse_proportion_ls);
        this.oilCapacityText = (TextView)rightPane.findViewById(R.id.storehouse_capacity_sy);
        this.oilProportionText = (TextView)rightPane.findViewById(R.id.storehouse_proportion_sy);
        this.steelCapacityText = (TextView)rightPane.findViewById(R.id.storehouse_capacity_gt);
        this.steelProportionText = (TextView)rightPane.findViewById(R.id.storehouse_proportion_gt);
        this.mineralCapacityText = (TextView)rightPane.findViewById(R.id.storehouse_capacity_xk);
        this.mineralProportionText = (TextView)rightPane.findViewById(R.id.storehouse_proportion_xk);
        this.foodButton = (ImageView)rightPane.findViewById(R.id.input_button_food);
        this.oilButton = (ImageView)rightPane.findViewById(R.id.input_button_oil);
        this.steelButton = (ImageView)rightPane.findViewById(R.id.input_button_steel);
        this.mineralButton = (ImageView)rightPane.findViewById(R.id.input_button_mineral);
        final LinearLayout foodSeekBarContainer = (LinearLayout)rightPane.findViewById(R.id.storehouse_seekbar_ls);
        final LinearLayout oilSeekBarContainer = (LinearLayout)rightPane.findViewById(R.id.storehouse_seekbar_sy);
        final LinearLayout steelSeekBarContainer = (LinearLayout)rightPane.findViewById(R.id.storehouse_seekbar_gt);
        final LinearLayout mineralSeekBarContainer = (LinearLayout)rightPane.findViewById(R.id.storehouse_seekbar_xk);

        foodSeekBarContainer.addView(this.foodSeekBar);
        oilSeekBarContainer.addView(this.oilSeekBar);
        steelSeekBarContainer.addView(this.steelSeekBar);
        mineralSeekBarContainer.addView(this.mineralSeekBar);

        this.foodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                GameUiUtils.playButtonSound((byte)1);
                // Opens a number dialog whose reply moves the food bar; the oil, steel and mineral
                // buttons below repeat this for their own bars.
                GameAlertManager.show(GameActivity.instance, new NumberInputDialog(new GameActivity.StringCallback() {
                    @Override
                    public void onInput(final String value) {
                        final String trimmedValue = value.trim();
                        try
                        {
                            // Input is trimmed before parsing, so " 25 " sets the bar to 25.
                            final int inputValue = Integer.parseInt(trimmedValue);
                            StorehousePanel.this.foodSeekBar.setProgress(inputValue);

                        }
                        catch (Exception ex)
                        {
                            // Any parse failure, such as empty or non-numeric text, moves the bar
                            // to its maximum of 100; the food listener caps any value it receives
                            // at the share left by the other three.
                            StorehousePanel.this.foodSeekBar.setProgress(StorehousePanel.this.foodSeekBar.getMax());
                        }
                    }
                }));
            }
        });


        this.oilButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                GameUiUtils.playButtonSound((byte)1);
                GameAlertManager.show(GameActivity.instance, new NumberInputDialog(new GameActivity.StringCallback() {
                    @Override
                    public void onInput(final String value) {
                        final String trimmedValue = value.trim();
                        try
                        {
                            final int inputValue = Integer.parseInt(trimmedValue);
                            StorehousePanel.this.oilSeekBar.setProgress(inputValue);

                        }
                        catch (Exception ex)
                        {
                            // Same fallback as food: unreadable input sets the oil bar to its
                            // maximum.
                            StorehousePanel.this.oilSeekBar.setProgress(StorehousePanel.this.oilSeekBar.getMax());
                        }
                    }
                }));
            }
        });


        this.steelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                GameUiUtils.playButtonSound((byte)1);
                GameAlertManager.show(GameActivity.instance, new NumberInputDialog(new GameActivity.StringCallback() {
                    @Override
                    public void onInput(final String value) {
                        final String trimmedValue = value.trim();
                        try
                        {
                            final int inputValue = Integer.parseInt(trimmedValue);
                            StorehousePanel.this.steelSeekBar.setProgress(inputValue);

                        }
                        catch (Exception ex)
                        {
                            // Same fallback: unreadable input sets the steel bar to its maximum.
                            StorehousePanel.this.steelSeekBar.setProgress(StorehousePanel.this.steelSeekBar.getMax());
                        }
                    }
                }));
            }
        });

        this.mineralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                GameUiUtils.playButtonSound((byte)1);
                GameAlertManager.show(GameActivity.instance, new NumberInputDialog(new GameActivity.StringCallback() {
                    @Override
                    public void onInput(final String value) {
                        final String trimmedValue = value.trim();
                        try
                        {
                            final int inputValue = Integer.parseInt(trimmedValue);
                            StorehousePanel.this.mineralSeekBar.setProgress(inputValue);

                        }
                        catch (Exception ex)
                        {
                            // Same fallback: unreadable input sets the mineral bar to its maximum.
                            StorehousePanel.this.mineralSeekBar.setProgress(StorehousePanel.this.mineralSeekBar.getMax());
                        }
                    }
                }));
            }
        });

        // Starting shares come straight from message 2014; the amounts below use integer division,
        // so 33% of 1,001 gives 330 and the remainder is dropped.
        this.foodPercent = this.storehouseInfo.foodPercent;
        this.oilPercent = this.storehouseInfo.oilPercent;
        this.steelPercent = this.storehouseInfo.steelPercent;
        this.mineralPercent = this.storehouseInfo.mineralPercent;
        this.foodAmount = this.foodPercent * this.storehouseInfo.capacity / 100;
        this.oilAmount = this.oilPercent * this.storehouseInfo.capacity / 100;
        this.steelAmount = this.steelPercent * this.storehouseInfo.capacity / 100;
        this.mineralAmount = this.mineralPercent * this.storehouseInfo.capacity / 100;
        this.foodCapacityText.setText(UiUtils.formatNumber(this.foodAmount));
        this.oilCapacityText.setText(UiUtils.formatNumber(this.oilAmount));
        this.steelCapacityText.setText(UiUtils.formatNumber(this.steelAmount));
        this.mineralCapacityText.setText(UiUtils.formatNumber(this.mineralAmount));
        // Each proportion text is the share followed by "%"; 25 gives "25%".
        TextHelper.appendIntStringToView(TextHelper.newBuilder(""), this.foodPercent, "%", this.foodProportionText);
        TextHelper.appendIntStringToView(TextHelper.newBuilder(""), this.oilPercent, "%", this.oilProportionText);
        TextHelper.appendIntStringToView(TextHelper.newBuilder(""), this.steelPercent, "%", this.steelProportionText);
        TextHelper.appendIntStringToView(TextHelper.newBuilder(""), this.mineralPercent, "%", this.mineralProportionText);
        // Bars are positioned after the percent fields hold the stored shares, so if setProgress
        // reports to a listener, its cap is computed from those shares rather than from zeros.
        this.foodSeekBar.setProgress(this.foodPercent);
        this.oilSeekBar.setProgress(this.oilPercent);
        this.steelSeekBar.setProgress(this.steelPercent);
        this.mineralSeekBar.setProgress(this.mineralPercent);
        return rightPane;
    }

    @Override
    public View createBottomView() {
        final ViewGroup bottomPane = (ViewGroup)View.inflate(this.activity, R.layout.storehouse_bottom, null);
        final Button updateButton = (Button)bottomPane.findViewById(R.id.change_button);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                GameUiUtils.playButtonSound((byte)0);
                final StorehouseData data = new StorehouseData();
                // Negative shares are sent as 0; values from 0 to 100 fit a byte unchanged.
                data.food = (byte)((StorehousePanel.this.foodPercent < 0) ? 0 : StorehousePanel.this.foodPercent);
                data.oil = (byte)((StorehousePanel.this.oilPercent < 0) ? 0 : StorehousePanel.this.oilPercent);
                data.steel = (byte)((StorehousePanel.this.steelPercent < 0) ? 0 : StorehousePanel.this.steelPercent);
                data.mineral = (byte)((StorehousePanel.this.mineralPercent < 0) ? 0 : StorehousePanel.this.mineralPercent);
                // The handler is built from the chosen shares; its sender is what gets copied into
                // message 2015 below.
                final ReinforceResultHandler handler = new ReinforceResultHandler(data);
                // The loading indicator is shown before the request goes out.
                handler.activity.showLoading();
                final GameSession session = GameSession.INSTANCE;
                // Copy the chosen shares into message 2015 before sending it
                final AllocationRequest allocation = (AllocationRequest)session.getData(2015);
                final StorehouseData sent = handler.sender;
                allocation.foodPercent = sent.food;
                allocation.steelPercent = sent.steel;
                allocation.oilPercent = sent.oil;
                allocation.mineralPercent = sent.mineral;
                // Sends message 2015 with the handler as the callback for the reply.
                session.sendIdsWithFlag(false, handler, 2015);
            }
        });
        return bottomPane;
    }

    /**
     * The lifecycle hooks are empty; the panel's state changes only through its seek listeners and
     * buttons.
     */
    @Override
    public void onHide() {
    }

    @Override
    public void onShow() {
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

    /**
     * The food listener; the three listeners below follow the same steps with their own bar and
     * the other three shares.
     */
    public class FoodSeekListener implements GameSeekBar.SeekBarListener
    {
        @Override
        public void onTrackingStopped(final SeekBar seekBar) {
        }

        @Override
        public void onValueChanged(long value) {
            final int a = StorehousePanel.this.oilPercent;
            final int b = StorehousePanel.this.steelPercent;
            final int c = StorehousePanel.this.mineralPercent;
            // The four shares together may not exceed 100%
            if (value > 100 - a - b - c) {
                // Example: oil 30, steel 20 and mineral 10 leave 40, so a requested 55 becomes 40
                // and the bar is moved back to 40 to match.
                value = 100 - a - b - c;
                StorehousePanel.this.foodSeekBar.setProgress((int)value);
            }
            StorehousePanel.this.foodProportionText.setText(value + "%");
            // The amount is capacity × share / 100 in long arithmetic, then stored as an int;
            // capacity 12,345 at 40% gives 4,938.
            StorehousePanel.this.foodAmount = (int)(StorehousePanel.this.storehouseInfo.capacity * value / 100L);
            StorehousePanel.this.foodCapacityText.setText(UiUtils.formatNumber(StorehousePanel.this.foodAmount));
            // The percent field is updated only after the cap, so the other listeners see the
            // capped share when they cap themselves.
            StorehousePanel.this.foodPercent = (int)value;
            // Free capacity is recomputed from all four amounts, so it reflects this change and
            // the current amounts of the others.
            StorehousePanel.this.freeCapacityText.setText(UiUtils.formatNumber(StorehousePanel.this.storehouseInfo.capacity - StorehousePanel.this.foodAmount - StorehousePanel.this.oilAmount - StorehousePanel.this.steelAmount - StorehousePanel.this.mineralAmount));
        }
    }

    public class OilSeekListener implements GameSeekBar.SeekBarListener
    {
        @Override
        public void onTrackingStopped(final SeekBar seekBar) {
        }

        @Override
        public void onValueChanged(long value) {
            final int a = StorehousePanel.this.foodPercent;
            final int b = StorehousePanel.this.steelPercent;
            final int c = StorehousePanel.this.mineralPercent;
            // Same cap as food, taken against the food, steel and mineral shares: with those at
            // 50, 0 and 0, oil can reach at most 50.
            if (value > 100 - a - b - c) {
                value = 100 - a - b - c;
                StorehousePanel.this.oilSeekBar.setProgress((int)value);
            }
            StorehousePanel.this.oilProportionText.setText(value + "%");
            StorehousePanel.this.oilAmount = (int)(StorehousePanel.this.storehouseInfo.capacity * value / 100L);
            StorehousePanel.this.oilCapacityText.setText(UiUtils.formatNumber(StorehousePanel.this.oilAmount));
            // Stored after the cap so the other listeners read the capped oil share.
            StorehousePanel.this.oilPercent = (int)value;
            StorehousePanel.this.freeCapacityText.setText(UiUtils.formatNumber(StorehousePanel.this.storehouseInfo.capacity - StorehousePanel.this.foodAmount - StorehousePanel.this.oilAmount - StorehousePanel.this.steelAmount - StorehousePanel.this.mineralAmount));
        }
    }

    public class SteelSeekListener implements GameSeekBar.SeekBarListener
    {
        @Override
        public void onTrackingStopped(final SeekBar seekBar) {
        }

        @Override
        public void onValueChanged(long value) {
            final int a = StorehousePanel.this.foodPercent;
            final int b = StorehousePanel.this.oilPercent;
            final int c = StorehousePanel.this.mineralPercent;
            // Caps steel at 100 minus food, oil and mineral; with 25 in each of those, steel can
            // reach at most 25.
            if (value > 100 - a - b - c) {
                value = 100 - a - b - c;
                StorehousePanel.this.steelSeekBar.setProgress((int)value);
            }
            StorehousePanel.this.steelProportionText.setText(value + "%");
            StorehousePanel.this.steelAmount = (int)(StorehousePanel.this.storehouseInfo.capacity * value / 100L);
            StorehousePanel.this.steelCapacityText.setText(UiUtils.formatNumber(StorehousePanel.this.steelAmount));
            // Stored after the cap so the other listeners read the capped steel share.
            StorehousePanel.this.steelPercent = (int)value;
            StorehousePanel.this.freeCapacityText.setText(UiUtils.formatNumber(StorehousePanel.this.storehouseInfo.capacity - StorehousePanel.this.foodAmount - StorehousePanel.this.oilAmount - StorehousePanel.this.steelAmount - StorehousePanel.this.mineralAmount));
        }
    }

    public class MineralSeekListener implements GameSeekBar.SeekBarListener
    {
        @Override
        public void onTrackingStopped(final SeekBar seekBar) {
        }

        @Override
        public void onValueChanged(long value) {
            final int a = StorehousePanel.this.foodPercent;
            final int b = StorehousePanel.this.oilPercent;
            final int c = StorehousePanel.this.steelPercent;
            // If the other three already sum to 100, the cap is 0 and the bar is pushed back to 0.
            if (value > 100 - a - b - c) {
                value = 100 - a - b - c;
                StorehousePanel.this.mineralSeekBar.setProgress((int)value);
            }
            StorehousePanel.this.mineralProportionText.setText(value + "%");
            StorehousePanel.this.mineralAmount = (int)(StorehousePanel.this.storehouseInfo.capacity * value / 100L);
            StorehousePanel.this.mineralCapacityText.setText(UiUtils.formatNumber(StorehousePanel.this.mineralAmount));
            StorehousePanel.this.mineralPercent = (int)value;
            // Free capacity again uses all four amounts, including the capped mineral amount just
            // stored.
            StorehousePanel.this.freeCapacityText.setText(UiUtils.formatNumber(StorehousePanel.this.storehouseInfo.capacity - StorehousePanel.this.foodAmount - StorehousePanel.this.oilAmount - StorehousePanel.this.steelAmount - StorehousePanel.this.mineralAmount));
        }
    }
}
