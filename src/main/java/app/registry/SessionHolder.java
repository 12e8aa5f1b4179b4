/*
 * Exposes one public static instance field, which starts null.
 */
package app.registry;

public class SessionHolder {

    public static SessionHolder instance;

}
