// Stand-in of the Bukkit API: the constants this project names.
package org.bukkit;

public enum Sound {
    ENTITY_LIGHTNING_THUNDER
}
