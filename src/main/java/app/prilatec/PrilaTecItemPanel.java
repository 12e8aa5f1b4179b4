/*
 * Lets the user pick one of six levels, 0 to 5, using checkboxes that act as a radio group. The
 * starting choice is read from the owning PrilaTecWindow's restorePlan. Each box's click handler
 * sets selectedLevel and calls updateChecks, which rewrites every box so that only the matching
 * one is checked. The confirm button writes a label for the choice into the owner's restoreText
 * and saves the level back to restorePlan before closing the window. Level 0 is shown as a fixed
 * red string and any other level as a white formatted string.
 */
package app.prilatec;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.window.ScrollWindow;

public class PrilaTecItemPanel extends ScrollWindow
{
    public PrilaTecWindow panel;
    /**
     * Expected to be 0 to 5. Any other value leaves all six boxes unchecked.
     */
    public byte selectedLevel = 0;
    public CheckBox level0Box;
    public CheckBox level1Box;
    public CheckBox level2Box;
    public CheckBox level3Box;
    public CheckBox level4Box;
    public CheckBox level5Box;

    public Button confirmButton;

    public PrilaTecItemPanel(GameActivity activity, PrilaTecWindow base)
    {
        super(activity, base);
        this.panel = base;
    }

    @Override
    public View createContent()
    {
        View v = View.inflate(activity, R.layout.auto_training_use_item_layout, null);
        level0Box = (CheckBox) v.findViewById(R.id.checkbox_auto_training_0);
        level1Box = (CheckBox) v.findViewById(R.id.checkbox_auto_training_1);
        level2Box = (CheckBox) v.findViewById(R.id.checkbox_auto_training_2);
        level3Box = (CheckBox) v.findViewById(R.id.checkbox_auto_training_3);
        level4Box = (CheckBox) v.findViewById(R.id.checkbox_auto_training_4);
        level5Box = (CheckBox) v.findViewById(R.id.checkbox_auto_training_5);
        // Click listeners are used instead of check listeners. Clicking an already-checked box
        // toggles it off first, and updateChecks then checks it again, so one box always stays
        // selected.
        level0Box.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                selectedLevel = 0;
                updateChecks();
            }
        });
        level1Box.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                selectedLevel = 1;
                updateChecks();
            }
        });
        level2Box.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                selectedLevel = 2;
                updateChecks();
            }
        });
        level3Box.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                selectedLevel = 3;
                updateChecks();
            }
        });
        level4Box.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                selectedLevel = 4;
                updateChecks();
            }
        });
        level5Box.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                selectedLevel = 5;
                updateChecks();
            }
        });
        // Restores the saved level so that reopening the window shows the last confirmed choice.
        // This must come after the boxes are found above, because updateChecks uses them.
        selectedLevel = panel.restorePlan;
        updateChecks();
        return v;
    }

    /**
     * Sets all six boxes on every call. It needs createContent to have run first, or the fields
     * are null.
     */
    public final void updateChecks()
    {
        level0Box.setChecked(selectedLevel == 0);
        level1Box.setChecked(selectedLevel == 1);
        level2Box.setChecked(selectedLevel == 2);
        level3Box.setChecked(selectedLevel == 3);
        level4Box.setChecked(selectedLevel == 4);
        level5Box.setChecked(selectedLevel == 5);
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
                // For example, selectedLevel 3 formats nv01s1006 with 3, while 0 uses S09763 with
                // no formatting.
                panel.restoreText.setText(selectedLevel == 0 ? panel.activity.getString(R.string.S09763) : String.format(
                        panel.activity.getString(R.string.nv01s1006), selectedLevel));
                if (selectedLevel == 0)
                {
                    panel.restoreText.setTextColor(0xffff0000);
                }
                else
                {
                    panel.restoreText.setTextColor(0xffffffff);
                }

                // The level is saved only on confirm, so closing the window any other way keeps
                // the previous restorePlan.
                panel.restorePlan = selectedLevel;
                host.close();
            }
        });
        layout.addView(confirmButton);
        return layout;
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
