package app.ui.formation;

import app.net.session.packet.CityInfo;

import java.util.Comparator;

public class OfficerComparator2 implements Comparator<Object> {

    public OfficerComparator2(OfficerListPage staffWindow) {
    }

    /**
     * Sorts by more stars (mapRegion) first, then higher ownerId, then ascending id, e.g. id 5
     * before 9. cityLevel 2 or 11 sorts after the other levels before these checks.
     */
    @Override
    public int compare(Object obj1, Object obj2) {
        CityInfo w1 = (CityInfo) obj1;
        CityInfo w2 = (CityInfo) obj2;
        if ((w1.cityLevel == 2 || w1.cityLevel == 11) != (w2.cityLevel == 2 || w2.cityLevel == 11)) {
            return (w1.cityLevel == 2 || w1.cityLevel == 11) ? 1 : -1;
        // 比较星级
        } else if (w2.mapRegion > w1.mapRegion) {
            return 1;
        } else if (w2.mapRegion < w1.mapRegion) {
            return -1;
        // 比较等级
        } else if (w2.ownerId > w1.ownerId) {
            return 1;
        } else if (w2.ownerId < w1.ownerId) {
            return -1;
        }
        // 比较ID
        else if (w1.id > w2.id) {
            return 1;
        } else if (w1.id < w2.id) {
            return -1;
        } else {
            return 0;
        }
    }
}
