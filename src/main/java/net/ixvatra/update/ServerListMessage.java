/*
 * Requests the server list under protocol 2 with the session key, fixed strings and subscriber id.
 * On success it rebuilds servers from the reply and sorts them with its own compare.
 */
package net.ixvatra.update;

import app.ui.util.GameUiUtils;
import app.net.buffer.PacketBuffer;
import app.image.request.BaseRequestTask;
import app.image.request.ServerConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ServerListMessage extends BaseRequestTask implements Comparator {
    public int serverCount;
    public ArrayList<ServerEntry> servers;

    public ServerListMessage() {
        protocolId = 2;
        servers = new ArrayList<ServerEntry>();
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeString(ServerConfig.sessionKey);
        request.writeString("add");
        request.writeString("dl_add_zh_001");
        request.writeString("zh");
        request.writeString("");
        request.writeInt(2);
        request.writeString(GameUiUtils.subscriberId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer response) {
        if (errorCode != 1) {
            return;
        }
        serverCount = response.readInt();
        // The list is cleared only on success, so a failed reply keeps the previous servers. Each
        // ServerEntry construction reads the next record.
        servers.clear();

        for (int index = 0; index < serverCount; ++index) {
            ServerEntry entry = new ServerEntry(response);
            servers.add(entry);
        }

        Collections.sort(servers, this);
    }

    // Sorts by rank, then by server id, both descending.
    @Override
    public int compare(Object lhs, Object rhs) {
        int result = 0;
        // Reading rhs into the left variables reverses a plain ascending comparison. For example
        // (rank 1, id 4), (rank 3, id 2), (rank 3, id 7) sorts to (3, 7), (3, 2), (1, 4).
        int leftRank = ((ServerEntry) rhs).rank;
        int rightRank = ((ServerEntry) lhs).rank;

        if (leftRank > rightRank) {
            result = 1;
        } else if (leftRank < rightRank) {
            result = -1;
        } else {
            int leftId = ((ServerEntry) rhs).serverId;
            int rightId = ((ServerEntry) lhs).serverId;

            if (leftId > rightId) {
                result = 1;
            } else if (leftId < rightId) {
                result = -1;
            } else {
                result = 0;
            }
        }

        return result;
    }
}
