/*
 * Holds one public static instance field that callers set and read directly.
 */
package app.core.manager;

public class SharedStateA {

    public static SharedStateA instance;

}
