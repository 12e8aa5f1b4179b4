/*
 * Holds one shared sparse array of request tasks, created with capacity 32. It is exposed under
 * two static names that refer to the same instance.
 */
package app.payment.packet;

import android.util.SparseArray;

import app.image.request.RequestTask;
import app.registry.HandlerFactory;

public class PacketRegistry implements HandlerFactory.Provider
{

    public static final SparseArray<RequestTask> packetTypes = new SparseArray<>(32);

    public static final SparseArray<RequestTask> packets = packetTypes;

}
