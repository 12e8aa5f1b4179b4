/*
 * Exposes one public static instance field, which starts null.
 */
package app.registry;

public class ManagerHolder {

    public static ManagerHolder instance;

}
