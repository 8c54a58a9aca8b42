/*
 * Stand-in for the framework's EventUtils (the maker's framework is not available).
 */
package org.lorvalix.next.event;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The in-process event bus: an event is handed, in the caller's thread, to every registered
 * listener whose types include the event's type.
 */
public class EventUtils {

	private static final List<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();

	public static void dispatch(Event e) {
		for (EventListener listener : listeners) {
			if (Arrays.asList(listener.getEventType()).contains(e.getEventType()))
				listener.handle(e);
		}
	}

	public static void registerListener(EventListener l) {
		listeners.add(l);
	}

	public static void removeListener(EventListener l) {
		listeners.remove(l);
	}
}
