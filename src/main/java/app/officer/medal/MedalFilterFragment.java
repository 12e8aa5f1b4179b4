/*
 * Shows two grids of single-choice check boxes, one for medal type and one for medal effect, and
 * turns the chosen row indexes into server filter values when the filter button is pressed. The
 * adapters draw each box as checked only when its row matches selectedType or selectedEffect. A
 * FilterCheckListener attached to each box writes the choice back into those fields and redraws
 * the grid. On confirm, the values go either into the medal page's 12012 request, which is then
 * sent, or into the treasure bag's data with its change flags set; then the window closes and
 * loading is shown.
 */
package app.officer.medal;

import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.treasure.ui.TreasureBagPage;
import app.ui.window.ScrollWindow;

/**
 * Lets the user filter medals by one type and one effect. It is opened from either an
 * OfficerMedalPage or a TreasureBagPage, and the constructor used decides which of medalPanel and
 * bagPage is set.
 */
public class MedalFilterFragment extends ScrollWindow {

    /**
     * When opened from a medal page, that page is also the parent window; bagPage stays null.
     */
    public MedalFilterFragment(GameActivity activity, OfficerMedalPage parent) {
        // The medal page is both the window parent and the target of the filter, so bagPage stays
        // null and onClick takes the medal branch.
        super(activity, parent);
        this.medalPanel = parent;
    }

    /**
     * 过滤勋章界面所在的Window
     */
    public OfficerMedalPage medalPanel;
    /**
     * Set only by the TreasureBagPage constructor. onClick checks medalPanel first, so this is
     * used only when medalPanel is null.
     */
    public TreasureBagPage bagPage;

    /**
     * type所选的复选框
     */
    public int selectedType = -1;
    /**
     * effect所选的复选框
     */
    public int selectedEffect = -1;

    /**
     * type界面复选框的Adapter
     */
    public TypeAdapter typeAdapter;
    /**
     * effect界面复选框的Adapter
     */
    public EffectAdapter effectAdapter;
    /**
     * 过滤Button控件
     */
    public Button filterButton;

    /**
     * type的资源字符串id数组，与typeValues一一对应
     */
    public int[] typeNames = { R.string.S10309, R.string.S10310, R.string.S10312, R.string.S10313, R.string.S10314, R.string.S10315,
            R.string.S10316, R.string.S20900, R.string.S10317, R.string.S10318, R.string.S10319, R.string.S10320, R.string.S10321,
            R.string.S10322, R.string.S10323, R.string.S22020, R.string.S22030, R.string.S22040, R.string.S22050 };
    /**
     * Runs parallel to typeNames: row i shows typeNames[i] and sends typeValues[i]. The values are
     * not contiguous (no 3, and 16 jumps to 30), so a row index can never be sent as the type
     * directly. Both arrays hold 19 entries and must stay the same length.
     */
    public int[] typeValues = { 1, 2, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 30, 31, 32, 33 };

    /**
     * effect的资源字符串id数组
     */
    public int[] effectNames = { R.string.medal_effect_0, R.string.medal_effect_1, R.string.medal_effect_2, R.string.medal_effect_3,
            R.string.medal_effect_4, R.string.medal_effect_5, R.string.medal_effect_6, R.string.medal_effect_7, R.string.medal_effect_8 };

    /**
     * 创建勋章过滤条件的UI界面
     */
    @Override
    public View createContent() {

        // The two adapters are kept in fields rather than locals because FilterCheckListener calls
        // notifyDataSetChanged on them. They must exist before any box can be checked.
        View rootView = View.inflate(activity, R.layout.medal_filter_conditions_layout, null);
        GridView medalTypeGridView = (GridView) rootView.findViewById(R.id.medal_filter_type_grid);
        GridView medalEffectGridView = (GridView) rootView.findViewById(R.id.medal_filter_effect_grid);
        typeAdapter = new TypeAdapter();
        medalTypeGridView.setAdapter(typeAdapter);
        effectAdapter = new EffectAdapter();
        medalEffectGridView.setAdapter(effectAdapter);

        return rootView;
    }

