/*
 * Orders CityInfo entries for the officer list; FormationSelectPage sorts its packet entries with
 * it.
 */
package app.ui.formation;

import app.net.session.packet.CityInfo;

import java.util.Comparator;

public class OfficerComparator implements Comparator {

	/**
	 * The page argument is neither stored nor used, so both constructors build the same
	 * comparator.
	 */
	public OfficerComparator(FormationSelectPage page){
	}

	public OfficerComparator() {
	}
	@Override
	public int compare(Object object1, Object object2) {
		// Entries with cityLevel 2 sort after all others. Otherwise the order is mapRegion descending,
		// then ownerId descending, then id ascending.
		if((((CityInfo)object1).cityLevel==2) != (((CityInfo)object2).cityLevel==2))
			return ((CityInfo)object1).cityLevel==2 ? 1 : -1;
		
		// For example, when both have cityLevel 0, mapRegion 5 comes before mapRegion 3; equal
		// regions fall through to ownerId and then id.
		if(((CityInfo)object2).mapRegion > ((CityInfo)object1).mapRegion)
			return 1;
		else if(((CityInfo)object2).mapRegion == ((CityInfo)object1).mapRegion){
			if(((CityInfo)object2).ownerId > ((CityInfo)object1).ownerId)
				return 1;
			else if(((CityInfo)object2).ownerId == ((CityInfo)object1).ownerId){
				if(((CityInfo)object1).id > ((CityInfo)object2).id)
					return 1;
				else if(((CityInfo)object1).id == ((CityInfo)object2).id)
					return 0;
				else
					return -1;
			}else 
				return -1;
		}else
			return -1;
	}

}
