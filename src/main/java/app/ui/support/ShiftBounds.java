/*
 * Holds an input field's top and bottom edges as fractions of screen height.
 */
package app.ui.support;

/**
 * 输入框的上下边界，以屏幕高度的比例表示。
 */
public class ShiftBounds {
    public float top;
    public float bottom;
}
