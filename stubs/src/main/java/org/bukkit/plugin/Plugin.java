// Stand-in of the Bukkit API: what the server calls on a loaded plug-in.
package org.bukkit.plugin;

public interface Plugin {
    void onEnable();

    void onDisable();
}
