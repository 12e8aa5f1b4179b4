package app.ui.support;

/** 解压完成回调 */
public interface UnpackListener {
}
