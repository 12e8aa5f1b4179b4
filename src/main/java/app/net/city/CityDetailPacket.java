/*
 * Requests one city's detail by sending techId under protocol 4007 and parses the reply into its
 * fields. When the reply's result is 0, five amounts are compared with the current ResourceTicker
 * amounts and three counted lists are decoded; dirty is raised when any amount is larger than its
 * ticker amount or any list entry is flagged inverted. A list whose count is zero or less becomes
 * null, not empty, so callers must check for null. On another result only the header fields change
 * and the rest keep values from earlier replies.
 */
package app.net.city;

import android.util.Log;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;
import game.net.packet.BuffEntry;
import game.net.packet.SkillEntry;
import game.net.packet.TraitEntry;
import app.resource.ResourceTicker;
import app.util.TextHelper;

import java.util.ArrayList;

public class CityDetailPacket extends RequestTask {
    public int techId;
    public String nickname;
    public String allianceName;
    public int result;
    public int wood;
    public int food;
    public int wallLevel;
    public int defense;
    public int stone;
    public int level;

    public ArrayList<BuffEntry>   techs;
    public ArrayList<TraitEntry>  buildings;
    public ArrayList<SkillEntry> items;

    public boolean dirty;
    public long lastTime;
    public int needBuildingCount;
    public int techCount;
    public int itemCount;

    public CityDetailPacket() {
        this.dirty = false;
        this.protocolId = 4007;
    }

    @Override
    public PacketBuffer createRequest() {
        final PacketBuffer request = new PacketBuffer();
        request.writeInt(this.techId);

        return request;
    }

    /**
     * errorCode is not checked; the header is always parsed.
     */
    @Override
    public void onResponse(final PacketBuffer buffer) {
        // Cleared first so the flag reflects only this reply.
        this.dirty = false;
        this.techId = buffer.readInt();
        this.level = buffer.readInt();
        this.nickname = buffer.readString();
        this.allianceName = buffer.readString();
        // One header int between allianceName and result is skipped.
        buffer.readInt();
        this.result = buffer.readInt();
        if(this.result == 0) {
            this.wood = buffer.readInt();
            this.food = buffer.readInt();
            this.wallLevel = buffer.readInt();
            this.defense = buffer.readInt();
            this.stone = buffer.readInt();

            // Each amount is checked against a fixed ticker index: wood 0, food 3, wallLevel 2,
            // defense 1, stone 4, the same pairing CityState uses. For example wood 500 against
            // 400 at index 0 sets dirty even when every other amount is lower.
            if(this.wood > ResourceTicker.getInstance().getAmount(0) || this.food > ResourceTicker.getInstance().getAmount(3)
                    || this.wallLevel > ResourceTicker.getInstance().getAmount(2)
                    || this.defense > ResourceTicker.getInstance().getAmount(1) || this.stone > ResourceTicker.getInstance().getAmount(4)) {
                this.dirty = true;
            }

            // Counts come in the order buildings, techs, items, and each list's entries sit right
            // after its count, so the three blocks cannot be read in another order.
            this.needBuildingCount = buffer.readInt();
            Log.d("Prot", TextHelper.newBuilder("needBuildingCount == ").append(this.needBuildingCount).toString());
            if(this.needBuildingCount > 0) {
                this.buildings = new ArrayList<>();
                for(int i = 0; i < this.needBuildingCount; ++i) {
                    // TraitEntry and BuffEntry consume their own layouts through their buffer
                    // constructors, while SkillEntry is filled through decodeReversed.
                    final TraitEntry building = new TraitEntry(buffer);
                    this.buildings.add(building);
                    if(building.isInverted) {
                        this.dirty = true;
                    }
                }
            }
            else {
                this.buildings = null;
            }

            techCount = buffer.readInt();
            Log.d("Prot", TextHelper.newBuilder("techniqueCount == ").append(this.techCount).toString());
            if(techCount > 0) {
                this.techs = new ArrayList<>();
                for(int i = 0; i < this.techCount; ++i) {
                    final BuffEntry tech = new BuffEntry(buffer);
                    this.techs.add(tech);
                    if(tech.isInverted) {
                        this.dirty = true;
                    }
                }
            }
            else {
                this.techs = null;
            }

            this.itemCount = buffer.readInt();
            Log.d("Prot", TextHelper.newBuilder("itemCount == ").append(this.itemCount).toString());
            if(this.itemCount > 0) {
                this.items = new ArrayList<>();
                for(int i = 0; i < this.itemCount; ++i) {
                    final SkillEntry item = new SkillEntry();
                    item.decodeReversed(buffer);
                    this.items.add(item);
                    if(item.inverted) {
                        this.dirty = true;
                    }
                }
            }
            else {
                this.items = null;
            }

            // The closing long is only present, and only stored, when result is 0.
            this.lastTime = buffer.readLong();
        }
    }
}
