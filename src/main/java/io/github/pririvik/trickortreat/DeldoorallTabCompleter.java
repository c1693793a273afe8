package io.github.pririvik.trickortreat;

import java.util.Collections;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * The command takes no arguments, so nothing is ever suggested.
 */
public class DeldoorallTabCompleter implements TabCompleter {

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, 
            String alias, String[] args) {
        return Collections.emptyList();
    }

}
