/*
 * Animates a toggle menu made of a vertical strip, a horizontal strip and a rotating icon. In step
 * with it, five battle HUD buttons from the BattleHud singleton are hidden or restored. collapse()
 * sets expanded to true, fades and slides both strips into place, turns the icon to 50 degrees and
 * slides the HUD buttons out. expand() does the reverse and sets expanded to false. The icon
 * rotation uses this view as its listener, and item sizes from onSizeChanged set how far the
 * strips travel.
 */
package com.belleria.war2victory.layout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.menu.AnimCallback;
import app.menu.AnimMenuItemView;
import app.menu.FlashButtonController;
import app.menu.HelpButtonController;
import app.menu.MenuButtonController;
import app.menu.MenuToggleListener;
import app.menu.SimpleButtonController;
import game.ui.scenemenu.SceneMenuButton;

import java.util.ArrayList;

public class SimpleAnimMenu extends RelativeLayout implements Animation.AnimationListener, AnimCallback {
    
    public ImageButton     menuButton  = null;
    public ImageView       menuIcon    = null;
    
    /**
     * Created in onFinishInflate; onSizeChanged pushes new item sizes to each entry.
     */
    public ArrayList<AnimMenuItemView>   menuItems = null;
    
    public LinearLayout    verticalMenu    = null;
    public LinearLayout    horizontalMenu  = null;
    
    /** 菜单是否展开  */
    public boolean expanded = false;
    
    /** 菜单是否动画中  */
    public boolean animating = false;
    
    /**
     * Item counts set the strip animation lengths at 80 ms per item and the strips' travel
     * distance.
     */
    public int horizontalItemCount = 0;
    public int verticalItemCount   = 0;
    /**
     * Copied from the menu button's measured size in onSizeChanged; they stay 0 until then, which
     * gives the strips no travel.
     */
    public int itemWidth     = 0;
    public int itemHeight    = 0;
    public int itemSpacing   = 0;
    
    public Context context = null;
    
