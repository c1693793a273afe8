// Stand-in of the Bukkit API: the constants this project names.
package org.bukkit.block;

public enum BlockFace {
    NORTH, EAST, SOUTH, WEST
}
