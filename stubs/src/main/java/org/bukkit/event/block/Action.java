// Stand-in of the Bukkit API: the constants this project names.
package org.bukkit.event.block;

public enum Action {
    LEFT_CLICK_BLOCK
}
