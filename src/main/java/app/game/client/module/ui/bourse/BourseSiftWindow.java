/*
 * A filter form for the exchange list, made of a grid of five type options that act as a single
 * choice, two checkboxes that exclude each other, and a seller-name field. The constructor takes
 * the starting type code and the two toggle states from the caller. createContent maps that code
 * to a grid position through TYPE_CODES and preselects it. typeSelected and selectedIndex hold the
 * current choice, and selectType keeps exactly one entry true before redrawing the grid. The
 * search button sends page 1 to the order page with both checkbox states, the chosen type code and
 * the trimmed name.
 */
package app.game.client.module.ui.bourse;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.ui.window.ScrollWindow;
import app.image.ImageLoader;
import game.ui.bourse.BourseOrderPage;

public class BourseSiftWindow extends ScrollWindow {
    /**
     * TYPE_CODES and RESOURCE_KEYS line up by position; position 0, with code -1, is the all-types
     * option.
     */
    public static final byte[] TYPE_CODES = {
            -1, 0, 1, 2, 3
    };
    public static final String[] RESOURCE_KEYS = {
            "resource_all", "res_0", "res_1", "res_2", "res_3"
    };
    public final byte typeCode;
    public final boolean unionOnly;
    public final boolean sellerOnly;
    public final BourseOrderPage orderPage;
    public SiftTypeAdapter gridAdapter;
    public TextView sellerNameText;
    public CheckBox unionToggle;
    public CheckBox sellerToggle;

    /**
     * Starts with position 0 checked, matching selectedIndex 0.
     */
    public final boolean[] typeSelected = {
            true, false, false, false, false
    };
    public int selectedIndex = 0;

    public BourseSiftWindow(AbstractWindow buySellWindow, byte code, boolean data,
                            boolean seller) {
        super(GameActivity.instance, buySellWindow);
        typeCode = code;
        unionOnly = data;
        sellerOnly = seller;
        // Callers must pass a BourseOrderPage, otherwise this cast fails.
        orderPage = (BourseOrderPage) buySellWindow;
        setTitleRes(R.string.S60002);
    }

    @Override
    public View createContent() {
        ViewGroup contentView = (ViewGroup) View.inflate(activity,
                R.layout.bourse_sift_layout, null);
        unionToggle = (CheckBox) contentView.findViewById(R.id.union_toggle);
        sellerToggle = (CheckBox) contentView
                .findViewById(R.id.seller_toggle);
        // Checking one toggle unchecks the other, while unchecking does nothing, so both can be
        // off but never both on. Because each listener is attached before its setChecked call,
        // starting values of true and true end with only the seller toggle checked.
        unionToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    sellerToggle.setChecked(!isChecked);
                }
            }
        });
        unionToggle.setChecked(unionOnly);
        sellerToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    unionToggle.setChecked(!isChecked);
                }
            }
        });
        sellerToggle.setChecked(sellerOnly);
        sellerNameText = (TextView) contentView
                .findViewById(R.id.seller_name);
        GridView gridView = (GridView) contentView
                .findViewById(R.id.type_grid);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // gridAdapter is assigned before the loop below because selectType calls
        // notifyDataSetChanged on it.
        gridView.setAdapter(gridAdapter = new SiftTypeAdapter());
        int count = TYPE_CODES.length;
        // If typeCode matches no entry, selectType is not called and position 0 stays selected.
        for (int i = 0; i < count; i++) {
            if (TYPE_CODES[i] == typeCode) {
                selectType(i);
                break;
            }
        }
        return contentView;
    }

    public class SiftTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return TYPE_CODES.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            // The item id is the type code, not the position.
            return TYPE_CODES[position];
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            SiftTypeHolder holder;
            if (view == null) {
                view = View.inflate(activity, R.layout.bourse_sift_item, null);
                holder = new SiftTypeHolder();
                holder.icon = (ImageView) view.findViewById(R.id.res_icon);
                holder.checkBox = (CheckBox) view.findViewById(R.id.res_select);
                view.setTag(holder);
            } else {
                holder = (SiftTypeHolder) view.getTag();
            }

            ImageLoader.displayImage(RESOURCE_KEYS[position], 21, holder.icon);
            // The checkbox always mirrors typeSelected. Clicking the box that is already selected
            // toggles it off, and the redraw in selectType puts it back to checked.
            holder.checkBox.setChecked(typeSelected[position]);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GameUiUtils.playButtonSound((byte) 1);
                    selectType(position);
                }
            });

            return view;
        }

        public class SiftTypeHolder {
            public ImageView icon;
            public CheckBox checkBox;
        }

    }

    /**
     * Clears every flag and sets only the given position when the choice changes; it redraws in
     * every case, including a repeated click.
     */
    public final void selectType(int position) {
        if (position != selectedIndex) {
            selectedIndex = position;
            int count = typeSelected.length;
            for (int i = 0; i < count; i++) {
                typeSelected[i] = false;
            }
            typeSelected[position] = true;
        }
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public View createBottomView() {
        ViewGroup view = (ViewGroup) View.inflate(activity,
                R.layout.bourse_bottom_layout, null);
        Button searchButton = (Button) view
                .findViewById(R.id.bourse_bottom_button);

        searchButton.setText(R.string.S10085);
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                // Always sends page 1, since a new filter starts from the first page.
                orderPage.sendOrder(unionToggle.isChecked(),
                        sellerToggle.isChecked(), 1,
                        TYPE_CODES[selectedIndex],
                        sellerNameText.getText().toString().trim());

            }
        });

        return view;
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

    @Override
    public void onHide() {

    }

}
