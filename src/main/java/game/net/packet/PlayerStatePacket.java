/*
 * Requests a player's state for protocol 17007 by writing posKey, mapId and subType;
 * applyActorInfo can copy these from an ActorInfo beforehand. An errorCode of 0 carries only coins
 * and version, and 1 carries a full record with two optional sections gated by flag bytes. Any
 * other code is ignored. Low exp or sessionEnd values are raised while reading, and timer and
 * sessionStart are shifted by the same amount.
 */
package game.net.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;
import java.util.ArrayList;

/**
 * 17007 玩家状态
 */
public class PlayerStatePacket extends RequestTask {
	public long posKey;
	public int mapId;
	public int subType;
	public int version;
	public String guild;
	public long timer;
	public byte mode;
	public int ownerId;
	public int speed;
	public int weight;
	public int mana;
	public int attack;
	public int defense;
	public byte size;
	public ArrayList<TraitEntry> items;
	public byte buffCount;
	public ArrayList<BuffEntry> buffs;
	public byte skillCount;
	public ArrayList<SkillEntry> skills;
	public String name;
	public long exp;
	public byte flagC;
	public int health;
	public int level;
	public int gold;
	public int range;
	public int stamina;
	public long sessionStart;
	public long sessionEnd;
	public int coins;
	public int rating;

	public PlayerStatePacket() {
		protocolId = 17007;
	}

	/**
	 * 服务器响应请求
	 * @param packet 回包
	 */
	@Override
	public void onResponse(PacketBuffer packet) {
		switch (errorCode) {
		case 0:
			this.coins = packet.readInt();
			this.version = packet.readInt();
			break;
		case 1:
			this.coins = packet.readInt();
			this.rating = packet.readInt();
			this.timer = packet.readLong();
			// A raw timer of 999 zeroes rating while 1000 keeps it; the later shifts do not
			// revisit this check.
			if (this.timer < 1000L) {
				this.rating = 0;
			}
			this.sessionStart = packet.readLong();
			this.version = packet.readInt();
			this.guild = packet.readString();

			this.mode = packet.readByte();

			// Only a mode byte of 1 carries the stats and lists; otherwise reading skips straight
			// to flagC.
			if (this.mode == 1) {
				this.ownerId = packet.readInt();
				this.speed = packet.readInt();
				this.weight = packet.readInt();
				this.mana = packet.readInt();
				this.attack = packet.readInt();
				this.defense = packet.readInt();

				this.size = packet.readByte();
				this.items = new ArrayList();

				for (int i = 0; i < this.size; i++) {
					TraitEntry item = new TraitEntry(packet);
					this.items.add(item);
				}

				this.buffCount = packet.readByte();
				this.buffs = new ArrayList();
				for (int i = 0; i < this.buffCount; i++) {
					BuffEntry buff = new BuffEntry(packet);
					this.buffs.add(buff);
				}

				this.skillCount = packet.readByte();
				this.skills = new ArrayList();

				for (int i = 0; i < this.skillCount; i++) {
					SkillEntry skill = new SkillEntry();
					// Decoded inline rather than with SkillEntry.decode, because this layout adds
					// a kind byte after count and, when kind is 1, an extra int.
					skill.low = packet.readInt();
					skill.high = packet.readInt();
					skill.label = packet.readString();
					packet.readInt();
					skill.count = packet.readInt();
					skill.kind = packet.readByte();

					if (skill.kind == 1) {
						skill.extra = packet.readInt();
					}
					skill.updateInverted();
					this.skills.add(skill);
				}

				this.name = packet.readString();
				this.exp = packet.readLong();

				// Raises exp to 4000 and moves timer and sessionStart by the same amount, which
				// keeps their differences from exp; for example exp 600 adds 3400 to both.
				if (this.exp <= 1000L) {
					this.timer += 4000L - this.exp;
					this.sessionStart += 4000L - this.exp;
					this.exp = 4000L;
				}

			}

			this.flagC = packet.readByte();
			// This flag is read even when mode was not 1, so this section can appear on its own.
			if (this.flagC == 1) {
				this.health = packet.readInt();
				this.level = packet.readInt();
				this.gold = packet.readInt();
				this.range = packet.readInt();

				this.stamina = packet.readInt();
				this.sessionEnd = packet.readLong();
				// Same adjustment as for exp, for example a sessionEnd of 1000 adds 3000. If both
				// exp and sessionEnd are low, the two shifts add up.
				if (this.sessionEnd <= 1000L) {
					this.timer += 4000L - this.sessionEnd;
					this.sessionStart += 4000L - this.sessionEnd;
					this.sessionEnd = 4000L;
				}
			}
		}

	}

    /**
     * 设置 请求 前置数据
     * @return 包数据
     */
    @Override
    public PacketBuffer createRequest() {
        PacketBuffer out = new PacketBuffer();
        out.writeLong(this.posKey);
        out.writeInt(this.mapId);
        out.writeInt(this.subType);
        return out;
    }

    /**
	 * 设置参数
	 * @param entry 角色信息
	 */
	public void applyActorInfo(ActorInfo entry) {
		// The ActorInfo's timestamp is sent as posKey and its typeId as mapId.
		this.posKey = entry.timestamp;
		this.mapId = entry.typeId;
		this.subType = entry.subType;
	}
}
