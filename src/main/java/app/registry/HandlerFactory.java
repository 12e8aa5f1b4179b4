/*
 * Returns a per-type request object from PacketRegistry's shared sparse array, creating and
 * caching one for types 7, 14 and 19 on first use. Nothing is returned unless a Provider has been
 * set in holder, and any other type returns null without being cached.
 */
package app.registry;

import android.util.SparseArray;

import app.image.request.RequestTask;
import app.net.system.SystemPacket;
import app.payment.packet.PacketRegistry;
import app.payment.packet.StringPairPacket;
import app.payment.packet.PaymentPacket;

public class HandlerFactory {

    public static HandlerFactory instance;
    public Provider holder;

    public interface Provider {
    }

    public RequestTask getHandler(int type) {
        Provider packetRegistry = holder;
        if (packetRegistry != null) {
            // 按类型缓存，缺失时按需创建
            SparseArray<RequestTask> packets = PacketRegistry.packetTypes;
            RequestTask packet = packets.get(type);
            // A cached entry is returned as is, so each type gets the same object on every call.
            if (packet == null) {
                if (type == 7) {
                    packet = new SystemPacket();
                } else if (type == 14) {
                    packet = new StringPairPacket();
                } else if (type == 19) {
                    packet = new PaymentPacket();
                }
                if (packet != null) {
                    // Only non-null packets are stored, so an unknown type is looked up again on
                    // each call.
                    packets.put(type, packet);
                }
            }
            return packet;
        }
        return null;
    }

}
