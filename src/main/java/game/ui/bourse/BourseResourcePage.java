/*
 * Lists the player's four resources with icon, name and amount, and opens a BourseBuyPage for the
 * row that is tapped. The page's resourceType (1 to buy, 0 to sell) picks the title and tip and is
 * passed on as the opened page's tradeMode. createContentView inflates the list and binds each
 * row. onShow calls onRefresh, which binds the rows again from the current PlayerAssets (request
 * 2026) on the same resourceView, so createContentView must have run first.
 */
package game.ui.bourse;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.game.client.image.request.base.PlayerAssets;
import app.ui.util2.UiUtils;
import app.resources.ResourceIds;
import app.ui.window.AbstractWindow;

public class BourseResourcePage extends AbstractWindow {
    public View resourceView;
    /**
     * Handed to every BourseBuyPage this page opens as its tradeMode: 0 for selling, 1 for buying.
     */
    public final int resourceType;

    public BourseResourcePage(int type) {
        super(GameActivity.instance, null);
        resourceType = type;
        // 设置标题。
        if (type == 0) {
            this.setTitleRes(R.string.S09702);
        } else {
            this.setTitleRes(R.string.S09701);
        }
    }

    @Override
    public void onShow() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        bindResourceRow(resourceView, R.id.res_item_layout1,
                R.id.cityinfo_list_image_res1, R.id.cityinfo_res_name1,
                R.id.res_output1, 0);
        bindResourceRow(resourceView, R.id.res_item_layout2,
                R.id.cityinfo_list_image_res2, R.id.cityinfo_res_name2,
                R.id.res_output2, 1);
        bindResourceRow(resourceView, R.id.res_item_layout3,
                R.id.cityinfo_list_image_res3, R.id.cityinfo_res_name3,
                R.id.res_output3, 2);
        bindResourceRow(resourceView, R.id.res_item_layout4,
                R.id.cityinfo_list_image_res4, R.id.cityinfo_res_name4,
                R.id.res_output4, 3);
    }

    /**
     * Fills one row: resId picks the icon and name from ResourceIds and the PlayerAssets field (0
     * to 3 map to amountA to amountD; any other id shows 0). Each call sets a fresh click
     * listener, and setOnClickListener replaces the old one, so rebinding does not stack handlers.
     */
    public void bindResourceRow(View view, int layoutId, int imageId,
            int titleTextId, int outputTextId, final int resId) {
        final GameSession gameSession = GameSession.INSTANCE;
        // Read on every call, so a refresh shows amounts the session has received since the page
        // was built.
        final PlayerAssets assets = 
                (PlayerAssets) gameSession.getRequest(2026);
        
        final FrameLayout layout = (FrameLayout) view.findViewById(layoutId);
        final ImageView imageView = (ImageView) view.findViewById(imageId);
        final TextView titleText = (TextView) view.findViewById(titleTextId);
        final TextView outputText = (TextView) view.findViewById(outputTextId);

        ImageLoader.displayImage(ResourceIds.iconNames[resId], 21, imageView);
        titleText.setText(ResourceIds.menuIds[resId]);
        long amount = 0;
        switch (resId) {
        case 0:
            amount = assets.amountA;
            break;
        case 1:
            amount = assets.amountB;
            break;
        case 2:
            amount = assets.amountC;
            break;
        case 3:
            amount = assets.amountD;
            break;
        default:
            break;
        }
        outputText.setText(UiUtils.formatNumber(amount));

        // 当数量不大于0时，字体为红色，否则为橙色。
        if (amount <= 0) {
            outputText.setTextColor(activity.getResources().getColor(
                    R.color.red));
        } else {
            outputText.setTextColor(activity.getResources().getColor(
                    R.color.orienge));
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                
                // resId becomes the resource type and this page's resourceType the trade mode;
                // this page is passed as the host window.
                BourseBuyPage page =
                        new BourseBuyPage(resId, resourceType, BourseResourcePage.this);
                GameActivity.instance.windowManager.open(page);
            }
        });
    }

    @Override
    public View createContentView() {
        resourceView = View.inflate(activity, R.layout.bourse_res_list_layout,
                null);
        // The tip is nv01s578 on the selling page and nv01s579 on the buying page.
        TextView tipView = (TextView) resourceView.findViewById(R.id.list_tip);
        // 设置提示信息。
        if (resourceType == 0) {
            tipView.setText(R.string.nv01s578);
        } else {
            tipView.setText(R.string.nv01s579);
        }

        bindResourceRow(resourceView, R.id.res_item_layout1,
                R.id.cityinfo_list_image_res1, R.id.cityinfo_res_name1,
                R.id.res_output1, 0);
        bindResourceRow(resourceView, R.id.res_item_layout2,
                R.id.cityinfo_list_image_res2, R.id.cityinfo_res_name2,
                R.id.res_output2, 1);
        bindResourceRow(resourceView, R.id.res_item_layout3,
                R.id.cityinfo_list_image_res3, R.id.cityinfo_res_name3,
                R.id.res_output3, 2);
        bindResourceRow(resourceView, R.id.res_item_layout4,
                R.id.cityinfo_list_image_res4, R.id.cityinfo_res_name4,
                R.id.res_output4, 3);
        return resourceView;
    }

    @Override
    public void onResume() {

    }

    @Override
    public View createBottomView() {
        // This page has no bottom bar.
        return null;
    }

    @Override
    public void onSuspend() {

    }

    @Override
    public void onHide() {

    }
}
