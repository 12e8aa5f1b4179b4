package app.ui.update;

/**
 * 描述:升级界面回调
 */
public interface UpdateCallback {
}
