/*
 * Alert panel with a scrolling message and two buttons. The constructor inflates the message
 * layout, sets the default title, and builds an OK and a cancel AlertButton. Their click handlers
 * call the empty onOk and onCancel hooks, which subclasses override to act on the choice. The text
 * setters change the button labels, message text and colour afterwards.
 */
package app.ui.window.popup;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belleria.war2victorylib.R;

import app.game.client.ui.window.panel.AlertButton;
import app.alert.AlertClickListener;
import app.game.client.ui.window.panel.PanelBase;

import java.util.ArrayList;

public class AlertWindow extends PanelBase {

    public final TextView messageView;
    public AlertButton okButton;
    public AlertButton cancelButton;
    public final Context context;

    public AlertWindow(Context context) {
        buttons = new ArrayList<>();
        this.context = context;
        contentView = View.inflate(context, R.layout.alert_infoalert_content, null);
        messageView = (TextView) contentView.findViewById(R.id.infoalert_text);
        // Lets a long message scroll inside the text view.
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        title = context.getString(R.string.Alert_Info);
        initButtons();
    }

    public void initButtons() {
        okButton = new AlertButton(context, R.layout.alert_button);
        okButton.setText(R.string.S10085);
        okButton.type = 0;
        okButton.clickHandler = new AlertClickListener() {
            @Override
            public void onClick() {
                AlertWindow.this.onOk();
            }
        };

        cancelButton = new AlertButton(context, R.layout.alert_button_red);
        cancelButton.setText(R.string.S10471);
        cancelButton.type = 1;
        cancelButton.clickHandler = new AlertClickListener() {
            @Override
            public void onClick() {
                AlertWindow.this.onCancel();
            }
        };

        // Cancel is added before OK, so it comes first in buttons.
        buttons.add(cancelButton);
        buttons.add(okButton);
    }

    public void onOk() {
    }

    public void onCancel() {
    }

    public void setOkText(int resId) {
        Button button = okButton.button;
        // Does nothing while okButton has no Button view.
        if (button != null) {
            button.setText(resId);
        }
    }

    public void setCancelText(int resId) {
        Button button = cancelButton.button;
        if (button != null) {
            button.setText(resId);
        }
    }

    public void setMessageText(int resId) {
        messageView.setText(resId);
    }

    /**
     * resId is a colour resource, resolved here to a colour value.
     */
    public void setMessageColor(int resId) {
        messageView.setTextColor(context.getResources().getColor(resId));
    }

    public AlertWindow(Context context, int textResId) {
        // Runs the base constructor first so that messageView exists before the text is set.
        this(context);
        setMessageText(textResId);
    }

    public AlertWindow(Context context, String message) {
        this(context);
        messageView.setText(message);
    }
}
