package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Stand-in: the plugins by name, and the listeners of both event APIs. callEvent calls, in the
 * order they were registered, every listener method whose parameter takes the event.
 */
public class PluginManager {
	private final Map<String, Plugin> plugins = new HashMap<String, Plugin>();
	private final List<Object[]> handlers = new ArrayList<Object[]>();

	public void addPlugin(Plugin plugin) {
		plugins.put(plugin.getName(), plugin);
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method m : listener.getClass().getMethods()) {
			EventHandler h = m.getAnnotation(EventHandler.class);
			if (h != null && m.getParameterCount() == 1) {
				handlers.add(new Object[] {listener, m, h.ignoreCancelled()});
			}
		}
	}

	public void registerEvent(Event.Type type, Listener listener, Event.Priority priority, Plugin plugin) {
		try {
			// Priority is ignored here; Bukkit runs listeners by priority, Lowest to Monitor.
			handlers.add(new Object[] {listener, listener.getClass().getMethod(type.method, type.eventClass), false});
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public void callEvent(Event event) {
		for (Object[] h : handlers.toArray(new Object[0][])) {
			Method m = (Method) h[1];
			if (!m.getParameterTypes()[0].isInstance(event)) continue;
			if ((Boolean) h[2] && event instanceof Cancellable && ((Cancellable) event).isCancelled()) continue;
			try {
				m.invoke(h[0], event);
			} catch (InvocationTargetException e) {
				// A listener's exception ends the event here; Bukkit logs it and calls the
				// remaining listeners.
				throw new RuntimeException(e.getCause());
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
