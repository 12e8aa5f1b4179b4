/*
 * Alert content with a scrollable message and two buttons, built entirely in the constructor from
 * fixed string and layout resources. The confirm button uses the yellow layout, sound 0 and a
 * SpeedUpClickListener. The cancel button uses the plain layout, sound 1 and a
 * CancelClickListener, and both listeners hold this view.
 */
package app.ui.dialog2;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import app.alert.AlertButtonView;
import app.alert.AlertContent;

import com.belleria.war2victorylib.R;

import java.util.ArrayList;

public class AlertDialogView extends AlertContent {

    public final Context context;
    public final TextView contentView4;
    public AlertButtonView confirmButton;
    public AlertButtonView cancelButton;

    public AlertDialogView(Context context) {
        buttons = new ArrayList<AlertButtonView>();
        this.context = context;
        contentView = View.inflate(context, R.layout.alert_infoalert_content, null);
        contentView4 = (TextView) contentView.findViewById(R.id.infoalert_text);
        // The scrolling movement method lets a message longer than the text view scroll inside it.
        contentView4.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentView4.setTextColor(context.getResources().getColor(R.color.text_content));
        title = context.getString(R.string.nv01s181);
        contentView4.setText(R.string.nv01s182);

        confirmButton = new AlertButtonView(context, R.layout.alert_button_yellow);
        confirmButton.setButtonText(R.string.G001502);
        SpeedUpClickListener speedUpListener = new SpeedUpClickListener(this);
        confirmButton.soundType = 0;
        confirmButton.clickListener = speedUpListener;

        cancelButton = new AlertButtonView(context, R.layout.alert_button);
        cancelButton.setButtonText(R.string.S470);
        CancelClickListener cancelListener = new CancelClickListener(this);
        cancelButton.soundType = 1;
        cancelButton.clickListener = cancelListener;
        // buttons, contentView and title are inherited from AlertContent; the list receives the
        // confirm button first, then cancel.
        buttons.add(confirmButton);
        buttons.add(cancelButton);
    }

}
