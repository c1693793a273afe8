// Stand-in of the Bukkit API: only the members this project calls.
package org.bukkit.block;

import org.bukkit.material.MaterialData;

/** A copy of a block's data; changes reach the block only through update(). */
public interface BlockState {
    MaterialData getData();

    void setData(MaterialData data);

    boolean update();
}
