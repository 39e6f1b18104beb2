package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

/** Stand-in: services by the type they provide. */
public class ServicesManager {
	private final Map<Class<?>, RegisteredServiceProvider<?>> services = new HashMap<Class<?>, RegisteredServiceProvider<?>>();

	public <T> void register(Class<T> service, T provider) {
		// Re-registering replaces; Bukkit keeps every provider, ranked by priority.
		services.put(service, new RegisteredServiceProvider<T>(provider));
	}

	@SuppressWarnings("unchecked")
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		return (RegisteredServiceProvider<T>) services.get(service);
	}
}
