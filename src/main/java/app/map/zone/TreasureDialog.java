/*
 * Read-only detail dialog for an item: icon, name, optional count and description, with all bottom
 * action buttons hidden. One constructor takes an icon id, kind and count, and the other, used
 * from CreepPanel, takes an icon URL and sets kind to -100. createContentView uses kind to choose
 * how to load the icon and whether to show the count. A bitmap returned straight away is shown at
 * once, and a later one arrives through the callback. The other lifecycle hooks do nothing.
 */
package app.map.zone;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.util.TextHelper;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;

public class TreasureDialog extends TwoPaneWindow {

    /**
     * Displayed only when kind is -1.
     */
    public int count;
    public TextView countView;
    public String description;
    public Bitmap icon;
    public int iconId;
    public String iconUrl;
    public ImageView treasureIcon;
    public TextView introView;
    public TextView nameView;
    public TextView countLabel;
    /**
     * -100 means the icon is loaded from iconUrl, -1 means the count is shown, and any other value
     * loads by iconId with the count hidden.
     */
    public int kind;
    public String name;
    public LinearLayout recyclePriceLayout;

    public TreasureDialog(AbstractWindow host, String name, int iconId, String description, int kind, int count) {
        super(GameActivity.instance, host);
        setTitleRes(R.string.nv01s140);

        this.name = name;
        this.iconId = iconId;
        this.description = description;
        this.kind = kind;
        this.count = count;
    }

    @Override
    public View createLeftPane() {
        return View.inflate(this.activity, R.layout.stockpile_use_left_layout, null);
    }

    @Override
    public View createRightPane() {
        return View.inflate(this.activity, R.layout.stockpile_use_right_layout, null);
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onSuspend() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public View createContentView() {
        int iconSize;
        View contentView = super.createContentView();
        this.treasureIcon = (ImageView) contentView.findViewById(R.id.treasure_icon);
        // URL icons use size 30 and id icons size 12.
        if (this.kind == -100) {
            iconSize = 30;
        } else {
            iconSize = 12;
        }
        if (this.kind == -100) {
            // The return value may already hold a bitmap. When it does not, the callback sets the
            // view once the image is loaded and invalidates it to redraw.
            this.icon = ImageLoader.requestBitmap(this.iconUrl, iconSize, new ImageLoader.BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, String url) {
                    TreasureDialog.this.treasureIcon.setImageBitmap(bitmap);
                    TreasureDialog.this.treasureIcon.invalidate();
                }
            });
        } else {
            this.icon = ImageLoader.loadBitmapAsync(this.iconId, iconSize, new ImageLoader.BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, String url) {
                    TreasureDialog.this.treasureIcon.setImageBitmap(bitmap);
                    TreasureDialog.this.treasureIcon.invalidate();
                }
            });
        }
        // Until a callback delivers the image, the default image stands in.
        if (this.icon != null) {
            this.treasureIcon.setImageBitmap(this.icon);
        } else {
            this.treasureIcon.setImageBitmap(ImageLoader.loadResourceBitmap(R.drawable.net_img_default));
        }
        this.nameView = (TextView) contentView.findViewById(R.id.treasure_name);
        this.nameView.setText(this.name);
        this.countLabel = (TextView) contentView.findViewById(R.id.treasure_count_txt);
        this.countView = (TextView) contentView.findViewById(R.id.treasure_count);
        if (this.kind == -1) {
            this.countLabel.setVisibility(View.VISIBLE);
            // The count is written through TextHelper, starting from an empty StringBuilder and
            // with an empty suffix.
            TextHelper.appendIntStringToView(new StringBuilder(), this.count, "", this.countView);
        } else {
            // INVISIBLE keeps the label's layout space while the value text is cleared.
            this.countLabel.setVisibility(View.INVISIBLE);
            this.countView.setText("");
        }
        this.recyclePriceLayout = (LinearLayout) contentView.findViewById(R.id.treasure_recycle_price_layout);
        this.recyclePriceLayout.setVisibility(View.GONE);
        this.introView = (TextView) contentView.findViewById(R.id.panel_introduction_text);
        // Turns each literal backslash-n pair in the description into a real line break.
        this.introView.setText(this.description.replace("\\n", "\n"));
        return contentView;
    }

    @Override
    public View createBottomView() {
        View bottomView = View.inflate(this.activity, R.layout.treasure_item_bottom, null);
        Button dispatchButton = (Button) bottomView.findViewById(R.id.recycle_button);
        Button delegateButton = (Button) bottomView.findViewById(R.id.batch_use_button);
        Button campButton = (Button) bottomView.findViewById(R.id.use_button);
        Button settleButton = (Button) bottomView.findViewById(R.id.lock_button);
        // INVISIBLE: the buttons keep their layout space but cannot be seen or
        // tapped.
        dispatchButton.setVisibility(View.INVISIBLE);
        delegateButton.setVisibility(View.INVISIBLE);
        campButton.setVisibility(View.INVISIBLE);
        settleButton.setVisibility(View.INVISIBLE);
        return bottomView;
    }

    /**
     * Used from CreepPanel. iconId and count stay 0, and kind -100 picks URL loading, which also
     * hides the count.
     */
    public TreasureDialog(CreepPanel host, String name, String iconUrl, String description) {
        super(GameActivity.instance, host);
        setTitleRes(R.string.nv01s298);

        this.name = name;
        this.iconUrl = iconUrl;
        this.description = description;
        this.kind = -100;
    }
}
