/*
 * Implements HostCallback only to keep a reference to the owning GameLoginController.
 */
package app.login;

import app.ui.window.host.HostCallback;

public class ParentHolder implements HostCallback {

    public final GameLoginController owner;

    public ParentHolder(GameLoginController owner) {
        this.owner = owner;
    }

}
