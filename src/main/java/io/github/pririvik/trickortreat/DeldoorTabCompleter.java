/*
 * Offers the IDs cached in Trickortreat.results as completions for the first argument. Nothing is
 * offered for later arguments or while the cache is empty, so IDs appear only after a listing has
 * filled the cache.
 */
package io.github.pririvik.trickortreat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class DeldoorTabCompleter implements TabCompleter {

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, 
            String alias, String[] args) {
        if (Trickortreat.results.size() != 0 && args.length == 1) {
            List<String> res = new ArrayList<>();
            for (DBDoorRow i : Trickortreat.results) {
                res.add(i.rowID + "");
            }
            return res;
        } else {
            return Collections.emptyList();
        }
    }

}
