/*
 * Wraps an inflated alert button layout. A click plays a sound picked by soundType, hides the
 * current alert through GameAlertManager, then calls clickListener. Both fields are read at click
 * time, so they can be set after construction.
 */
package app.alert;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belleria.war2victorylib.R;

import app.ui.util2.SoundManager;

public class AlertButtonView {

    public final ViewGroup layout;
    public final Button button;
    public final View view;// button, as other callers name it
    //按钮音效
    public int soundType;
    public AlertClickListener clickListener;

    public AlertButtonView(Context context, int i) {
        this.layout = (ViewGroup) View.inflate(context, i, null);
        this.button = (Button) this.layout.findViewById(R.id.alert_button);
        this.view = this.button;
        // A layout without alert_button leaves button null, so no click handler is set and
        // setButtonText does nothing.
        if (this.button != null) {
            this.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (soundType) {
                        // Any soundType other than 1 or 2, such as 5, falls through to the default
                        // sound.
                        default:
                        case 0:
                            SoundManager.getInstance().playEffect(R.raw.button_sound_default);
                            break;
                        case 1://取消
                            SoundManager.getInstance().playEffect(R.raw.button_sound_cancel);
                            break;
                        case 2://购买
                            SoundManager.getInstance().playEffect(R.raw.button_sound_buy);
                            break;
                    }
                    GameAlertManager.hide();//收起AlertView
                    // The listener runs after the hide, so if the alert closed, it can call
                    // GameAlertManager.show again because isShowing is then false.
                    if (clickListener != null) {
                        clickListener.onClick();
                    }
                }
            });
        }
    }


    public void setButtonText(int i) {
        if (this.button != null) {
            this.button.setText(i);
        }
    }
}
