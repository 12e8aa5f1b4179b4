package app.ui.expedition;

/**
 * 给远征界面回值用的
 */
public interface ExpeditionCallback {
}
