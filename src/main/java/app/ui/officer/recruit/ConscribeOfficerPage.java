/*
 * Shows one conscription candidate, chosen by index from the cached 11001 map-list message, in a
 * two-pane window with a conscribe button at the bottom. The constructor reads that candidate and
 * computes canAfford and hasSpace once. The three create*Pane/View methods bind the view fields,
 * and onShow calls onRefresh to fill them, so onRefresh depends on those builders having run
 * first. The portrait is requested asynchronously, and onBitmapLoaded swaps out the placeholder.
 * Pressing the button sends the candidate's id through sender 36.
 */
package app.ui.officer.recruit;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.image.ImageLoader.BitmapCallback;
import app.net.session.packet.CityInfo;
import app.net.session.packet.MapListPacket;
import app.network.EventMessage;
import app.net.request.NetworkManager;
import app.resource.ResourceTicker;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;
import app.util.TextHelper;

/**
 * 府邸征召武将主界面.
 */
public class ConscribeOfficerPage extends TwoPaneWindow implements BitmapCallback {

    /** 星级图标. */
    public static final int[] starResIds = {
            R.drawable.star_1,
            R.drawable.star_2,
            R.drawable.star_3,
            R.drawable.star_4,
            R.drawable.star_5
    };

    /**
     * Position of the candidate in map.items; it must be below the list size or the constructor's
     * get throws.
     */
    public final int index;
    /** 拥有数量是否大于等于征召消耗. */
    public boolean canAfford;
    /** 是否还有剩余空位. */
    public boolean hasSpace;

    public ImageView headImage;
    public TextView titleText;
    public TextView levelText;
    public ImageView starsImage;

    public LinearLayout rightLayout;
    public TextView logisticsText;
    public TextView militaryText;
    public TextView knowledgeText;
    public TextView loyaltyText;
    public TextView salaryText;
    public TextView conditionsText;

    public Button conscribeButton;

    public EventMessage conscribeEvent;
    /**
     * Stays null when items is null or empty; onRefresh and requestConscribe both dereference it,
     * so they need a non-empty list.
     */
    public CityInfo officerInfo = null;

    public ConscribeOfficerPage(AbstractWindow parent, int index) {
        super(GameActivity.instance, parent);

        canAfford = false;
        hasSpace = false;
        tabOrder = 9;

        StringBuilder title = new StringBuilder(GameActivity.instance.getString(R.string.S10205));
        int currentCityLevel = GameUiUtils.getHighestLevel(9);
        title.append(String.format(GameActivity.instance.getString(R.string.S09988), currentCityLevel));
        setTitle(title.toString());

        this.index = index;

        MapListPacket map = (MapListPacket) app.image.request.GameSession
                .INSTANCE.getMessage(11001);

        if (map.items != null) {
            if (map.items.size() > 0) {
                officerInfo = map.items.get(index);
                // posY is compared as the conscription cost. Holding 500 against a cost of 500
                // gives true.
                canAfford = ResourceTicker.getInstance().getAmount(4) >= officerInfo.posY;
                // Any positive mapId counts as a free slot; zero or a negative value shows the "no
                // space" notice.
                hasSpace = map.mapId > 0;
            }
        }

    }

    @Override
    public void onShow() {
        onRefresh();
    }

