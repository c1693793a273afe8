// Stand-in server: one world whose blocks are kept by their x, y, z; unset blocks are air.
package io.github.pririvik.standin;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.material.MaterialData;

public final class StandInWorld implements World {
    private final Map<String, MaterialData> blocks = new HashMap<>();
    private final PrintStream out;

    StandInWorld(PrintStream out) {
        this.out = out;
    }

    @Override
    public String getName() {
        return "world";
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new StandInBlock(x, y, z);
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        out.println("sound " + sound + " at " + location);
    }

    /** A place in the world; its data is read from and written to the world's map. */
    final class StandInBlock implements Block {
        private final int x;
        private final int y;
        private final int z;

        StandInBlock(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        MaterialData data() {
            MaterialData data = blocks.get(x + " " + y + " " + z);
            return data == null ? new MaterialData(Material.AIR) : data;
        }

        void setData(MaterialData data) {
            blocks.put(x + " " + y + " " + z, data.clone());
        }

        @Override
        public Material getType() {
            return data().getItemType();
        }

        @Override
        public void setType(Material type) {
            setData(new MaterialData(type));
        }

        @Override
        public Location getLocation() {
            return new Location(StandInWorld.this, x, y, z);
        }

        @Override
        public Block getRelative(int dx, int dy, int dz) {
            return new StandInBlock(x + dx, y + dy, z + dz);
        }

        @Override
        public BlockState getState() {
            return new BlockState() {
                private MaterialData data = data().clone();

                @Override
                public MaterialData getData() {
                    return data;
                }

                @Override
                public void setData(MaterialData data) {
                    this.data = data;
                }

                @Override
                public boolean update() {
                    // Unlike Bukkit, where update() leaves the block alone and returns false if
                    // its type changed since the state was taken, this writes the data and always
                    // returns true.
                    StandInBlock.this.setData(data);
                    return true;
                }
            };
        }
    }
}
