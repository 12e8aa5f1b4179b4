/*
 * Exposes one public static instance field, which starts null.
 */
package app.registry;

public class ConfigHolder {

    public static ConfigHolder instance;

}
