package app.payment.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.belleria.war2victorylib.R;
import com.belleria.war2victory.activity.GameActivity;

import app.login.DorrevikManager;
import app.registry.Listener;
import app.splash.SplashView;

/**
 * Splash view that pauses in state 3 and swaps the tip text while a Dorrevik relogin is pending.
 */
public class RechargeTextPanel extends SplashView
{
    public RechargeTextPanel(Listener listener)
    {
        super(listener);
    }

    @Override
    public void update2()
    {
        // Stay in state 3 while a relogin is pending
        if (state == 3)
        {
            if (DorrevikManager.getInstance().relogin)
            {
                // Skipping super.update2 keeps the state from advancing until relogin becomes
                // false.
                return;
            }
        }
        super.update2();
    }

    @Override
    public void drawTipText(Canvas canvas, Paint paint, String text, int xOffset, int yOffset)
    {
        // During relogin the given text is replaced by the relogin string. Otherwise it is drawn
        // unchanged.
        text = (DorrevikManager.getInstance().relogin) ?
               (GameActivity.instance.getString(R.string.dorrevik_relogin)) : (text);
        super.drawTipText(canvas, paint, text, xOffset, yOffset);
    }
}
