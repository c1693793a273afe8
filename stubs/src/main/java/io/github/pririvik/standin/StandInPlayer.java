// Stand-in server: the one player, Steve, standing in the world; what he is sent is printed.
package io.github.pririvik.standin;

import java.io.PrintStream;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public final class StandInPlayer implements Player {
    private final StandInWorld world;
    private final PrintStream out;
    double x = 0.5;
    double y = 64;
    double z = 0.5;
    /** The game client's aim is not rebuilt: the console's look line sets it. */
    Block target;

    StandInPlayer(StandInWorld world, PrintStream out) {
        this.world = world;
        this.out = out;
        target = world.getBlockAt(0, 63, 0);
    }

    @Override
    public void sendMessage(String message) {
        out.println("[Steve] " + message);
    }

    @Override
    public String getName() {
        return "Steve";
    }

    @Override
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public void spawnParticle(Particle particle, double x, double y, double z, int count,
            double offsetX, double offsetY, double offsetZ, double extra) {
        out.println("particle " + particle + " x" + count + " at " + x + ", " + y + ", " + z);
    }

    @Override
    public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
        return target;
    }
}