    /**
     * 刷新窗口信息.
     */
    @Override
    public void onRefresh() {
        // The title is rebuilt here rather than kept from the constructor, so a level change since
        // construction is shown.
        StringBuilder title = new StringBuilder(activity.getString(R.string.S10205));
        int currentCityLevel = GameUiUtils.getHighestLevel(9);
        title.append(String.format(activity.getString(R.string.S09988), currentCityLevel));
        setTitle(title.toString());

        titleText.setText(officerInfo.name);
        // The level shown after "lv." comes from ownerId, not from a level field.
        TextHelper.appendIntToView(TextHelper.newBuilder("lv."), officerInfo.ownerId, levelText);
        TextHelper.appendIntToView(TextHelper.newBuilder(""), officerInfo.attack, logisticsText);
        TextHelper.appendIntToView(TextHelper.newBuilder(""), officerInfo.posX, militaryText);
        TextHelper.appendIntToView(TextHelper.newBuilder(""), officerInfo.cityType, knowledgeText);
        TextHelper.appendIntToView(TextHelper.newBuilder(""), officerInfo.morale, loyaltyText);
        TextHelper.appendIntToView(TextHelper.newBuilder(""), officerInfo.power, salaryText);
        // White when the cost is affordable, red otherwise; e.g. holding 300 against a posY of 500
        // gives red and a disabled button.
        int color = activity.getResources().getColor(R.color.white);
        if (!canAfford) {
            color = activity.getResources().getColor(R.color.red);
        }
        conditionsText.setTextColor(color);
        conditionsText.setText(UiUtils.formatNumber(officerInfo.posY));

        // The "no space" notice and its divider are both visible exactly when hasSpace is false.
        rightLayout.findViewById(R.id.officer_emainspace_none).setVisibility(
                hasSpace ? View.GONE : View.VISIBLE);
        rightLayout.findViewById(R.id.officer_emainspace_none_line).setVisibility(
                hasSpace ? View.GONE : View.VISIBLE);

        // A null return means no bitmap yet, so the default image is shown; this window is
        // registered as the callback that receives the loaded portrait.
        Bitmap defaultBitmap = ImageLoader.loadBitmapAsync(officerInfo.status, 20, (BitmapCallback) this);
        if (defaultBitmap != null) {
            headImage.setImageBitmap(defaultBitmap);
        } else {
            headImage.setImageBitmap(ImageLoader.loadResourceBitmap(R.drawable.net_img_default));
        }

        // mapRegion is 1-based: 1 selects star_1 at index 0 and 5 selects star_5; 0 or anything
        // above 5 throws ArrayIndexOutOfBoundsException.
        starsImage.setImageResource(starResIds[officerInfo.mapRegion - 1]);
        // Only affordability gates the button; hasSpace only toggles the notice.
        conscribeButton.setEnabled(canAfford);
    }

    /**
     * Keeps references to the portrait, name, level and star views for onRefresh to fill.
     */
    @Override
    public View createLeftPane() {
        final View rootView = (RelativeLayout) View.inflate(activity, R.layout.officer_info_content_left, null);
        headImage = (ImageView) rootView.findViewById(R.id.officer_head);
        titleText = (TextView) rootView.findViewById(R.id.left_title_text);
        levelText = (TextView) rootView.findViewById(R.id.officer_level);
        starsImage = (ImageView) rootView.findViewById(R.id.officer_stars);

        return rootView;
    }

    /**
     * Binds the attribute views that onRefresh writes; the info button opens PropertyIntroPage
     * with this window as its parent.
     */
    @Override
    public View createRightPane() {
        rightLayout = (LinearLayout) View.inflate(activity, R.layout.officer_info_content_right, null);

        logisticsText = (TextView) rightLayout.findViewById(R.id.officer_logistics);
        militaryText = (TextView) rightLayout.findViewById(R.id.officer_military);
        knowledgeText = (TextView) rightLayout.findViewById(R.id.officer_knowledge);
        loyaltyText = (TextView) rightLayout.findViewById(R.id.officer_loyalty);
        salaryText = (TextView) rightLayout.findViewById(R.id.officer_salary);
        conditionsText = (TextView) rightLayout.findViewById(R.id.officer_conditions);

        ImageButton propButton = (ImageButton) rightLayout.findViewById(R.id.prop_btn);

        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 1);
                PropertyIntroPage page = new PropertyIntroPage(ConscribeOfficerPage.this);
                activity.windowManager.open(page);
            }
        };
        propButton.setOnClickListener(click);
        return rightLayout;
    }

    @Override
    public View createBottomView() {
        // Builds the bottom bar whose button onRefresh enables or disables.
        final ViewGroup view = (ViewGroup) View.inflate(activity, R.layout.conscribe_officer_buttom, null);
        conscribeButton = (Button) view.findViewById(R.id.conscribe_officer_button);

        conscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                requestConscribe();
            }
        });
        view.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onSuspend() {

    }

    /**
     * The candidate id goes into the event's time field; the event is kept in conscribeEvent after
     * sending.
     */
    public void requestConscribe() {
        conscribeEvent = new EventMessage();
        conscribeEvent.time = officerInfo.id;
        NetworkManager.getInstance().getSender(36).send(conscribeEvent);
    }

    /**
     * imagePath is ignored, so whatever bitmap arrives replaces the portrait.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap, String imagePath) {
        headImage.setImageBitmap(bitmap);
    }
}
