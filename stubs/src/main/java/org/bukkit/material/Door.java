// Stand-in of the Bukkit API: a door block's data. As in the game, only the lower half holds the
// door's facing and open flag; the upper half's facing is null and it reads as closed.
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

public class Door extends MaterialData implements Openable {
    private final BlockFace facing;
    private boolean open;

    public Door(Material type, BlockFace facing, boolean open) {
        super(type);
        this.facing = facing;
        this.open = open;
    }

    public BlockFace getFacing() {
        return facing;
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public void setOpen(boolean open) {
        this.open = open;
    }
}
