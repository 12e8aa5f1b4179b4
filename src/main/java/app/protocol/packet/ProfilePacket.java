/*
 * Requests one user's profile by typeCode and userId and parses the reply into a new ProfileData.
 * The reply has a fixed head (nickname, title, type byte), then a body that depends on the type,
 * then a trailing score int. Receive and send each hold their own lock. They do not exclude each
 * other.
 */
package app.protocol.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

import java.util.ArrayList;

public class ProfilePacket extends RequestTask {
    public ProfileData profile;
    public final Object receiveLock = new Object();
    public final Object sendLock = new Object();
    public byte typeCode;
    public long userId;

    public ProfilePacket() {
        protocolId = 20009;
    }

    @Override
    public void onResponse(PacketBuffer buffer) {
        synchronized (receiveLock) {
            if (errorCode == 1) {
                // A new ProfileData is made on each successful response. Parts that do not apply
                // to this type stay null or zero.
                profile = new ProfileData();
                profile.nickname = buffer.readString();
                profile.title = buffer.readString();
                profile.type = buffer.readByte();

                // Type 0 reads five stat ints, and type 1 reads a title string and level. Types 2,
                // 6, 7 and 8 read a counted label list. Any other type reads no body, and the
                // score follows the type byte directly.
                switch (profile.type) {
                    case 0:
                        profile.stats = new ProfileStats();
                        profile.stats.strength = buffer.readInt();
                        profile.stats.agility = buffer.readInt();
                        profile.stats.vitality = buffer.readInt();
                        profile.stats.spirit = buffer.readInt();
                        profile.stats.luck = buffer.readInt();
                        break;
                    case 1:
                        profile.titleInfo = new ProfileTitle();
                        profile.titleInfo.titleName = buffer.readString();
                        profile.titleInfo.titleLevel = buffer.readInt();
                        break;
                    // For example, type 7 with count 2 reads two string-int pairs and then the
                    // score.
                    case 2:
                    case 6:
                    case 7:
                    case 8:
                        profile.count = buffer.readInt();
                        profile.labels = new ArrayList();
                        for (int i = 0; i < profile.count; ++i) {
                            LabelEntry entry = new LabelEntry();
                            entry.label = buffer.readString();
                            entry.count = buffer.readInt();
                            profile.labels.add(entry);
                        }
                        break;
                }

                // The score is read after every branch, including unknown types. It only lines up
                // if the server sends no body for those types.
                profile.score = buffer.readInt();
            }
        }
    }

    @Override
    public PacketBuffer createRequest() {
        synchronized (sendLock) {
            PacketBuffer buffer = new PacketBuffer();
            buffer.writeByte(typeCode);
            buffer.writeLong(userId);
            return buffer;
        }
    }
}
