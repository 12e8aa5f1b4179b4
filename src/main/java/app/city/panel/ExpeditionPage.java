/*
 * Shows a six-row resource page with the amount and growth of each resource. Its bottom buttons
 * open the sharing dialog in either mode, plus a raise button that sends a request through
 * RequestHandler after a confirmation message. The page observes SlowTimer under key 7: it
 * registers on construction and on show and unregisters on suspend. Each notification refreshes
 * the pager, which redraws the rows through ResourceAdapter from ResourceTicker. Tapping a row
 * opens a ResourceInfoPanel for that resource's index.
 */
package app.city.panel;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleria.framework.view.WSPullRefreshViewPager;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import java.util.Observable;
import java.util.Observer;

import app.ui.util.GameUiUtils;
import app.resources.ResourceIds;
import app.battle.handler.RequestHandler;
import app.resource.ResourceTicker;
import app.resource.VipEntry;
import app.resource.VipManager;
import timer.SlowTimer;
import app.ui.window.AbstractWindow;
import app.image.ImageLoader;
import app.ui.util2.UiUtils;

public class ExpeditionPage extends AbstractWindow implements Observer {
    public Button seekButton;

    public Button affluentButton;

    public Button raiseButton;

    public WSPullRefreshViewPager pager;

    /**
     * style is a string resource id used as the title.
     */
    public ExpeditionPage(int style) {
        super(GameActivity.instance, null);
        setTitle(GameActivity.instance.getString(style));
        SlowTimer.getInstance().registerObserver(7, this);
    }

    @Override
    public void onShow() {
        // Registering again here pairs with the unregister in onSuspend, so updates resume when
        // the page is shown again.
        SlowTimer.getInstance().registerObserver(7, this);
        // pager exists only after createContentView has run, hence the null check here and in
        // update.
        if (pager != null) {
            pager.refresh();
        }
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onSuspend() {
        SlowTimer.getInstance().unregisterObserver(7);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public View createContentView() {
        ResourceAdapter adapter = new ResourceAdapter();
        pager = new WSPullRefreshViewPager(GameActivity.instance, 2, adapter);
        // Six items, the same count ResourceAdapter reports; positions 0 to 5 index ResourceIds
        // and ResourceTicker.
        pager.setItemCount(6);
        pager.pullRefreshView.touchModeAbove = false;
        return pager.rootView;
    }

    @Override
    public View createBottomView() {
        Context context = this.activity;
        // VIP entry 2 is read once, when the bottom view is built; its active flag decides whether
        // the raise button shows.
        VipEntry vip = VipManager.getInstance().getEntry(2);

        RelativeLayout nireResource = (RelativeLayout) View.inflate(context,
                R.layout.res_bottom, null);

        seekButton = (Button) nireResource.findViewById(R.id.seek_res);
        affluentButton = (Button) nireResource.findViewById(R.id.affluent_res);

        raiseButton = (Button) nireResource.findViewById(R.id.raise_res_button);

        seekButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameUiUtils.playButtonSound((byte) 0);

                // Mode 0 makes the dialog limit sliders by resource caps; the affluent button
                // passes 1, limiting them by current amounts.
                ExpeditionDialog dialog = new ExpeditionDialog(activity, tabWindow, (byte) 0);

                activity.windowManager.open(dialog);
            }
        });

        affluentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameUiUtils.playButtonSound((byte) 0);

                ExpeditionDialog dialog = new ExpeditionDialog(activity, tabWindow, (byte) 1);

                activity.windowManager.open(dialog);
            }
        });

        // When active, the button is hidden and gets no listener.
        if (vip.active) {
            raiseButton.setVisibility(View.GONE);
        } else {
            raiseButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GameUiUtils.playButtonSound((byte) 0);
                    // The request goes out only after the user confirms the message dialog.
                    GameUiUtils.showMessageDialog(context.getResources().getText(R.string.S09966)
                            .toString(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RequestHandler handler = new RequestHandler();
                            handler.sendRequest();
                        }
                    });
                }
            });
        }
        return nireResource;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Called on SlowTimer notifications; it redraws all rows with fresh ticker values.
        if (pager != null) {
            pager.refresh();
        }
    }

    public class ResourceAdapter implements WSPullRefreshViewPager.PageDataSource {

        @Override
        public void reload() {

        }

        @Override
        public int getCount() {
            return 6;
        }

        @Override
        public View getView(final int position, View item,
                            ViewGroup parent) {
            Context context = ExpeditionPage.this.activity;

            ResourceViewHolder holder;

            // Recycled views keep their holder in the tag, so the view lookups happen once per
            // inflated row.
            if (item == null) {
                item = LayoutInflater.from(context)
                        .inflate(R.layout.cityinfo_list_item_res, null);
                holder = new ResourceViewHolder();
                holder.icon = (ImageView) item.findViewById(R.id.cityinfo_list_image_res);
                holder.nameView = (TextView) item.findViewById(R.id.cityinfo_res_name);

                holder.valueViews = new TextView[2];
                holder.valueViews[0] = (TextView) item.findViewById(R.id.cityinfo_list_res_text0);
                holder.valueViews[1] = (TextView) item.findViewById(R.id.res_output);
                item.setTag(holder);
            } else {
                holder = (ResourceViewHolder) item.getTag();
            }

            ResourceTicker ticker = ResourceTicker.getInstance();

            ImageLoader.displayImage(ResourceIds.iconNames[position], 21,
                    holder.icon);


            holder.nameView.setText(ResourceIds.menuIds[position]);

            long amount = ticker.getAmount(position);
            String resource = UiUtils.formatCompactNumber(amount);

            holder.valueViews[0].setText("x" + resource);
            // A negative amount is shown in red; zero or positive amounts use the golden color.
            if (amount < 0) {
                holder.valueViews[0].setTextColor(Color.RED);
            } else {
                holder.valueViews[0].setTextColor(context.getResources().getColor(R.color.golden));
            }

            long growth = ticker.getGrowth(position);
            String addString = UiUtils.formatCompactNumber(growth);

            // Negative growth shows in red with its own sign; zero or positive growth shows in
            // green with a leading "+".
            if (growth < 0) {
                holder.valueViews[1].setTextColor(context.getResources().getColor(R.color.red));
                holder.valueViews[1].setText(addString);
            } else {
                holder.valueViews[1].setTextColor(context.getResources().getColor(R.color.green));
                holder.valueViews[1].setText("+" + addString);
            }

            // A new listener is set on each bind, so a recycled row opens the panel for its
            // current position.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameUiUtils.playButtonSound((byte) 0);
                    ResourceInfoPanel panel = new ResourceInfoPanel(ExpeditionPage.this.tabWindow, position);
                    host.open(panel);
                }
            });
            return item;
        }

        public class ResourceViewHolder {
            public ImageView icon;
            public TextView nameView;
            public TextView[] valueViews;
        }

    }
}
