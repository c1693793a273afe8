// Stand-in of the Bukkit API: only the members this project calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public interface Block {
    Material getType();

    void setType(Material type);

    Location getLocation();

    Block getRelative(int dx, int dy, int dz);

    BlockState getState();
}
