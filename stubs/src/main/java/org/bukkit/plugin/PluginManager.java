/*
 * Stand-in for Bukkit's PluginManager: the loaded plugins and their event handlers, which run in
 * priority order. A plugin that is disabled loses its handlers and its tasks.
 */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Server server;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    private static class Handler {
        final Plugin plugin;
        final Listener listener;
        final Method method;

        Handler(Plugin plugin, Listener listener, Method method) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
        }
    }

    public PluginManager(Server server) {
        this.server = server;
    }

    public void addPlugin(JavaPlugin plugin) {
        // A second plugin with the same name replaces the first; Bukkit refuses to load the later
        // one.
        plugins.put(plugin.getName(), plugin);
    }

    public Collection<JavaPlugin> getPlugins() {
        return new ArrayList<>(plugins.values());
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned; Bukkit also registers non-public @EventHandler methods
        // declared in the listener's class.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Handler(plugin, listener, method));
            }
        }
        handlers.sort(Comparator.comparing(h -> h.method.getAnnotation(EventHandler.class).priority()));
    }

    public void callEvent(Event event) {
        for (Handler handler : new ArrayList<>(handlers)) {
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    server.print("Could not pass " + event.getClass().getSimpleName() + " to " + handler.plugin.getName() + ": " + e.getCause());
                }
            }
        }
    }

    public void enablePlugin(JavaPlugin plugin) {
        if (!plugin.isEnabled()) {
            plugin.setEnabled(true);
            // An exception thrown by onEnable reaches the caller here; Bukkit logs it and goes on.
            plugin.onEnable();
        }
    }

    public void disablePlugin(Plugin plugin) {
        JavaPlugin java = (JavaPlugin) plugin;
        if (java.isEnabled()) {
            java.setEnabled(false);
            java.onDisable();
            handlers.removeIf(h -> h.plugin == plugin);
            server.getScheduler().cancelTasks(plugin);
        }
    }
}
