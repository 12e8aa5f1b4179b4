package app.support.text.time;

import android.widget.TextView;

import app.ui.util2.UiUtils;

/**
 * Shows a remaining time after the text already in the builder.
 */
public class TimeTextHelper {

    public static void setRemindTime(long remain, StringBuilder text, TextView view) {
        view.setText(text.append(UiUtils.formatRemainTime(remain)).toString());
    }
}
