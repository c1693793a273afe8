// Stand-in of the Bukkit API: only the members this project calls.
package org.bukkit.configuration;

import java.util.Set;

/** Paths name nested keys joined by dots, such as "options.log". */
public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);

    String getString(String path);

    int getInt(String path);

    boolean getBoolean(String path);

    ConfigurationSection getConfigurationSection(String path);
}
