// Stand-in for the Bukkit API's PluginManager: looks up plug-ins and dispatches events to @EventHandler methods.
package org.bukkit.plugin;

import java.lang.reflect.*;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.event.*;

public class PluginManager {
    private record Handler(Listener listener, Method method) {}

    private final List<Plugin> plugins;
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    /** The host hands in the server's live list of plug-ins. */
    public PluginManager(List<Plugin> plugins) { this.plugins = plugins; }

    public Plugin getPlugin(String name) {
        for (Plugin p : plugins) if (p.getName().equals(name)) return p;
        return null;
    }

    public Plugin[] getPlugins() { return plugins.toArray(new Plugin[0]); }

    /**
     * The plugin argument is ignored, and handlers run in registration order; Bukkit ties each
     * handler to its plugin and orders handlers by EventPriority.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass())
            for (Method m : c.getDeclaredMethods())
                if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1
                        && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                    m.setAccessible(true);
                    handlers.add(new Handler(listener, m));
                }
    }

    public void callEvent(Event event) {
        for (Handler h : handlers) {
            if (!h.method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                e.getCause().printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
