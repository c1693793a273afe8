// Stand-in of the Bukkit API: a plug-in's main class, set up from the PluginClassLoader that
// loaded it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private final PluginClassLoader loader = (PluginClassLoader) getClass().getClassLoader();
    private FileConfiguration config;

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    public Server getServer() {
        return loader.server;
    }

    /** Null for a command that plugin.yml does not declare. */
    public PluginCommand getCommand(String name) {
        return loader.commands.get(name.toLowerCase());
    }

    public File getDataFolder() {
        return loader.dataFolder;
    }

    public Logger getLogger() {
        return loader.logger;
    }

    /** Copies the jar's config.yml into the data folder, unless one is there already. */
    public void saveDefaultConfig() {
        File file = new File(loader.dataFolder, "config.yml");
        URL resource = loader.findResource("config.yml");
        if (file.exists() || resource == null) {
            return;
        }
        try (InputStream in = resource.openStream()) {
            loader.dataFolder.mkdirs();
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The data folder's config.yml, read once. */
    public FileConfiguration getConfig() {
        if (config == null) {
            config = FileConfiguration.load(new File(loader.dataFolder, "config.yml"));
        }
        return config;
    }
}
