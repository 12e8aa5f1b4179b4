/*
 * Routes SlotEntry messages to listeners registered by slot id. Each callback is posted through a
 * handler rather than called directly. Messages wait in a shared pending list until a listener for
 * their slot exists. addListener registers a listener and then flushes that list straight away.
 * mainHandler must be set before any event finds a listener, since every delivery is posted
 * through it.
 */
package app.core.ui;

import android.os.Handler;
import android.util.SparseArray;

import java.util.ArrayList;

import app.net.packet.SlotEntry;
import app.image.request.GameSession;

public class EventDispatcher
{
    public static EventDispatcher instance = new EventDispatcher();
    public ArrayList<SlotEntry> pendingEvents = new ArrayList<SlotEntry>();
    public SparseArray<ArrayList<EventListener>> listenersByType = new SparseArray<ArrayList<EventListener>>();

    public interface EventListener
    {
        void onEvent(SlotEntry message);
    }

    public Handler mainHandler;

    /**
     * Drains the queue front to back. An event with listeners gets one posted runnable per
     * listener, so callbacks run after this call returns, in posting order.
     */
    public final void dispatchPending()
    {
        if (pendingEvents.size() <= 0)
        {
            return;
        }
        else if (listenersByType.size() <= 0)
        {
            return;
        }
        // Events without a listener yet are queued again for a later dispatch
        ArrayList<SlotEntry> remainingEvents = new ArrayList<SlotEntry>();
        while (pendingEvents.size() > 0)
        {
            final SlotEntry event = pendingEvents.remove(0);
            final ArrayList<EventListener> listeners = listenersByType.get(event.slotId);
            if ((listeners != null) && (listeners.size() > 0))
            {
                for (int i = 0; i < listeners.size(); i++)
                {
                    final EventListener listener = listeners.get(i);
                    mainHandler.post(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            listener.onEvent(event);
                            // After a slot 5 event reaches a listener, message 2026 is sent to the
                            // session. With two listeners on slot 5 it is sent twice.
                            if (event.slotId == 5)
                            {
                                GameSession.INSTANCE.sendMessage(null, 2026);
                            }
                        }
                    });
                }
            }
            else
            {
                remainingEvents.add(event);
            }
        }

        // Events with no listener are appended back in their original order, so they are retried
        // on the next dispatch.
        for (int i = 0; i < remainingEvents.size(); i++)
        {
            pendingEvents.add(remainingEvents.get(i));
        }
    }

    public void addListener(int type, EventListener listener)
    {
        ArrayList<EventListener> listeners = listenersByType.get(type);
        if (listeners == null)
        {
            listeners = new ArrayList<EventListener>();
        }
        if (!listeners.contains(listener))
        {
            listeners.add(listener);
        }
        // The put is needed when the list was just created. The dispatch that follows delivers any
        // events already waiting for this type.
        listenersByType.put(type, listeners);
        dispatchPending();
    }
}
