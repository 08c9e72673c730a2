/*
 * Keeps a process-wide registry of named app instances, plus a per-instance map from a component's
 * class to the component object. Constructing an instance registers it under its name and replaces
 * any earlier instance with that name. byName looks an instance up later and throws
 * IllegalStateException when the name is absent. component returns null for a class that was never
 * put.
 */
package app;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AppInstance {

    private static final Map<String, AppInstance> INSTANCES = new ConcurrentHashMap<>();

    public final Map<Class<?>, Object> components = new HashMap<>();

    public AppInstance(String name) {
        INSTANCES.put(name, this);
    }

    public static AppInstance byName(String name) {
        AppInstance app = INSTANCES.get(name);
        if (app == null) {
            throw new IllegalStateException("No app named " + name);
        }
        return app;
    }

    public Object component(Class<?> type) {
        return components.get(type);
    }
}