    public SimpleAnimMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    
    public void expand() {
        
        // Runs only while expanded is true, i.e. while collapse() has the strips shown. The flag
        // flips before animating, so a second call returns at once.
        if (!expanded) {
            return;
        }
        
        animating = true;
        expanded = false;
        
        startMenuAnimation(false);
        
        // The icon turn outlasts the longest strip by 80 ms, so its end callback, which hides and
        // clears the strips, fires after both sets finish. E.g. 3 vertical and 2 horizontal items
        // give strips of 240 and 160 ms and a turn of 80*3+80 = 320 ms.
        int duration = 80 * Math.max(verticalItemCount, horizontalItemCount);
        duration += 80;
        
        RotateAnimation rotateAnim = new RotateAnimation(50f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setAnimationListener(this);
        rotateAnim.setDuration(duration);
        // fillAfter holds the icon at 0 degrees after the turn.
        rotateAnim.setFillAfter(true);
        menuIcon.startAnimation(rotateAnim);
      
        // Each HUD button below returns only if its controller reports it hidden. The flag is set
        // before animating, so a repeated call does not restart it. The controller is the
        // animation's listener, and each button uses 80 ms per vertical item.
        FlashButtonController bInfo = BattleHud.getInstance().activityButton;
        int duration0 = 80 * verticalItemCount;
        if(!bInfo.visible){
            bInfo.visible = true;
            AnimationSet amSet = new AnimationSet(true);
            AlphaAnimation ama = new AlphaAnimation(0, 1);
            // Slides in from one button width to the right while fading in.
            TranslateAnimation tra = new TranslateAnimation(bInfo.button.getWidth(), 0, 0, 0);

            amSet.addAnimation(ama);
            amSet.addAnimation(tra);

            amSet.setAnimationListener(bInfo);
            amSet.setDuration(duration0);

            bInfo.button.startAnimation(amSet);
            bInfo.button.setVisibility(View.VISIBLE);
        }
        
        HelpButtonController bRecord = BattleHud.getInstance().battleRecord;
        int duration1 = 80 * verticalItemCount;
        // keepHidden moves opposite to the other flags: it is set true here when the button is
        // shown and cleared in collapse() when hidden. visible and button are static members of
        // HelpButtonController.
        if(!bRecord.keepHidden && HelpButtonController.visible)
        {
            bRecord.keepHidden = true;

            AnimationSet amSet = new AnimationSet(true);
            AlphaAnimation ama = new AlphaAnimation(0, 1);
            // Rises from one button height below while fading in.
            TranslateAnimation tra = new TranslateAnimation(0, 0, HelpButtonController.button.getHeight(), 0);
            amSet.addAnimation(ama);
            amSet.addAnimation(tra);

            amSet.setAnimationListener(bRecord);
            amSet.setDuration(duration1);
            HelpButtonController.button.startAnimation(amSet);
            // The selector background is reapplied on the three buttons that slide up; the two
            // that slide in sideways keep their background.
            HelpButtonController.button.setBackgroundResource(R.drawable.button_menu_item_selector);
            HelpButtonController.button.setVisibility(View.VISIBLE);
        }
        
        SceneMenuButton bPanel = BattleHud.getInstance().fightShowButton;
        int duration2 = 80 * verticalItemCount;
        if(!bPanel.visible)
        {
            bPanel.visible = true;

            AnimationSet amSet = new AnimationSet(true);
            AlphaAnimation ama = new AlphaAnimation(0, 1);
            TranslateAnimation tra = new TranslateAnimation(bPanel.button.getWidth(), 0, 0, 0);
            amSet.addAnimation(ama);
            amSet.addAnimation(tra);
            amSet.setAnimationListener(bPanel);
            amSet.setDuration(duration2);

            bPanel.button.startAnimation(amSet);
            bPanel.button.setVisibility(View.VISIBLE);
        }
        
        SimpleButtonController buffButton = BattleHud.getInstance().buffButton;
        int duration3 = 80 * verticalItemCount;
        if(!buffButton.visible)
        {
            buffButton.visible = true;

            AnimationSet amSet = new AnimationSet(true);
            AlphaAnimation ama = new AlphaAnimation(0, 1);
            TranslateAnimation tra = new TranslateAnimation(0, 0, buffButton.button.getHeight(), 0);
            amSet.addAnimation(ama);
            amSet.addAnimation(tra);

            amSet.setAnimationListener(buffButton);
            amSet.setDuration(duration3);
            buffButton.button.startAnimation(amSet);
            buffButton.button.setBackgroundResource(R.drawable.button_menu_item_selector);
            buffButton.button.setVisibility(View.VISIBLE);
        }
        
        MenuButtonController bGame = BattleHud.getInstance().prilaTecButton;
        int duration4 = 80 * verticalItemCount;
        // The PrilaTec button only returns when rankTime is 0.
        if(!bGame.visible && (bGame.config.rankTime == 0))
        {
            bGame.visible = true;

            AnimationSet amSet = new AnimationSet(true);
            AlphaAnimation ama = new AlphaAnimation(0, 1);
            TranslateAnimation tra = new TranslateAnimation(0, 0, bGame.button.getHeight(), 0);
            amSet.addAnimation(ama);
            amSet.addAnimation(tra);

            amSet.setAnimationListener(bGame);
            amSet.setDuration(duration4);

            bGame.button.startAnimation(amSet);
            bGame.button.setBackgroundResource(R.drawable.button_menu_item_selector);
            bGame.button.setVisibility(View.VISIBLE);
        }
    }
    
    public void collapse() {
        
        // Runs only while expanded is false. Setting it true keeps the strips visible when the
        // icon animation ends.
        if (expanded) {
            return;
        }
        
        animating = true;
        expanded = true;
        
        startMenuAnimation(true);
        
        int duration = 80 * Math.max(verticalItemCount, horizontalItemCount);
        duration += 80;
        
        // Turns the icon from 0 to 50 degrees about its centre; expand() turns it back.
        RotateAnimation rotateAnim = new RotateAnimation(0f, 50f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setAnimationListener(this);
        rotateAnim.setFillAfter(true);
        rotateAnim.setDuration(duration);
        menuIcon.startAnimation(rotateAnim);
        
        FlashButtonController bInfo = BattleHud.getInstance().activityButton;
        int duration0 = 80 * verticalItemCount;
        if(bInfo.visible)
        {
            bInfo.visible = false;
            AnimationSet amSet = new AnimationSet(true);
            AlphaAnimation ama = new AlphaAnimation(1, 0);
            // Slides out by one width to the right while fading out. The view stays VISIBLE so the
            // fade can play, and the controller receives the end event.
            TranslateAnimation tra = new TranslateAnimation(0, bInfo.button.getWidth(), 0, 0);

            amSet.addAnimation(ama);
            amSet.addAnimation(tra);

            amSet.setAnimationListener(bInfo);
            amSet.setDuration(duration0);

            bInfo.button.startAnimation(amSet);
            bInfo.button.setVisibility(View.VISIBLE);
        }
        
        HelpButtonController bRecord = BattleHud.getInstance().battleRecord;
        int duration1 = 80 * verticalItemCount;
        // Hides the help button only while keepHidden is true and the shared visible flag is set.
        if(bRecord.keepHidden && HelpButtonController.visible)
        {
            bRecord.keepHidden = false;

            AnimationSet amSet = new AnimationSet(true);
            AlphaAnimation ama = new AlphaAnimation(1, 0);
            // Drops down by one button height while fading out.
            TranslateAnimation tra = new TranslateAnimation(0, 0, 0, HelpButtonController.button.getHeight());
            amSet.addAnimation(ama);
            amSet.addAnimation(tra);

            amSet.setAnimationListener(bRecord);
            amSet.setDuration(duration1);

            HelpButtonController.button.startAnimation(amSet);
            HelpButtonController.button.setVisibility(View.VISIBLE);
        }
        
        SceneMenuButton bPanel = BattleHud.getInstance().fightShowButton;
        int duration2 = 80 * verticalItemCount;
        if(bPanel.visible)
        {
        	// The bulletin is dismissed before the fight-show button leaves.
        	if(BattleHud.getInstance().fightBulletin != null)
        		BattleHud.getInstance().fightBulletin.dismiss();
            bPanel.visible = false;

            AnimationSet amSet = new AnimationSet(true);
            AlphaAnimation ama = new AlphaAnimation(1, 0);
            TranslateAnimation tra = new TranslateAnimation(0, bPanel.button.getWidth(), 0, 0);
            amSet.addAnimation(ama);
            amSet.addAnimation(tra);
            amSet.setAnimationListener(bPanel);
            amSet.setDuration(duration2);

            bPanel.button.startAnimation(amSet);
            bPanel.button.setVisibility(View.VISIBLE);
        }
        
        SimpleButtonController buffButton = BattleHud.getInstance().buffButton;
        int duration3 = 80 * verticalItemCount;
        if(buffButton.visible)
        {
            buffButton.visible = false;

            AnimationSet amSet = new AnimationSet(true);
            AlphaAnimation ama = new AlphaAnimation(1, 0);
            TranslateAnimation tra = new TranslateAnimation(0, 0, 0, buffButton.button.getHeight());
            amSet.addAnimation(ama);
            amSet.addAnimation(tra);

            amSet.setAnimationListener(buffButton);
            amSet.setDuration(duration3);

            buffButton.button.startAnimation(amSet);
            buffButton.button.setVisibility(View.VISIBLE);
        }
        
        MenuButtonController bGame = BattleHud.getInstance().prilaTecButton;
        int duration4 = 80 * verticalItemCount;
        // Unlike the expand() path, hiding does not check rankTime.
        if(bGame.visible)
        {
            bGame.visible = false;

            AnimationSet amSet = new AnimationSet(true);
            AlphaAnimation ama = new AlphaAnimation(1, 0);
            TranslateAnimation tra = new TranslateAnimation(0, 0, 0, bGame.button.getHeight());
            amSet.addAnimation(ama);
            amSet.addAnimation(tra);

            amSet.setAnimationListener(bGame);
            amSet.setDuration(duration4);

            bGame.button.startAnimation(amSet);
            bGame.button.setVisibility(View.VISIBLE);
        }
    }
   
    /** 菜单展开或折叠动画 */
    public final void startMenuAnimation(boolean show) {
        
        /* 纵向菜单 */
        int distance = itemHeight + verticalItemCount * itemHeight;
        // Vertical travel is the item height times the item count plus one; e.g. height 60 with 3
        // items gives 240 px. Showing slides the strip up from that offset into place, and hiding
        // slides it down by the same amount.
        AnimationSet verticalAnimSet = new AnimationSet(true);
        {
            AlphaAnimation anim = null;
            TranslateAnimation translate = null;
            if (show) {
                anim = new AlphaAnimation(0f, 1f);
                translate = new TranslateAnimation(0f, 0f, distance, 0f);
            } else {
                anim = new AlphaAnimation(1f, 0f);
                translate = new TranslateAnimation(0f, 0f, 0f, distance);
            }
            verticalAnimSet.addAnimation(anim);
            verticalAnimSet.addAnimation(translate);
        }
        // At 80 ms per item, an empty strip animates in 0 ms. fillAfter holds the faded, shifted
        // end state until onAnimationEnd clears it.
        verticalAnimSet.setDuration(80 * verticalItemCount);
        verticalAnimSet.setFillAfter(true);
        
        
        /* 横向菜单 */
        distance = itemWidth + horizontalItemCount * itemWidth;
        // Horizontal travel follows the same rule with item width along x, so showing brings the
        // strip in from the right.
        AnimationSet horizontalAnimSet = new AnimationSet(true);
        {
            AlphaAnimation anim = null;
            TranslateAnimation translate = null;
            if (show) {
                anim = new AlphaAnimation(0f, 1f);
                translate = new TranslateAnimation(distance, 0f, 0f, 0f);
            } else {
                anim = new AlphaAnimation(1f, 0f);
                translate = new TranslateAnimation(0f, distance, 0f, 0f);
            }
            horizontalAnimSet.addAnimation(translate);
            horizontalAnimSet.addAnimation(anim);
        }
        horizontalAnimSet.setDuration(80 * horizontalItemCount);
        horizontalAnimSet.setFillAfter(true);
        
        // Both strips start together with no listener, so the icon animation alone drives the
        // start and end callbacks.
        verticalMenu.startAnimation(verticalAnimSet);
        horizontalMenu.startAnimation(horizontalAnimSet);
    }
    
    public void updateLayout() {
        requestLayout();
    }

    public ImageButton getMenuButton() {
        return menuButton;
    }
    
    @Override
    public void onAnimationEnd(Animation animation) {
        // After expand() the strips are made invisible once the icon stops; after collapse() they
        // stay visible.
        if (!expanded) {
            horizontalMenu.setVisibility(View.INVISIBLE);
            verticalMenu.setVisibility(View.INVISIBLE);
        }
        // Clearing drops the held fillAfter transform, so the strips go back to their laid-out
        // place, either shown or invisible.
        horizontalMenu.clearAnimation();
        verticalMenu.clearAnimation();
        animating = false;
    }
    
    @Override
    public void onAnimationRepeat(Animation animation) {}
    
    @Override
    public void onAnimationStart(Animation animation) {
        // Both strips must be visible for the fade-out in expand() to be seen; onAnimationEnd
        // hides them again.
        horizontalMenu.setVisibility(View.VISIBLE);
        verticalMenu.setVisibility(View.VISIBLE);
    }
    
    /* override methods of RelativeLayout */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        
        // Inflates the menu content into this layout; in the layout editor this is skipped and the
        // view fields stay null.
        View view = LayoutInflater.from(context).inflate(R.layout.simple_anim_menu, this);
        
        // Capacity uses the item counts as they stand at inflation; the list starts empty.
        menuItems = new ArrayList<AnimMenuItemView>(horizontalItemCount + verticalItemCount);
        
        menuButton = (ImageButton) view.findViewById(R.id.btn_menu);
        
        verticalMenu = (LinearLayout) view.findViewById(R.id.anim_menu_item_vertical);
        verticalMenu.setVisibility(View.INVISIBLE);
        
        horizontalMenu = (LinearLayout) view.findViewById(R.id.anim_menu_item_horizontal);
        horizontalMenu.setVisibility(View.INVISIBLE);
        
        menuIcon = (ImageView) view.findViewById(R.id.btn_menu_icon);
        
        // The button and then the icon are raised, so the icon draws over the button and both draw
        // over the strips.
        menuButton.bringToFront();
        menuIcon.bringToFront();
        
        // Clicks on the menu button are handed to MenuToggleListener together with this menu.
        menuButton.setOnClickListener(new MenuToggleListener(this));
    }
    
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        
        if (isInEditMode()) {
            return;
        }
        
        // Items take the menu button's measured size. An unchanged size returns early, so items
        // are resized only when it differs.
        final int itemWidth = menuButton.getMeasuredWidth();
        final int itemHeight = menuButton.getMeasuredHeight();
        
        if (itemWidth == this.itemWidth && itemHeight == this.itemHeight) {
            return;
        }
        
        int itemCount = menuItems.size();
        for (int i = 0; i < itemCount; i++) {
            AnimMenuItemView menuItem = menuItems.get(i);
            menuItem.setItemWidth(itemWidth);
            menuItem.setItemHeight(itemHeight);
        }
        
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }
}
