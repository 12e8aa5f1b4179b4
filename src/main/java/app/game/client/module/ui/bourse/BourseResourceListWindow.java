/*
 * Lists four resource rows, each showing an icon, a name and the output read from the
 * player-assets task for protocol 2026, and opens a sell dialog for the row that is tapped.
 * createContentView inflates the layout and binds the rows. onShow binds them again on the same
 * root view, so the outputs and colours follow the current assets object. bindResourceRow ties one
 * row's views to a resource index from 0 to 3, which selects the icon, the name, the output field
 * and the index handed to the sell dialog.
 */
package app.game.client.module.ui.bourse;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.resources.ResourceIds;
import app.ui.window.AbstractWindow;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.game.client.image.request.base.PlayerAssets;
import app.ui.util2.UiUtils;
import game.ui.bourse.BourseOrderPage;
import game.ui.bourse.BourseSellDialog;

public class BourseResourceListWindow extends AbstractWindow {

    /**
     * Set in createContentView; onShow needs it in order to find the rows again.
     */
    public View rootView;
    public final BourseOrderPage orderPage;

    public BourseResourceListWindow(BourseOrderPage buySellWindow) {
        super(GameActivity.instance, null);
        setTitleRes(R.string.S10161);
        orderPage = buySellWindow;
    }

    @Override
    public void onShow() {
        // Rebinding reads the assets again, so output values and colours are refreshed on every
        // show.
        bindResourceRow(rootView, R.id.res_item_layout1,
                R.id.cityinfo_list_image_res1, R.id.cityinfo_res_name1,
                R.id.res_output1, 0);
        bindResourceRow(rootView, R.id.res_item_layout2,
                R.id.cityinfo_list_image_res2, R.id.cityinfo_res_name2,
                R.id.res_output2, 1);
        bindResourceRow(rootView, R.id.res_item_layout3,
                R.id.cityinfo_list_image_res3, R.id.cityinfo_res_name3,
                R.id.res_output3, 2);
        bindResourceRow(rootView, R.id.res_item_layout4,
                R.id.cityinfo_list_image_res4, R.id.cityinfo_res_name4,
                R.id.res_output4, 3);
    }

    public void bindResourceRow(View rootView, int layoutId,
                                int imageId, int textId, int outputId, final int index) {
        // The assets object is fetched on every call instead of being kept in a field.
        PlayerAssets assets = (PlayerAssets) GameSession.INSTANCE.createTask(2026);
        FrameLayout frame = (FrameLayout) rootView.findViewById(layoutId);
        ImageView image = (ImageView) rootView.findViewById(imageId);
        TextView nameText = (TextView) rootView.findViewById(textId);
        TextView output = (TextView) rootView.findViewById(outputId);
        ImageLoader.displayImage(ResourceIds.iconNames[index], 21, image);
        nameText.setText(ResourceIds.menuIds[index]);
        long outputResource = 0;
        // Index 0 reads wood, 1 food, 2 stone and 3 iron; any other index keeps 0 and so shows in
        // red.
        switch (index) {
            case 0:
                outputResource = assets.woodOutput;
                break;
            case 1:
                outputResource = assets.foodOutput;
                break;
            case 2:
                outputResource = assets.stoneOutput;
                break;
            case 3:
                outputResource = assets.ironOutput;
                break;
        }
        output.setText(UiUtils.formatNumber(outputResource));
        // Zero or a negative output shows in red and a positive one in the other colour, so 0 is
        // red and 1200 is not.
        if (outputResource <= 0) {
            output.setTextColor(activity.getResources().getColor(R.color.red));
        } else {
            output.setTextColor(activity.getResources()
                    .getColor(R.color.orienge));
        }
        // Each bind replaces the listener, and the captured index is always that row's own.
        frame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                BourseSellDialog sellDialog = new BourseSellDialog(orderPage, index);
                GameActivity.instance.windowManager.schedule(sellDialog);
            }
        });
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

    @Override
    public void onHide() {

    }

    @Override
    public View createContentView() {
        rootView = View.inflate(activity, R.layout.bourse_res_list_layout,
                null);
        TextView tipText = (TextView) rootView.findViewById(R.id.list_tip);
        tipText.setText(R.string.nv01s578);
        bindResourceRow(rootView, R.id.res_item_layout1,
                R.id.cityinfo_list_image_res1, R.id.cityinfo_res_name1,
                R.id.res_output1, 0);
        bindResourceRow(rootView, R.id.res_item_layout2,
                R.id.cityinfo_list_image_res2, R.id.cityinfo_res_name2,
                R.id.res_output2, 1);
        bindResourceRow(rootView, R.id.res_item_layout3,
                R.id.cityinfo_list_image_res3, R.id.cityinfo_res_name3,
                R.id.res_output3, 2);
        bindResourceRow(rootView, R.id.res_item_layout4,
                R.id.cityinfo_list_image_res4, R.id.cityinfo_res_name4,
                R.id.res_output4, 3);
        return rootView;
    }

    @Override
    public View createBottomView() {
        // This window has no bottom bar.
        return null;
    }
}
