/*
 * Shows the tutorial overlay: a role image with intro text and a start button, a mask with a
 * cut-out hole, and an animated tip with hint text. showStep installs a step and shows the intro.
 * It also starts the shared FastTimer and registers this view as an observer. On each tick, update
 * polls the step's checkTrigger. A positive result places the hint, the animation and the mask
 * hole from the step's bounds, focus and panel coordinates. An ACTION_DOWN inside the bounds then
 * advances the step. A negative result resets the view, and a done step calls showDialog and then
 * hideGuide. Completion is stored in SharedPreferences so GuideStepFactory skips finished guides.
 */
package app.guide;

import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.game.newbieguide.NewbieGuideMaskView;
import com.belleria.war2victorylib.R;

import timer.FastTimer;
import app.alert.GameAlertManager;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;

import java.util.Observable;
import java.util.Observer;

public class GuideView implements Observer
{
  /**
   * reset sets this to null, so the next getInstance inflates a fresh layout.
   */
  public static GuideView instance;
  /**
   * Set to true by showStep and to false by hideGuide and reset.
   */
  public static boolean guideShowing;
  /**
   * Set to true once the hint is placed for a stage. It stops further polling in update until
   * resetMask clears it, which the touch handler does before advancing.
   */
  public boolean updating;
  /**
   * Stops hideGuide from running twice for one step. showStep clears it.
   */
  public boolean dismissed;

