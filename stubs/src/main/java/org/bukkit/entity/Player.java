// Stand-in of the Bukkit API: only the members this project calls.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
    Location getLocation();

    World getWorld();

    void spawnParticle(Particle particle, double x, double y, double z, int count,
            double offsetX, double offsetY, double offsetZ, double extra);

    /** The block the player looks at; null for transparent means air only. */
    Block getTargetBlock(Set<Material> transparent, int maxDistance);
}
