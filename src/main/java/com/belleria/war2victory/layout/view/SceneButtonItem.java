/*
 * Shows one scene-switch button whose label and icon come from two tables indexed by sceneType,
 * with the icon column picked by the checked state. Inflation builds the child views and routes
 * the inner button's clicks to this item. The item forwards them, with itself as the source, to
 * the listener stored by setOnClickListener. setChecked relies on the child views found during
 * inflation, so it must not run before it.
 */
package com.belleria.war2victory.layout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleria.war2victorylib.R;

public class SceneButtonItem extends RelativeLayout implements View.OnClickListener
{
    /**
     * Label string ids by scene type; indices 3 and 4 hold 0.
     */
    public static final int[] sceneNameIds = {
        R.string.S09997,
        R.string.S10015,
        R.string.S10016,
        0,
        0,
        R.string.S09473,
        R.string.S09474,
    };
    
    /**
     * Per scene type, column 0 is the normal icon and column 1 the checked one; rows 3 and 4 hold
     * 0.
     */
    public static final int[][] sceneIconIds = {
        { R.drawable.scene_anim_military,   R.drawable.scene_anim_select_military },
        { R.drawable.scene_anim_reszone,    R.drawable.scene_anim_select_reszone },
        { R.drawable.scene_anim_map,        R.drawable.scene_anim_select_map },
        { 0, 0 }, { 0, 0 },
        { R.drawable.scene_anim_capital,    R.drawable.scene_anim_select_capital },
        { R.drawable.scene_anim_wilderness, R.drawable.scene_anim_select_wilderness }
    };
    
    public TextView nameView;
    public ImageView iconView;
    public Button clickView;
    public OnClickListener clickListener;
    
    public boolean checked = false;
    public int sceneType;
    
    public final void refresh()
    {
        if (nameView != null) nameView.setText(sceneNameIds[sceneType]);
        if (iconView != null) iconView.setImageResource(sceneIconIds[sceneType][checked ? 1 : 0]);
    }
    
    @Override
    public void onClick(View v)
    {
        if (clickListener != null) clickListener.onClick(this);
    }
    
    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        View.inflate(getContext(), R.layout.scene_button_item_layout, this);
        
        // In the layout editor the lookups are skipped and the view fields stay null, which is why
        // refresh checks them.
        if (isInEditMode()) return;

        nameView    = (TextView) findViewById(R.id.scene_change_button_name);
        iconView    = (ImageView) findViewById(R.id.scene_change_button_icon);
        clickView   = (Button) findViewById(R.id.scene_change_button_click_view);
        clickView.setOnClickListener(this);
        refresh();
    }

    public SceneButtonItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public void setChecked(boolean checked)
    {
        if (this.checked != checked)
        {
            if (checked) {
                // Checked icons get 10 px of bottom padding. Padding and image change only on a
                // real state change, while the click view's selected state is set on every call.
                iconView.setPadding(0, 0, 0, 10);
                iconView.setImageResource(sceneIconIds[sceneType][1]);
            } else {
                iconView.setPadding(0, 0, 0, 0);
                iconView.setImageResource(sceneIconIds[sceneType][0]);
            }
                    
        }
        this.checked = checked;
        clickView.setSelected(checked);
    }
    
    @Override
    public void setOnClickListener(OnClickListener l)
    {
        // Stored rather than registered on this layout, so clicks reach it only through the inner
        // button and onClick.
        clickListener = l;
    }
    
    public void setSceneType(int sceneType)
    {
        this.sceneType = sceneType;
        // An index outside the tables' range would make refresh throw.
        refresh();
    }

    public SceneButtonItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
