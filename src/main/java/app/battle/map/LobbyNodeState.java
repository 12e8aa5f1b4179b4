/*
 * Holds one troop marker's animation and countdown state, which LobbyScreen advances in refresh
 * and update and reads in draw2, together with icons loaded on first draw and a preset text paint.
 */
package app.battle.map;

import android.graphics.Bitmap;
import android.graphics.Paint;

public class LobbyNodeState
{
    // -1 unset, 0 progress bar filling, 1 countdown shown, 2 time over
    public int state = -1;
    public long remainingMs = 0;
    public int animTick = 0;
    public int frame = 0;
    public int frameOffset = 0;

    public int percent = 0;
    public Bitmap nuclearIconEmpty;
    public Bitmap nuclearIconFull;
    public Bitmap timerIcon;
    public Bitmap massIcon;
    public Paint textPaint = new Paint();

    public int drawX = 0;
    public int drawY = 0;

    public LobbyNodeState()
    {
        textPaint.setColor(0xFFD2FF01);
        textPaint.setFakeBoldText(true);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(20.0f);
    }

    /**
     * A move from state 0 straight to 1 is ignored; any other transition, including from -1 or 2,
     * is applied.
     */
    public void setState(int newState)
    {
        if(state == 0 && newState == 1)
        {
            return;
        }
        state = newState;
    }
}
