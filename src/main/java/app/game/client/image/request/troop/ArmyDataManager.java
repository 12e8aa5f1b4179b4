package app.game.client.image.request.troop;

import android.util.SparseArray;

import app.image.request.ProtocolTables;
import app.image.request.RequestTask;
import app.net.army.ArmyEntry;
import app.net.army.UnitEntry;
import app.net.buffer.PacketBuffer;

import java.util.HashMap;

/**
 * 3007: the army attribute tables. Each table (keyed by its table id, the skin that
 * ServerConfig.playerSide names) maps an army id to its entry, and gives ProtocolTables the army
 * names.
 */
public class ArmyDataManager extends RequestTask {

    public HashMap<Integer, HashMap<Integer, ArmyEntry>> tables = new HashMap<Integer, HashMap<Integer, ArmyEntry>>();

    public ArmyDataManager() {
        this.protocolId = 3007;
    }

    /**
     * Null when the table or the army is unknown.
     */
    public ArmyEntry getArmy(int table, int armyId) {
        HashMap<Integer, ArmyEntry> armies = tables.get(table);
        return armies == null ? null : armies.get(armyId);
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            tables = new HashMap<Integer, HashMap<Integer, ArmyEntry>>();
            int tableCount = data.readInt();
            for (int i = 0; i < tableCount; i++) {
                int table = data.readInt();
                int armyCount = data.readInt();
                HashMap<Integer, ArmyEntry> armies = new HashMap<Integer, ArmyEntry>();
                SparseArray<UnitEntry> units = new SparseArray<UnitEntry>();
                for (int j = 0; j < armyCount; j++) {
                    int armyId = data.readInt();
                    ArmyEntry entry = new ArmyEntry();
                    UnitEntry unit = new UnitEntry();
                    unit.name = entry.name = data.readString();
                    units.put(armyId, unit);
                    entry.speed = data.readInt();
                    entry.load = data.readInt();
                    entry.weight = data.readDouble();
                    armies.put(armyId, entry);
                }
                tables.put(table, armies);
                // the unit names that ProtocolTables.getName gives: table 0 first, any other second
                if (table == 0) {
                    ProtocolTables.primaryEntries = units;
                } else {
                    ProtocolTables.secondaryEntries = units;
                }
            }
        }
    }
}
