/*
 * Shows a grid of checkable filter conditions and writes the chosen one into the city slot
 * currently selected in the owning PrilaTecWindow. Only one condition is selected at a time, and
 * it is held in `selected`. Each row's checkbox reports through a FilterCheckListener, which
 * updates `selected` and makes the adapter rebind every row so that only the matching box stays
 * checked. The confirm button closes the window, maps the chosen index to its condition value and
 * stores it in the slot. If nothing was chosen, it also switches the slot off. It then refreshes
 * the owner's city list.
 */
package app.prilatec;

import android.view.Gravity;
import android.view.View;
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

import app.ui.window.ScrollWindow;

public class MedalFilterPanel extends ScrollWindow
{
    public PrilaTecWindow panel;
    public FilterAdapter adapter;
    /**
     * Index into both conditionTexts and conditionValues; -1 means no condition is chosen.
     */
    public int selected = -1;

    public Button confirmButton;

    /**
     * Parallel to conditionValues. Both arrays hold 20 entries and must stay the same length,
     * because a row position is used as an index into both.
     */
    public int[] conditionTexts =
    {
            R.string.S10309, R.string.S10310, R.string.S10311, R.string.S10312, R.string.S10313, R.string.S10314,
            R.string.S10315, R.string.S10316, R.string.S20900, R.string.S10317, R.string.S10318, R.string.S10319,
            R.string.S10320, R.string.S10321, R.string.S10322, R.string.S10323, R.string.S22020, R.string.S22030,
            R.string.S22040, R.string.S22050,
    };
    /**
     * Values are not simply position + 1 all the way through. For example, position 15 maps to 16,
     * but position 16 maps to 30.
     */
    public int[] conditionValues = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 30, 31, 32, 33, };

    public MedalFilterPanel(GameActivity activity, PrilaTecWindow base)
    {
        super(activity, base);
        this.panel = base;
    }

    @Override
    public View createContent()
    {
        View v = View.inflate(activity, R.layout.auto_training_army_filter_layout, null);
        GridView grid = (GridView) v.findViewById(R.id.army_filter_type_grid);
        adapter = new FilterAdapter();
        grid.setAdapter(adapter);
        return v;
    }

    @Override
    public View createBottomView()
    {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        confirmButton = new Button(activity);
        confirmButton.setBackgroundResource(R.drawable.button_selector_normal);
        confirmButton.setTextColor(0xffffffff);
        confirmButton.setText(R.string.S10470);
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The host is closed first, and the rest of the handler still runs afterwards to
                // update the owner's state.
                host.close();
                // -1 means no filter is selected
                int filter = -1;
                if (selected != -1)
                {
                    filter = conditionValues[selected];
                }
                // Requires panel.selectedCityIndex to be a valid index into cityArmies.
                PrilaTecWindow.CityArmyState slot = panel.cityArmies.get(panel.selectedCityIndex);
                slot.armyId = filter;
                // Zero or negative means no filter. The city is then switched off so it is not
                // kept enabled with an empty filter.
                if (filter <= 0)
                {
                    slot.enabled = 0;
                }
                // Stores the changed slot back under the same index. The city adapter is then told
                // to redraw so the list shows the new filter and enabled flag.
                panel.cityArmies.set(panel.selectedCityIndex, slot);
                panel.cityAdapter.notifyDataSetChanged();
            }
        });
        layout.addView(confirmButton);
        return layout;
    }

    public class FilterAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            // The row count comes from conditionTexts, so conditionValues must have at least as
            // many entries for confirm to index it safely.
            return conditionTexts.length;
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // The row holder is also the listener for its checkbox. It keeps the position it was
            // last bound to.
            FilterCheckListener holder;
            if (convertView == null)
            {
                holder = new FilterCheckListener(position);
                convertView = View.inflate(activity, R.layout.medal_filter_condition, null);
                holder.label = (TextView) convertView.findViewById(R.id.medal_filter_text);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.medal_filter_check);
                holder.checkBox.setOnCheckedChangeListener(holder);
                convertView.setTag(holder);
            }
            else
            {
                holder = (FilterCheckListener) convertView.getTag();
                // The index is updated before setChecked below. Otherwise, when a recycled row is
                // unchecked, its listener would compare `selected` against its old position and
                // could clear the current selection.
                holder.index = position;
            }
            holder.label.setText(conditionTexts[position]);
            // setChecked fires onCheckedChanged only when the state actually changes, so rebinding
            // unchecks the stale rows without touching `selected`.
            holder.checkBox.setChecked(selected == position);
            return convertView;
        }
    }

    public class FilterCheckListener implements CompoundButton.OnCheckedChangeListener
    {
        public int index;
        public CheckBox checkBox;
        public TextView label;

        public FilterCheckListener(int index)
        {
            this.index = index;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            if (isChecked)
            {
                // Checking any box makes it the selection, and the rebind unchecks whichever row
                // was checked before. For example, picking row 4 while row 2 is selected leaves
                // only row 4 checked.
                selected = index;
                adapter.notifyDataSetChanged();
            }
            else if (selected == index)
            {
                // Reached only when the user unchecks the currently selected row. Unchecks caused
                // by rebinding other rows fail the test above and leave the selection as it is.
                selected = -1;
            }
        }
    }

    @Override
    public void onShow()
    {
        // Do nothing
    }

    @Override
    public void onHide()
    {
        // Do nothing
    }

    @Override
    public void onRefresh()
    {
        // Do nothing
    }

    @Override
    public void onSuspend()
    {
        // Do nothing
    }

    @Override
    public void onResume()
    {
        // Do nothing
    }
}
