/*
 * Parses the gift-pack list reply, but only when errorCode is 1. It reads a group count, then for
 * each group an id, a name and its resources, then a trailing daily pack count; each resource
 * carries a nested list of reward items. groups is keyed by groupId in wire order, and gifts is a
 * list copy of its values built after all groups are read. Nothing is written to a request body
 * here.
 */
package app.net.game;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import app.treasure.ui.RewardItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Reply 1036: the gift packs, one Group per tab. Each member is read in the 1035 resource layout.
 */
public class GiftListResponse extends RequestTask {

    public int count;
    public LinkedHashMap<Integer, Group> groups = new LinkedHashMap<Integer, Group>();
    public ArrayList<Group> gifts = new ArrayList<Group>();
    public int dailyPackCount;

    public GiftListResponse() {
        this.protocolId = 1036;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            count = data.readInt();
            // A fresh map for each reply, so groups from an earlier reply don't linger. A repeated
            // groupId replaces the earlier group but keeps its first position, so gifts can hold
            // fewer entries than count.
            groups = new LinkedHashMap<Integer, Group>();
            for (int i = 0; i < count; i++) {
                Group group = new Group();
                group.groupId = data.readInt();
                group.groupName = data.readString();
                int memberCount = data.readInt();
                group.members = new ArrayList<ResourceInfo>();
                for (int j = 0; j < memberCount; j++) {
                    ResourceInfo resource = new ResourceInfo();
                    resource.resourceId = data.readLong();
                    resource.resourceUrl = data.readString();
                    resource.resourcePath = data.readString();
                    resource.resourceHash = data.readString();
                    resource.sizeBytes = data.readLong();
                    resource.modifiedTime = data.readLong();
                    resource.widthPx = data.readInt();
                    resource.heightPx = data.readInt();
                    resource.ratioText = data.readString();
                    resource.subCount = data.readInt();
                    resource.subResources = new ArrayList<RewardItem>();
                    // subCount comes from the wire and drives this loop, so after a full read
                    // subResources.size() equals subCount; a count of zero or less reads no items.
                    for (int k = 0; k < resource.subCount; k++) {
                        RewardItem rewardItem = new RewardItem();
                        rewardItem.rewardId = data.readInt();
                        rewardItem.name = data.readString();
                        rewardItem.icon = data.readString();
                        rewardItem.quantity = data.readInt();
                        rewardItem.extra = data.readInt();
                        resource.subResources.add(rewardItem);
                    }
                    group.members.add(resource);
                }
                groups.put(group.groupId, group);
            }
            // Copied once all groups are read, so it follows the map's insertion order; later
            // changes to groups don't reach this list.
            gifts = new ArrayList<Group>(groups.values());
            // Read last, because every value follows the one before it with no tags, so any change
            // to the reading order breaks the rest of the parse.
            dailyPackCount = data.readInt();
        }
    }
}
