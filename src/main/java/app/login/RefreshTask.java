/*
 * A Runnable whose run asks the owning GameLoginController to request the login state.
 */
package app.login;

public class RefreshTask implements Runnable {

    public final GameLoginController owner;

    public RefreshTask(GameLoginController owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.requestLoginState();
    }

}
