/* Stand-in for Bukkit's SimplePluginManager (TokenShop's stand-in host): loads a plugin from the
 * plugin.yml its class loader holds, enables and disables it, keeps the command map and runs event
 * handlers. */
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private final Server server;
    private final SimpleCommandMap commandMap;
    private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
    private final List<Registration> handlers = new ArrayList<Registration>();

    public PluginManager(Server server, SimpleCommandMap commandMap) {
        this.server = server;
        this.commandMap = commandMap;
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    /** Reads plugin.yml from the loader, creates its main class and registers its commands. */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
        InputStream in = loader.getResourceAsStream("plugin.yml");
        if (in == null) {
            throw new IllegalArgumentException("No plugin.yml found");
        }
        PluginDescriptionFile description;
        try {
            description = new PluginDescriptionFile(in);
        } finally {
            in.close();
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).newInstance();
        plugin.initialize(server, description, new File(server.getPluginsFolder(), description.getName()));
        for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
            Map<String, Object> spec = entry.getValue() == null ? new LinkedHashMap<String, Object>() : entry.getValue();
            Object usage = spec.get("usage");
            commandMap.register(new PluginCommand(entry.getKey(), usage == null ? null : usage.toString(), (List<String>) spec.get("aliases"), plugin));
        }
        addPlugin(plugin);
        return plugin;
    }

    public void enablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) {
            // An exception from onEnable reaches the caller here; Bukkit catches and logs it.
            server.getLogger().info("Enabling " + plugin.getName());
            ((JavaPlugin) plugin).setEnabled(true);
        }
    }

    /** Runs onDisable, then drops the plugin's handlers and scheduled tasks. */
    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            // An exception from onDisable reaches the caller, where Bukkit logs it, and unlike
            // Bukkit no service providers of the plugin are unregistered.
            server.getLogger().info("Disabling " + plugin.getName());
            ((JavaPlugin) plugin).setEnabled(false);
            for (Iterator<Registration> it = handlers.iterator(); it.hasNext();) {
                if (it.next().plugin == plugin) {
                    it.remove();
                }
            }
            server.getScheduler().cancelTasks(plugin);
        }
    }

    /**
     * Registers even for a plugin that is not enabled; Bukkit throws IllegalPluginAccessException
     * then.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods, inherited ones included, are found; Bukkit also scans the listener
        // class's own non-public methods.
        for (final Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            // The handler's ignoreCancelled setting is never read, so cancelled events still reach
            // such handlers, unlike Bukkit.
            if (handler == null || method.getParameterTypes().length != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                continue;
            }
            register(method.getParameterTypes()[0], listener, handler.priority(), new EventExecutor() {
                @Override
                public void execute(Listener l, Event event) throws Exception {
                    try {
                        method.invoke(l, event);
                    } catch (InvocationTargetException ex) {
                        throw ex.getCause() instanceof Exception ? (Exception) ex.getCause() : ex;
                    }
                }
            }, plugin);
        }
    }

    public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority, EventExecutor executor, Plugin plugin) {
        if (executor == null) {
            throw new IllegalArgumentException("Executor cannot be null");
        }
        register(event, listener, priority, executor, plugin);
    }

    private void register(Class<?> type, Listener listener, EventPriority priority, EventExecutor executor, Plugin plugin) {
        Registration r = new Registration(type, listener, priority, executor, plugin);
        int i = handlers.size();
        while (i > 0 && handlers.get(i - 1).priority.compareTo(priority) > 0) {
            i--;
        }
        handlers.add(i, r);
    }

    /** Runs each handler whose parameter takes the event; a handler's exception is logged. */
    public void callEvent(Event event) {
        for (Registration r : new ArrayList<Registration>(handlers)) {
            if (r.type.isInstance(event)) {
                try {
                    r.executor.execute(r.listener, event);
                } catch (Throwable ex) {
                    server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + r.plugin.getName(), ex);
                }
            }
        }
    }

    private static final class Registration {

        final Class<?> type;
        final Listener listener;
        final EventPriority priority;
        final EventExecutor executor;
        final Plugin plugin;

        Registration(Class<?> type, Listener listener, EventPriority priority, EventExecutor executor, Plugin plugin) {
            this.type = type;
            this.listener = listener;
            this.priority = priority;
            this.executor = executor;
            this.plugin = plugin;
        }
    }
}
