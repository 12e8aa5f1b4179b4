/*
 * Holds one public static instance field that callers set and read directly.
 */
package app.core.manager;

public class ContextHolder {

    public static ContextHolder instance;

}
