/*
 * Holds a medal's current and updated property and two string values.
 */
package app.image.request.item;

public class MedalInfo {
    public int currentProperty;
    public int updatedProperty;
    public String requiredValue;
    public String ownedValue;
}
