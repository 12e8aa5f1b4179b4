/*
 * Shows one alert at a time in a shared overlay and hides it again, all through static methods
 * that act on the single instance and the isShowing flag. show() fills either the standard dialog
 * or, when the content has no contentView, a custom container. The standard dialog gets the title,
 * an optional close icon, the content view, up to three laid-out buttons and a size from
 * layoutMode. show() then raises the backdrop and overlay and calls onShow(). hide() and dismiss()
 * call the content's onHide() and turn the containers off; only hide() lets canHide() keep the
 * alert up. While instance is null, every static method does nothing or returns null.
 */
package app.alert;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleria.war2victorylib.R;

import app.ui.util2.ScreenMetrics;

import java.util.ArrayList;
import java.util.Objects;

public final class GameAlertManager {
    /**
     * True from show() until a hide succeeds; while it is set, show() ignores new content, so a
     * second alert is dropped, not queued.
     */
    public static boolean isShowing = false;
    /**
     * Single manager that the static methods act on; it starts null, and nothing happens until it
     * is assigned.
     */
    public static GameAlertManager instance;
    static {
        instance = null;

    }
    public final View backdrop;
    public final ViewGroup overlay;
    public final RelativeLayout dialogContainer;
    public final FrameLayout contentContainer;
    public final RelativeLayout buttonContainer;
    public final TextView titleView;
    public final ImageView closeButton;
    public AlertContent content;
    public FrameLayout customContainer;

    public GameAlertManager(View backdrop, ViewGroup decorView) {
        this.backdrop = backdrop;
        this.overlay = decorView;
        // An empty listener still makes the backdrop clickable, so taps on it are consumed instead
        // of reaching the views underneath.
        this.backdrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        this.dialogContainer = (RelativeLayout) this.overlay.findViewById(R.id.game_alert_layout);
        this.customContainer = (FrameLayout) this.overlay.findViewById(R.id.custom_game_alert_layout);
        this.contentContainer = (FrameLayout) this.overlay.findViewById(R.id.model_alert_content);
        this.buttonContainer = (RelativeLayout) this.overlay.findViewById(R.id.game_alert_bottom_layout);
        this.titleView = (TextView) this.overlay.findViewById(R.id.game_alert_title);
        this.closeButton = (ImageView) this.overlay.findViewById(R.id.exit_button_right_top);
    }

    public static void hide() {
        hide(true);
    }

    /**
     * Runs onHide() on the current content whenever content is set, even when the alert is not
     * showing or ends up staying open.
     */
    private static void hide(boolean askContent) {
        if (instance != null) {
            if (instance.content != null) {
                instance.content.onHide();
            }
            GameAlertManager manager = instance;
            Objects.requireNonNull(manager);
            // Example: a showing alert, hide(), and canHide() false give !(true && false), so it
            // closes; canHide() true keeps it. dismiss() passes false and always closes a showing
            // alert. With askContent true, content must not be null here.
            if (isShowing && !(askContent && manager.content.canHide())) {
                isShowing = false;
                manager.buttonContainer.setVisibility(View.GONE);
                manager.contentContainer.setVisibility(View.GONE);
                manager.overlay.setVisibility(View.GONE);
                manager.customContainer.setVisibility(View.GONE);
                manager.backdrop.setVisibility(View.GONE);
            }
        }
    }

    public static void dismiss() {
        hide(false);
    }

    /**
     * Returns the current or last shown content, since hiding never clears the content field.
     */
    public static AlertContent getContent() {
        return instance != null ? instance.content : null;
    }

