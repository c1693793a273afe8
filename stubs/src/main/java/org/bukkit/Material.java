// Stand-in of the Bukkit API: the constants this project names, and STONE for walls.
package org.bukkit;

public enum Material {
    AIR, STONE, WOODEN_DOOR, IRON_DOOR_BLOCK, SPRUCE_DOOR, BIRCH_DOOR, JUNGLE_DOOR, ACACIA_DOOR,
    DARK_OAK_DOOR, WOOD_DOOR, IRON_DOOR
}
