package app.game.client.image.request.base;

import app.game.client.image.request.command.ArmyInfo;
import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

/**
 * 2003: the armies of the current city. Each army is laid out as an ArmyInfo reply body.
 */
public class ArmyManager extends RequestTask {

    public ArrayList<ArmyInfo> armies = new ArrayList<ArmyInfo>();

    public ArmyManager() {
        this.protocolId = 2003;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            armies = new ArrayList<ArmyInfo>();
            int count = data.readInt();
            for (int i = 0; i < count; i++) {
                ArmyInfo army = new ArmyInfo();
                army.errorCode = 1;
                army.onResponse(data);
                armies.add(army);
            }
        }
    }

    /**
     * The armies whose typeIndex is type (1 defence, 2 field armies), in reply order.
     */
    public ArrayList<ArmyInfo> getArmies(byte type) {
        ArrayList<ArmyInfo> result = new ArrayList<ArmyInfo>();
        for (int i = 0; i < armies.size(); i++) {
            if (armies.get(i).typeIndex == type) {
                result.add(armies.get(i));
            }
        }
        return result;
    }

    /**
     * The same armies as the unit rows of the defence list: unit type (the army id) and count.
     */
    public ArrayList<app.net.alliance.ArmyInfo> getArmiesByType(byte type) {
        ArrayList<ArmyInfo> armies = getArmies(type);
        ArrayList<app.net.alliance.ArmyInfo> result = new ArrayList<app.net.alliance.ArmyInfo>();
        for (int i = 0; i < armies.size(); i++) {
            app.net.alliance.ArmyInfo row = new app.net.alliance.ArmyInfo();
            row.type = (int) armies.get(i).armyId;
            row.count = armies.get(i).count;
            result.add(row);
        }
        return result;
    }
}
