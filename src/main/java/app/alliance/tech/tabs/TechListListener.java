package app.alliance.tech.tabs;

/**
 * AllianceTechListFragment implements this, and both of its handlers clear the loading indicator.
 */
public interface TechListListener {
    /**
     * Called when the list should be updated.
     */
    void onUpdate();

    /**
     * Called to send a message to the user.
     *
     * @param message the message to display
     */
    void showError(String message);
}
