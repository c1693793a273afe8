package io.github.pririvik.trickortreat;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Suggests the x, y or z, by the argument's position, of the block the player is looking at.
 * Other senders get nothing.
 */
public class RegdoorTabCompleter implements TabCompleter {

    // How many coordinate arguments the command takes: three a door.
    private final int arguments;

    public RegdoorTabCompleter() {
        this(3);
    }

    protected RegdoorTabCompleter(int argumentsP) {
        arguments = argumentsP;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, 
            String alias, String[] args) {
        if (sender instanceof Player && args.length >= 1 && args.length <= arguments) {
            // The cast picks the Set<Material> overload of getTargetBlock.
            Location target = ((Player) sender).getTargetBlock((Set<Material>) null, 5)
                    .getLocation();
            int[] coordinates = {target.getBlockX(), target.getBlockY(), target.getBlockZ()};
            return Collections.singletonList(coordinates[(args.length - 1) % 3] + "");
        } else {
            return Collections.emptyList();
        }
    }

}
