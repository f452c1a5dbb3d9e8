// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in of the Paper server's PluginManager: the loaded plugins and their event handlers. */
public final class PluginManager {

    private record Handler(Listener listener, Method method, EventHandler annotation) {
    }

    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    /** Stand-in: the server adds each plugin it loads. */
    public void addPlugin(JavaPlugin plugin) {
        plugins.add(plugin);
    }

    /** Stand-in: the loaded plugins, in load order. */
    public List<JavaPlugin> getPlugins() {
        return plugins;
    }

    public Plugin getPlugin(String name) {
        return plugins.stream().filter(plugin -> plugin.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** Registers each {@link EventHandler} method of the listener, kept in priority order. */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null) {
                method.setAccessible(true);
                handlers.add(new Handler(listener, method, annotation));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.annotation().priority()));
    }

    /** Calls each handler of the event's type, skipping those that ignore a cancelled event. */
    public void callEvent(Event event) {
        for (Handler handler : List.copyOf(handlers)) {
            if (!handler.method().getParameterTypes()[0].isInstance(event)
                    || handler.annotation().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) {
                continue;
            }
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