    @Override
    public View createBottomView() {
        // Fills the bottom bar and right-aligns the single filter button.
        LinearLayout bottomViewLayout = new LinearLayout(activity);

        bottomViewLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lytLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        bottomViewLayout.setLayoutParams(lytLayoutParams);
        bottomViewLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        filterButton = new Button(activity);
        filterButton.setBackgroundResource(R.drawable.button_selector_normal);
        filterButton.setTextColor(0xffffffff);
        filterButton.setText(R.string.S10470);
        filterButton.setOnClickListener(new OnClickListener() {
            // The row index in selectedEffect maps to the server effect value as follows: rows 0
            // to 5 send index + 1, and rows 6 to 8 send index + 2, so the value 7 is never sent.
            // For example, row 2 sends 3 and row 6 sends 8. A value of -1 (nothing chosen) passes
            // through as -1.
            @Override
            public void onClick(View v) {
                // 从第6项起，效果值比序号多偏移一位
                int medalEffect = (selectedEffect >= 6) ? (selectedEffect + 2) : ((selectedEffect != -1)
                        ? (selectedEffect + 1) : -1);

                // A chosen type row is looked up in typeValues; for example, row 15 sends 30. With
                // nothing chosen, -1 is sent, meaning no type filter.
                int filterId = (MedalFilterFragment.this.selectedType != -1)
                        ? typeValues[MedalFilterFragment.this.selectedType] : -1;
                // medalPanel wins if both are set. With neither set, no filter is applied, but the
                // window still closes and loading still shows.
                if (medalPanel != null) {
                    long targetArmyId = medalPanel.armyId;
                    // Mode 1, page 1 and an empty keyword restart the listing from its first page,
                    // so an old page index or search text cannot combine with the new filters.
                    medalPanel.medalRequest.mode = 1;
                    medalPanel.medalRequest.officerId = targetArmyId;
                    medalPanel.medalRequest.pageIndex = 1;

                    medalPanel.medalRequest.keyword = "";
                    medalPanel.medalRequest.typeFilter = filterId;
                    medalPanel.medalRequest.effectFilter = medalEffect;
                    // medalPanel itself is passed as the callback, so the medal page handles the
                    // 12012 reply.
                    GameSession.INSTANCE.sendRequest(false, medalPanel, 12012);
                } else if (bagPage != null) {
                    // No request is sent on this path. The bag page is only given the new filters,
                    // and hasChanged and confirmed are set so the page can act on them itself.
                    bagPage.treasureData.mode = 1;
                    bagPage.treasureData.pageIndex = 1;
                    bagPage.treasureData.keyword = "";
                    bagPage.treasureData.typeFilter = filterId;
                    bagPage.treasureData.effectFilter = medalEffect;
                    bagPage.hasChanged = true;
                    bagPage.confirmed = true;
                }
                // Runs for both branches, after the request fields are filled.
                host.close();
                activity.showLoading();
            }
        });

        bottomViewLayout.addView(filterButton);

        return bottomViewLayout;
    }

    /**
     * 勋章种类的Adapater
     */
    public class TypeAdapter extends BaseAdapter {

        /**
         * One cell per entry in typeNames. getItem and getItemId both return the row index itself.
         */
        public int getCount() {
            return typeNames.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Rebinds a recycled cell by reusing the FilterCheckListener stored as the view's tag,
         * which also acts as the view holder.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            FilterCheckListener mViewHolder;
            if (convertView == null) {
                mViewHolder = new FilterCheckListener(position, 0);
                view = View.inflate(activity, R.layout.medal_filter_condition, null);
                mViewHolder.nameText = (TextView) view.findViewById(R.id.medal_filter_text);
                mViewHolder.check = (CheckBox) view.findViewById(R.id.medal_filter_check);
                // The listener is attached once, when the cell is created, and follows the cell as
                // it is recycled.
                mViewHolder.check.setOnCheckedChangeListener(mViewHolder);
                view.setTag(mViewHolder);

            } else {
                mViewHolder = (FilterCheckListener) convertView.getTag();
                // checkNum must be updated before setChecked below. Unchecking fires the listener,
                // and with a stale checkNum it would compare or clear the selection of the row
                // this cell showed earlier.
                mViewHolder.checkNum = position;
                view = convertView;
            }
            mViewHolder.nameText.setText(typeNames[position]);

            // Enforces single choice on screen: only the row equal to selectedType is drawn
            // checked, and every other row is drawn unchecked.
            mViewHolder.check.setChecked((MedalFilterFragment.this.selectedType == position) ? true : false);
            return view;
        }
    }

