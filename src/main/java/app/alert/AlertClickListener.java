/*
 * Callback that AlertButtonView runs after its click has hidden the alert.
 */
package app.alert;

public interface AlertClickListener {
    void onClick();
}