    public static void show(Context context, AlertContent alertContent) {
        // Does nothing without an instance, with a null alertContent, or while another alert is
        // showing.
        if (instance != null && !isShowing && alertContent != null) {
            instance.content = alertContent;
            // A set contentView selects the standard dialog; otherwise the custom path further
            // down is taken.
            if (alertContent.contentView != null) {
                instance.titleView.setText(alertContent.title);
                if (alertContent.closeable) {
                    instance.closeButton.setVisibility(View.VISIBLE);
                    // A new listener is set on each show; it goes through hide(), so canHide()
                    // still applies.
                    instance.closeButton.setOnClickListener(new CloseAlertListener(instance));
                } else {
                    instance.closeButton.setVisibility(View.GONE);
                }
                if (alertContent.titleLeftAligned) {
                    instance.titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    instance.titleView.setPadding(25, 0, 0, 0);
                    instance.titleView.setBackgroundResource(R.drawable.chat5);
                } else {
                    instance.titleView.setGravity(Gravity.CENTER);
                    instance.titleView.setPadding(0, 0, 0, 0);
                    instance.titleView.setBackgroundResource(R.drawable.alert_title);
                }
                // Clearing first keeps views of the previous alert from staying beside the new
                // ones.
                instance.contentContainer.removeAllViews();
                instance.contentContainer.addView(alertContent.contentView);
                instance.buttonContainer.removeAllViews();
                ArrayList<AlertButtonView> arrayList = alertContent.buttons;
                if (arrayList != null) {
                    int size = arrayList.size();
                    RelativeLayout.LayoutParams layoutParams;
                    // One button spans the full width, two go left and right, and three go left,
                    // centre and right. Entries past the third are not added, and an empty list
                    // adds none.
                    if (size == 1) {
                        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        instance.buttonContainer.addView(arrayList.get(0).layout, layoutParams);
                    } else {
                        if (size >= 1) {
                            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                            instance.buttonContainer.addView(arrayList.get(0).layout, layoutParams);
                        }
                        if (size >= 2) {
                            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            // With three buttons the second is centred, because the third takes
                            // the right edge.
                            if (size > 2) {
                                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            } else layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                            instance.buttonContainer.addView(arrayList.get(1).layout, layoutParams);
                        }
                        if (size >= 3) {
                            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                            instance.buttonContainer.addView(arrayList.get(2).layout, layoutParams);
                        }
                    }
                }
                instance.backdrop.setVisibility(View.VISIBLE);
                instance.backdrop.bringToFront();
                FrameLayout.LayoutParams dialogParams;
                if (alertContent.layoutMode == 1) {
                    // On a 1280x720 screen, mode 1 gives 640x360, mode 2 gives 853x480, and
                    // mode 3 gives 1024x576.
                    dialogParams = new FrameLayout.LayoutParams(ScreenMetrics.width / 2, ScreenMetrics.height / 2);
                    dialogParams.gravity = Gravity.CENTER;
                    instance.dialogContainer.setLayoutParams(dialogParams);
                } else if (alertContent.layoutMode == 2) {
                    dialogParams = new FrameLayout.LayoutParams((ScreenMetrics.width * 2) / 3, (ScreenMetrics.height * 2) / 3);
                    dialogParams.gravity = Gravity.CENTER;
                    instance.dialogContainer.setLayoutParams(dialogParams);
                } else if (alertContent.layoutMode == 3) {
                    dialogParams = new FrameLayout.LayoutParams((ScreenMetrics.width * 4) / 5, (ScreenMetrics.height * 4) / 5);
                    dialogParams.gravity = Gravity.CENTER;
                    instance.dialogContainer.setLayoutParams(dialogParams);
                } else {
                    // Any other layoutMode, such as 0, makes the dialog fill the overlay.
                    dialogParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    dialogParams.gravity = Gravity.CENTER;
                    instance.dialogContainer.setLayoutParams(dialogParams);
                }
                // A custom view left from an earlier alert is hidden so it does not show over the
                // dialog.
                instance.customContainer.setVisibility(View.GONE);
                instance.overlay.setVisibility(View.VISIBLE);
                instance.overlay.bringToFront();
                instance.dialogContainer.setVisibility(View.VISIBLE);
                instance.contentContainer.setVisibility(View.VISIBLE);
                instance.buttonContainer.setVisibility(View.VISIBLE);
                // Content is raised before the buttons, so the buttons end up drawn on top.
                instance.contentContainer.bringToFront();
                instance.buttonContainer.bringToFront();
                // isShowing is set before onShow(), so a hide() made from onShow() takes effect.
                isShowing = true;
                alertContent.onShow();
                return;
            }
            // Custom path: the whole dialog box is hidden and customView, which must be set here,
            // is shown alone.
            instance.dialogContainer.setVisibility(View.GONE);
            instance.customContainer.removeAllViews();
            instance.customContainer.addView(alertContent.customView);
            instance.backdrop.setVisibility(View.VISIBLE);
            instance.backdrop.bringToFront();
            instance.overlay.setVisibility(View.VISIBLE);
            instance.overlay.bringToFront();
            instance.customContainer.setVisibility(View.VISIBLE);
            instance.customContainer.bringToFront();
            isShowing = true;
            alertContent.onShow();
        }
    }
}
