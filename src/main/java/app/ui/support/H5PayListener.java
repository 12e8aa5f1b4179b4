/*
 * Callback that receives an H5 payment result code and its data string.
 */
package app.ui.support;

/**
 * H5 支付结果回调。
 */
public interface H5PayListener {
    void onH5PayResult(int resultCode, String data);
}