    /**
     * 勋章效果的Adapater
     */
    public class EffectAdapter extends BaseAdapter {

        public int getCount() {
            return effectNames.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Same binding scheme as TypeAdapter, but with kind 1 so the listener writes
         * selectedEffect.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            FilterCheckListener mViewHolder;
            if (convertView == null) {
                mViewHolder = new FilterCheckListener(position, 1);
                view = View.inflate(activity, R.layout.medal_filter_condition, null);
                mViewHolder.nameText = (TextView) view.findViewById(R.id.medal_filter_text);
                mViewHolder.check = (CheckBox) view.findViewById(R.id.medal_filter_check);
                mViewHolder.check.setOnCheckedChangeListener(mViewHolder);
                view.setTag(mViewHolder);

            }
            else {
                mViewHolder = (FilterCheckListener) convertView.getTag();
                // Updated before setChecked for the same reason as in TypeAdapter: the uncheck
                // callback relies on the current row.
                mViewHolder.checkNum = position;
                view = convertView;
            }
            mViewHolder.nameText.setText(effectNames[position]);

            // Only the row equal to selectedEffect is drawn checked.
            mViewHolder.check.setChecked((selectedEffect == position) ? true : false);
            return view;
        }
    }

    /**
     * 复选框选中状态的监听
     */
    public class FilterCheckListener implements CompoundButton.OnCheckedChangeListener {

        /**
         * 每个复选框
         */
        public CheckBox check;
        /**
         * 每个复选框对应文字
         */
        public TextView nameText;
        /**
         * 复选框 id
         */
        public int checkNum;
        /**
         * checkNum的种类，0为type，1为effect
         */
        public int checkKind;

        /**
         * num is the row index the cell first shows. kind picks the field to update: 0 for
         * selectedType, any other value for selectedEffect.
         */
        public FilterCheckListener(int num, int kind) {
            this.checkNum = num;
            this.checkKind = kind;

        }

        /**
         * Fires both on user taps and when an adapter calls setChecked during binding.
         */
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            if (isChecked) {
                if (checkKind == 0) {

                    // Checking a box replaces any earlier choice. The redraw that follows makes
                    // getView uncheck the previously chosen box.
                    selectedType = checkNum;
                    // The redraw calls setChecked(false) on other rows. Those calls reach the
                    // branch below, but they do not clear the new choice, because their checkNum
                    // differs from selectedType.
                    typeAdapter.notifyDataSetChanged();
                }
                else {

                    selectedEffect = checkNum;
                    effectAdapter.notifyDataSetChanged();
                }
            }
            else {

                if (checkKind == 0) {
                    // A selection is cleared only if this box is the one currently chosen. For
                    // example, with selectedType 4, unchecking row 2 leaves it at 4, while
                    // unchecking row 4 sets it to -1.
                    if (selectedType == checkNum) {
                        selectedType = -1;
                    }
                }
                else {
                    if (selectedEffect == checkNum) {
                        selectedEffect = -1;
                    }
                }
            }

        }
    }

    /**
     * The lifecycle hooks do nothing here; the selection lives only in this window's fields.
     */
    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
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
     * Opened from the treasure bag: the bag page's own parent becomes the window parent, and
     * medalPanel stays null so onClick takes the bag branch.
     */
    public MedalFilterFragment(GameActivity activity, TreasureBagPage parent) {
        super(activity, parent.parent);
        this.bagPage = parent;
    }
}
