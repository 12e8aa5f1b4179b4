/*
 * Static unit helpers: skin/unit path strings, a 1-based unit id mapped to a 0-based slot through
 * IndexTable.unitOrder, and id ranges grouped into categories.
 */
package app.game;

public final class GameHelper implements IndexTable {

    /**
     * skin comes first, so formatPair(3, 10) gives "10/3".
     */
    public static String formatPair(int unitId, int skin) {
        return skin + "/" + unitId;
    }

    public static String getIconPath(int unitId, int skin) {
        return formatPair(unitId, skin);
    }

    public static String formatDetailPair(int unitId, int skin) {
        return skin + "/d" + unitId;
    }

    public static int toIndex(int unitId) {
        // toIndex(9) reads unitOrder[8] = 11 and returns 10; ids 22 to 29 return -1, and ids
        // outside 1 to 34 throw.
        return IndexTable.unitOrder[unitId - 1] - 1;
    }

    public static byte categoryOf(int unitId) {
        if ((unitId >= 1 && unitId <= 16) || (unitId >= 30 && unitId <= 34)) return 1;
        if (unitId >= 17 && unitId <= 20) return 2;
        if (unitId == 21) return 3;
        return 0;
    }

    public static boolean isSpecialCode(int code) {
        return (code >= 9 && code <= 11) || code == 32 || code == 33;
    }
}