  public GuideView()
  {
    rootView = (ViewGroup) LayoutInflater.from(GameActivity.instance)
        .inflate(R.layout.newbie_guide_layout, null);
    // container is set by its field initializer, which Java runs before this constructor body. The
    // activity's container view is therefore already looked up here.
    container
        .addView(rootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    roleImage = (ImageView) rootView
        .findViewById(R.id.imageview_guide_role);
    maskView = (NewbieGuideMaskView) rootView
        .findViewById(R.id.newbie_tip_mask);
    tipBackground = rootView.findViewById(R.id.newbieguide_tip_bg_view);
    startText = (TextView) rootView.findViewById(R.id.textview_start_guide);
    startText.setMovementMethod(ScrollingMovementMethod.getInstance());
    skipButton = (ImageButton) rootView.findViewById(R.id.button_skip_guide);
    startButton = (ImageButton) rootView.findViewById(R.id.button_start_guide);
    maskTouchView = rootView
        .findViewById(R.id.view_newbieguide_mask);
    tipAnimationView = (ImageView) rootView.
        findViewById(R.id.imageview_newbieguide_tip_animation);
    tipAnimation = (AnimationDrawable)tipAnimationView.getBackground();
    stepTipText = (TextView)rootView.findViewById
        (R.id.textview_step_tip);
    stepTipText.setMovementMethod(ScrollingMovementMethod.getInstance());
    GameActivity.instance.getString(R.string.G011002);
    GameActivity.instance.getString(R.string.G011001);
    GameActivity.instance.getString(R.string.G011003);
    skipButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        GameUiUtils.playButtonSound((byte)1);
        GuideView.this.skipStep();
      }
    });
    startButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        GameUiUtils.playButtonSound((byte)1);
        if (currentStep == null)
        {
          hideGuide();
        }
        else
        {
          // Steps with stages start from a clear screen, with no alert and all windows closed.
          if(currentStep.maxStep > 0)
          {
            // 隐藏alert
            GameAlertManager.hide();
            // 隐藏所有panel
            GameActivity.instance.windowManager.closeAll();
          }
          
          // The guide is marked done before its stages run, so createStep will refuse this id from
          // now on even if the player never finishes the stages.
          saveStepDone(currentStep.guideId);
          
          if (currentStep.active)
            hideAllViews();

          currentStep.advance();
        }
      }
    });
    maskTouchView.setOnTouchListener(new MaskTouchListener());
    // Every key event on the mask view is consumed.
    maskTouchView.setOnKeyListener(new View.OnKeyListener()
    {
      @Override
      public boolean onKey(View view, int keyCode, KeyEvent event)
      {
        return true;
      }
    });
    // The overlay starts hidden with no mask hole until showStep is called.
    hideAllViews();
    resetMask();
  }

  public static GuideView getInstance()
  {
    if (instance == null)
    {
      instance = new GuideView();
    }
    return instance;
  }

  public void showStep(GuideStep step, boolean immediate)
  {
    // Clearing updating lets the new step be polled from the next tick.
    updating = false;
    currentStep = null;
    currentStep = step;
    if(currentStep == null)
    {
      return;
    }
    
    guideShowing = true;
    // An immediate show keeps the current screen. Otherwise, steps with stages first close the
    // alert and all windows.
    if (!immediate)
    {
      if(step.maxStep != 0)
      {
        // 隐藏alert
        GameAlertManager.hide();
        // 隐藏所有panel
        GameActivity.instance.windowManager.closeAll();
      }
    }

    if (currentStep != null)
    {
      String stringText = GameActivity.instance
          .getString(currentStep.textId);
      if (stringText != null)
      {
        String text = UiUtils.replaceColorTags(stringText);
        startText.setText(Html.fromHtml(text));
      }
    }

    roleImage.setVisibility(View.VISIBLE);
    tipBackground.setVisibility(View.VISIBLE);
    startText.scrollTo(0, 0);
    startText.setVisibility(View.VISIBLE);
    startButton.setVisibility(View.VISIBLE);
    skipButton.setVisibility(View.GONE);
    container.setVisibility(View.VISIBLE);
    rootView.setVisibility(View.VISIBLE);
    container.bringToFront();
    rootView.bringToFront();
    
    // 启动计时器
    FastTimer timer = FastTimer.getInstance();
    // The timer is started only if it is not already running. addObserver from
    // java.util.Observable ignores an observer that is already registered, so repeated showStep
    // calls do not duplicate updates.
    if (!timer.running)
    {
      timer.running = true;
      timer.task.run();
    }
    FastTimer.getInstance().addObserver(this);
    // The hole is zeroed so nothing is cut out of the mask until the first positive trigger.
    maskView.holeLeft = 0.0F;
    maskView.holeTop = 0.0F;
    maskView.holeRight = 0.0F;
    maskView.holeBottom = 0.0F;

    maskView.setMaskVisible(true);
    maskView.setVisibility(View.VISIBLE);
    dismissed = false;
  }

  /**
   * 将引导的UI显示在最前面
   */
  public void raiseViews()
  {
    container.bringToFront();
    rootView.bringToFront();
    if(currentStep != null)
    {
      // Hint views are raised only when the step has a hint string.
      if(currentStep.hintId > 0)
      {
        stepTipText.bringToFront();
        tipAnimationView.bringToFront();
      }
    }
  }

  /**
   * 重置此VIEW
   */
  public void reset()
  {
    // The step is finished before hideGuide, so a step that finish marks as done is hidden too.
    // The root view is then removed and the singleton cleared in every case.
    if (currentStep != null)
    {
      currentStep.finish();
    }
    hideGuide();
    FastTimer.getInstance().deleteObserver(this);
    container.removeView(rootView);
    guideShowing = false;
    instance = null;
  }

  /**
   * 隐藏此View
   */
  public final void hideGuide()
  {
    // This does nothing unless the step is done and not yet dismissed. Stopping the timer sets a
    // shared flag, which affects every FastTimer observer.
    if (! dismissed && currentStep != null && currentStep.done)
    {
      FastTimer.getInstance().running = false;
      FastTimer.getInstance().deleteObserver(this);
      hideAllViews();
      resetMask();
      rootView.setVisibility(View.INVISIBLE);
      container.setVisibility(View.INVISIBLE);
      maskView.setMaskVisible(false);
      maskView.setVisibility(View.GONE);
      guideShowing = false;
      currentStep = null;
      dismissed = true;
    }
  }

  /**
   * 将View一一隐藏
   */
  public final void hideAllViews()
  {
    roleImage.setVisibility(View.GONE);
    tipBackground.setVisibility(View.GONE);
    startText.setVisibility(View.GONE);
    startButton.setVisibility(View.GONE);
    skipButton.setVisibility(View.GONE);
  }

  /**
   * 重设遮罩区域
   */
  public void resetMask()
  {
    updating = false;
    maskView.setMaskVisible(false);
    stepTipText.setVisibility(View.GONE);
    tipAnimation.setVisible(false, false);
    if(tipAnimation.isRunning())
    {
      tipAnimation.stop();
    }
    tipAnimationView.setVisibility(View.GONE);
  }

  /**
   *  保存新手引导的已完成进度
   */
  public final void saveStepDone(int guideId)
  {
    // commit writes synchronously. The key format matches the check in
    // GuideStepFactory.createStep.
    SharedPreferences.Editor editor = GameActivity.instance.getSharedPreferences("setting", 0).edit();
    editor.putBoolean("5"+guideId, true);
    editor.commit();
  }
  
  /**
   * 跳过当前这步，这是指完成当前这步操作
   */
  public void skipStep()
  {
    if (currentStep != null)
    {
      saveStepDone(currentStep.guideId);
      currentStep.restart();
    }
    hideGuide();
  }

  @Override
  public void update(Observable object, Object data)
  {
    // While a hint is placed, polling pauses, so the hint is positioned only once per stage.
    if (!updating)
    {
      if (currentStep != null)
      {
        int trigger = currentStep.checkTrigger();
        if (trigger > 0)
        {
          if (!currentStep.done && currentStep != null && (currentStep.hintId > 0))
          {//需要显示引导小本
            updating = true;
            stepTipText.setVisibility(View.VISIBLE);
            stepTipText.setText(currentStep.hintId);
            // The hint text is 90 pixels high at the step's panel position. The animation is 187
            // by 257 pixels, offset by (-110, -70) from the focus point; for example, focus (400,
            // 300) puts it at (290, 230).
            stepTipText.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, 90, currentStep.panelX, currentStep.panelY));
            tipAnimationView.setVisibility(View.VISIBLE);
            tipAnimationView.setLayoutParams(new AbsoluteLayout.LayoutParams(187, 257, currentStep.focusX-110, currentStep.focusY-70));
            float left = currentStep.bounds.left;
            float top = currentStep.bounds.top;
            float right = currentStep.bounds.right;
            float bottom = currentStep.bounds.bottom;
            maskView.holeLeft = left;
            maskView.holeTop = top;
            maskView.holeRight = right;
            maskView.holeBottom = bottom;
            maskView.setMaskVisible(true);
            if(! tipAnimation.isRunning())
            tipAnimation.start();
            stepTipText.scrollTo(0, 0);
            stepTipText.bringToFront();
            tipAnimationView.bringToFront();
          }
        }
        else if (trigger < 0)
        {
          // 步骤检测触发失败
          reset();
          // Returning here skips the done check, because reset has already torn down the view and
          // cleared the singleton.
          return;
        }
        
        // This is checked after the trigger handling on every tick, so a step that completes in
        // any way ends the guide on the next poll.
        if (currentStep != null && currentStep.done)
        {
          currentStep.showDialog();
          hideGuide();
        }
      }
    }
    
    // 确保引导界面在最顶层
    if(!GameAlertManager.isShowing)
    {
      container.bringToFront();
      rootView.bringToFront();
      startText.bringToFront();
      roleImage.bringToFront();
      tipBackground.bringToFront();
      startText.bringToFront();
      startButton.bringToFront();
      skipButton.bringToFront();
    }
  }

  public NewbieGuideMaskView maskView;
  public ImageView roleImage;
  public View tipBackground;
  public final View maskTouchView;
  public final TextView startText;
  public final ImageButton startButton;
  public final ImageButton skipButton;
  public ViewGroup rootView;
  public FrameLayout container = (FrameLayout) GameActivity.instance
      .findViewById(R.id.newbie_guide_view_contanier);
  public GuideStep currentStep;
  public ImageView tipAnimationView;
  public AnimationDrawable tipAnimation;
  public TextView stepTipText;

  public class MaskTouchListener implements View.OnTouchListener
  {
    /**
     * 点中高亮区域时进入下一步
     */
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
      if(GameActivity.instance.isLoading)
      {
        // Returning false leaves the event unconsumed by this listener while the game is loading.
        return false;
      }
      
      int touchX = (int) event.getX();
      int touchY = (int) event.getY();
      
      if (updating && currentStep != null)
      {
        // Only an ACTION_DOWN inside the current bounds advances the step. Any other touch is
        // consumed by the true return below.
        if (event.getAction() == MotionEvent.ACTION_DOWN && currentStep.bounds.contains(touchX, touchY))
        {
          resetMask();
          currentStep.advance();
        }
      }
      return true;
    }
  }
}
