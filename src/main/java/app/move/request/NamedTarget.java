/*
 * Holds the kind and window that ActionResultHandler passes to rank pages.
 */
package app.move.request;

import app.ui.window.AbstractWindow;

public class NamedTarget {
    /** 打开排行页时传入的类型 */
    public byte kind;
    public String name;
    /** 打开排行页时传入的窗口 */
    public AbstractWindow city;
    public byte flag;
}
