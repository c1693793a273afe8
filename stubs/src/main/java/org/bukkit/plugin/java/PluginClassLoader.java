// Stand-in of the Bukkit API: loads one plug-in's classes ahead of the server's own, so each load
// starts with fresh static state, and hands the plug-in what the server gives it.
package org.bukkit.plugin.java;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;

public final class PluginClassLoader extends URLClassLoader {
    final Server server;
    final File dataFolder;
    final Map<String, PluginCommand> commands;
    final Logger logger;

    public PluginClassLoader(URL location, ClassLoader parent, Server server, File dataFolder,
            Map<String, PluginCommand> commands, Logger logger) {
        super(new URL[] {location}, parent);
        this.server = server;
        this.dataFolder = dataFolder;
        this.commands = commands;
        this.logger = logger;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> found = findLoadedClass(name);
            if (found == null && !name.startsWith("org.bukkit.")) {
                try {
                    found = findClass(name);
                } catch (ClassNotFoundException e) {
                    // Not the plug-in's own: the server supplies it.
                }
            }
            return found != null ? found : super.loadClass(name, resolve);
        }
    }
}
