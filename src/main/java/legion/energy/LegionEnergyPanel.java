/*
 * Two-pane window that shows a troop entry's state and a countdown, plus description texts from
 * the StageStateData stored in the session under 14011. The constructor registers with SlowTimer
 * under 36. Each update subtracts 1000 ms from leftMillis and redraws the time, and onSuspend
 * unregisters. createContentView finds the text views that refreshTime writes to, so it must run
 * before the first tick reaches update.
 */
package legion.energy;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.image.request.GameSession;
import app.game.client.image.request.march.StageStateData;
import timer.SlowTimer;
import app.ui.window.TwoPaneWindow;
import app.ui.util2.UiUtils;

import java.util.Observable;
import java.util.Observer;

public class LegionEnergyPanel extends TwoPaneWindow implements Observer
{

    /**
     * Its state picks the state label, and its remaining field decides when the window closes.
     */
    public final StageStateData.TroopEntry info;
    public TextView stateText;
    public TextView leftTimeText;
    public final StageStateData config;
    /**
     * Counted down by a fixed 1000 ms per update call, whatever time actually passed between
     * ticks.
     */
    public long leftMillis;

    public LegionEnergyPanel(StageStateData.TroopEntry info, long millis)
    {
        super(GameActivity.instance, null);
        this.info = info;
        config = (StageStateData)GameSession.INSTANCE.getData(14011);
        leftMillis = millis;
        setTitleRes(R.string.S09460);
        // Registration happens here, before any view exists. Ticks then call refreshTime until
        // onSuspend removes the observer.
        SlowTimer.getInstance().registerObserver(36, this);
    }

    @Override
    public View createLeftPane()
    {
        return View.inflate(activity, R.layout.legion_energy_left_layout, null);
    }

    @Override
    public View createRightPane()
    {
        return View.inflate(activity, R.layout.legion_energy_layout, null);
    }

    @Override
    public View createBottomView()
    {
        return null;
    }

    @Override
    public View createContentView()
    {
        View root = super.createContentView();
        ImageView iconView = (ImageView)root.findViewById(R.id.legion_energy_icon);
        iconView.setImageBitmap(ImageLoader.loadResourceBitmap(R.drawable.g_cny));

        stateText = (TextView)root.findViewById(R.id.legion_energy_state);
        leftTimeText = (TextView)root.findViewById(R.id.legion_energy_left_time);

        TextView descriptionText = (TextView)root.findViewById(R.id.legion_energy_des);
        // Turns the two-character sequence backslash-n in the configured text into real line
        // breaks. For example, "a\nb" stored literally shows on two lines.
        String text = config.description.replace("\\n", "\n");
        descriptionText.setText(text);

        descriptionText = (TextView)root.findViewById(R.id.legion_energy_des2);
        text = config.detail.replace("\\n", "\n");
        descriptionText.setText(text);

        // Draws the first time value straight away instead of waiting for the first tick.
        refreshTime();

        return root;
    }

    public void refreshTime()
    {
        // Only state 1 sets a label. Any other state leaves whatever text the layout already has.
        if(info.state == 1)
            stateText.setText(R.string.S50379);
        // leftMillis can go below zero, because nothing here stops the countdown at 0.
        String leftTime = UiUtils.formatHms(leftMillis);
        leftTimeText.setText(leftTime);
        // Closing depends on info.remaining, not on leftMillis. This method never changes
        // info.remaining.
        if(info.remaining <= 0L)
            host.close();
    }

    @Override
    public void onHide()
    {
    }

    @Override
    public void onRefresh()
    {
    }

    @Override
    public void onResume()
    {
    }

    @Override
    public void onShow()
    {
    }

    @Override
    public void onSuspend()
    {
        // Removes this observer, so no further ticks reach update.
        SlowTimer.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data)
    {
        leftMillis -= 1000L;
        refreshTime();
    }
}
