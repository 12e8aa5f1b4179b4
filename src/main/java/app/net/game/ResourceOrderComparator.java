/*
 * Orders ResourceInfo map entries by ascending sortKey. It returns only the sign of the long
 * difference, so nothing is narrowed to int; for example, sortKeys 500 and 200 give 1.
 */
package app.net.game;

import java.util.Comparator;
import java.util.Map;

public class ResourceOrderComparator implements Comparator {

    public ResourceOrderComparator(ResourceTableMessage message) {
    }

    public int compare(Object obj1, Object obj2) {
        Map.Entry one = (Map.Entry) obj1;
        Map.Entry two = (Map.Entry) obj2;
        return ((ResourceInfo) one.getValue()).sortKey - ((ResourceInfo) two.getValue()).sortKey > 0 ? 1
            : ((ResourceInfo) one.getValue()).sortKey - ((ResourceInfo) two.getValue()).sortKey < 0 ? -1 : 0;
    }
}
