/*
 * Requests one player's profile by sending state and iconId, then reads a long reply of strings,
 * ints and longs into public fields in a fixed order. Each read must match the position the sender
 * writes; one missing or extra read shifts every later field. After a reply with errorCode 1, it
 * also copies the parsed playerId and side into static ServerConfig fields.
 */
package app.game.client.image.request.game;

import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.net.buffer.PacketBuffer;

public class PlayerInfo extends RequestTask {

    /**
     * state and iconId are the only fields that are sent; they go out as two ints in that order.
     */
    public int state;
    public int iconId;
    public String name;
    public String headship;
    public int joinState;
    public int unionId;
    public String playerName;
    public int torvaNorId;
    public int unionPosition;
    /**
     * playerId is the 8th value read, and onResponse also writes it into three static ServerConfig
     * fields.
     */
    public int playerId;
    public int permission;
    /**
     * lastValue, registerTime, roleTime, createTime and joinArmyTime are read with readLong; every
     * other number is read with readInt.
     */
    public long lastValue;
    public int headIconId;
    public int rankId;
    public int vipLevel;
    public int side;
    public String nickname;
    public long registerTime;
    public int headId;
    public int anonymousMode;
    public String roleName;
    public long roleTime;
    public int roleLevel;
    public int stateId;
    public int accountType;
    public int lockState;
    public int tagMode;
    public long createTime;
    public int rank;
    public String subtitle;
    public long joinArmyTime;
    /**
     * prestige, influence and score arrive as strings, not numbers, and are stored as received.
     */
    public String prestige;
    public String influence;
    public String score;
    public int position;
    public String legionName;
    public int legionIconId;
    public String legionPosition;
    public int legionShared;
    public String fightPromise;
    /**
     * itemCount is read as a single value, and no item list follows it in this reply.
     */
    public int itemCount;
    public int diamondCost;
    public int itemIconId;
    public String itemName;
    public String itemDesc;
    public String title;
    public int slot;
    public int loginCount;
    public int gold;
    public int status;
    /**
     * nickName and nickname are separate fields taken from different places in the reply, the 49th
     * and 15th reads.
     */
    public String nickName;
    public int maxLevel;
    public int defenseValue;

    public PlayerInfo() {
        this.protocolId = 1017;
    }

    @Override
    public PacketBuffer createRequest() {
        // A new buffer is built on each call, so changing state or iconId between sends changes
        // only later requests.
        PacketBuffer request = new PacketBuffer();
        request.writeInt(state);
        request.writeInt(iconId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        // Every read happens only when errorCode is 1; otherwise no field and no ServerConfig
        // value changes.
        if (errorCode == 1) {
            // The reads follow the reply's layout, not the meaning of the fields. For example,
            // name and headship are two strings, then joinState and unionId are two ints. Swapping
            // two reads of different types misaligns the rest of the buffer.
            name = data.readString();
            headship = data.readString();
            joinState = data.readInt();
            unionId = data.readInt();
            playerName = data.readString();
            torvaNorId = data.readInt();
            unionPosition = data.readInt();
            playerId = data.readInt();
            permission = data.readInt();
            lastValue = data.readLong();
            headIconId = data.readInt();
            rankId = data.readInt();
            vipLevel = data.readInt();
            side = data.readInt();
            nickname = data.readString();
            registerTime = data.readLong();
            headId = data.readInt();
            anonymousMode = data.readInt();
            roleName = data.readString();
            roleTime = data.readLong();
            roleLevel = data.readInt();
            stateId = data.readInt();
            accountType = data.readInt();
            lockState = data.readInt();
            tagMode = data.readInt();
            createTime = data.readLong();
            rank = data.readInt();
            subtitle = data.readString();
            joinArmyTime = data.readLong();
            prestige = data.readString();
            influence = data.readString();
            score = data.readString();
            position = data.readInt();
            legionName = data.readString();
            legionIconId = data.readInt();
            legionPosition = data.readString();
            legionShared = data.readInt();
            fightPromise = data.readString();
            itemCount = data.readInt();
            diamondCost = data.readInt();
            itemIconId = data.readInt();
            itemName = data.readString();
            itemDesc = data.readString();
            title = data.readString();
            slot = data.readInt();
            loginCount = data.readInt();
            gold = data.readInt();
            status = data.readInt();
            nickName = data.readString();
            maxLevel = data.readInt();
            defenseValue = data.readInt();
            // The own role's id and side (army table and icon folder key) for every screen.
            ServerConfig.retryDeadline = ServerConfig.playerId = ServerConfig.roleId = playerId;
            // side is the 14th value read, and it is copied only when the whole reply has been
            // parsed.
            ServerConfig.playerSide = side;
        }
    }
}
