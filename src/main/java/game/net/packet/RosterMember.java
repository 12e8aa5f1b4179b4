/*
 * Decodes one roster member from a PacketBuffer and, while reading, sets two flags that
 * RosterPacket uses for ordering. isPriority becomes true when any of level, vipLevel, scoreB or
 * scoreC exceeds its ResourceTicker amount. isVisible becomes false when scoreA or scoreD fails
 * its check, or when any trait, buff or skill has its low bound above its high bound. Each flag
 * only moves one way, and every field is still read, so the buffer position ends just after this
 * member.
 */
package game.net.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.GameSession;
import app.game.client.image.request.game.PlayerInfo;
import app.resource.ResourceTicker;
import java.util.ArrayList;
import java.util.List;

public class RosterMember {
	/**
	 * 是否可见
	 */
	public boolean isVisible = true;
	/**
	 * 优先级
	 */
	public boolean isPriority = false;

	/**
	 * 成员id
	 */
	public int memberId;
	/**
	 * 角色
	 */
	public byte role;
	/**
	 * 加入时间
	 */
	public long joinTime;
	/**
	 * 状态
	 */
	public byte status;
	/**
	 * 名称
	 */
	public String name;
	/**
	 * 备注
	 */
	public String note;
	/**
	 *  等级
	 */
	public int level;
	/**
	 * VIP 等级
	 */
	public int vipLevel;
	/**
	 * 数值a
	 */
	public int scoreA;
	/**
	 * 数值b
	 */
	public int scoreB;
	/**
	 * 数值c
	 */
	public int scoreC;
	/**
	 * 数值d
	 */
	public int scoreD;
	/**
	 * 特质数目
	 */
	public byte traitCount;
	/**
	 * 特质列表
	 */
	public List<TraitEntry> traits;
	/**
	 * buff数目
	 */
	public byte buffCount;
	/**
	 * buff数据
	 */
	public List<BuffEntry> buffs;
	/**
	 * 技能数目
	 */
	public byte skillCount;
	/**
	 * 技能列表
	 */
	public List<SkillEntry> skills;

	/**
	 * 读取
	 * @param packet 成员
	 */
	public RosterMember(PacketBuffer packet) {
		// Fetched before any reading; its maxLevel is used only when scoreD is checked below.
		PlayerInfo pInfo = (PlayerInfo) GameSession.INSTANCE.get(1017);

		this.memberId = packet.readInt();
		this.role = packet.readByte();
		this.joinTime = packet.readLong();
		this.status = packet.readByte();

		this.name = packet.readString();
		this.note = packet.readString();

		this.level = packet.readInt();
		if (!this.isPriority) {
			// For example level 30 against an amount of 25 marks the member as priority, and the
			// later priority checks are then skipped.
			this.isPriority = this.level > ResourceTicker.getInstance().getAmount(1);
		}

		this.vipLevel = packet.readInt();
		if (!this.isPriority) {
			this.isPriority = this.vipLevel > ResourceTicker.getInstance().getAmount(3);
		}

		this.scoreA = packet.readInt();
		if (this.isVisible) {
			// Equal values keep the member visible; only a scoreA above the amount hides it.
			this.isVisible = this.scoreA <= ResourceTicker.getInstance().getAmount(5);
		}

		this.scoreB = packet.readInt();
		if (!this.isPriority) {
			this.isPriority = this.scoreB > ResourceTicker.getInstance().getAmount(0);
		}

		this.scoreC = packet.readInt();
		if (!this.isPriority) {
			this.isPriority = this.scoreC > ResourceTicker.getInstance().getAmount(2);
		}

		this.scoreD = packet.readInt();
		// A scoreD of -1 is exempt from the maxLevel comparison.
		if ((this.isVisible) && (this.scoreD != -1) && (this.scoreD > pInfo.maxLevel)) {
			this.isVisible = false;
		}

		this.traitCount = packet.readByte();
		this.traits = new ArrayList();

		for (int j = 0; j < this.traitCount; j++) {
			TraitEntry entry = new TraitEntry(packet);
			this.traits.add(entry);
			// The flag is cleared but the loop continues, so the remaining traits are still
			// consumed.
			if ((this.isVisible) && (entry.minValue > entry.maxValue)) {
				this.isVisible = false;
			}
		}

		this.buffCount = packet.readByte();
		this.buffs = new ArrayList();
		for (int k = 0; k < this.buffCount; k++) {
			BuffEntry entry = new BuffEntry(packet);
			this.buffs.add(entry);
			if (this.isVisible) {
				this.isVisible = entry.minVal <= entry.maxVal;
			}
		}

		this.skillCount = packet.readByte();
		this.skills = new ArrayList();
		for (int k = 0; k < this.skillCount; k++) {
			SkillEntry entry = new SkillEntry();
			entry.decode(packet);
			this.skills.add(entry);
			if (this.isVisible) {
				this.isVisible = entry.low <= entry.high;
			}
		}
	}
}
