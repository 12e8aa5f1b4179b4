/*
 * Static lookup tables, filled elsewhere, that map ids to unit entries, records and item names.
 * getEntry uses the primary table for type 0 and the secondary table for any other type, and
 * returns null when that table is unset; the name getters read from these tables.
 */
package app.image.request;

import android.util.SparseArray;

import app.net.city.Record;
import game.net.packet.ItemName;
import app.net.army.UnitEntry;

public class ProtocolTables {
	public static SparseArray<UnitEntry> primaryEntries;
	public static SparseArray<UnitEntry> secondaryEntries;
	public static SparseArray<Record> itemNames;
	public static ItemName[] entryNames = null;

	public static final UnitEntry getEntry(int type, int id){
		if(type==0){
			return primaryEntries == null ? null : primaryEntries.get(id);
		}
		else {
			return secondaryEntries==null ? null : secondaryEntries.get(id);
		}
	}
	public static final String getName(int type, int id){
		return getEntry(type, id).name;
	}

    public static String getEntryName(int i) {
		if(entryNames!=null){
			// Ids are 1-based here: id 1 reads entryNames[0].
			return entryNames[i-1].itemName;
		}else{
			return null;
		}
	}

	public static String getItemName(int id) {
		if(itemNames!=null){
			return itemNames.get(id).name;
		}else{
			return null;
		}
	}
}
