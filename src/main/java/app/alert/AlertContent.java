/*
 * Abstract description of one alert that GameAlertManager.show reads. It holds the title, the
 * close and title-alignment flags, the size mode, and either a content view with buttons or a
 * custom view, plus hooks run on show and hide.
 */
package app.alert;

import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import java.util.ArrayList;

public abstract class AlertContent {
    public GameActivity activity;
    public boolean closeable;
    public boolean titleLeftAligned;
    public boolean dismissable = true;
    public int layoutMode = 1;
    public String title;
    public View contentView;
    public View customView;
    public ArrayList<AlertButtonView> buttons;

    public void onHide() {
    }

    /**
     * Returning true makes GameAlertManager.hide() keep the alert open; dismiss() ignores it.
     */
    public boolean canHide() {
        return false;
    }

    public void onShow() {
    }

    public AlertContent() {
        this.title = "";
        this.activity = GameActivity.instance;
        this.title = activity.getString(R.string.nv01s023);
    }

}
